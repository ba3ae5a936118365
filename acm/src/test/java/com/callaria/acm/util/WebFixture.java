package com.callaria.acm.util;

import com.callaria.acm.AcmContext;
import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.session.simple.SimpleSessionContext;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.UserLogicManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Test data for the web parts: a domain, users holding roles, and ACM sessions made as login() does behind the
 * licence check.
 */
public final class WebFixture {

	public static final String PASSWORD = "secret";

	/**
	 * Ids opened since the last closeSessions. A plain static list, so use it from one thread
	 * only.
	 */
	private static final List<String> OPENED = new ArrayList<String>();

	private WebFixture() {
	}

	public static Domain newDomain() {
		// Each entry point starts the context itself, so the fixture works in a test with or
		// without a @BeforeClass that does it.
		AcmContext.start();
		return DomainLogicManager.getInstance().getDomainLogic()
				.addDomain(new Domain(null, "rootDomain", "web-" + UUID.randomUUID()));
	}

	public static Domain rootDomain() {
		AcmContext.start();
		return DomainLogicManager.getInstance().getDomainLogic().getRootDomain();
	}

	/** A user whose default domain is the given one, holding the given roles. */
	public static User newUser(Domain defaultDomain, String... roleIds) {
		AcmContext.start();
		User user = new User();
		user.setAccount("web-" + UUID.randomUUID());
		user.setName("web user");
		user.setPassword(PASSWORD);
		user.setDefaultDomainId(defaultDomain.getId());
		// Keep the returned user: it carries the id the role assignment needs.
		user = UserLogicManager.getInstance().getUserLogic().addUser(user);
		if (roleIds.length > 0)
			AuthorizeLogicManager.getInstance().getRoleLogic().assignRolesToSubject(roleIds, user.getId());
		return user;
	}

	public static Authentication authenticate(User user) {
		// Every fixture user has the shared PASSWORD.
		return AcmContext.authenticate(user.getAccount(), PASSWORD);
	}

	/** An ACM session in the configured session manager, with its current domain, as login() makes it. */
	public static String openSession(User user, Domain currentDomain) {
		String sessionId = new SimpleSessionContext(authenticate(user)).getSessionId().toString();
		// The current domain is kept per session id. The filter test expects
		// CommonUtil.getCurrentDomain() to return this one.
		CurrentDomainHolder.setCurrentDomain(sessionId, currentDomain);
		OPENED.add(sessionId);
		return sessionId;
	}

	/** Ends the sessions openSession made (as logout would) and clears what authenticate left on the thread. */
	public static void closeSessions() {
		SessionManager manager = SessionManagerFactory.getInstance().getSessionManager();
		for (String sessionId : OPENED) {
			Session session = manager.getSession(sessionId);
			// Sessions a test has already removed are skipped.
			if (session != null)
				manager.removeSession(session);
		}
		OPENED.clear();
		SecurityContextHolder.clearContext();
	}
}
