/*
 * Ties a successful login to the current servlet session. The constructor stores the
 * Authentication in that session under SessionKey.AUTHENTICATION_TOKEN, and it remembers the
 * session id so the login can be found again.
 */
package com.callaria.acm.session.servlet;

import com.callaria.acm.AcmException;
import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionContext;
import com.callaria.acm.session.SessionKey;
import com.callaria.acm.session.SessionManagerFactory;

import java.io.Serializable;

public class ServletSessionContext implements SessionContext {

	private static final long serialVersionUID = 6754322470501380597L;
	
	private Authentication authentication;
	
	private Serializable sessionId;
	
	/**
	 * Fails with AcmException if the login is missing or not authenticated, or if the manager
	 * returns no current session. Otherwise the order is: fetch the session, store the token in
	 * it, then record its id.
	 */
	public ServletSessionContext(Authentication authentication) {
		
		if (authentication == null || authentication.isAuthenticated() == false) {
			throw new AcmException("构建会话上下文对象失败，请确认已经成功登录系统！");
		}
		
		Session session = SessionManagerFactory.getInstance().getSessionManager().getCurrentSession();
		
		if (session == null) {
			throw new AcmException("构建会话上下文对象失败，获取登录会话时发生错误：会话信息为null！");
		}
		
		session.setAttribute(SessionKey.AUTHENTICATION_TOKEN, authentication);
		this.sessionId = session.getId();
		this.authentication = authentication;
	}
	
	public Serializable getSessionId() {
		
		return sessionId;
	}
	
	public Authentication getAuthentication() {
		
		return authentication;
	}

	/**
	 * Only this field changes; the token already stored in the session keeps the earlier
	 * Authentication.
	 */
	public void setAuthentication(Authentication authentication) {
		
		this.authentication = authentication;
	}
}
