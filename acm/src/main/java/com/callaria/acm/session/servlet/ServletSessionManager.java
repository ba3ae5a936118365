/*
 * Tracks servlet-backed sessions in a concurrent map from session id to Session. The listener adds
 * entries, and getCurrentSession also adds one lazily for the request bound to the current thread.
 * Removing a session also clears the current domain kept for its id.
 */
package com.callaria.acm.session.servlet;

import com.callaria.acm.AcmException;
import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.util.RequestThreadLocal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

public class ServletSessionManager implements SessionManager {

	/**
	 * ConcurrentHashMap lets container threads that create or destroy sessions and request threads
	 * reading them share one map.
	 */
	private Map<Serializable, Session> sessionContainer = new ConcurrentHashMap<Serializable, Session>();
	
	public void addSession(Session session) {
		
		if (session != null) {
			sessionContainer.put(session.getId(), session);
		}
	}
	
	public void addSession(HttpSession session) {
		
		if (session != null) {
			sessionContainer.put(session.getId(), new ServletSession(session));
		}
	}

	/**
	 * Besides dropping the entry, this removes the current-domain record for the same id so none
	 * is left for an ended session.
	 */
	public void removeSession(Session session) {
		
		if (session != null) {
			sessionContainer.remove(session.getId());
			CurrentDomainHolder.getStrategy().removeCurrentDomain(session.getId());
		}
	}

	public Session getSession(Serializable sessionId) {
		
		return sessionId == null ? null : sessionContainer.get(sessionId);
	}

	/**
	 * Needs a request bound to this thread through RequestThreadLocal, and throws AcmException if
	 * there is none.
	 */
	public Session getCurrentSession() {
		
		if (RequestThreadLocal.getRequest() == null) {
			throw new AcmException("获取当前Http请求对象失败！");
		}

		// getSession() on the request creates an HttpSession when none exists, so this call always
		// yields a session; each call returns a new wrapper around it.
		Session session = new ServletSession(RequestThreadLocal.getRequest().getSession());
		
		// Registers the session only when its id is absent, so a repeat call for the same session
		// leaves the stored entry as it is.
		if (sessionContainer.containsKey(session.getId()) == false) {
			addSession(session);
		}
		return session;
	}

	public List<Session> listAllSessions() {
		
		// Copies the values into a new list so callers can iterate or change it without touching
		// the map.
		return new ArrayList<Session>(sessionContainer.values());
	}
}
