/*
 * ServletSessionManager keeps ACM sessions as HTTP sessions and finds the current one through the
 * request on the thread. Before each test it replaces the factory's session manager, and after
 * each test the previous manager is restored. The request thread-local, CommonUtil's thread state,
 * the event context variables and WebFixture's sessions are cleared at the same point. The first
 * test follows one HTTP session from creation, through login and a filtered request, to
 * destruction. The second shows that the current session needs a request on the thread.
 */
package com.callaria.acm.session.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.acm.AcmContext;
import com.callaria.acm.AcmException;
import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.session.util.RequestThreadLocal;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.util.CommonProcessFilterTest;
import com.callaria.acm.util.CommonUtil;
import com.callaria.acm.util.WebFixture;

import javax.servlet.http.HttpSessionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class ServletSessionManagerTest {

	private SessionManager previous;

	private ServletSessionManager manager = new ServletSessionManager();

	@Before
	public void useServletSessions() {
		AcmContext.start();
		// The previous manager is kept so restore() can put it back and other test classes keep
		// the manager they expect.
		previous = SessionManagerFactory.getInstance().getSessionManager();
		SessionManagerFactory.getInstance().setSessionManager(manager);
	}

	@After
	public void restore() {
		SessionManagerFactory.getInstance().setSessionManager(previous);
		RequestThreadLocal.remove();
		CommonUtil.clearThreadLocal();
		EventPublisher.clearContextVariables();
		WebFixture.closeSessions();
	}

	@Test
	public void theListenerTracksHttpSessionsAndALoginMakesTheRequestsSessionTheAcmSession() throws Exception {
		HttpSessionListenerImpl listener = new HttpSessionListenerImpl();
		MockHttpSession http = new MockHttpSession();
		// The listener registers each created HTTP session with the manager under the HTTP session
		// id.
		listener.sessionCreated(new HttpSessionEvent(http));
		assertNotNull(manager.getSession(http.getId()));

		// login behind the licence check, during a request of that HTTP session
		Domain domain = WebFixture.newDomain();
		User user = WebFixture.newUser(domain);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(http);
		// With the request and its HTTP session on the thread, the session context made at login
		// binds to that HTTP session. The ACM session id therefore equals the HTTP id, and the
		// authentication is stored as a session attribute.
		RequestThreadLocal.setRequest(request);
		Authentication auth = WebFixture.authenticate(user);
		String sessionId = new ServletSessionContext(auth).getSessionId().toString();
		assertEquals(http.getId(), sessionId);
		assertSame(auth, http.getAttribute("callaria.acm.session.authenticationToken"));
		assertEquals(1, manager.listAllSessions().size());
		// The current domain and the sessionId attribute are both set here, as a login would leave
		// them, before the next request goes through the filter.
		CurrentDomainHolder.setCurrentDomain(sessionId, domain);
		http.setAttribute("callaria.acm.sessionId", sessionId);

		// the next request passes the filter as that user
		assertNotNull(CommonProcessFilterTest.request(http, new MockHttpServletResponse()).getRequest());
		assertEquals(user.getId(), CommonUtil.getCurrentAuthentication().getUser().getId());

		// the container ends the HTTP session: the ACM session and its current domain go with it
		listener.sessionDestroyed(new HttpSessionEvent(http));
		assertNull(manager.getSession(sessionId));
		assertTrue(manager.listAllSessions().isEmpty());
		assertSame(CurrentDomainHolder.NULL, CurrentDomainHolder.getCurrentDomain(sessionId));
		MockHttpServletResponse response = new MockHttpServletResponse();
		// A null forwarded request means the filter stopped the chain, and it redirected the
		// request to login.jsp with command=relogin.
		assertNull(CommonProcessFilterTest.request(http, response).getRequest());
		assertTrue(response.getRedirectedUrl().endsWith("/login.jsp?command=relogin"));
	}

	@Test
	public void theCurrentSessionComesFromTheRequestOnTheThread() {
		try {
			// With no request on the thread the manager throws AcmException with the message
			// checked below.
			manager.getCurrentSession();
			fail("no request on the thread");
		} catch (AcmException expected) {
			assertEquals("获取当前Http请求对象失败！", expected.getMessage());
		}

		// a session the listener has not seen is taken in on first use
		MockHttpServletRequest request = new MockHttpServletRequest();
		RequestThreadLocal.setRequest(request);
		// The mock request supplies a session on demand. The manager registers that session on
		// first use, under the same id.
		String id = manager.getCurrentSession().getId().toString();
		assertEquals(request.getSession().getId(), id);
		assertNotNull(manager.getSession(id));
	}
}
