/*
 * Exercises organization and department logic after AcmContext has started. Each organization is
 * mirrored as a resource instance of ORG_CLASS that follows renames and disappears on deletion.
 * Deleting an organization or department also removes its sub-organizations, sub-departments and
 * their role grants, and deletions publish delete events listing every removed object. The logic
 * objects come from UserLogicManager once per class, and TestUsers.unique names keep tests from
 * colliding on the shared data.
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
import com.callaria.acm.IllegalArgumentException;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.RoleLogic;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.common.notify.listener.EventListener;
import com.callaria.acm.common.notify.listener.EventListenerManager;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.service.ResourceService;
import com.callaria.acm.resource.service.impl.ResourceServiceImpl;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.DepartmentLogic;
import com.callaria.acm.user.logic.OrganizationLogic;
import com.callaria.acm.user.logic.UserLogic;
import com.callaria.acm.user.logic.UserLogicManager;
import com.callaria.acm.user.service.UserService;
import com.callaria.acm.user.service.impl.UserServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class OrganizationAndDepartmentTest {

	/**
	 * Resource class under which an organization's resource instance is looked up by the
	 * organization id.
	 */
	private static final String ORG_CLASS = "innerResClass-organization";

	private static OrganizationLogic orgLogic;
	private static DepartmentLogic deptLogic;
	private static UserLogic userLogic;
	/**
	 * Service-level queries return arrays; the tests wrap them with Arrays.asList or set to
	 * compare with the logic results.
	 */
	private final UserService service = new UserServiceImpl();
	private final ResourceService resources = new ResourceServiceImpl();

	@BeforeClass
	public static void start() {
		AcmContext.start();
		orgLogic = UserLogicManager.getInstance().getOrganizationLogic();
		deptLogic = UserLogicManager.getInstance().getDepartmentLogic();
		userLogic = UserLogicManager.getInstance().getUserLogic();
	}

	/**
	 * Builds a set so comparisons ignore order; given an array, its elements become the members.
	 */
	private static <T> HashSet<T> set(T... items) {
		return new HashSet<T>(Arrays.asList(items));
	}

	@Test
	public void organizationIsAResourceInstanceOfItsDomain() {
		// The parent "default" is the built-in top organization; the organization is added in
		// rootDomain.
		Organization org = orgLogic.addOrg(new Organization(null, unique("org"), "default"), "rootDomain");
		ResourceInstance resource = resources.getResourceInstanceByBizId(ORG_CLASS, org.getId());
		assertEquals(org.getName(), resource.getName());
		// Per the assertion message, resource id 1 belongs to the default organization, so the new
		// resource hangs under it.
		assertEquals("under the default organization's resource", 1L, resource.getParentId());

		org.setName(unique("renamed"));
		orgLogic.updateOrg(org);
		assertEquals(org.getName(), resources.getResourceInstanceByBizId(ORG_CLASS, org.getId()).getName());

		Organization child = orgLogic.addOrg(new Organization(null, unique("child"), org.getId()), "rootDomain");
		Department dept = deptLogic.addDepartment(new Department(null, unique("dept"), org.getId(), null));
		User member = add(unique("user"), unique("name"), org.getId(), null);
		Domain domain = DomainLogicManager.getInstance().getDomainLogic()
				.addDomain(new Domain(null, "rootDomain", unique("domain")));
		// After the move, the organization's domain, the domain's organization list (org alone,
		// not its child) and the users found through organizations (member alone) all follow the
		// new domain.
		assertTrue(orgLogic.changeDomain(org.getId(), domain.getId()));
		assertEquals(domain.getId(), orgLogic.getDomainByOrg(org.getId()).getId());
		assertEquals(Arrays.asList(org), Arrays.asList(service.getOrganizationsByDomain(domain.getId())));
		assertEquals(Arrays.asList(member.getId()), ids(userLogic.getDomainUsersViaOrganization(domain.getId(), null, null)));

		// One deletion removes the organization, its resource instance, its sub-organization and
		// its department.
		orgLogic.deleteOrgById(org.getId());
		assertNull(orgLogic.getOrgById(org.getId()));
		assertNull(resources.getResourceInstanceByBizId(ORG_CLASS, org.getId()));
		assertNull("the sub-organization goes with it", orgLogic.getOrgById(child.getId()));
		assertNull("and its departments", deptLogic.getDepartmentById(dept.getId()));
		// The built-in top organization refuses deletion with this exact message and is still the
		// root afterwards.
		assertRefused(IllegalArgumentException.class, "非法的参数，内置的顶级业务单位不能删除！",
				() -> orgLogic.deleteOrgById("default"));
		assertEquals("default", orgLogic.getRootOrg().getId());
	}

	@Test
	public void departmentTreeWithItsUsers() {
		Organization org = orgLogic.addOrg(new Organization(null, unique("org"), null), "rootDomain");
		String orgId = org.getId();
		// Builds the chain top > mid > low in one organization.
		Department top = deptLogic.addDepartment(new Department(null, unique("top"), orgId, null));
		Department mid = deptLogic.addDepartment(new Department(null, unique("mid"), orgId, top.getId()));
		Department low = deptLogic.addDepartment(new Department(null, unique("low"), orgId, mid.getId()));
		User inTop = add(unique("user"), unique("name"), orgId, top.getId());
		User inLow = add(unique("user"), unique("name"), orgId, low.getId());
		User alone = add(unique("user"), unique("name"), orgId, null);

		// Only top has no parent department.
		assertEquals(Arrays.asList(top), Arrays.asList(service.getRootDepartments(orgId)));
		assertEquals(set(top, mid, low), set(service.getDepartmentsByOrganization(orgId, false)));
		// With false only direct children come back (mid); with true all descendants (mid and
		// low).
		assertEquals(Arrays.asList(mid), Arrays.asList(service.getChildDepartments(top.getId(), false)));
		assertEquals(set(mid, low), set(service.getChildDepartments(top.getId(), true)));
		assertEquals(low, deptLogic.getDepartmentByUser(inLow.getId()));

		// Without descendants only inTop is found; with them, inLow as well.
		assertEquals(Arrays.asList(inTop.getId()), ids(userLogic.getUsersByDepartment(top.getId(), false, null, null)));
		assertEquals(set(inTop.getId(), inLow.getId()),
				new HashSet<String>(ids(userLogic.getUsersByDepartment(top.getId(), true, null, null))));
		// With true only the user without a department (alone) is returned; with false all three.
		assertEquals(Arrays.asList(alone), Arrays.asList(service.getUsersByOrganization(orgId, true)));
		assertEquals(set(inTop, inLow, alone), set(service.getUsersByOrganization(orgId, false)));

		assertTrue(userLogic.changeUserDepartment(alone.getId(), mid.getId()));
		assertEquals(mid, deptLogic.getDepartmentByUser(alone.getId()));
		// Returns the number of users moved, 2 here.
		assertEquals(2, userLogic.updateDepartmentForUsers(new String[] { inTop.getId(), alone.getId() }, low.getId()));
		assertEquals(low, deptLogic.getDepartmentByUser(inTop.getId()));
		assertEquals(low, deptLogic.getDepartmentByUser(alone.getId()));

		// Deleting mid removes low beneath it.
		deptLogic.deleteDepartmentById(mid.getId());
		assertNull(deptLogic.getDepartmentById(mid.getId()));
		assertNull("the sub-department goes with it", deptLogic.getDepartmentById(low.getId()));
	}

	@Test
	public void deletingDepartmentsByConditionTakesTheRolesOfTheirSubDepartments() {
		RoleLogic roleLogic = AuthorizeLogicManager.getInstance().getRoleLogic();
		String orgId = orgLogic.addOrg(new Organization(null, unique("org"), null), "rootDomain").getId();
		Department top = deptLogic.addDepartment(new Department(null, unique("top"), orgId, null));
		Department sub = deptLogic.addDepartment(new Department(null, unique("sub"), orgId, top.getId()));
		// Grants a role to the sub-department so the deletion has a role to take away.
		roleLogic.assignRoleToSubjects("auditor@rootDomain", new String[] { sub.getId() });

		// The condition matches on name only, and top's unique name selects it alone; its
		// sub-department and that role go too.
		deptLogic.deleteDepartments(new Department(null, top.getName(), null, null));
		assertNull(deptLogic.getDepartmentById(sub.getId()));
		assertTrue(roleLogic.getRolesByDepartment(sub.getId(), null).isEmpty());
	}

	@Test
	public void deletingAnOrganizationAnnouncesTheUsersAndDepartmentsOfItsSubOrganizations() {
		final List<Object> deleted = new ArrayList<Object>();
		EventListener<Object> listener = new EventListener<Object>() {
			// Accepts only delete events and gathers their source objects.
			public boolean support(Event<Object> event) {
				return event.isDelete();
			}

			public void action(Event<Object> event) {
				deleted.addAll(event.getSourceList());
			}
		};
		EventListenerManager.addListener(listener);
		try {
			// Runs once deleting by id and once by a name condition; both paths must announce the
			// same objects.
			for (boolean byId : new boolean[] { true, false }) {
				Organization org = orgLogic.addOrg(new Organization(null, unique("org"), "default"), "rootDomain");
				Organization child = orgLogic.addOrg(new Organization(null, unique("child"), org.getId()), "rootDomain");
				Department dept = deptLogic.addDepartment(new Department(null, unique("dept"), child.getId(), null));
				User member = add(unique("user"), unique("name"), child.getId(), null);
				// Clears the objects gathered in the previous round so each round checks only its
				// own deletion.
				deleted.clear();
				if (byId)
					orgLogic.deleteOrgById(org.getId());
				else
					orgLogic.deleteOrgs(new Organization(null, org.getName(), null));
				// containsAll lets the events carry further objects without failing.
				assertTrue(deleted.containsAll(Arrays.asList(org, child, dept, member)));
				assertNull(resources.getResourceInstanceByBizId(ORG_CLASS, child.getId()));
			}
		} finally {
			// Removed in finally so a failed assertion does not leave the listener registered for
			// other tests.
			EventListenerManager.removeListener(listener);
		}
	}
}
