/*
 * Keeps SimpleSession objects in a concurrent map keyed by id and finds the current one through
 * the HTTP session. It reads the id stored there under SessionKey.SESSION_ID, which
 * ConsumeSSOPrincipal writes, and looks it up in the factory's session manager. Each lookup by
 * getSession also refreshes the session's last-access time.
 */
package com.callaria.acm.session.simple;

import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionKey;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.session.util.RequestThreadLocal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleSessionManager implements SessionManager {

	private Map<Serializable, Session> sessionContainer = new ConcurrentHashMap<Serializable, Session>();
	
	/**
	 * No null check: a null session throws NullPointerException when getId is called on it.
	 */
	public void addSession(Session session) {
		
		this.sessionContainer.put(session.getId(), session);
	}

	public Session getCurrentSession() {
		
		// Needs a request bound to this thread, and creates an HttpSession if there is none. If
		// SESSION_ID was never set, the id is null and getSession returns null.
		String acmSessionId = (String)RequestThreadLocal.getRequest().getSession().getAttribute(
				SessionKey.SESSION_ID);
		// Goes through the factory's manager rather than this instance, so the id is resolved
		// wherever the configured manager keeps its sessions.
		return SessionManagerFactory.getInstance().getSessionManager().getSession(acmSessionId);
	}

	public Session getSession(Serializable sessionId) {
		
		if (sessionId == null) {
			return null;
		}
		// Stored sessions must be SimpleSession instances; any other Session type added through
		// addSession makes this cast throw ClassCastException.
		SimpleSession session = (SimpleSession)this.sessionContainer.get(sessionId);
		if (session != null) {
			// Each successful lookup counts as an access, so getLastAccessTime reports the time of
			// the latest getSession call.
			session.setLastAccessTime(new Date());
		}
		return session;
	}

	/**
	 * As in the servlet manager, the current-domain record for the id is removed along with the
	 * session; the session must not be null.
	 */
	public void removeSession(Session session) {
		
		sessionContainer.remove(session.getId());
		CurrentDomainHolder.getStrategy().removeCurrentDomain(session.getId());
	}

	public List<Session> listAllSessions() {
		
		return new ArrayList<Session>(sessionContainer.values());
	}
}
