/*
 * After an SSO login, records the SSO user's session id in the HTTP session under
 * SessionKey.SESSION_ID. SimpleSessionManager.getCurrentSession later reads that key to find the
 * matching SimpleSession.
 */
package com.callaria.acm.sso.cas;

import com.callaria.acm.session.SessionKey;
import com.callaria.sso.cas.client.principal.SSOPrincipalConsumer;
import com.callaria.sso.cas.client.principal.SSOUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConsumeSSOPrincipal implements SSOPrincipalConsumer {

	public void consumePrincipal(SSOUser user, String client,
			HttpServletRequest request, HttpServletResponse response) {
		
		request.getSession().setAttribute(SessionKey.SESSION_ID, user.getSessionId());
	}
}
