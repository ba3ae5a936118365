package com.callaria.acm.authorization.dao;

import com.callaria.acm.authorization.entity.PermissionConstraint;

import java.util.List;

public interface PermissionConstraintDao {
	PermissionConstraint addPermissionConstraint(PermissionConstraint co);
	
	void deletePermissionConstraint(String onPermId);
	
	List<PermissionConstraint> selectPermissionConstraint(PermissionConstraint con);
}
