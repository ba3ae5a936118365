/*
 * Drives the single sign-out filter with mock requests. A GET carrying a ticket ties that ticket
 * to the HTTP session, and a later POST whose logoutRequest parameter names the same ticket in its
 * SessionIndex invalidates that session. Before each test the servlet session manager replaces the
 * factory's manager, and afterwards the previous one is put back. The session listener reports to
 * that manager, so the test can check the session is gone once the container's destroyed event is
 * replayed.
 */
package com.callaria.acm.sso.cas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.AcmContext;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.session.servlet.HttpSessionListenerImpl;
import com.callaria.acm.session.servlet.ServletSessionManager;

import java.util.UUID;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class ExtendSingleSignOutFilterTest {

	/**
	 * The factory's manager before the test, put back in restore() so other tests keep their own.
	 */
	private SessionManager previous;

	private ServletSessionManager manager = new ServletSessionManager();

	@Before
	public void useServletSessions() {
		AcmContext.start();
		previous = SessionManagerFactory.getInstance().getSessionManager();
		SessionManagerFactory.getInstance().setSessionManager(manager);
	}

	@After
	public void restore() {
		SessionManagerFactory.getInstance().setSessionManager(previous);
	}

	/**
	 * Sends one request with a single parameter on the given session; the assertion means the
	 * filter always continues the chain, logout requests included.
	 */
	private static void pass(ExtendSingleSignOutFilter filter, String method, HttpSession session, String name,
			String value) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(method, "/app/page.jsp");
		request.setSession(session);
		request.addParameter(name, value);
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		assertNotNull("the chain always goes on", chain.getRequest());
	}

	/**
	 * A SAML 2.0 LogoutRequest in which only the SessionIndex, holding the service ticket, varies
	 * between calls.
	 */
	private static String logoutRequest(String ticket) {
		return "<samlp:LogoutRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"LR-1\" Version=\"2.0\""
				+ " IssueInstant=\"2012-01-01T00:00:00Z\"><saml:NameID xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">"
				+ "@NOT_USED@</saml:NameID><samlp:SessionIndex>" + ticket + "</samlp:SessionIndex></samlp:LogoutRequest>";
	}

	@Test
	public void aLogoutRequestNamingTheSessionsTicketEndsTheSession() throws Exception {
		ExtendSingleSignOutFilter filter = new ExtendSingleSignOutFilter();
		filter.init(new MockFilterConfig());
		HttpSessionListenerImpl listener = new HttpSessionListenerImpl();
		MockHttpSession http = new MockHttpSession();
		// Registers the session with the listener so the manager holds it, which the final null
		// check relies on.
		listener.sessionCreated(new HttpSessionEvent(http));
		String ticket = "ST-" + UUID.randomUUID();

		// This GET records the ticket against http.
		pass(filter, "GET", http, "ticket", ticket);
		// only a POST is a logout request, and only for its own ticket
		pass(filter, "GET", new MockHttpSession(), "logoutRequest", logoutRequest(ticket));
		pass(filter, "POST", new MockHttpSession(), "logoutRequest", logoutRequest("ST-" + UUID.randomUUID()));
		// Neither the GET nor the POST naming another ticket touched the session.
		assertFalse(http.isInvalid());

		pass(filter, "POST", new MockHttpSession(), "logoutRequest", logoutRequest(ticket));
		assertTrue(http.isInvalid());
		// the container then reports the ended session to the listener
		listener.sessionDestroyed(new HttpSessionEvent(http));
		// After the destroyed event the manager no longer finds the session by its id.
		assertNull(manager.getSession(http.getId()));
	}
}
