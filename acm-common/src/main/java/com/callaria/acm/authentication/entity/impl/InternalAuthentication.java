/*
 * Mutable authentication for use inside the module. It starts from a principal and credentials and
 * is then filled in through setters with the resolved user, roles, domains and authenticated flag.
 * It is never anonymous, because it always goes through the principal/credentials constructor.
 */
package com.callaria.acm.authentication.entity.impl;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;

public class InternalAuthentication extends DefaultAuthentication {

	private static final long serialVersionUID = 27696378756755106L;

	public InternalAuthentication(Object principal, Object credentials) {
		super(principal, credentials);
	}
			
	public void setUser(User user) {
		this.user = user;
	}

	public void setRoles(Role[] roles) {
		this.roles = roles;
	}

	public void setPrincipal(Object principal) {
		this.principal = principal;
	}

	public void setCredentials(Object credentials) {
		this.credentials = credentials;
	}

	/**
	 * The authenticated flag stays false until this is called with true.
	 */
	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public void setDomains(Domain[] domains) {
		this.domains = domains;
	}
	
}
