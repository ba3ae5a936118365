/*
 * ACL entry that grants a principal of a given PrincipalType an action on a resource. Unlike
 * FunctionAclEntry, it keeps no id of its own: getId, setId and getPermissionId all read or write
 * the wrapped ResourcePermission, so the permission must be present before any of them is used.
 * Equality and hashing use that id, and an id of 0 never matches. The principal type can be set
 * directly or from its int value.
 */
package com.callaria.acm.authorization.entity;

import java.io.Serializable;

public class ResourceAclEntry implements AclEntry {

	private static final long serialVersionUID = -7630009124812869947L;
	
	/**
	 * 授权主体的ID
	 */
	private String principalId;
	
	/**
	 * 主体类型
	 */
	private PrincipalType principalType;
	
	/**
	 * 权限
	 */
	private ResourcePermission permission;

	public ResourceAclEntry() {
	}
	
	/**
	 * Builds the wrapped permission from the resource id and action, so getId works at once.
	 */
	public ResourceAclEntry(String principalId, long resourceId, String action, PrincipalType principalType) {
		this.setPrincipalId(principalId);
		this.setPermission(new ResourcePermission(resourceId, action));
		this.principalType = principalType;
	}
	
	/**
	 * Throws if the permission was never set, for example after the no-argument constructor.
	 */
	public long getId() {
		return permission.getId();
	}

	public void setId(long id) {
		// Writes through to the shared permission object, so any other holder of that permission
		// sees the new id too.
		permission.setId(id);
	}
	
	public String getPrincipalId() {
		return principalId;
	}

	public void setPrincipalId(String principalId) {
		this.principalId = principalId;
	}

	public Serializable getPermissionId() {
		return permission.getId();
	}
	
	public ResourcePermission getPermission() {
		return permission;
	}

	public void setPermission(ResourcePermission permission) {
		this.permission = permission;
	}
	
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ResourceAclEntry))
			return false;
		ResourceAclEntry entry = (ResourceAclEntry) obj;
		// For example, two entries whose permissions both have id 7 are equal, even if their
		// principals differ.
		return getId() != 0 && getId() == entry.getId();
	}

	public int hashCode() {
		return String.valueOf(getId()).hashCode();
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("principalId=").append(principalId).append(" ");
		if (permission != null)
			buf.append("permission=").append(permission.toString());
		return buf.toString();
	}

	public PrincipalType getPrincipalType() {
		return this.principalType;
	}
	
	/**
	 * Converts the stored int into the enum through PrincipalType's lookup.
	 */
	public void setPrincipalTypeAsValue(int principalValue) {
		this.principalType = PrincipalType.getPrincipalTypeByValue(principalValue);
	}

	public void setPrincipalType(PrincipalType principalType) {
		this.principalType = principalType;
	}
}
