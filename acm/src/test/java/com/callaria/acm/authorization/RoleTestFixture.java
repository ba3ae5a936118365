/*
 * Static helpers for the authorization tests. They build domains, roles, users, departments,
 * groups and function-permission rows through the library's logic managers, or by SQL where the
 * table is read-only. Every name carries a random suffix so rows from repeated runs and different
 * tests do not collide on unique names. The rest opens and closes an authenticated session,
 * asserts that calls are rejected, and pulls ids out of entities by reflection. Callers start
 * AcmContext first, because the managers, AcmContext.jdbc() and AcmContext.authenticate are used
 * against it.
 */
package com.callaria.acm.authorization;

import static org.junit.Assert.fail;

import com.callaria.acm.AcmContext;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.RoleLogic;
import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.common.SessionBasedDomainHolderStrategy;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.session.simple.SimpleSessionContext;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.logic.AuthenticationHolder;
import com.callaria.acm.user.logic.UserLogicManager;
import com.callaria.acm.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.springframework.security.core.context.SecurityContextHolder;

/** Test data with unique names, made through the library's logic. */
final class RoleTestFixture {

	static String uid() {
		// The first 8 characters of a random UUID are hex digits, giving about four billion
		// values, so a clash between names in one database is unlikely.
		return UUID.randomUUID().toString().substring(0, 8);
	}

	static RoleLogic roleLogic() {
		return AuthorizeLogicManager.getInstance().getRoleLogic();
	}

	static Domain addDomain() {
		// The returned domain carries the id that the tests build built-in role names from, as in
		// "admin@" + id.
		return DomainLogicManager.getInstance().getDomainLogic().addDomain(new Domain(null, "rootDomain", "dom-" + uid()));
	}

	static Role addRole(String domainId) {
		// The role has a null id; addRole returns the stored role, whose id the tests use.
		Role role = new Role(null, domainId);
		role.setName("role-" + uid());
		return roleLogic().addRole(role);
	}

	static User addUser(String deptId) {
		User user = new User();
		user.setAccount("u-" + uid());
		user.setName(user.getAccount());
		// openSession authenticates with this same password, so the two literals must stay equal.
		user.setPassword("secret");
		user.setDefaultDomainId("rootDomain");
		// A null department id leaves the user outside any department.
		user.setDeptId(deptId);
		return UserLogicManager.getInstance().getUserLogic().addUser(user);
	}

	static Department addDepartment() {
		return UserLogicManager.getInstance().getDepartmentLogic()
				.addDepartment(new Department(null, "dept-" + uid(), "default", null));
	}

	static UserGroup addGroup(String... userIds) {
		UserGroup group = new UserGroup();
		group.setName("group-" + uid());
		// The group must be stored first, because adding users needs its id.
		group = UserLogicManager.getInstance().getUserGroupLogic().addGroup(group);
		UserLogicManager.getInstance().getUserGroupLogic().addUsersToGroup(userIds, group.getId());
		return group;
	}

	/** A row of the read-only function-permission tree; returns its id. */
	static String addFunctionPermission(String parentId) {
		// Ids use the same random suffix, and the row has no parent when parentId is null.
		String id = "fp-" + uid();
		AcmContext.jdbc().update(
				"INSERT INTO ACM_FUNC_PERM (ID, NAME, PARENT_ID) VALUES (?, ?, ?)", id, "perm " + id, parentId);
		return id;
	}

	/** A session made as login() makes it behind the licence check; returns its id. */
	static String openSession(User user) {
		// Authenticates with the password that addUser sets, then wraps the result in a
		// SimpleSessionContext, whose id is returned.
		return (String) new SimpleSessionContext(AcmContext.authenticate(user.getAccount(), "secret")).getSessionId();
	}

	/** Removes the session and clears what the tests put in this thread. */
	static void closeSession(String sessionId) {
		((SessionBasedDomainHolderStrategy) CurrentDomainHolder.getStrategy()).removeCurrentDomain(sessionId);
		// Clears the authentication held for this thread in CommonUtil, AuthenticationHolder and
		// Spring's SecurityContextHolder, then looks up the session by id and removes it.
		CommonUtil.clearThreadLocal();
		AuthenticationHolder.clearAuthentication();
		SecurityContextHolder.clearContext();
		SessionManager sessions = SessionManagerFactory.getInstance().getSessionManager();
		sessions.removeSession(sessions.getSession(sessionId));
	}

	/**
	 * Runs the calls in order. A call that returns normally fails the test, naming its index. Only
	 * com.callaria.acm.IllegalArgumentException is caught, so java.lang.IllegalArgumentException
	 * or any other exception propagates and fails the test. fail throws an AssertionError, which
	 * the catch does not swallow.
	 */
	static void assertRejected(Runnable... calls) {
		for (int i = 0; i < calls.length; i++) {
			try {
				calls[i].run();
				fail("call " + i + " was accepted");
			} catch (com.callaria.acm.IllegalArgumentException expected) {
			}
		}
	}

	static List<String> ids(Object[] objects) {
		// Arrays.asList is a fixed-size view, which is enough because the list is only iterated.
		return ids(Arrays.asList(objects));
	}

	static List<String> ids(List<?> objects) {
		List<String> ids = new ArrayList<String>();
		for (Object o : objects) {
			try {
				// Calls the public getId method by reflection, so it works for any entity that has
				// one. A missing method, a non-String id or a null element throws inside the try
				// and is rethrown as IllegalStateException.
				ids.add((String) o.getClass().getMethod("getId").invoke(o));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return ids;
	}
}
