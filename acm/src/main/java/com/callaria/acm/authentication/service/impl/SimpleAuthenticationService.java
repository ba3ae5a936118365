/*
 * Gives the shared login and logout flow a SimpleSessionContext built from the authenticated
 * information on each login.
 */
package com.callaria.acm.authentication.service.impl;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.session.SessionContext;
import com.callaria.acm.session.simple.SimpleSessionContext;

/**
 * 简单登录/注销服务类
 */
public class SimpleAuthenticationService extends AbstractAuthenticationService {
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.callaria.acm.authentication.service.impl.AbstractAuthenticationService#createSessionContext(com.callaria.acm.authentication.entity.Authentication)
	 */
	@Override
	protected SessionContext createSessionContext(Authentication authInfo) {
		// onLogin reads the authentication back from this context, so it must be built from
		// authInfo as done here.
		return new SimpleSessionContext(authInfo);
	}
}
