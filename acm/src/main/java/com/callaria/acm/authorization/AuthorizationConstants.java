/*
 * String constants for composing role names; as interface fields they are implicitly public,
 * static and final.
 */
package com.callaria.acm.authorization;

public interface AuthorizationConstants {
	/** 角色名称分隔符 */
	public static final String ROLE_SEPARATOR = "@";
	
	/** 私有角色中表示管理员的前缀 */
	public static final String ROLE_PREFIX_ADMIN = "admin";
	
	/** 私有角色中表示安全管理员的前缀 */
	public static final String ROLE_PREFIX_SECMAN = "secMan";
	
	/** 私有角色中表示审计人员的前缀 */
	public static final String ROLE_PREFIX_AUDITOR = "auditor";
}
