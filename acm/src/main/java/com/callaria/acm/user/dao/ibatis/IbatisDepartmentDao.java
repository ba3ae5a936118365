/*
 * Stores and reads departments through iBatis statements in the "acm.user." namespace. Each method
 * passes the Department, the organization ID or the user ID straight through as the statement
 * parameter. Only addDepartment does more than delegate: it fills in an ID before the insert.
 */
package com.callaria.acm.user.dao.ibatis;

import com.callaria.acm.user.dao.DepartmentDao;
import com.callaria.acm.user.entity.Department;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 部门管理DAO
 */
public class IbatisDepartmentDao extends SqlMapClientDaoSupport implements DepartmentDao {
    private static final String NAMESPACE = "acm.user.";


    /**
     * A caller-supplied ID is kept. A null or empty ID is replaced by a random UUID string, and
     * the same object, now carrying its ID, is returned.
     */
    public Department addDepartment(Department dept) {
        if (StringUtils.isEmpty(dept.getId()))
            dept.setId(UUID.randomUUID().toString());
        super.getSqlMapClientTemplate().insert(NAMESPACE + "insertDepartment", dept);
        return dept;
    }

    public void deleteDepartments(Department condition) {
        super.getSqlMapClientTemplate().delete(NAMESPACE + "deleteDepartment", condition);
    }

    public Department getDepartmentByUser(String userId) {
        // iBatis queryForObject yields null when no row matches, so the caller gets null for a
        // user with no department.
        return (Department) super.getSqlMapClientTemplate().queryForObject(NAMESPACE + "getDepartmentByUser", userId);
    }

    public List<Department> getRootDepartments(String organizationId) {
        return super.getSqlMapClientTemplate().queryForList(NAMESPACE + "getRootDepartments", organizationId);
    }

    public List<Department> queryDepartments(Department condition) {
        return super.getSqlMapClientTemplate().queryForList(NAMESPACE + "queryDepartment", condition);
    }

    public void updateDepartment(Department dept) {
        super.getSqlMapClientTemplate().update(NAMESPACE + "updateDepartment", dept);
    }
}
