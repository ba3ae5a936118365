/*
 * Audit record that pairs one role-subject assignment with the operation type, time, description
 * and user kept by AuditableObject.
 */
package com.callaria.acm.authorization.entity;

import com.callaria.acm.user.entity.AuditableObject;

import java.util.Date;

public class AuditableRoleSubject extends AuditableObject {

	private RoleSubject roleSubject;
	
	public AuditableRoleSubject() {
	}
	
	public AuditableRoleSubject(RoleSubject roleSubject) {
		super();
		this.roleSubject = roleSubject;
	}
	
	/**
	 * Audit fields go to the superclass constructor; only the assignment is held here.
	 */
	public AuditableRoleSubject(RoleSubject roleSubject, int operationType, Date operationTime, String operationDesc,
			String operationUser) {
		super(operationType, operationTime, operationDesc, operationUser);
		this.roleSubject = roleSubject;
	}
	
	public RoleSubject getRoleSubject() {
		return roleSubject;
	}

	public void setRoleSubject(RoleSubject roleSubject) {
		this.roleSubject = roleSubject;
	}

}
