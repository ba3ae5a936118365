/*
 * Role persistence by example Role, plus a role's ResourcePermissions on one numeric resource id
 * and a yes-or-no function-permission check for a user within a domain.
 */
package com.callaria.acm.authorization.dao;

import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;

import java.util.List;

public interface RoleDao {
	Role addRole(Role role);
	
	void updateRole(Role role);
	
	void deleteRoles(Role qryRole);
	
	List<Role> queryRoles(Role qryRole);
	
	List<ResourcePermission> getResourcePermissions(String roleId, long resourceId);
	
	boolean hasFunctionPermission(String userId, String funcPermId, String domainId);
}
