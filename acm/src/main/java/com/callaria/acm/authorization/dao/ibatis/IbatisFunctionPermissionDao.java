/*
 * Implements FunctionPermissionDao on Spring's SqlMapClientTemplate: each method runs one
 * statement of the acm.authorization namespace, passing its id argument straight through as the
 * parameter.
 */
package com.callaria.acm.authorization.dao.ibatis;

import com.callaria.acm.authorization.dao.FunctionPermissionDao;
import com.callaria.acm.authorization.entity.FunctionPermission;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisFunctionPermissionDao extends SqlMapClientDaoSupport implements FunctionPermissionDao {
	private static final String NAMESPACE = "acm.authorization.";
	
	public FunctionPermission getPermissionById(String permId) {
		// queryForObject gives null when no row matches and fails if the statement returns more
		// than one row.
		return (FunctionPermission) getSqlMapClientTemplate().queryForObject(NAMESPACE
				+ "getPermissionById", permId);
	}
	
	public List<FunctionPermission> getRootPermissions() {
		return getSqlMapClientTemplate().queryForList(NAMESPACE
				+ "getRootPermissions");
	}
	
	public List<FunctionPermission> getSubPermission(String parentId) {
		return getSqlMapClientTemplate().queryForList(NAMESPACE
				+ "getSubPermission", parentId);
	}
	
}
