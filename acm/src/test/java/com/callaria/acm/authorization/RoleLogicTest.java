/*
 * Exercises role logic and the authorization service against one database, which AcmContext starts
 * once for the class. The first test covers roles held directly, through a user group and through
 * a department across two domains, and checks them from both the subject side and the role side.
 * It then unassigns them, watching the change event. The other tests cover update and deletion of
 * a role together with its holders, function permissions and ACL rows, the built-in roles that
 * make a user a domain manager, and rejection of empty ids. Every row comes from RoleTestFixture
 * with a random suffix, so the tests need no cleanup and can run in any order.
 */
package com.callaria.acm.authorization;

import static com.callaria.acm.authorization.RoleTestFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.AcmContext;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.entity.RoleSubject;
import com.callaria.acm.authorization.logic.RoleLogic;
import com.callaria.acm.authorization.service.AuthorizationService;
import com.callaria.acm.authorization.service.impl.AuthorizationServiceImpl;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.common.notify.listener.EventListener;
import com.callaria.acm.common.notify.listener.EventListenerManager;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.SubjectType;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class RoleLogicTest {

	@BeforeClass
	public static void start() {
		// Runs once before any test; the fixture's logic managers and AcmContext.jdbc() are used
		// only after this.
		AcmContext.start();
	}

	@Test
	public void rolesOfTwoDomainsHeldDirectlyThroughAGroupAndThroughADepartment() {
		RoleLogic logic = roleLogic();
		AuthorizationService service = new AuthorizationServiceImpl();
		Domain other = addDomain();
		// Two roles sit in rootDomain and one in the new domain, so each per-domain query below
		// can tell the three paths apart.
		Role direct = addRole("rootDomain"), viaGroup = addRole("rootDomain"), viaDept = addRole(other.getId());
		Department dept = addDepartment();
		// The user belongs to the department, and so inherits its roles. The bystander has no
		// department and is given no role, which makes it the negative case.
		User user = addUser(dept.getId()), bystander = addUser(null);
		UserGroup group = addGroup(user.getId());
		// assignRolesToSubject takes many roles for one subject, and assignRoleToSubjects takes
		// one role for many subjects. Each call here gets a single role and subject pair and is
		// expected to return 1.
		assertEquals(1, logic.assignRolesToSubject(new String[] { direct.getId() }, user.getId()));
		assertEquals(1, logic.assignRoleToSubjects(viaGroup.getId(), new String[] { group.getId() }));
		assertEquals(1, logic.assignRolesToSubject(new String[] { viaDept.getId() }, dept.getId()));

		// a new domain has its built-in roles
		assertEquals(new HashSet<String>(asList("admin@" + other.getId(), "secMan@" + other.getId(),
				"auditor@" + other.getId(), viaDept.getId())), new HashSet<String>(ids(service.getDomainRoles(other.getId()))));
		// getRoleById reads back the stored name that addRole was given.
		assertEquals(viaDept.getName(), service.getRoleById(viaDept.getId()).getName());

		// a user's roles in a domain: directly only, or also through its groups and department
		assertEquals(asList(direct.getId()), ids(service.getUserRoles(user.getId(), "rootDomain", false)));
		// With inheritance on, rootDomain yields the direct role plus the group's role. viaDept is
		// left out because it belongs to the other domain. The comparison uses sets because no
		// order is asserted.
		assertEquals(new HashSet<String>(asList(direct.getId(), viaGroup.getId())),
				new HashSet<String>(ids(service.getUserRoles(user.getId(), "rootDomain", true))));
		// In the other domain the user's only role comes through the department.
		assertEquals(asList(viaDept.getId()), ids(service.getUserRoles(user.getId(), other.getId(), true)));
		// A null domain spans both domains: direct, viaGroup and viaDept make 3.
		assertEquals(3, logic.getUserAllRoles(user.getId(), null).size());
		assertEquals(asList(viaGroup.getId()), ids(logic.getRolesByUserGroup(group.getId(), null)));
		assertEquals(asList(viaDept.getId()), ids(logic.getRolesByDepartment(dept.getId(), other.getId())));
		// Each RoleSubject carries the subject through which the role is held, which here is the
		// department, checked by name and SubjectType.
		List<RoleSubject> held = logic.getUserAllRolesWithSubject(user.getId(), other.getId());
		assertEquals(1, held.size());
		assertEquals(dept.getName(), held.get(0).getSubjectName());
		assertEquals(SubjectType.DEPARTMENT, held.get(0).getSubject().getSubjectType());
		assertTrue(service.hasRole(user.getId(), viaDept.getId()));
		assertFalse(service.hasRole(bystander.getId(), direct.getId()));

		// holders of a role: directly only, or also through groups and departments; filtered by a user condition
		assertEquals(0, service.getUsersByRole(viaGroup.getId(), false).length);
		assertEquals(asList(user.getId()), ids(service.getUsersByRole(viaGroup.getId(), true)));
		assertEquals(asList(user.getId()), ids(service.getUsersByRole(viaDept.getId(), true)));
		// A User used as a filter condition with only an account set. It matches the bystander,
		// who does not hold direct, so the result is empty.
		User byAccount = new User();
		byAccount.setAccount(bystander.getAccount());
		assertTrue(logic.getUsersByRole(direct.getId(), byAccount, null).isEmpty());
		assertEquals(asList(group.getId()), ids(logic.getUserGropsByRole(viaGroup.getId())));
		assertEquals(asList(dept.getId()), ids(logic.getDepartmentsByRole(viaDept.getId())));

		// unassignment: one role from a subject, told as a change of the subject's roles, then every subject of a role
		final List<Integer> userEvents = new ArrayList<Integer>();
		// Records the type of every event whose source is a User. It is registered only around the
		// unassign call and removed in finally, so a failed assertion cannot leave it attached for
		// later tests.
		EventListener<Object> listener = new EventListener<Object>() {
			public boolean support(Event<Object> event) {
				return event.getSource() instanceof User;
			}

			public void action(Event<Object> event) {
				userEvents.add(event.getType());
			}
		};
		EventListenerManager.addListener(listener);
		try {
			assertEquals(1, logic.unassignRolesFromSubject(new String[] { direct.getId() }, user.getId()));
		} finally {
			EventListenerManager.removeListener(listener);
		}
		// Removing the direct role is reported as exactly one change event on the user.
		assertEquals(asList(Event.EVENT_CHANGE), userEvents);
		assertFalse(logic.hasRole(user.getId(), direct.getId()));
		// A null subject list removes the role from every subject that holds it. The department
		// loses viaDept, and the user loses it with the department.
		logic.unassignRoleFromSubjects(viaDept.getId(), null);
		assertTrue(logic.getDepartmentsByRole(viaDept.getId()).isEmpty());
		assertFalse(logic.hasRole(user.getId(), viaDept.getId()));
	}

	@Test
	public void updateAndDeleteOfARoleWithItsHoldersPermissionsAndAclEntries() {
		RoleLogic logic = roleLogic();
		// One role held directly by one user and given one function permission. Deleting the role
		// must then undo each of these links.
		Role role = addRole("rootDomain");
		User user = addUser(null);
		String perm = addFunctionPermission(null);
		logic.assignRolesToSubject(new String[] { role.getId() }, user.getId());
		logic.addFunctionPermissionsToRole(role.getId(), new String[] { perm });
		JdbcTemplate jdbc = AcmContext.jdbc();
		// Takes an id from the sequence and uses it both as the ACL row id and as its resource id.
		// The row names the role as principal with the literal codes 4 and 1, and resource type 1
		// is read back below.
		long aclId = jdbc.queryForLong("SELECT NEXT VALUE FOR SEQ_ACM_ACL_ENTRY");
		jdbc.update("INSERT INTO ACM_RES_ACL_ENTRY (ID, PRINCIPAL_ID, PRINCIPAL_TYPE, RESOURCE_ID, RESOURCE_TYPE, ACTION)"
				+ " VALUES (?, ?, 4, ?, 1, 'read')", aclId, role.getId(), aclId);

		// Looks up the entries for the role on that resource id. The one hand-written row comes
		// back with its id, action and resource type.
		List<ResourcePermission> perms = logic.getResourcePermissions(role.getId(), aclId);
		assertEquals(1, perms.size());
		assertEquals(aclId, perms.get(0).getId());
		assertEquals("read", perms.get(0).getAction());
		assertEquals(1, perms.get(0).getResourceType());

		role.setName("renamed-" + uid());
		role.setSort(7);
		// updateRole persists both the name and the sort value, and getRoleById reads them back.
		logic.updateRole(role);
		Role read = logic.getRoleById(role.getId());
		assertEquals(role.getName(), read.getName());
		assertEquals(7, read.getSort());

		// Deleting the role also removes its holders, so hasRole turns false. It removes the
		// function permission granted through it, and every ACL row that names it as principal.
		logic.deleteRoleById(role.getId());
		assertNull(logic.getRoleById(role.getId()));
		assertFalse(logic.hasRole(user.getId(), role.getId()));
		assertFalse(logic.hasFunctionPermission(user.getId(), perm, null));
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM ACM_RES_ACL_ENTRY WHERE PRINCIPAL_ID = ?", role.getId()));
	}

	@Test
	public void theBuiltInRolesOfADomainMakeItsManagers() {
		Domain other = addDomain();
		User member = addUser(null), holder = addUser(null);
		UserGroup group = addGroup(member.getId());
		// admin of the new domain is granted through a group, so the member holds it only by group
		// membership. auditor is granted to holder directly.
		roleLogic().assignRoleToSubjects("admin@" + other.getId(), new String[] { group.getId() });
		roleLogic().assignRoleToSubjects("auditor@" + other.getId(), new String[] { holder.getId() });

		// The member is admin of the new domain only: not its secMan, and not admin of rootDomain.
		assertTrue(CommonUtil.isDomainAdmin(other.getId(), member.getId()));
		assertFalse(CommonUtil.isDomainSecMan(other.getId(), member.getId()));
		assertFalse(CommonUtil.isDomainAdmin("rootDomain", member.getId()));
		assertTrue(CommonUtil.isDomainAuditor(other.getId(), holder.getId()));
		// Admin and auditor of a domain both count as its manager, while holder is no manager of
		// rootDomain.
		assertTrue(CommonUtil.isDomainManager(other.getId(), member.getId()));
		assertFalse(CommonUtil.isDomainManager("rootDomain", holder.getId()));
		// The one-argument form takes only a user id and is expected true for holder, whose sole
		// built-in role is auditor of the new domain.
		assertTrue(CommonUtil.isDomainManager(holder.getId()));
	}

	@Test
	public void emptyIdsAreRejectedOrGiveNothing() {
		RoleLogic logic = roleLogic();
		String[] one = { "x" };
		// Each call must throw the library's IllegalArgumentException: a null role, a role without
		// id, empty ids, and an empty or null array where ids are needed.
		assertRejected(() -> logic.addRole(null), () -> logic.updateRole(new Role()),
				() -> logic.deleteRoleById(""), () -> logic.assignRolesToSubject(one, ""),
				() -> logic.assignRoleToSubjects("", one), () -> logic.unassignRolesFromSubject(null, ""),
				() -> logic.addFunctionPermissionsToRole("x", new String[0]),
				() -> logic.removeFunctionPermissionsFromRole(null, null), () -> logic.getFunctionPermssions(""));
		// Lookups with an empty id do not throw: they give null, an empty list or false.
		assertNull(logic.getRoleById(""));
		assertTrue(logic.getUsersByRolesIncludeInherits("", null, null).isEmpty());
		assertFalse(logic.hasFunctionPermission("u", "", "rootDomain"));
	}
}
