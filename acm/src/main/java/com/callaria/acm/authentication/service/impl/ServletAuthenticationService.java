/*
 * Ties the shared login flow to the servlet container, so that each successful login produces a
 * ServletSessionContext built from the authenticated information.
 */
package com.callaria.acm.authentication.service.impl;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.session.SessionContext;
import com.callaria.acm.session.servlet.ServletSessionContext;

/**
 * 配合使用Servlet容器的身份认证服务类。与该类配合的SessionContext实现类为{@link ServletSessionContext}
 */
public class ServletAuthenticationService extends AbstractAuthenticationService {
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.callaria.acm.authentication.service.impl.AbstractAuthenticationService#createSessionContext(com.callaria.acm.authentication.entity.Authentication)
	 */
	@Override
	protected SessionContext createSessionContext(Authentication authInfo) {
		// The base class calls this once per login, after the credentials pass and before onLogin.
		return new ServletSessionContext(authInfo);
	}
}
