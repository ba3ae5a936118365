package com.callaria.acm.user.dao;

import com.callaria.acm.user.entity.Department;

import java.util.List;

/**
 * 部门管理DAO
 */
public interface DepartmentDao {

    /**
     * 添加部门
     *
     * @param department
     * @return
     */
    public Department addDepartment(Department department);

    /**
     * 更新部门
     *
     * @param department
     */
    public void updateDepartment(Department department);

    /**
     * 删除部门
     *
     * @param condition 待删除的部门或查询条件
     */
    public void deleteDepartments(Department condition);

    /**
     * 获得父部门为NULL或父部门不存在的部门作为根部门，该方法返回根部门列表
     *
     * @param organizationId 组织机构ID
     * @return 根部分列表
     */
    public List<Department> getRootDepartments(String organizationId);

    /**
     * 查询部门
     *
     * @param condition 查询条件
     * @return 查询到的部门列表
     */
    public List<Department> queryDepartments(Department condition);

    /**
     * 查询一个用户所属的部门
     *
     * @param userId 用户ID
     * @return 部门对象
     */
    public Department getDepartmentByUser(String userId);

}
