/*
 * A mutable pair of strings: the constraint's own id and the id of the permission it limits;
 * nothing here checks that the target exists.
 */
package com.callaria.acm.authorization.entity;

import java.io.Serializable;

/**
 * 权限限制：对某个权限（onPermId）的限制。
 */
public class PermissionConstraint implements Serializable {

	private static final long serialVersionUID = 6009151322717104713L;

	private String id;

	private String onPermId;

	/**
	 * Leaves both ids null until the setters fill them.
	 */
	public PermissionConstraint() {
	}

	public PermissionConstraint(String id, String onPermId) {
		this.id = id;
		this.onPermId = onPermId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOnPermId() {
		return onPermId;
	}

	public void setOnPermId(String onPermId) {
		this.onPermId = onPermId;
	}
}
