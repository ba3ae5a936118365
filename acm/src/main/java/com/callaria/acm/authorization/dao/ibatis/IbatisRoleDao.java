/*
 * Implements RoleDao on Spring's SqlMapClientTemplate with statements of the acm.authorization
 * namespace. Role changes pass the Role object straight to their statement, and insert first gives
 * it an id if needed. The permission lookups pack their arguments into a map keyed by the names
 * the statements read.
 */
package com.callaria.acm.authorization.dao.ibatis;

import com.callaria.acm.authorization.dao.RoleDao;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisRoleDao extends SqlMapClientDaoSupport implements RoleDao {
	private static final String NAMESPACE = "acm.authorization.";
	
	public Role addRole(Role role) {
		// StringUtils.isEmpty treats null and the empty string alike, so either one gets a random
		// UUID before the insert.
		if(StringUtils.isEmpty(role.getId())) {
			role.setId(UUID.randomUUID().toString());
		}
		getSqlMapClientTemplate().insert(NAMESPACE + "insertRole", role);
		return role;
	}
	
	public void updateRole(Role role) {
		getSqlMapClientTemplate().update(NAMESPACE + "updateRole", role);
	}
	
	public void deleteRoles(Role qryRole) {
		getSqlMapClientTemplate().delete(NAMESPACE + "deleteRole", qryRole);
	}
	
	public List<Role> queryRoles(Role qryRole) {
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "queryRole", qryRole);
	}
	
	public List<ResourcePermission> getResourcePermissions(String roleId, long resourceId) {
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("roleId", roleId);
		// The primitive resource id is boxed to a Long for the parameter map.
		params.put("resourceId", Long.valueOf(resourceId));
		
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "getResourcePermissions", params);
	}
	
	public boolean hasFunctionPermission(String userId, String functionPermId, String domainId){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId", userId);
		params.put("funcPermId", functionPermId);
		params.put("domainId", domainId);
		// The statement's Integer result is unboxed and compared with zero: a count of 2 gives
		// true, 0 gives false.
		int count = (Integer)getSqlMapClientTemplate().queryForObject(NAMESPACE + "checkUserFuncPerm", params);
		return count>0;
	}
	
}
