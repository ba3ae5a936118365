/*
 * Read-only FunctionPermission lookups: one by id, the root-level list, and the list under a given
 * parent id.
 */
package com.callaria.acm.authorization.dao;

import com.callaria.acm.authorization.entity.FunctionPermission;

import java.util.List;

public interface FunctionPermissionDao {
	
	FunctionPermission getPermissionById(String permId);
	
	List<FunctionPermission> getRootPermissions();
	
	List<FunctionPermission> getSubPermission(String parentId);
}
