/*
 * Spring Security ACL object identity that wraps a numeric resource ID; that ID is the identifier
 * and the type is always null.
 */
package com.callaria.acm.authorization.springsecurity;

import java.io.Serializable;

import org.springframework.security.acls.model.ObjectIdentity;

public class AuthorizationObject implements ObjectIdentity {
	private static final long serialVersionUID = -4758141304086296217L;

	private long resourceId;

	public AuthorizationObject(long resourceId) {
		this.resourceId = resourceId;
	}

	public String getType() {
		return null;
	}

	public Serializable getIdentifier() {
		return resourceId;
	}

	public long getResourceId() {
		return resourceId;
	}

	public boolean equals(Object obj) {
		if (obj != null && obj instanceof AuthorizationObject) {
			AuthorizationObject an = (AuthorizationObject) obj;
			return resourceId != 0L && resourceId == an.getResourceId();
		}
		return false;
	}

	public int hashCode() {
		// XORs the ID with 31 and keeps the low 32 bits. For example, ID 5 gives 31 ^ 5 = 26, and
		// equal IDs always produce equal hashes.
		return (int) (31 ^ resourceId);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName()).append("[");
		sb.append("; Identifier: ").append(resourceId).append("]");

		return sb.toString();
	}
}
