/*
 * An ACL Sid for a non-role principal, keyed by principal type and id, so ACEs can match it by
 * value.
 */
package com.callaria.acm.authorization.springsecurity;

import com.callaria.acm.authorization.entity.PrincipalType;

import org.springframework.security.acls.model.Sid;

/**
 * 用户、用户组或部门的安全标识
 */
public class SubjectSid implements Sid {

	private static final long serialVersionUID = 5461917461524407466L;

	private PrincipalType principalType;

	private String principalId;

	public SubjectSid(PrincipalType principalType, String principalId) {
		this.principalType = principalType;
		this.principalId = principalId;
	}

	public PrincipalType getPrincipalType() {
		return principalType;
	}

	public String getPrincipalId() {
		return principalId;
	}

	/**
	 * Type and id must both match: (USER, u1) equals (USER, u1) but not (DEPARTMENT, u1); two null
	 * ids also match.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof SubjectSid))
			return false;
		SubjectSid sid = (SubjectSid) obj;
		return principalType == sid.principalType
				&& (principalId == null ? sid.principalId == null : principalId.equals(sid.principalId));
	}

	/**
	 * Requires a non-null principalType, or this throws NullPointerException.
	 */
	public int hashCode() {
		return 31 * principalType.hashCode() + (principalId == null ? 0 : principalId.hashCode());
	}

	public String toString() {
		return "SubjectSid[" + principalType + ":" + principalId + "]";
	}
}
