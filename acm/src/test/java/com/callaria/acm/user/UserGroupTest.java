/*
 * Exercises the user group logic: a tree under the built-in root group, adding and removing
 * members, renaming, and deletions that take sub-groups along. Deleting a group also removes its
 * role grants and ACL entries, and batch or by-parent deletions take the sub-groups' roles too.
 * Group names come from TestUsers.unique so tests do not collide.
 */
package com.callaria.acm.user;

import static com.callaria.acm.user.TestUsers.add;
import static com.callaria.acm.user.TestUsers.assertRefused;
import static com.callaria.acm.user.TestUsers.ids;
import static com.callaria.acm.user.TestUsers.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.AcmContext;
import com.callaria.acm.AcmException;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.RoleLogic;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.logic.UserGroupLogic;
import com.callaria.acm.user.logic.UserLogicManager;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class UserGroupTest {

	private static UserGroupLogic groups;

	@BeforeClass
	public static void start() {
		AcmContext.start();
		groups = UserLogicManager.getInstance().getUserGroupLogic();
	}

	/**
	 * Adds a uniquely named group under the given parent and returns the stored group.
	 */
	private static UserGroup addGroup(String parentId) {
		UserGroup group = new UserGroup();
		group.setName(unique("group"));
		group.setParentId(parentId);
		return groups.addGroup(group);
	}

	@Test
	public void userGroupTreeWithMembersAndItsDeletion() {
		assertEquals("defaultUserGroup", groups.getRootGroup().getId());
		UserGroup top = addGroup("defaultUserGroup");
		UserGroup mid = addGroup(top.getId());
		UserGroup low = addGroup(mid.getId());
		// With true, all descendants of top are returned, not just its direct child.
		assertEquals(new HashSet<UserGroup>(Arrays.asList(mid, low)), new HashSet<UserGroup>(groups.getSubGroups(top.getId(), true)));

		User a = add(unique("user"), unique("name"), null, null);
		User b = add(unique("user"), unique("name"), null, null);
		User c = add(unique("user"), unique("name"), null, null);
		// Returns the number of users added, 2 here.
		assertEquals(2, groups.addUsersToGroup(new String[] { a.getId(), b.getId() }, top.getId()));
		groups.addUsersToGroup(new String[] { c.getId() }, low.getId());
		assertEquals(new HashSet<String>(Arrays.asList(a.getId(), b.getId())),
				new HashSet<String>(ids(groups.getUsersByGroup(top.getId(), null, null))));
		// a belongs directly to top only.
		assertEquals(Arrays.asList(top), groups.getGroupsByUser(a.getId()));
		assertEquals(1, groups.removeUsersFromGroup(new String[] { a.getId() }, top.getId()));
		assertEquals(Arrays.asList(b.getId()), ids(groups.getUsersByGroup(top.getId(), null, null)));
		// A null user array removes every member; it returns 1 because only b is left.
		assertEquals("no users: the whole group is emptied", 1, groups.removeUsersFromGroup(null, top.getId()));
		assertTrue(groups.getUsersByGroup(top.getId(), null, null).isEmpty());

		top.setName(unique("renamed"));
		groups.updateGroup(top);
		assertEquals(top.getName(), groups.getGroupById(top.getId()).getName());
		// The built-in root group refuses deletion with this exact message.
		assertRefused(AcmException.class, "删除用户组失败，默认创建的用户组不能删除！",
				() -> groups.deleteGroupById("defaultUserGroup"));

		// the deletion handler takes the group's roles and ACL entries away; its sub-groups go with it
		RoleLogic roleLogic = AuthorizeLogicManager.getInstance().getRoleLogic();
		// Grants roles to mid and low so the deletion has grants to remove.
		roleLogic.assignRoleToSubjects("auditor@rootDomain", new String[] { mid.getId(), low.getId() });
		JdbcTemplate jdbc = AcmContext.jdbc();
		String aclRows = "SELECT COUNT(*) FROM ACM_RES_ACL_ENTRY WHERE PRINCIPAL_ID = ?";
		// An ACL row is inserted directly for mid so that its removal by the deletion can be
		// counted.
		jdbc.update("INSERT INTO ACM_RES_ACL_ENTRY (ID, PRINCIPAL_ID, PRINCIPAL_TYPE, RESOURCE_ID, RESOURCE_TYPE, ACTION)"
				+ " VALUES (NEXT VALUE FOR SEQ_ACM_ACL_ENTRY, ?, 2, 1, 1, 'read')", mid.getId());
		assertEquals(1, jdbc.queryForInt(aclRows, mid.getId()));

		groups.deleteGroupById(mid.getId());
		assertNull(groups.getGroupById(mid.getId()));
		assertNull(groups.getGroupById(low.getId()));
		// c was only in low, which went with mid.
		assertTrue(groups.getGroupsByUser(c.getId()).isEmpty());
		assertTrue(roleLogic.getRolesByUserGroup(mid.getId(), null).isEmpty());
		assertTrue(roleLogic.getRolesByUserGroup(low.getId(), null).isEmpty());
		assertEquals(0, jdbc.queryForInt(aclRows, mid.getId()));

		groups.deleteGroupByIds(new String[] { top.getId() });
		assertNull(groups.getGroupById(top.getId()));
		// Deleting top leaves the root group in place.
		assertEquals("defaultUserGroup", groups.getRootGroup().getId());
	}

	@Test
	public void batchAndByParentDeletionsTakeTheRolesOfTheSubGroupsToo() {
		RoleLogic roleLogic = AuthorizeLogicManager.getInstance().getRoleLogic();
		UserGroup top = addGroup("defaultUserGroup");
		UserGroup mid = addGroup(top.getId());
		UserGroup low = addGroup(mid.getId());
		UserGroup parent = addGroup("defaultUserGroup");
		// grandChild sits two levels below parent, under a group the test keeps no reference to.
		UserGroup grandChild = addGroup(addGroup(parent.getId()).getId());
		roleLogic.assignRoleToSubjects("auditor@rootDomain", new String[] { mid.getId(), low.getId(), grandChild.getId() });

		groups.deleteGroupByIds(new String[] { top.getId() });
		// Removes the groups under parent down to grandChild, with their role grants.
		groups.deleteGroupByParentId(parent.getId());
		for (UserGroup gone : new UserGroup[] { mid, low, grandChild }) {
			assertNull(groups.getGroupById(gone.getId()));
			assertTrue(roleLogic.getRolesByUserGroup(gone.getId(), null).isEmpty());
		}
	}
}
