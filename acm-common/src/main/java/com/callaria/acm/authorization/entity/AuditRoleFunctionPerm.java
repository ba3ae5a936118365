/*
 * Audit record that wraps one role-to-function-permission link. It adds the audit details
 * (operation type, time, description and user) held by the AuditableObject superclass. The
 * no-argument and single-argument constructors leave those audit fields as the superclass defaults
 * them.
 */
package com.callaria.acm.authorization.entity;

import com.callaria.acm.user.entity.AuditableObject;

import java.util.Date;

/**
 * 角色功能权限关系的审计记录
 */
public class AuditRoleFunctionPerm extends AuditableObject {
	
	/**
	 * 角色功能权限关系
	 */
	private RoleFunctionPerm roleFunctionPerm;
	
	public AuditRoleFunctionPerm() {
	}
	
	public AuditRoleFunctionPerm(RoleFunctionPerm roleFunctionPerm) {
		super();
		this.roleFunctionPerm = roleFunctionPerm;
	}
	
	/**
	 * Fills the audit fields through the superclass constructor first, then stores the link.
	 */
	public AuditRoleFunctionPerm(RoleFunctionPerm roleFunctionPerm, int operationType, Date operationTime, String operationDesc, String operationUser) {
		super(operationType, operationTime, operationDesc, operationUser);
		this.roleFunctionPerm = roleFunctionPerm;
	}
	
	public RoleFunctionPerm getRoleFunctionPerm() {
		return roleFunctionPerm;
	}

	public void setRoleFunctionPerm(RoleFunctionPerm roleFunctionPerm) {
		this.roleFunctionPerm = roleFunctionPerm;
	}
	
}
