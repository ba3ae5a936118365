package com.callaria.acm;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authentication.entity.impl.DefaultAuthentication;
import com.callaria.acm.authentication.logic.AuthenticateLogicMgr;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The library started once per test run from acm-context.xml, with its embedded database, and what the tests share.
 */
public final class AcmContext {

	private static ApplicationContext context;

	private AcmContext() {
	}

	/**
	 * Built at most once per JVM. It is synchronized so that test classes starting together do not
	 * build two contexts.
	 */
	public static synchronized ApplicationContext start() {
		if (context == null)
			context = new ClassPathXmlApplicationContext("acm-context.xml");
		return context;
	}

	/** The embedded database, for rows of read-only tables that no statement inserts. */
	public static JdbcTemplate jdbc() {
		// A new template on each call, over the same data source bean.
		return new JdbcTemplate((DataSource) start().getBean("dataSource"));
	}

	/** Authentication as login() does it behind the licence check. */
	public static Authentication authenticate(String account, String password) {
		return AuthenticateLogicMgr.getInstance().getAuthenticationLogic()
				.authenticate(new DefaultAuthentication(account, password));
	}

	/** The call must throw an AcmException whose message contains the given text. */
	public static void assertRefused(Runnable action, String message) {
		// fail() throws AssertionError, which is not an AcmException and so escapes the catch; so
		// does any other exception type. A null message throws NullPointerException.
		try {
			action.run();
			fail();
		} catch (AcmException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
