/*
 * Implements the permission constraint service by checking whether a constraint exists through
 * getPermissionConstraint and then delegating to the constraint logic. That logic is fetched from
 * AuthorizeLogicManager on every call and is never cached here.
 */
package com.callaria.acm.authorization.service.impl;

import com.callaria.acm.authorization.entity.PermissionConstraint;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.service.PermissionConstraintService;

public class PermissionConstraintServiceImpl implements
		PermissionConstraintService {

	/**
	 * When the ID already exists, nothing is written and the passed constraint is returned as
	 * given, not the stored one.
	 */
	public PermissionConstraint addPermissionConstraint(
			PermissionConstraint constraint) {
		if (getPermissionConstraint(constraint.getId()) != null)
			return constraint;
		return AuthorizeLogicManager.getInstance()
				.getPermissionConstraintLogic()
				.addPermissionConstraint(constraint);
	}

	/**
	 * Deletes only when the lookup finds the ID, so an unknown ID is a silent no-op.
	 */
	public void deletePermissionConstraint(String constraintId) {
		if (getPermissionConstraint(constraintId) != null)
			AuthorizeLogicManager.getInstance().getPermissionConstraintLogic()
					.deletePermissionConstraint(constraintId);
	}

	public PermissionConstraint getPermissionConstraint(String constraintId) {
		return AuthorizeLogicManager.getInstance()
				.getPermissionConstraintLogic()
				.getPermissionConstraint(constraintId);
	}
}
