/*
 * Authentication data for one user: the logged-in user, their roles and domains, the principal and
 * credentials presented, the remote IP, and flags for whether the user is authenticated or
 * anonymous.
 */
package com.callaria.acm.authentication.entity;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;

import java.io.Serializable;

/**
 * 代表一个用户的认证信息。
 * 
 *
 */
public interface Authentication extends Serializable {

	/**
	 * 获取当前登录用户
	 */
	public User getUser();

	/**
	 * 获取用户的角色。
	 */
	public Role[] getRoles();
	
	/**
	 * 获取用户所在的域。
	 */
	public Domain[] getDomains();

	public Object getPrincipal();

	public Object getCredentials();
	
	public Object getRemoteIp();

	boolean isAuthenticated();

	/**
	 * Anonymous and authenticated are separate flags, and callers may need to check both.
	 */
	boolean isAnonymous();

}
