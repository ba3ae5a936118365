/*
 * Common view of ACL entries: an entry id, a principal id and a permission id.
 */
package com.callaria.acm.authorization.entity;

import java.io.Serializable;

public interface AclEntry extends Serializable {

	public abstract long getId();

	public abstract String getPrincipalId();

	public abstract Serializable getPermissionId();

}
