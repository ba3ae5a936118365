/*
 * ACL entry that links a principal id to a FunctionPermission under its own numeric id. Equality
 * and hashing use only that id, so the principal and the permission do not count when entries are
 * compared.
 */
package com.callaria.acm.authorization.entity;

import java.io.Serializable;

public class FunctionAclEntry implements AclEntry {

	private static final long serialVersionUID = -5769887426340506817L;
	
	private long id;
	
	/**
	 * 授权主体的ID
	 */
	private String principalId;
	
	/**
	 * 权限
	 */
	private FunctionPermission permission;

	public FunctionAclEntry() {
	}

	public String getPrincipalId() {
		return principalId;
	}

	public void setPrincipalId(String principalId) {
		this.principalId = principalId;
	}

	/**
	 * The permission must be set before this is called, otherwise the call fails with a
	 * NullPointerException.
	 */
	public Serializable getPermissionId() {
		return permission.getId();
	}
	
	public FunctionPermission getPermission() {
		return permission;
	}

	public void setPermission(FunctionPermission permission) {
		this.permission = permission;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof FunctionAclEntry))
			return false;
		FunctionAclEntry entry = (FunctionAclEntry) obj;
		// An id of 0 never counts as equal, not even to the same instance, so unsaved entries do
		// not collapse together in sets.
		return getId() != 0 && getId() == entry.getId();
	}

	public int hashCode() {
		// Hash of the id's decimal string; for example, id 42 hashes as "42".hashCode(), which
		// agrees with equals for ids other than 0.
		return String.valueOf(getId()).hashCode();
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("principalId=").append(principalId).append(" ");
		if (permission != null)
			buf.append("permission=").append(permission.toString());
		return buf.toString();
	}
	
}
