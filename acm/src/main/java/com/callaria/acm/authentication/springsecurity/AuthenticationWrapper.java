/*
 * Carries this system's Authentication inside a Spring Security token. The principal and
 * credentials come from the wrapped object and the authorities from the UserDetails, and
 * getAuthentication returns the wrapped object.
 */
package com.callaria.acm.authentication.springsecurity;

import com.callaria.acm.authentication.entity.Authentication;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 包装ACM身份信息的Spring Security Authentication实现
 *
 */

public class AuthenticationWrapper extends UsernamePasswordAuthenticationToken{
	
	private static final long serialVersionUID = -4131265908096152372L;
	private Authentication authentication = null;

	public AuthenticationWrapper(
			UserDetails userDetail,
			Authentication authentication) {
		// The three-argument parent constructor marks the token as authenticated, so it is built
		// only after a completed login, as AuthenticationProvider does.
		super(authentication.getPrincipal(), authentication.getCredentials(), 
				userDetail.getAuthorities());	
		this.authentication = authentication;
	}
	
	/**
	 * @return Returns the authentication.
	 */
	public Authentication getAuthentication() {
		return authentication;
	}
}
