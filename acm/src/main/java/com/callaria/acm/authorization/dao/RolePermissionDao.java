/*
 * Links roles to function permissions through id arrays with int results, reads a role's
 * FunctionPermissions with or without inherited ones, and finds Roles holding given permission
 * ids.
 */
package com.callaria.acm.authorization.dao;

import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.Role;

import java.util.List;

public interface RolePermissionDao {
	int addFunctionPermssionsToRole(String roleId, String[] permissionIds);
	
	int removeFunctionPermissionsFromRole(String roleId, String[] permissionIds);
	
	List<FunctionPermission> getFunctionPermssions(String roleId);
	
	List<FunctionPermission> getFuncPermsIncludeInherit(String roleId);
	
	List<Role> queryRolesByFuncPermIds(Role qryRole, String[] permIds);
}
