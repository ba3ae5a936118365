/*
 * Opens a standalone login session for an authenticated user. It creates a SimpleSession,
 * registers it with the factory's session manager, and stores the Authentication in it under
 * SessionKey.AUTHENTICATION_TOKEN. Only the new session's id and the Authentication are kept here.
 */
package com.callaria.acm.session.simple;

import com.callaria.acm.AcmException;
import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionContext;
import com.callaria.acm.session.SessionKey;
import com.callaria.acm.session.SessionManagerFactory;

import java.io.Serializable;

public class SimpleSessionContext implements SessionContext {

	private static final long serialVersionUID = 3426491402043872935L;
	
	private Serializable sessionId;
	
	private Authentication authentication;
	
	/**
	 * Throws AcmException unless the Authentication is present and authenticated. A new session
	 * with a fresh UUID is created on each call, so two contexts for the same user get different
	 * ids.
	 */
	public SimpleSessionContext(Authentication authentication) {
		
		if (authentication == null || authentication.isAuthenticated() == false) {
			throw new AcmException("构建会话上下文对象失败，请确认已经成功登录系统！");
		}
		this.authentication = authentication;
		
		Session session = new SimpleSession();
		SessionManagerFactory.getInstance().getSessionManager().addSession(session);
		session.setAttribute(SessionKey.AUTHENTICATION_TOKEN, authentication);
		this.sessionId = session.getId();
	}
	
	public Authentication getAuthentication() {
		
		return authentication;
	}

	public Serializable getSessionId() {
		
		return sessionId;
	}
}
