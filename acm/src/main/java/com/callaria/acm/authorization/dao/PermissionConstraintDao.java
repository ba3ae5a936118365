/*
 * Add, delete-by-id and query-by-example operations for PermissionConstraint records, with the add
 * call returning a PermissionConstraint.
 */
package com.callaria.acm.authorization.dao;

import com.callaria.acm.authorization.entity.PermissionConstraint;

import java.util.List;

public interface PermissionConstraintDao {
	PermissionConstraint addPermissionConstraint(PermissionConstraint constraint);
	
	void deletePermissionConstraint(String constraintId);
	
	List<PermissionConstraint> selectPermissionConstraint(PermissionConstraint constraint);
}
