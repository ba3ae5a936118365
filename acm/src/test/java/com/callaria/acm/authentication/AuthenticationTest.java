/*
 * Exercises authentication against the embedded database with one user who belongs to two new
 * domains and holds secMan in d1, its default domain, and auditor in d2. Tests call the
 * authentication logic directly and follow the result into simple and servlet sessions, domain
 * switching, the service factory, audit logging and the Spring Security role voter. The class
 * fixtures are built once and shared by every test. Tests that change system properties, the
 * session manager, configuration rows or thread-bound state put them back in finally blocks.
 */
package com.callaria.acm.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.acm.AcmContext;
import com.callaria.acm.AcmException;
import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authentication.entity.impl.DefaultAuthentication;
import com.callaria.acm.authentication.exception.AuthenticationException;
import com.callaria.acm.authentication.exception.MultiUserFoundException;
import com.callaria.acm.authentication.logic.AuthenticateLogicMgr;
import com.callaria.acm.authentication.service.AuthenticationServiceFactory;
import com.callaria.acm.authentication.service.impl.ServletAuthenticationService;
import com.callaria.acm.authentication.service.impl.SimpleAuthenticationService;
import com.callaria.acm.authentication.springsecurity.TrimPrefixRoleVoter;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.session.SessionContext;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.session.servlet.ServletSessionContext;
import com.callaria.acm.session.servlet.ServletSessionManager;
import com.callaria.acm.session.simple.SimpleSessionContext;
import com.callaria.acm.session.util.RequestThreadLocal;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserStatus;
import com.callaria.acm.user.logic.AuthenticationHolder;
import com.callaria.acm.user.logic.UserLogicManager;
import com.callaria.acm.util.CommonUtil;
import com.callaria.acm.util.config.entity.ConfigInfo;
import com.callaria.acm.util.config.logic.ConfigLogic;
import com.callaria.acm.util.config.logic.ConfigLogicManager;
import com.callaria.license.api.LicenseException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.core.context.SecurityContextHolder;

public class AuthenticationTest {

	/**
	 * Session attribute under which the servlet session context is expected to keep the
	 * Authentication; the test reads it directly from the HttpSession.
	 */
	private static final String TOKEN = "callaria.acm.session.authenticationToken";

	/**
	 * First eight characters of a random UUID, appended to accounts and domain names so these rows
	 * do not clash with rows other tests create in the shared database. For example, a UUID
	 * starting 3f2a9c1e gives the account login-3f2a9c1e.
	 */
	private static String sfx;

	private static Domain d1, d2;

	private static User user;

	/**
	 * Order matters: the domains must exist before the user joins them, and roles are assigned per
	 * domain, secMan in d1, the default domain, and auditor in d2.
	 */
	@BeforeClass
	public static void createUserInTwoDomains() {
		AcmContext.start();
		sfx = UUID.randomUUID().toString().substring(0, 8);
		d1 = DomainLogicManager.getInstance().getDomainLogic().addDomain(new Domain(null, "rootDomain", "login1-" + sfx));
		d2 = DomainLogicManager.getInstance().getDomainLogic().addDomain(new Domain(null, "rootDomain", "login2-" + sfx));
		user = addUser("login-" + sfx, UserStatus.NORMAL, null, d1.getId(), d2.getId());
		AuthorizeLogicManager.getInstance().getRoleLogic().assignRolesToSubject(new String[] { "secMan@" + d1.getId() }, user.getId());
		AuthorizeLogicManager.getInstance().getRoleLogic().assignRolesToSubject(new String[] { "auditor@" + d2.getId() }, user.getId());
	}

	/**
	 * The user gets the password "secret", and its e-mail and mobile are derived from the account,
	 * so each is unique per account. The first domain id becomes the default domain; with no ids
	 * the user has no default domain and no membership.
	 */
	private static User addUser(String account, int status, Date expiredDate, String... domainIds) {
		User u = new User();
		u.setAccount(account);
		u.setName(account);
		u.setPassword("secret");
		u.setStatus(status);
		u.setExpiredDate(expiredDate);
		u.setEmail(account + "@mail.test");
		u.setMobile("139" + account);
		u.setDefaultDomainId(domainIds.length == 0 ? null : domainIds[0]);
		u = UserLogicManager.getInstance().getUserLogic().addUser(u);
		for (String domainId : domainIds)
			UserLogicManager.getInstance().getDomainUserLogic().addUsersToDomain(domainId, new String[] { u.getId() });
		return u;
	}

