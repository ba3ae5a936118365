/*
 * Authenticates an ACM Authentication through the Spring Security AuthenticationProvider, which
 * setAuthenticationProvider must supply first. An anonymous request first swaps in the account and
 * password of the configured anonymous user, and the identity is then passed to the provider as a
 * UsernamePasswordAuthenticationToken. Spring failures become ACM AuthenticationExceptions, and a
 * successful result must be an AuthenticationWrapper; it is stored in the SecurityContextHolder
 * and its inner ACM Authentication is returned.
 */
package com.callaria.acm.authentication.logic.impl;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authentication.exception.AuthenticationException;
import com.callaria.acm.authentication.logic.AuthenticateLogic;
import com.callaria.acm.authentication.springsecurity.AuthenticationProvider;
import com.callaria.acm.authentication.springsecurity.AuthenticationWrapper;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.UserLogicManager;
import com.callaria.acm.util.config.ConfigConstants;
import com.callaria.acm.util.config.entity.ConfigInfo;
import com.callaria.acm.util.config.logic.ConfigLogicManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 使用Spring Security实现的认证方法
 * 
 */
public class SpringSecurityAuthenticateLogic implements AuthenticateLogic {
	private static final Log log = LogFactory.getLog(SpringSecurityAuthenticateLogic.class);
	private AuthenticationProvider authenticationProvider;

	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		// 获得用户名和密码
		Object principal = authentication.getPrincipal();
		Object credentials = authentication.getCredentials();

		// 如果需要找一个合法的匿名用户
		if (authentication.isAnonymous()) {
			// With no configured anonymous user, anonymous login fails at once, before the
			// provider is called.
			User user = getAnonymousUser();
			if (user == null) {
				throw new AuthenticationException("匿名认证失败，找不到合法的匿名账号！");
			} else {
				principal = user.getAccount();
				credentials = user.getPassword();
			}
		}

		// 构造被springSecurity所认识的authentication，然后调用之
		UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(principal, credentials);
		// The ANONYMOUS marker is put in the token details only for anonymous requests, so it
		// reaches the provider together with the token.
		if (authentication.isAnonymous())
			token.setDetails(AuthenticationProvider.ANONYMOUS);
		org.springframework.security.core.Authentication auth = null;
		try {
			auth = authenticationProvider.authenticate(token);
		} catch (org.springframework.security.core.AuthenticationException aue) {
			// The default handler always throws; if an override returns instead, auth stays null
			// and the type check below rejects it.
			processAuthenticationException(aue);
		}
		if (!(auth instanceof AuthenticationWrapper)) {
			throw new AuthenticationException("身份认证失败，认证结果必须是AuthenticationWrapper类的实例！");
		}
		// The result is stored only after the type check, so a rejected result never enters the
		// security context.
		SecurityContextHolder.getContext().setAuthentication(auth);
		return ((AuthenticationWrapper) auth).getAuthentication();
	}

	protected void processAuthenticationException(org.springframework.security.core.AuthenticationException aue) throws AuthenticationException {
		if (log.isDebugEnabled())
			log.debug(aue.getMessage(), aue);

		throw new AuthenticationException(aue.getMessage());
	}

	protected User getAnonymousUser() {
		// Reads the user id configured under the anonymous type and key, then loads that user by
		// id.
		ConfigInfo condition = new ConfigInfo(ConfigConstants.ANONYMOUS_USER_TYPE, ConfigConstants.ANONYMOUS_USER_KEY, null);
		String userId = ConfigLogicManager.getInstance().getConfigLogic().queryUserIdByTypeAndKey(condition);
		return UserLogicManager.getInstance().getUserLogic().getUserById(userId);
	}

	public AuthenticationProvider getAuthenticationProvider() {
		return authenticationProvider;
	}

	public void setAuthenticationProvider(AuthenticationProvider authenticationProvider) {
		this.authenticationProvider = authenticationProvider;
	}
}
