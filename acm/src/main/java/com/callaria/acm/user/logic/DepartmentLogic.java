package com.callaria.acm.user.logic;

import com.callaria.acm.user.entity.Department;

import java.util.List;

/**
 * Maintains departments and looks them up within an organization. Lookups return null or an empty
 * List rather than throwing: getDepartmentById gives null for an empty or unknown ID, and
 * getRootDepartments and getChildrenDepartments give an empty List for an empty ID.
 * queryDepartments accepts a null condition.
 */
public interface DepartmentLogic {
	/**
	 * 增加部门。
	 * 
	 * @param dept 需要增加的部门对象，不能为空，且必须指定所属业务单位ID。
	 * @return 返回创建成功后的部门对象。
	 */
	public Department addDepartment(Department dept);

	/**
	 * 更新部门。
	 * 
	 * @param dept 需要更新的部门对象，不能为空，ID不能为空。
	 */
	public void updateDepartment(Department dept);

	/**
	 * 删除部门。
	 * 
	 * @param deptId 需要删除的部门ID，不能为空。
	 */
	public void deleteDepartmentById(String deptId);

	/**
	 * 批量删除部门。
	 * 
	 * @param condition 要删除的部门的匹配条件，不能为空。
	 */
	public void deleteDepartments(Department condition);

	/**
	 * 根据部门ID，获取部门对象。
	 * 
	 * @param deptId 部门ID。如果为空，则直接返回null；如果对应的ID不存在，也将返回null。
	 */
	public Department getDepartmentById(String deptId);

	/**
	 * 根据条件查询部门。
	 * 
	 * @param condition 查询条件对象，可以为null。
	 */
	public List<Department> queryDepartments(Department condition);

	/**
	 * 根据业务单位ID，获取属于该业务单位的所有一级部门。
	 * 
	 * @param orgId 业务单位ID。如果为空，则直接返回空List。
	 * @return 返回属于该业务单位的所有一级部门。
	 */
	public List<Department> getRootDepartments(String orgId);

	/**
	 * 根据部门ID，获取属于该部门的所有子部门。
	 * 
	 * @param parentId 需要获取子部门的部门ID。如果为空，则返回空List。
	 * @param recursive 是否递归。true表示递归，即获取该部门下的子孙部门；false表示不递归，即只获取该部门下的子部门。
	 * @return 属于该部门的子部门，可能返回空结果（如果该部门没有子部门）。
	 */
	public List<Department> getChildrenDepartments(String parentId, boolean recursive);

	/**
	 * 根据用户ID，获取该用户所属部门。
	 * 
	 * @param userId 用户ID。
	 * @return 该用户所属部门。
	 */
	public Department getDepartmentByUser(String userId);
}
