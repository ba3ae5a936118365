/*
 * Checks function permissions against the shared context: granting and revoking them on roles,
 * session-based checks scoped to a domain, walking the permission tree, finding roles by the
 * permissions they hold, and adding, reading and deleting permission constraints. Fixtures come
 * from RoleTestFixture, and each test builds its own domains, roles, users and permissions.
 */
package com.callaria.acm.authorization;

import static com.callaria.acm.authorization.RoleTestFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.acm.AcmContext;
import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.Permission;
import com.callaria.acm.authorization.entity.PermissionConstraint;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.exception.AuthorizationException;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.FunctionPermissionLogic;
import com.callaria.acm.authorization.logic.RoleLogic;
import com.callaria.acm.authorization.service.AuthorizationService;
import com.callaria.acm.authorization.service.PermissionConstraintService;
import com.callaria.acm.authorization.service.impl.AuthorizationServiceImpl;
import com.callaria.acm.authorization.service.impl.PermissionConstraintServiceImpl;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;

import org.junit.BeforeClass;
import org.junit.Test;

public class FunctionPermissionTest {

	private final AuthorizationService service = new AuthorizationServiceImpl();

	@BeforeClass
	public static void start() {
		AcmContext.start();
	}

	/**
	 * Only the id is set, so the checks below are expected to match permissions by id alone.
	 */
	private static FunctionPermission permission(String id) {
		FunctionPermission fp = new FunctionPermission();
		fp.setId(id);
		return fp;
	}

	@Test
	public void functionPermissionsOfTheSessionUsersRolesAreCheckedPerDomain() {
		RoleLogic logic = roleLogic();
		Domain other = addDomain();
		String viaGroup = addFunctionPermission(null), child = addFunctionPermission(viaGroup);
		String direct = addFunctionPermission(null), revoked = addFunctionPermission(null);
		Role rootRole = addRole("rootDomain"), otherRole = addRole(other.getId());
		User user = addUser(null);
		UserGroup group = addGroup(user.getId());
		// rootRole reaches the user only through the group, while otherRole is assigned directly.
		logic.assignRoleToSubjects(rootRole.getId(), new String[] { group.getId() });
		logic.assignRolesToSubject(new String[] { otherRole.getId() }, user.getId());
		// The add and remove calls return how many permissions changed: one, then two, then one
		// after revoking.
		assertEquals(1, logic.addFunctionPermissionsToRole(rootRole.getId(), new String[] { viaGroup }));
		assertEquals(2, logic.addFunctionPermissionsToRole(otherRole.getId(), new String[] { direct, revoked }));
		assertEquals(1, logic.removeFunctionPermissionsFromRole(otherRole.getId(), new String[] { revoked }));
		assertEquals(asList(viaGroup), ids(service.getFunctionPermissionsInRole(rootRole.getId())));
		// a role has no parent roles: its inherited permissions are its own
		assertEquals(asList(direct), ids(service.getFuncPermsIncludeInheritInRole(otherRole.getId())));

		String sessionId = openSession(user);
		try {
			// Checks go through the session's user and are scoped by domain. The group's grant
			// counts in rootDomain, and a child of a granted permission is not granted with it.
			// direct is granted only in other, where its role lives, and a revoked permission is
			// refused.
			assertTrue(service.hasPermission("rootDomain", permission(viaGroup), sessionId));
			assertFalse(service.hasPermission("rootDomain", permission(child), sessionId));
			assertFalse(service.hasPermission("rootDomain", permission(direct), sessionId));
			assertTrue(service.hasPermission(other.getId(), permission(direct), sessionId));
			assertFalse(service.hasPermission(other.getId(), permission(revoked), sessionId));
			try {
				// A Permission subclass the service does not know is rejected with
				// AuthorizationException rather than answered false.
				service.hasPermission("rootDomain", new Permission() {
				}, sessionId);
				fail("an unknown permission class was accepted");
			} catch (AuthorizationException expected) {
			}
		} finally {
			closeSession(sessionId);
		}
	}

	@Test
	public void thePermissionTreeAndTheRolesHoldingPermissions() {
		FunctionPermissionLogic logic = AuthorizeLogicManager.getInstance().getFuncPermLogic();
		String root = addFunctionPermission(null), child = addFunctionPermission(root);
		String grandChild = addFunctionPermission(child);

		assertEquals(root, logic.getPermissionById(child).getParentId());
		assertTrue(ids(logic.getRootPermissions()).contains(root));
		assertFalse(ids(logic.getRootPermissions()).contains(child));
		assertEquals(asList(child), ids(logic.getChildrenPermissions(root)));
		// Reachable permissions run from the given node up to the root: grandChild, child, root.
		assertEquals(asList(grandChild, child, root), ids(logic.getReachablePermissions(grandChild)));

		Role holder = addRole("rootDomain"), other = addRole("rootDomain");
		roleLogic().addFunctionPermissionsToRole(holder.getId(), new String[] { child, grandChild });
		// holder holds child and grandChild, so querying by root or child finds holder alone,
		// since root itself was never granted. Null ids also bring roles without those
		// permissions, such as other, into the result.
		assertEquals(asList(holder.getId()),
				ids(roleLogic().queryRolesByFuncPermIds(new Role(null, "rootDomain"), new String[] { root, child })));
		assertTrue(ids(roleLogic().queryRolesByFuncPermIds(new Role(null, "rootDomain"), null)).contains(other.getId()));
	}

	@Test
	public void constraintsAreAddedOnceReadAndDeleted() {
		PermissionConstraintService service = new PermissionConstraintServiceImpl();
		String id = "pc-" + uid();
		service.addPermissionConstraint(new PermissionConstraint(id, "perm-a"));
		assertEquals("perm-a", service.getPermissionConstraint(id).getOnPermId());

		PermissionConstraint again = new PermissionConstraint(id, "perm-b");
		// Adding under an existing id returns the given object and keeps the stored constraint
		// pointing at perm-a.
		assertSame(again, service.addPermissionConstraint(again));
		assertEquals("perm-a", service.getPermissionConstraint(id).getOnPermId());
		// The logic refuses an empty id by returning null.
		assertNull(AuthorizeLogicManager.getInstance().getPermissionConstraintLogic()
				.addPermissionConstraint(new PermissionConstraint("", "perm-c")));

		service.deletePermissionConstraint(id);
		assertNull(service.getPermissionConstraint(id));
		// Deleting an id that is already gone is expected not to throw.
		service.deletePermissionConstraint(id);
	}
}
