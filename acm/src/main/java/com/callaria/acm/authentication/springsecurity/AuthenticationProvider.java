/*
 * Adapts Spring Security's DaoAuthenticationProvider to this system. It runs the parent's lookup
 * and checks and rethrows this system's account exceptions as their Spring Security counterparts.
 * Requests marked with ANONYMOUS skip the parent's password comparison. On success it returns an
 * AuthenticationWrapper around an InternalAuthentication that holds the user, the user's domains
 * and the roles. The UserDetails it receives must be an AuthenticationUser, which is the type
 * UserDetailsProviderManager returns.
 */
package com.callaria.acm.authentication.springsecurity;

import com.callaria.acm.authentication.entity.impl.InternalAuthentication;
import com.callaria.acm.authentication.exception.AccountDisabledException;
import com.callaria.acm.authentication.exception.AccountExpiredException;
import com.callaria.acm.authentication.exception.AccountLockedException;
import com.callaria.acm.authentication.exception.AccountNotFoundException;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.logic.UserLogicManager;

import java.util.List;

import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * 对DaoAuthenticationProvider的扩展，将ACM的认证异常转换为Spring Security的异常，
 * 并覆盖了createSuccessAuthentication方法
 */
public class AuthenticationProvider extends DaoAuthenticationProvider {
	/**
	 * 匿名认证请求的标记（置于请求的details中）：匿名账号以库中的口令密文认证，不校验口令
	 */
	public static final Object ANONYMOUS = new Object();

	/**
	 * Forcing the principal to a string makes the parent pass the username, not the UserDetails
	 * object, as the principal to createSuccessAuthentication.
	 */
	public AuthenticationProvider() {
		super.setForcePrincipalAsString(true);
	}
	
	@Override
	public Authentication authenticate(Authentication authentication)
			throws AuthenticationException {
		Authentication result = null;
		try {
			// Each account exception that reaches here is rethrown as the matching Spring
			// exception, keeping its message and cause. Spring's own BadCredentialsException is
			// replaced by one with a fixed message. Any other ACM AuthenticationException is also
			// reported as bad credentials.
			result = super.authenticate(authentication);
		} catch (AccountNotFoundException e) {
			throw new UsernameNotFoundException(e.getMessage(), e);
		} catch (AccountDisabledException e) {
			throw new DisabledException(e.getMessage(), e);
		} catch (AccountExpiredException e) {
			throw new org.springframework.security.authentication.AccountExpiredException(e.getMessage(), e);
		} catch (AccountLockedException e) {
			throw new LockedException(e.getMessage(), e);
		} catch (BadCredentialsException e) {
			throw new BadCredentialsException("\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u6b63\u786e\uff01", e);
		} catch (com.callaria.acm.authentication.exception.AuthenticationException e) {
			throw new BadCredentialsException(e.getMessage(), e);
		}
		return result;
	}

	@Override
	protected void additionalAuthenticationChecks(UserDetails userDetails,
			UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
		// The details are compared by identity, so only a request whose details are exactly the
		// ANONYMOUS object skips the parent's password comparison. An equal-looking object does
		// not.
		if (authentication.getDetails() != ANONYMOUS)
			super.additionalAuthenticationChecks(userDetails, authentication);
	}

	@Override
	protected Authentication createSuccessAuthentication(Object principal, 
			Authentication authentication, UserDetails user) {
		// Because of forcePrincipalAsString, the principal here is the username. The credentials
		// are those submitted in the request.
		InternalAuthentication authImpl = new InternalAuthentication(principal, authentication.getCredentials());
		// The ACM user and roles can only be read from an AuthenticationUser, so any other
		// UserDetails type ends the authentication with a service exception.
		if(user instanceof AuthenticationUser == false)
			throw new AuthenticationServiceException("\u8eab\u4efd\u9a8c\u8bc1\u65f6\u53d1\u751f\u9519\u8bef\uff0cuser \u5bf9\u8c61\u5fc5\u987b\u662fAuthenticationUser\u7684\u5b9e\u4f8b\uff01");
		AuthenticationUser authUser = (AuthenticationUser) user;
		authImpl.setUser(authUser.getUser());
		// Domains are loaded by user id. An empty list is set as a zero-length array.
		List<Domain> domains = UserLogicManager.getInstance().getUserLogic().getUserDomains(authUser.getUser().getId());
		if(domains.isEmpty()) 
			authImpl.setDomains(new Domain[0]);
		else
			authImpl.setDomains(domains.toArray(new Domain[domains.size()]));

		List<Role> roleList = authUser.getRoles();
		// A null or empty role list both become a zero-length array, so the InternalAuthentication
		// always receives a role array.
		if(roleList == null || roleList.isEmpty())
			authImpl.setRoles(new Role[0]);
		else
			authImpl.setRoles(roleList.toArray(new Role[roleList.size()]));
				
		authImpl.setAuthenticated(true);
		// The wrapper takes its authorities from the UserDetails. The request's details are copied
		// over, so a marker such as ANONYMOUS stays visible on the result.
		AuthenticationWrapper authWrapper = new AuthenticationWrapper(user, authImpl);
		authWrapper.setDetails(authentication.getDetails());
		return authWrapper;
	}
}
