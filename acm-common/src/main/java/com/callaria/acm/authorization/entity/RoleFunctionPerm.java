/*
 * Links a role id to a function permission id, with both display names beside them; no equals is
 * defined, so two links with equal ids stay distinct objects.
 */
package com.callaria.acm.authorization.entity;

import java.io.Serializable;

/**
 * 角色与功能权限的关系。
 */
public class RoleFunctionPerm implements Serializable {

	private static final long serialVersionUID = 2434962393711096364L;

	private String roleId;

	private String permissionId;

	/**
	 * The names are set independently of the ids; nothing here keeps them in step.
	 */
	private String roleName;

	private String permissionName;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getPermissionId() {
		return permissionId;
	}

	public void setPermissionId(String permissionId) {
		this.permissionId = permissionId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}
}
