/*
 * Keeps the session manager's registry in step with the servlet container by wrapping each created
 * or destroyed HttpSession in a ServletSession and adding or removing it by its id.
 */
package com.callaria.acm.session.servlet;

import com.callaria.acm.session.SessionManagerFactory;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class HttpSessionListenerImpl implements HttpSessionListener {

	public void sessionCreated(HttpSessionEvent se) {
		
		// Only the id of the wrapper matters to the manager, so a fresh wrapper here is enough to
		// register the container's session.
		SessionManagerFactory.getInstance().getSessionManager().addSession(new ServletSession(se.getSession()));
	}

	public void sessionDestroyed(HttpSessionEvent se) {
		
		// Removal goes by id, so a new wrapper around the same HttpSession finds the entry that
		// sessionCreated stored.
		SessionManagerFactory.getInstance().getSessionManager().removeSession(new ServletSession(se.getSession()));
	}
}
