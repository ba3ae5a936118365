/*
 * Exercises the core user logic: adding hashes the password and defaults the status, and updating
 * with no password keeps the stored one. Deletion only marks a user deleted, which hides it from
 * normal queries and counts but not from the "all" queries or getUserById. The tests also cover
 * refusals for users holding the secMan role, domain membership, and paged queries whose counts
 * and pages follow insertion order. Names come from TestUsers.unique so tests do not collide.
 */
package com.callaria.acm.user;

import static com.callaria.acm.user.TestUsers.add;
import static com.callaria.acm.user.TestUsers.assertRefused;
import static com.callaria.acm.user.TestUsers.ids;
import static com.callaria.acm.user.TestUsers.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.AcmContext;
import com.callaria.acm.IllegalArgumentException;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.RoleLogic;
import com.callaria.acm.common.PagedQueryResult;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserStatus;
import com.callaria.acm.user.logic.DomainUserLogic;
import com.callaria.acm.user.logic.UserLogic;
import com.callaria.acm.user.logic.UserLogicManager;
import com.callaria.acm.user.service.UserService;
import com.callaria.acm.user.service.impl.UserServiceImpl;
import com.callaria.acm.util.EncryptUtil;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserLogicTest {

	private static UserLogic userLogic;

	@BeforeClass
	public static void start() {
		AcmContext.start();
		userLogic = UserLogicManager.getInstance().getUserLogic();
	}

	/**
	 * A condition matching users by name alone.
	 */
	private static User byName(String name) {
		User condition = new User();
		condition.setName(name);
		return condition;
	}

	@Test
	public void userIsAddedFoundUpdatedAndDeletedLogically() {
		// countUser skips deleted users, so it returns to this value after the deletion below.
		int count = userLogic.countUser();
		String account = unique("user");
		User user = add(account, unique("name"), null, null);
		assertNotNull(user.getId());
		assertEquals("the password is hashed", EncryptUtil.toMD5("secret"), user.getPassword());
		// A user added without a status comes back NORMAL.
		assertEquals("an unset status is saved as normal", UserStatus.NORMAL, user.getStatus());
		assertEquals(count + 1, userLogic.countUser());

		assertEquals(account, userLogic.getUserById(user.getId()).getAccount());
		assertEquals(user.getId(), userLogic.getUserByAccount(account).getId());
		User part = new User();
		// For an account such as user-1a2b3c4d, this gives er-1a2b3, a fragment only the fuzzy
		// query matches.
		part.setAccount(account.substring(2, 10));
		assertEquals(Arrays.asList(user.getId()), ids(userLogic.fuzzyQueryUser(part, null)));
		assertTrue("the exact query does not match a part", userLogic.queryUser(part, null).isEmpty());

		User change = userLogic.getUserById(user.getId());
		change.setName("renamed");
		change.setStatus(UserStatus.DISABLED);
		change.setPassword(null);
		userLogic.updateUser(change);
		User updated = userLogic.getUserById(user.getId());
		assertEquals("renamed", updated.getName());
		assertTrue(updated.isDisabled());
		assertEquals("no password keeps the old one", user.getPassword(), updated.getPassword());

		userLogic.deleteUserById(user.getId());
		User byId = new User();
		byId.setId(user.getId());
		// The exact query skips the deleted user, while fuzzyQueryAllUser still finds it.
		assertTrue(userLogic.queryUser(byId, null).isEmpty());
		assertTrue("the row stays, marked deleted", userLogic.getUserById(user.getId()).isDeleted());
		assertEquals(Arrays.asList(user.getId()), ids(userLogic.fuzzyQueryAllUser(part, null)));
		assertEquals(count, userLogic.countUser());
	}

	@Test
	public void deletionByConditionMarksEveryMatchingUserDeleted() {
		String name = unique("name");
		User first = add(unique("user"), name, null, null);
		User second = add(unique("user"), name, null, null);
		User other = add(unique("user"), unique("name"), null, null);

		// Every user whose name matches is marked deleted, and a user with another name is left
		// alone.
		userLogic.deleteUsers(byName(name));

		assertTrue(userLogic.queryUser(byName(name), null).isEmpty());
		assertTrue(userLogic.getUserById(first.getId()).isDeleted());
		assertTrue(userLogic.getUserById(second.getId()).isDeleted());
		assertFalse(userLogic.getUserById(other.getId()).isDeleted());

		// an id already deleted does not stop the deletion of the others
		userLogic.deleteUserByIds(new String[] { first.getId(), other.getId() });
		assertTrue(userLogic.getUserById(other.getId()).isDeleted());
	}

	@Test
	public void aPlainPasswordWithOneBracketIsHashedAndNoPasswordStaysNone() {
		User user = new User();
		user.setAccount(unique("user"));
		// A password holding one bracket on either side is hashed like any other.
		user.setPassword("[abc");
		userLogic.addUser(user);
		assertEquals(EncryptUtil.toMD5("[abc"), userLogic.getUserById(user.getId()).getPassword());

		user.setPassword("abc]");
		userLogic.updateUser(user);
		assertEquals(EncryptUtil.toMD5("abc]"), userLogic.getUserById(user.getId()).getPassword());

		User none = new User();
		none.setAccount(unique("user"));
		userLogic.addUser(none);
		userLogic.updateUser(none);
		// A user added without a password keeps null after an update too.
		assertNull(userLogic.getUserById(none.getId()).getPassword());
	}

	@Test
	public void domainManagersCannotBeDeletedNorHaveTheirStatusChanged() {
		RoleLogic roleLogic = AuthorizeLogicManager.getInstance().getRoleLogic();
		String name = unique("name");
		User manager = add(unique("manager"), name, null, null);
		roleLogic.assignRoleToSubjects("secMan@rootDomain", new String[] { manager.getId() });
		// The refusal message contains the account; both single and conditional deletion give it.
		String refused = "账号为\"" + manager.getAccount() + "\"的用户是域管理人员不能删除！";
		try {
			assertRefused(IllegalArgumentException.class, refused, () -> userLogic.deleteUserById(manager.getId()));
			assertRefused(IllegalArgumentException.class, refused, () -> userLogic.deleteUsers(byName(name)));
			User change = userLogic.getUserById(manager.getId());
			change.setStatus(UserStatus.LOCKED);
			assertRefused(IllegalArgumentException.class, "账号为\"" + manager.getAccount() + "\"的用户是域管理人员状态不能修改！",
					() -> userLogic.updateUser(change));
			// Keeping the status NORMAL lets the update through, and the manager is not deleted.
			change.setStatus(UserStatus.NORMAL);
			userLogic.updateUser(change);
			assertFalse(userLogic.getUserById(manager.getId()).isDeleted());
		} finally {
			roleLogic.unassignRoleFromSubjects("secMan@rootDomain", new String[] { manager.getId() });
		}
	}

	@Test
	public void domainMembersAreAddedQueriedAndRemoved() {
		DomainUserLogic members = UserLogicManager.getInstance().getDomainUserLogic();
		String name = unique("name");
		User a = add(unique("a"), name, null, null);
		User b = add(unique("b"), name, null, null);
		User sameName = new User();
		sameName.setName(name);

		assertEquals(2, members.addUsersToDomain("rootDomain", new String[] { a.getId(), b.getId() }));
		// Both members are returned in the order they were added.
		assertEquals(Arrays.asList(a.getId(), b.getId()), ids(members.queryUserByDomain("rootDomain", sameName, null)));
		assertEquals(Arrays.asList(a.getId(), b.getId()), ids(userLogic.getUsersByDomain("rootDomain", sameName, null)));
		assertEquals("rootDomain", userLogic.getUserDomains(a.getId()).get(0).getId());

		members.deleteUserFromDomain("rootDomain", a.getId());
		assertEquals(Arrays.asList(b.getId()), ids(members.queryUserByDomain("rootDomain", sameName, null)));
		assertEquals(1, members.deleteUsersFromDomain("rootDomain", new String[] { b.getId() }));
		assertTrue(members.queryUserByDomain("rootDomain", sameName, null).isEmpty());

		members.addUsersToDomain("rootDomain", new String[] { a.getId() });
		// With a null domain, the user leaves every domain.
		members.deleteUserFromDomain(null, a.getId());
		assertTrue("no domain: the user leaves every domain", userLogic.getUserDomains(a.getId()).isEmpty());
		// An empty domain id is refused with java.lang.IllegalArgumentException, not the ACM class
		// of the same name.
		assertRefused(java.lang.IllegalArgumentException.class, "管理域ID不能为空！",
				() -> members.addUsersToDomain("", new String[] { a.getId() }));
	}

	@Test
	public void queriesArePagedWithPageAndRecordCounts() {
		UserService service = new UserServiceImpl();
		String name = unique("name");
		String prefix = unique("paged");
		User[] users = new User[5];
		for (int i = 0; i < users.length; i++)
			users[i] = add(prefix + "-" + i, name, null, null);
		User condition = new User();
		condition.setName(name);

		// Page indexes start at 0; with 5 records and a page size of 2 there are 3 pages (2, 2,
		// 1).
		PagedQueryResult<User> first = service.queryUser(condition, 0, 2);
		assertEquals(2, first.getResult().length);
		assertEquals(5, first.getRecordCount());
		assertEquals(3, first.getPageCount());
		PagedQueryResult<User> second = service.queryUser(condition, 1, 2);
		assertEquals(users[2].getId(), second.getResult()[0].getId());
		assertEquals(users[3].getId(), second.getResult()[1].getId());
		assertEquals(users[4].getId(), service.queryUser(condition, 2, 2).getResult()[0].getId());
		// -1 for both page and size returns every match.
		PagedQueryResult<User> all = service.queryUser(condition, -1, -1);
		assertEquals(5, all.getResult().length);

		userLogic.deleteUserById(users[0].getId());
		// After the deletion the normal query counts 4, while queryAllUser counts all 5 and lists
		// users[0] first.
		assertEquals(4, service.queryUser(condition, 0, 2).getRecordCount());
		PagedQueryResult<User> withDeleted = service.queryAllUser(condition, 0, 2);
		assertEquals(5, withDeleted.getRecordCount());
		assertEquals(users[0].getId(), withDeleted.getResult()[0].getId());
	}
}
