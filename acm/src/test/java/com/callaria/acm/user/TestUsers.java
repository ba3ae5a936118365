package com.callaria.acm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.UserLogicManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Test data (unique names, users added through the user logic) and a refusal check. */
final class TestUsers {

	private TestUsers() {
	}

	static String unique(String prefix) {
		// A random 8-character suffix keeps names apart between tests and runs, for example
		// "user-1a2b3c4d".
		return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	static User add(String account, String name, String orgId, String deptId) {
		User user = new User();
		user.setAccount(account);
		user.setName(name);
		// A plain password, which addUser stores hashed. The tests compare it with
		// toMD5("secret").
		user.setPassword("secret");
		user.setOrgId(orgId);
		user.setDeptId(deptId);
		return UserLogicManager.getInstance().getUserLogic().addUser(user);
	}

	/** the call must throw an exception of the given type, with the given message unless it is null */
	static void assertRefused(Class<? extends Exception> type, String message, Runnable call) {
		// Only Exception is caught, so an Error thrown by the call is not treated as a refusal.
		try {
			call.run();
		} catch (Exception e) {
			// The exception's own text becomes the failure message, so an unexpected type shows
			// what was actually thrown.
			assertTrue(e.toString(), type.isInstance(e));
			if (message != null)
				assertEquals(message, e.getMessage());
			return;
		}
		// Reached only when the call returned normally.
		fail("refusal expected");
	}

	static List<String> ids(List<User> users) {
		List<String> ids = new ArrayList<String>();
		for (User user : users)
			ids.add(user.getId());
		return ids;
	}
}
