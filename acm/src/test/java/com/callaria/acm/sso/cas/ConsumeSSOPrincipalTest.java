/*
 * Checks that consuming an SSO principal built from an existing ACM session id binds that session
 * to the HTTP session, so the common process filter then lets requests through with the session's
 * user as the current authentication.
 */
package com.callaria.acm.sso.cas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.util.CommonProcessFilterTest;
import com.callaria.acm.util.CommonUtil;
import com.callaria.acm.util.WebFixture;
import com.callaria.sso.cas.client.principal.SSOUser;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class ConsumeSSOPrincipalTest {

	/**
	 * Runs after each test so the authentication and ACM session id read through CommonUtil do not
	 * carry into the next test on the same thread, and the fixture's open sessions are closed.
	 */
	@After
	public void clearThread() {
		CommonUtil.clearThreadLocal();
		EventPublisher.clearContextVariables();
		WebFixture.closeSessions();
	}

	@Test
	public void theSingleSignOnUsersAcmSessionLetsTheUserIn() throws Exception {
		// the ACM session made on the SSO side
		User user = WebFixture.newUser(WebFixture.rootDomain());
		String acmSessionId = WebFixture.openSession(user, WebFixture.rootDomain());
		MockHttpSession http = new MockHttpSession();
		// A null getRequest() shows the filter did not pass the request on: an HTTP session with
		// no ACM session id is stopped.
		assertNull(CommonProcessFilterTest.request(http, new MockHttpServletResponse()).getRequest());

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(http);
		new ConsumeSSOPrincipal().consumePrincipal(new SSOUser(acmSessionId), "app", request,
				new MockHttpServletResponse());
		// The consumer stores the ACM session id under this attribute, which is what the filter
		// reads on the second pass through the same HTTP session.
		assertEquals(acmSessionId, http.getAttribute("callaria.acm.sessionId"));

		// The same HTTP session now passes, and the filter sets both the current user and the ACM
		// session id.
		assertNotNull(CommonProcessFilterTest.request(http, new MockHttpServletResponse()).getRequest());
		assertEquals(user.getId(), CommonUtil.getCurrentAuthentication().getUser().getId());
		assertEquals(acmSessionId, CommonUtil.getAcmSessionId());
	}
}
