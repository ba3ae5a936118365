/*
 * Shared integer codes for the kinds of audit operation, and Chinese text labels naming the
 * audited actions on users, permissions and role assignments.
 */
package com.callaria.acm.common;

/**
 * Interface fields are implicitly public, static and final, so any class can read these values
 * directly.
 */
public interface Constants {

	// 审计类型
	static final int AUDIT_TYPE_INSERT = 1;
	static final int AUDIT_TYPE_UPDATE = 2;
	static final int AUDIT_TYPE_DELETE = 3;

	// 审计主体
	static final String AUDIT_INSERT_USER = "新增用户";
	static final String AUDIT_DELETE_USER = "删除用户";
	static final String AUDIT_ADD_PERMISSION = "添加权限";
	static final String AUDIT_DELETE_PERMISSION = "删除权限";
	static final String AUDIT_SUBJECT_ADD_ROLE = "分配角色";
	static final String AUDIT_SUBJECT_DELETE_ROLE = "删除分配";

}