	/**
	 * authenticate() also leaves a Spring Security token in SecurityContextHolder, which the voter
	 * test reads; clearing it after each test keeps one test's login out of the next.
	 */
	@After
	public void clearSecurityContext() {
		SecurityContextHolder.clearContext();
	}

	private static Authentication authenticate(Authentication input) {
		return AuthenticateLogicMgr.getInstance().getAuthenticationLogic().authenticate(input);
	}

	/**
	 * Returns the refusal message. On an unexpected success, fail() throws an AssertionError,
	 * which is not an AuthenticationException and so passes through the catch; the return after it
	 * only satisfies the compiler.
	 */
	private static String refusal(Authentication input) {
		try {
			authenticate(input);
			fail("authenticated " + input.getPrincipal());
			return null;
		} catch (AuthenticationException e) {
			return e.getMessage();
		}
	}

	/**
	 * System.setProperty rejects a null value with NullPointerException, so a property that was
	 * absent before the test is cleared instead.
	 */
	private static void restoreProperty(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	/**
	 * login() is expected to throw LicenseException before authenticating, which is why the other
	 * tests call the authentication logic or onLogin directly.
	 */
	@Test
	public void loginStopsAtTheLicence() {
		try {
			new SimpleAuthenticationService().login(new DefaultAuthentication(user.getAccount(), "secret"));
			fail("the licence stand-in let a login pass");
		} catch (LicenseException e) {
		}
	}

	@Test
	public void authenticatesByAccountEmailAndMobileWithTheDefaultDomainRolesAndTheUsersDomains() {
		// Account, e-mail and mobile each identify the same user. Roles come only from the default
		// domain, so exactly secMan@d1 is expected, while the domains hold both memberships and
		// are compared as sets, so their order does not matter.
		for (String principal : Arrays.asList(user.getAccount(), user.getEmail(), user.getMobile())) {
			Authentication auth = authenticate(new DefaultAuthentication(principal, "secret"));
			assertTrue(auth.isAuthenticated());
			assertEquals(user.getId(), auth.getUser().getId());
			assertEquals(1, auth.getRoles().length);
			assertEquals("secMan@" + d1.getId(), auth.getRoles()[0].getId());
			assertEquals(new HashSet<Domain>(Arrays.asList(d1, d2)), new HashSet<Domain>(Arrays.asList(auth.getDomains())));
		}
	}

	@Test
	public void refusesWrongPasswordUnknownBlockedAndDomainlessAccountsAndASharedEmail() {
		assertEquals("用户名或密码不正确！", refusal(new DefaultAuthentication(user.getAccount(), "wrong")));
		// The password value carried by the User that addUser returned is refused as well, so it
		// is not accepted as the login password.
		assertEquals("用户名或密码不正确！", refusal(new DefaultAuthentication(user.getAccount(), user.getPassword())));
		// An unknown account gets its own message naming the account, unlike a wrong password.
		assertEquals("不存在的账号'nobody-" + sfx + "'！", refusal(new DefaultAuthentication("nobody-" + sfx, "secret")));
		String locked = addUser("locked-" + sfx, UserStatus.LOCKED, null, d1.getId()).getAccount();
		assertEquals("账号'" + locked + "'已被锁定！", refusal(new DefaultAuthentication(locked, "secret")));
		String disabled = addUser("disabled-" + sfx, UserStatus.DISABLED, null, d1.getId()).getAccount();
		assertEquals("账号'" + disabled + "'已被禁用！", refusal(new DefaultAuthentication(disabled, "secret")));
		String expired = addUser("expired-" + sfx, UserStatus.EXPIRED, null, d1.getId()).getAccount();
		assertEquals("账号'" + expired + "'已经过期！", refusal(new DefaultAuthentication(expired, "secret")));
		// A TEMPORARY account whose expiry date lies one minute (60000 ms) in the past is refused
		// with the same message as an EXPIRED one.
		String temporary = addUser("temp-" + sfx, UserStatus.TEMPORARY, new Date(System.currentTimeMillis() - 60000), d1.getId()).getAccount();
		assertEquals("账号'" + temporary + "'已经过期！", refusal(new DefaultAuthentication(temporary, "secret")));
		// With no domain ids, the user has neither a default domain nor a membership and is
		// refused at login.
		String domainless = addUser("nodomain-" + sfx, UserStatus.NORMAL, null).getAccount();
		assertEquals("帐号'" + domainless + "'不是任何管理域的域成员，不能登陆系统！", refusal(new DefaultAuthentication(domainless, "secret")));

		// A second user sharing twin's e-mail makes that e-mail ambiguous, so a login by it must
		// raise MultiUserFoundException naming the address rather than pick either user.
		User twin = addUser("twin-" + sfx, UserStatus.NORMAL, null, d1.getId());
		User other = new User();
		other.setAccount("twin2-" + sfx);
		other.setPassword("secret");
		other.setEmail(twin.getEmail());
		UserLogicManager.getInstance().getUserLogic().addUser(other);
		try {
			authenticate(new DefaultAuthentication(twin.getEmail(), "secret"));
			fail("authenticated by a shared e-mail");
		} catch (MultiUserFoundException e) {
			assertTrue(e.getMessage().contains(twin.getEmail()));
		}
	}

	@Test
	public void anonymousLoginUsesTheConfiguredUserAndFailsWithoutTheConfigurationRow() {
		ConfigLogic config = ConfigLogicManager.getInstance().getConfigLogic();
		ConfigInfo row = new ConfigInfo("acm.system", "anonymousUser", user.getId());
		// Deleting the row first makes the refusal hold whatever earlier tests left behind; the
		// no-argument DefaultAuthentication is an anonymous login.
		config.deleteConfig(row);
		assertEquals("匿名认证失败，找不到合法的匿名账号！", refusal(new DefaultAuthentication()));
		// With the row naming this user, an anonymous login yields that user with its
		// default-domain role; the finally block removes the row so later tests see no anonymous
		// user.
		config.saveConfig(row);
		try {
			Authentication auth = authenticate(new DefaultAuthentication());
			assertEquals(user.getId(), auth.getUser().getId());
			assertEquals("secMan@" + d1.getId(), auth.getRoles()[0].getId());
		} finally {
			config.deleteConfig(row);
		}
	}

	@Test
	public void simpleSessionIsFoundBySessionIdUntilLogoutRemovesIt() {
		Authentication auth = authenticate(new DefaultAuthentication(user.getAccount(), "secret"));
		// Building the simple session context registers the session, and its id then finds the
		// very same Authentication instance.
		String sessionId = (String) new SimpleSessionContext(auth).getSessionId();
		CurrentDomainHolder.setCurrentDomain(sessionId, d1);
		assertSame(auth, CommonUtil.getAuthenticationBySessionId(sessionId));
		try {
			// setAuthentication binds the session's Authentication to the current thread; clearing
			// it in finally keeps that binding from reaching later tests on this thread.
			assertSame(auth, AuthenticationHolder.setAuthentication(sessionId));
			assertSame(auth, AuthenticationHolder.getAuthentication());
		} finally {
			AuthenticationHolder.clearAuthentication();
		}

		// Logout resets the current domain to the NULL marker and makes both lookups by id fail,
		// each with its own message.
		new SimpleAuthenticationService().logout(sessionId);
		assertSame(CurrentDomainHolder.NULL, CurrentDomainHolder.getCurrentDomain(sessionId));
		try {
			CommonUtil.getAuthenticationBySessionId(sessionId);
			fail("the session outlived its logout");
		} catch (AuthenticationException e) {
			assertEquals("指定的会话（id=" + sessionId + "）已经被销毁，请重新登录！", e.getMessage());
		}
		try {
			AuthenticationHolder.setAuthentication(sessionId);
			fail("the holder found a removed session");
		} catch (AcmException e) {
			assertEquals("获取会话对象[id=" + sessionId + "]失败！", e.getMessage());
		}
		// A second logout and a logout of an unknown id are expected to finish without throwing.
		new SimpleAuthenticationService().logout(sessionId);
		new SimpleAuthenticationService().logout("unknown-" + sfx);
		try {
			new SimpleSessionContext(new DefaultAuthentication(user.getAccount(), "secret"));
			fail("a session for an unauthenticated login");
		} catch (AcmException e) {
			assertEquals("构建会话上下文对象失败，请确认已经成功登录系统！", e.getMessage());
		}
	}

	@Test
	public void servletSessionIsTheRequestsHttpSessionUntilLogout() {
		Authentication auth = authenticate(new DefaultAuthentication(user.getAccount(), "secret"));
		// The session manager is global, so the previous one is saved and restored in finally,
		// along with the request thread-local.
		SessionManager before = SessionManagerFactory.getInstance().getSessionManager();
		SessionManagerFactory.getInstance().setSessionManager(new ServletSessionManager());
		try {
			MockHttpServletRequest request = new MockHttpServletRequest();
			HttpSession http = request.getSession();
			// The request is bound to the thread before the context is built. The context is then
			// expected to use that request's HttpSession, sharing its id and holding the
			// Authentication under TOKEN.
			RequestThreadLocal.setRequest(request);
			SessionContext context = new ServletSessionContext(auth);
			assertEquals(http.getId(), context.getSessionId());
			assertSame(auth, http.getAttribute(TOKEN));
			assertSame(auth, CommonUtil.getAuthenticationBySessionId(http.getId()));

			new ServletAuthenticationService().logout(http.getId());
			assertNull(http.getAttribute(TOKEN));
			assertNull(SessionManagerFactory.getInstance().getSessionManager().getSession(http.getId()));
		} finally {
			RequestThreadLocal.remove();
			SessionManagerFactory.getInstance().setSessionManager(before);
		}
	}

	@Test
	public void factoryGivesTheServiceOfTheConfiguredType() {
		String key = "acm.authenticationService.type";
		String before = System.getProperty(key);
		try {
			// The property picks the implementation on each call. "servlet" and "simple" map to
			// their classes, and an unknown type such as "ldap" throws the library's own
			// IllegalArgumentException, not java.lang's. With no property at all, it falls back to
			// the simple service.
			System.setProperty(key, "servlet");
			assertEquals(ServletAuthenticationService.class, AuthenticationServiceFactory.getAuthenticationService().getClass());
			System.setProperty(key, "simple");
			assertEquals(SimpleAuthenticationService.class, AuthenticationServiceFactory.getAuthenticationService().getClass());
			System.setProperty(key, "ldap");
			try {
				AuthenticationServiceFactory.getAuthenticationService();
				fail("a service of an unknown type");
			} catch (com.callaria.acm.IllegalArgumentException e) {
			}
			System.clearProperty(key);
			assertEquals(SimpleAuthenticationService.class, AuthenticationServiceFactory.getAuthenticationService().getClass());
		} finally {
			restoreProperty(key, before);
		}
	}

	@Test
	public void domainSwitchReloadsTheSessionRoles() throws InterruptedException {
		Authentication auth = authenticate(new DefaultAuthentication(user.getAccount(), "secret"));
		String sessionId = (String) new SimpleSessionContext(auth).getSessionId();
		try {
			CurrentDomainHolder.setCurrentDomain(sessionId, d1);
			// Switching from d1 to d2 should replace the session's roles with the single role
			// auditor@d2.
			CurrentDomainHolder.setCurrentDomain(sessionId, d2);
			// The test polls every 20 ms for up to 10000 ms before asserting, so it tolerates
			// roles being reloaded after setCurrentDomain returns.
			long end = System.currentTimeMillis() + 10000;
			while (!("auditor@" + d2.getId()).equals(auth.getRoles()[0].getId()) && System.currentTimeMillis() < end)
				Thread.sleep(20);
			assertEquals("auditor@" + d2.getId(), auth.getRoles()[0].getId());
			assertEquals(1, auth.getRoles().length);

			// a domain where the user holds no role leaves the session with none
			CurrentDomainHolder.setCurrentDomain(sessionId,
					DomainLogicManager.getInstance().getDomainLogic().addDomain(new Domain(null, "rootDomain", "login3-" + sfx)));
			end = System.currentTimeMillis() + 10000;
			while (auth.getRoles().length > 0 && System.currentTimeMillis() < end)
				Thread.sleep(20);
			assertEquals(0, auth.getRoles().length);
		} finally {
			new SimpleAuthenticationService().logout(sessionId);
		}
	}

	@Test
	public void loginAndLogoutAuditLogsReachTheLogModuleWhenBothSwitchesAreOn() {
		final List<String> logs = new CopyOnWriteArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logs.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// Audit records are expected on this java.util.logging logger; the handler attached here
		// captures their messages.
		Logger audit = Logger.getLogger("com.callaria.module.log.audit");
		String all = System.getProperty("acm.auditLog.enabled"), login = System.getProperty("acm.auditLog.login.enabled");
		audit.addHandler(handler);
		try {
			// Each switch is turned off once while the other is on, and neither round may produce
			// a record, so both must be true for logging.
			System.setProperty("acm.auditLog.enabled", "false");
			System.setProperty("acm.auditLog.login.enabled", "true");
			loginAndLogout();
			System.setProperty("acm.auditLog.enabled", "true");
			System.setProperty("acm.auditLog.login.enabled", "false");
			loginAndLogout();
			assertEquals(Collections.emptyList(), logs);

			System.setProperty("acm.auditLog.login.enabled", "true");
			loginAndLogout();
			// With both switches on, one login and one logout give exactly two records in that
			// order, each prefixed with the module tag and d1's id.
			assertEquals(2, logs.size());
			String head = "[COSS_MODULE_USERMANAGEMENT][" + d1.getId() + "] ";
			assertTrue(logs.get(0), logs.get(0).startsWith(head) && logs.get(0).endsWith(": 用户【" + user.getAccount() + "】登录系统"));
			assertTrue(logs.get(1), logs.get(1).startsWith(head) && logs.get(1).endsWith(": 用户【" + user.getAccount() + "】登出系统"));
		} finally {
			audit.removeHandler(handler);
			restoreProperty("acm.auditLog.enabled", all);
			restoreProperty("acm.auditLog.login.enabled", login);
		}
	}

	/** What login() does behind the licence check, then logout(). */
	private static void loginAndLogout() {
		Authentication input = new DefaultAuthentication(user.getAccount(), "secret");
		SessionContext context = new SimpleSessionContext(authenticate(input));
		AuditedService service = new AuditedService();
		service.loggedIn(input, context);
		// This gives the session the default domain d1 before logout, matching the d1 id the
		// assertions expect in the logout record.
		CurrentDomainHolder.setCurrentDomain((String) context.getSessionId(), CommonUtil.getUserDefaultDomain(context.getAuthentication().getUser()));
		service.logout(context.getSessionId());
	}

	/**
	 * Exposes onLogin through a subclass, so the test can fire the login audit without login()'s
	 * licence check.
	 */
	private static class AuditedService extends SimpleAuthenticationService {
		void loggedIn(Authentication input, SessionContext context) {
			onLogin(input, context);
		}
	}

	@Test
	public void trimPrefixRoleVoterGrantsAnAttributeNamingOneOfTheUsersRoles() {
		authenticate(new DefaultAuthentication(user.getAccount(), "secret"));
		org.springframework.security.core.Authentication token = SecurityContextHolder.getContext().getAuthentication();
		TrimPrefixRoleVoter voter = new TrimPrefixRoleVoter();
		// The token holds only secMan@d1. The voter strips a ROLE_ prefix and compares the rest
		// with the user's roles, so a matching attribute grants even beside an unknown one. A
		// prefixed role the token lacks, here auditor@d2, which the user holds only in d2, denies,
		// and unprefixed attributes get an abstain.
		assertEquals(AccessDecisionVoter.ACCESS_GRANTED, voter.vote(token, null, SecurityConfig.createList("OTHER", "ROLE_secMan@" + d1.getId())));
		assertEquals(AccessDecisionVoter.ACCESS_DENIED, voter.vote(token, null, SecurityConfig.createList("ROLE_auditor@" + d2.getId())));
		assertEquals(AccessDecisionVoter.ACCESS_ABSTAIN, voter.vote(token, null, SecurityConfig.createList("secMan@" + d1.getId())));
	}
}
