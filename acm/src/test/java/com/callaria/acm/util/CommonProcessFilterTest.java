/*
 * Checks that CommonProcessFilter treats a request by whether its HTTP session points at a live
 * ACM session. With a live session, the filter passes the request on, puts the user, session id
 * and current domain on the thread, and writes six role flags into the HTTP session. Otherwise it
 * stops the chain and redirects to the relogin page. The request helper runs the filter once on a
 * fresh MockFilterChain, and that chain's getRequest() stays null unless the filter called it.
 */
package com.callaria.acm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.callaria.acm.AcmContext;
import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.user.entity.User;

import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class CommonProcessFilterTest {

	/**
	 * The order matches the boolean arguments of assertFlags: admin, sec man and auditor of the
	 * current domain, then the same three for the root domain.
	 */
	private static final String[] FLAGS = { "isAdmin", "isSecMan", "isAuditor", "isTopAdmin", "isTopSecMan",
			"isTopAuditor" };

	@BeforeClass
	public static void start() {
		AcmContext.start();
	}

	/**
	 * Thread-local state, event context variables and fixture sessions are cleared after every
	 * test, so a user authenticated in one test cannot show up in the next.
	 */
	@After
	public void clearThread() {
		CommonUtil.clearThreadLocal();
		EventPublisher.clearContextVariables();
		WebFixture.closeSessions();
	}

	/** One request through the filter, as the container passes it; returns the chain (null request if stopped). */
	public static MockFilterChain request(HttpSession session, MockHttpServletResponse response) throws Exception {
		// The context path set here is the prefix of the redirect the filter sends, giving
		// "/app/login.jsp?command=relogin".
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/page.jsp");
		request.setContextPath("/app");
		request.setSession(session);
		MockFilterChain chain = new MockFilterChain();
		new CommonProcessFilter().doFilter(request, response, chain);
		return chain;
	}

	/**
	 * Each flag is compared as a Boolean object, so the filter must store Boolean attributes. A
	 * string "true" would fail the check, and fewer than six expected values throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void assertFlags(HttpSession session, boolean... expected) {
		for (int i = 0; i < FLAGS.length; i++)
			assertEquals(FLAGS[i], expected[i], session.getAttribute(FLAGS[i]));
	}

	@Test
	public void aLiveSessionGetsItsUserOnTheThreadAndItsRoleFlagsInTheHttpSession() throws Exception {
		Domain domain = WebFixture.newDomain();
		User admin = WebFixture.newUser(domain, "admin@" + domain.getId(), "auditor@rootDomain");
		String sessionId = WebFixture.openSession(admin, domain);
		HttpSession http = new MockHttpSession();
		http.setAttribute("callaria.acm.sessionId", sessionId);

		MockFilterChain chain = request(http, new MockHttpServletResponse());
		assertNotNull("the page runs", chain.getRequest());
		assertEquals(admin.getId(), CommonUtil.getCurrentAuthentication().getUser().getId());
		assertEquals(sessionId, CommonUtil.getAcmSessionId());
		assertEquals(domain, CommonUtil.getCurrentDomain());
		// admin of the current domain, auditor of the root domain
		assertFlags(http, true, false, false, false, false, true);

		// The only role is admin of the root domain, and the session's current domain is the root
		// one, so both isAdmin and isTopAdmin come out true.
		User topAdmin = WebFixture.newUser(domain, "admin@rootDomain");
		http.setAttribute("callaria.acm.sessionId", WebFixture.openSession(topAdmin, WebFixture.rootDomain()));
		request(http, new MockHttpServletResponse());
		assertFlags(http, true, false, false, true, false, false);

		User plain = WebFixture.newUser(domain);
		// The same HTTP session is reused. The all-false flags below show that the filter rewrites
		// every flag on each request rather than keeping the true values left by the previous
		// user.
		http.setAttribute("callaria.acm.sessionId", WebFixture.openSession(plain, domain));
		request(http, new MockHttpServletResponse());
		assertEquals(plain.getId(), CommonUtil.getCurrentAuthentication().getUser().getId());
		assertFlags(http, false, false, false, false, false, false);
	}

	@Test
	public void withoutALiveAcmSessionTheUserIsSentToLogin() throws Exception {
		HttpSession http = new MockHttpSession();
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = request(http, response);
		// A null request means the filter never called chain.doFilter.
		assertNull("the page does not run", chain.getRequest());
		assertEquals("/app/login.jsp?command=relogin", response.getRedirectedUrl());

		// a session that has ended since (logout removes it from the manager)
		String sessionId = WebFixture.openSession(WebFixture.newUser(WebFixture.rootDomain()), WebFixture.rootDomain());
		// Removing the session from the manager acts like a logout while the HTTP session still
		// holds its id. The filter must therefore look the id up in the manager, not merely find
		// it present.
		SessionManagerFactory.getInstance().getSessionManager().removeSession(
				SessionManagerFactory.getInstance().getSessionManager().getSession(sessionId));
		http.setAttribute("callaria.acm.sessionId", sessionId);
		response = new MockHttpServletResponse();
		chain = request(http, response);
		assertNull(chain.getRequest());
		assertEquals("/app/login.jsp?command=relogin", response.getRedirectedUrl());
		// A refused request leaves no authentication on the thread.
		assertNull(CommonUtil.getCurrentAuthentication());
	}
}
