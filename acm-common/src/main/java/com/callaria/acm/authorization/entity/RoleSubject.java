/*
 * Assignment of a role to a subject, where the subject may be a user, user group or department.
 * Role and subject are created on demand by their getters, so the id and name accessors never see
 * null: a new Role, and a User by default. That lets the (roleId, subjectId) constructor and
 * frameworks that set properties one by one work on an empty instance. setSubjectType swaps the
 * subject class but keeps the id, and equality is decided by role id and subject id alone.
 */
package com.callaria.acm.authorization.entity;

import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.MutableSubject;
import com.callaria.acm.user.entity.SubjectType;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;

import java.io.Serializable;

/**
 * 说明用户所属的角色组。
 * 
 *
 */
public class RoleSubject implements Serializable {

	private static final long serialVersionUID = -7240197314837982676L;

	/**
	 * 角色。
	 */
	private Role role;

	/**
	 * 所属主体。
	 */
	private MutableSubject subject;
	
	public RoleSubject() {
	}
	
	/**
	 * Each setter goes through a lazy getter, which creates a Role and a User holding only these
	 * ids.
	 */
	public RoleSubject(String roleId, String subjectId) {
		setRoleId(roleId);
		setSubjectId(subjectId);
	}
	
	public RoleSubject(Role role, MutableSubject subject) {
		this.setRole(role);
		this.setSubject(subject);
	}
	
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof RoleSubject)) {
			return false;
		}
		
		if (this == obj) {
			return true;
		}
		
		RoleSubject rs = (RoleSubject) obj;
		// A missing id on either side means not equal, even when both sides lack the same id.
		if (this.getRoleId() == null || rs.getRoleId() == null || this.getSubjectId() == null || rs.getSubjectId() == null) {
			return false;
		}
		if (this.getRoleId().equals(rs.getRoleId()) && this.getSubjectId().equals(rs.getSubjectId())) {
			return true;
		} else {
			return false;
		}
	}

	public int hashCode() {
		// With neither side set, it falls back to identity hashing; the getters create objects,
		// but this reads the fields directly.
		if (role == null && subject == null)
			return super.hashCode();
		int code = 0;
		if (role != null)
			code = role.hashCode();
		// Combines as roleHash*17 + subjectHash; with only a subject set it is 0*17 + subjectHash.
		if (subject != null)
			code = code * 17 + subject.hashCode();
		return code;
	}

	public String toString() {
		// Calling this creates the default Role and User if they are absent, and prints their
		// names, which may be null.
		return getRoleName() + "@" + getSubjectName();
	}
	
	public String getRoleId() {
		return getRole().getId();
	}

	public void setRoleId(String roleId) {
		getRole().setId(roleId);
	}

	public String getSubjectId() {
		return getSubject().getId();
	}

	public void setSubjectId(String subjectId) {
		getSubject().setId(subjectId);
	}

	public String getRoleName() {
		return getRole().getName();
	}
	
	public void setRoleName(String roleName) {
		getRole().setName(roleName);
	}
	
	public String getSubjectName() {
		return getSubject().getName();
	}

	public void setSubjectName(String subjectName) {
		getSubject().setName(subjectName);
	}

	public Role getRole() {
		if (role == null) {
			role = new Role();
		}
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public MutableSubject getSubject() {
		if (subject == null) {
			// Defaults to User; call setSubjectType to get a group or department instead.
			subject = new User();
		}
		return subject;
	}

	public void setSubject(MutableSubject subject) {
		this.subject = subject;
	}
	
	/**
	 * The id is read before the subject is replaced and written back after; for example, a User
	 * with id "u1" becomes a UserGroup with id "u1". Other fields such as the name are lost, and
	 * an unknown type value keeps the current subject.
	 */
	public void setSubjectType(int typeValue) {
		SubjectType type = SubjectType.getSubjectTypeByValue(typeValue);
		String subjectId = getSubjectId();
		if (type == SubjectType.USER) {
			subject = new User();
		} else if (type == SubjectType.USER_GROUP) {
			subject = new UserGroup();
		} else if (type == SubjectType.DEPARTMENT) {
			subject = new Department();
		}
		setSubjectId(subjectId);
	}

}
