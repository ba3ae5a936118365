/*
 * Thin service over a permission-constraint DAO, injected through the setter, that guards
 * additions and turns a lookup by id into a filtered select.
 */
package com.callaria.acm.authorization.logic.impl;

import com.callaria.acm.authorization.dao.PermissionConstraintDao;
import com.callaria.acm.authorization.entity.PermissionConstraint;
import com.callaria.acm.authorization.logic.PermissionConstraintLogic;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PermissionConstraintLogicImpl implements PermissionConstraintLogic {

	PermissionConstraintDao permissionConstraintDao;
	
	/**
	 * Rejects a null constraint, or one without an id, by returning null rather than throwing, so
	 * callers must check the result.
	 */
	@Override
	public PermissionConstraint addPermissionConstraint(PermissionConstraint constraint) {
		if (constraint == null || StringUtils.isEmpty(constraint.getId()))
			return null;
		
		return permissionConstraintDao.addPermissionConstraint(constraint);
	}

	@Override
	public void deletePermissionConstraint(String constraintId) {
		permissionConstraintDao.deletePermissionConstraint(constraintId);
	}

	/**
	 * Builds a probe constraint holding only the id and reuses the select query, returning the
	 * first match or null when nothing matches.
	 */
	@Override
	public PermissionConstraint getPermissionConstraint(String constraintId) {
		List<PermissionConstraint> list = selectPermissionConstraint(new PermissionConstraint(constraintId,null));
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<PermissionConstraint> selectPermissionConstraint(
			PermissionConstraint constraint) {
		return permissionConstraintDao.selectPermissionConstraint(constraint);
	}

	public void setPermissionConstraintDao(
			PermissionConstraintDao permissionConstraintDao) {
		this.permissionConstraintDao = permissionConstraintDao;
	}
	

}
