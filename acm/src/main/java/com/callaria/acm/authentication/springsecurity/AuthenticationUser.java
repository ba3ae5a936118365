/*
 * Adapts an ACM User and role list to Spring Security's UserDetails: account fields map to
 * username and password, and status checks are negated into the account flags.
 */
package com.callaria.acm.authentication.springsecurity;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.user.entity.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Spring Security使用的用户详细信息：ACM用户及其角色，权限为角色ID
 */
public class AuthenticationUser implements UserDetails {

	private static final long serialVersionUID = -5398916224376431815L;

	private User user;

	private List<Role> roles;

	public AuthenticationUser(User user, List<Role> roles) {
		this.user = user;
		this.roles = roles;
	}

	public User getUser() {
		return user;
	}

	public List<Role> getRoles() {
		return roles;
	}

	/**
	 * Builds a fresh list on each call, one authority per role id, so roles r1 and r2 give "r1"
	 * and "r2"; a null role list gives an empty list.
	 */
	public Collection<GrantedAuthority> getAuthorities() {
		List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
		if (roles != null)
			for (Role role : roles)
				authorities.add(new GrantedAuthorityImpl(role.getId()));
		return authorities;
	}

	/**
	 * These accessors call into user without a null check, so user must be non-null.
	 */
	public String getPassword() {
		return user.getPassword();
	}

	public String getUsername() {
		return user.getAccount();
	}

	public boolean isAccountNonExpired() {
		return !user.isExpired();
	}

	public boolean isAccountNonLocked() {
		return !user.isLocked();
	}

	/**
	 * Always true; credential expiry is not tracked here.
	 */
	public boolean isCredentialsNonExpired() {
		return true;
	}

	public boolean isEnabled() {
		return !user.isDisabled();
	}
}
