/*
 * Reads function permissions arranged as a tree through a DAO that must be injected via the setter
 * before any query runs. Empty ids short-circuit to an empty list or null without touching the
 * DAO, and getReachablePermissions walks from one permission up its parent links to the root.
 */
package com.callaria.acm.authorization.logic.impl;

import com.callaria.acm.authorization.dao.FunctionPermissionDao;
import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.logic.FunctionPermissionLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FunctionPermissionLogicImpl implements FunctionPermissionLogic {

	private FunctionPermissionDao functionPermissionDao;

	@Override
	public List<FunctionPermission> getChildrenPermissions(String parentId) {
		if (StringUtils.isEmpty(parentId))
			return Collections.emptyList();
		
		return functionPermissionDao.getSubPermission(parentId);
	}

	@Override
	public FunctionPermission getPermissionById(String permId) {
		if (StringUtils.isEmpty(permId))
			return null;
		
		return functionPermissionDao.getPermissionById(permId);
	}

	/**
	 * Returns the permission followed by its ancestors, nearest first: for C whose parent is B
	 * whose parent is A, the result is [C, B, A]. The walk stops at an empty parent id, or when a
	 * parent id resolves to no permission, because that recursive call yields an empty list.
	 */
	@Override
	public List<FunctionPermission> getReachablePermissions(String permId) {
		FunctionPermission self = getPermissionById(permId);
		if (self == null)
			return Collections.emptyList();
				
		List<FunctionPermission> reachablePermissions = new ArrayList<FunctionPermission>();
		reachablePermissions.add(self);
		
		if (StringUtils.isEmpty(self.getParentId()))
			return reachablePermissions;

		reachablePermissions.addAll(getReachablePermissions(self.getParentId()));
		
		return reachablePermissions;
	}

	@Override
	public List<FunctionPermission> getRootPermissions() {
		return functionPermissionDao.getRootPermissions();
	}

	public FunctionPermissionDao getFunctionPermissionDao() {
		return functionPermissionDao;
	}

	public void setFunctionPermissionDao(
			FunctionPermissionDao functionPermissionDao) {
		this.functionPermissionDao = functionPermissionDao;
	}
	
}
