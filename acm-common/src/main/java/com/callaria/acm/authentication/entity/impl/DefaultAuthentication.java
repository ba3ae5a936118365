/*
 * Read-only authentication holder. Its three constructors choose between an anonymous instance and
 * one that carries a principal, credentials and an optional remote IP. The fields are protected so
 * that subclasses can fill in the user, roles, domains and authenticated flag after construction,
 * because this class has no setters.
 */
package com.callaria.acm.authentication.entity.impl;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;

public class DefaultAuthentication implements Authentication {

	private static final long serialVersionUID = 6745243587769403226L;

	protected User user;

	protected Role[] roles;

	protected Domain[] domains;

	protected Object principal;

	protected Object credentials;

	protected Object remoteIp;

	/**
	 * Stays false here, since no code in this class changes it; a subclass must set it.
	 */
	protected boolean authenticated = false;

	/**
	 * Private, so only the no-argument constructor can make it true.
	 */
	private boolean anonymous = false;

	/**
	 * The only way to get an anonymous instance; principal, credentials and everything else stay
	 * null.
	 */
	public DefaultAuthentication() {
		anonymous = true;
	}

	public DefaultAuthentication(Object principal, Object credentials) {
		// Delegates with a null remote IP.
		this(principal, credentials, null);
	}

	public DefaultAuthentication(Object principal, Object credentials, Object remoteIp) {
		this.principal = principal;
		this.credentials = credentials;
		this.remoteIp = remoteIp;
	}

	/**
	 * 获取用户信息
	 * 
	 */
	public User getUser() {
		return user;
	}

	/**
	 * 获取用户的角色。
	 * 
	 */
	public Role[] getRoles() {
		return roles;
	}

	public Object getPrincipal() {
		return principal;
	}

	public Object getCredentials() {
		return credentials;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public Domain[] getDomains() {
		return domains;
	}

	public Object getRemoteIp() {
		return remoteIp;
	}
}
