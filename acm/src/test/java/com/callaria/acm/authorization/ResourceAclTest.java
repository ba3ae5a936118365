package com.callaria.acm.authorization;

import static com.callaria.acm.AcmContext.assertRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.AcmContext;
import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authentication.springsecurity.AuthenticationUser;
import com.callaria.acm.authentication.springsecurity.AuthenticationWrapper;
import com.callaria.acm.authorization.entity.PrincipalType;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.logic.AuthorizeFacade;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.ResourceAclEntryLogic;
import com.callaria.acm.authorization.service.AuthorizationService;
import com.callaria.acm.authorization.service.impl.AuthorizationServiceImpl;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.service.ResourceService;
import com.callaria.acm.resource.service.impl.ResourceServiceImpl;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.session.simple.SimpleSessionContext;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.logic.AuthenticationHolder;
import com.callaria.acm.user.logic.UserLogicManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Resource ACL checks in one domain. The user reaches the entries through one role, one user group
 * and one department. A second user of the same domain is the case that should be denied.
 */
public class ResourceAclTest {

	/**
	 * An eight-character random suffix keeps the class ids, domain name, accounts and business ids
	 * of each run apart from rows of an earlier run in the same database.
	 */
	private static final String S = UUID.randomUUID().toString().substring(0, 8);
	private static final String CLASS = "aclClass-" + S;
	private static final String GROUP_CLASS = "aclGroupClass-" + S;

	private static String domain;
	private static String role;
	private static String group;
	private static String dept;
	private static User user;
	private static User other;
	private static Authentication auth;
	private static Serializable session;
	/** another user of the domain, with a role of its own but none of the entries */
	private static Serializable otherSession;

	private final ResourceService resources = new ResourceServiceImpl();
	private final AuthorizationService service = new AuthorizationServiceImpl();
	private final ResourceAclEntryLogic acl = AuthorizeLogicManager.getInstance().getResourceAclEntryLogic();

	@BeforeClass
	public static void start() {
		JdbcTemplate jdbc = AcmContext.jdbc();
		// Every instance and group made below refers to these two classes, so they must be
		// inserted before any addResourceInstance or addResourceGroup call.
		jdbc.update("INSERT INTO ACM_RES_CLASS VALUES (?, 'file', NULL, NULL)", CLASS);
		jdbc.update("INSERT INTO ACM_RES_GROUP_CLASS VALUES (?, 'folder')", GROUP_CLASS);
		domain = DomainLogicManager.getInstance().getDomainLogic().addDomain(new Domain(null, "rootDomain", "acl-" + S)).getId();
		role = AuthorizeLogicManager.getInstance().getRoleLogic().addRole(new Role(null, domain)).getId();
		group = UserLogicManager.getInstance().getUserGroupLogic().addGroup(new UserGroup()).getId();
		dept = UserLogicManager.getInstance().getDepartmentLogic().addDepartment(new Department(null, "dept", "default", null)).getId();
		// addUser gives both users the department dept. So this user holds role, is then put in
		// group, and belongs to dept, and each principal type has a path to it.
		user = addUser("acl-" + S, role);
		UserLogicManager.getInstance().getUserGroupLogic().addUsersToGroup(new String[] { user.getId() }, group);
		auth = AcmContext.authenticate(user.getAccount(), "secret");
		// hasPermission takes a session id, so both sessions are opened once for the class and
		// removed in stop.
		session = new SimpleSessionContext(auth).getSessionId();
		String otherRole = AuthorizeLogicManager.getInstance().getRoleLogic().addRole(new Role(null, domain)).getId();
		other = addUser("acl2-" + S, otherRole);
		otherSession = new SimpleSessionContext(AcmContext.authenticate(other.getAccount(), "secret")).getSessionId();
	}

	private static User addUser(String account, String roleId) {
		User user = new User();
		user.setAccount(account);
		user.setPassword("secret");
		user.setDeptId(dept);
		user.setDefaultDomainId(domain);
		user = UserLogicManager.getInstance().getUserLogic().addUser(user);
		UserLogicManager.getInstance().getDomainUserLogic().addUsersToDomain(domain, new String[] { user.getId() });
		AuthorizeLogicManager.getInstance().getRoleLogic().assignRolesToSubject(new String[] { roleId }, user.getId());
		return user;
	}

	@AfterClass
	public static void stop() {
		SessionManager sessions = SessionManagerFactory.getInstance().getSessionManager();
		sessions.removeSession(sessions.getSession(session));
		sessions.removeSession(sessions.getSession(otherSession));
		// The facade test sets AuthenticationHolder, so thread holders are cleared here too, not
		// just the sessions.
		AuthenticationHolder.clearAuthentication();
		SecurityContextHolder.clearContext();
	}

	@Test
	public void entriesForARoleUserGroupAndDepartmentEachDecideACheck() {
		long forRole = instance("role");
		long forUser = instance("user");
		long forGroup = instance("group");
		long forDept = instance("dept");
		// Entry ids returned by the service start at 1000 or above.
		assertTrue(service.addResourceAclEntry(new ResourceAclEntry(role, forRole, "read", PrincipalType.ROLE)) >= 1000);
		service.addResourceAclEntry(new ResourceAclEntry(user.getId(), forUser, "write", PrincipalType.USER));
		service.addResourceAclEntry(new ResourceAclEntry(group, forGroup, "read", PrincipalType.USER_GROUP));
		service.addResourceAclEntry(new ResourceAclEntry(dept, forDept, "delete", PrincipalType.DEPARTMENT));

		assertTrue(permitted(session, forRole, "read"));
		assertFalse(permitted(session, forRole, "write"));
		assertTrue(permitted(session, forUser, "write"));
		assertTrue(permitted(session, forGroup, "read"));
		assertTrue(permitted(session, forDept, "delete"));
		// forDept stays out of this loop because other also belongs to dept through addUser.
		for (long id : new long[] { forRole, forUser, forGroup })
			assertFalse(permitted(otherSession, id, "read") || permitted(otherSession, id, "write"));
	}

	@Test
	public void aResourceInheritingItsAclAsksItsParentAndTheOwnerIsAlwaysPermitted() {
		long parent = instance("parent");
		service.addResourceAclEntry(new ResourceAclEntry(role, parent, "read", PrincipalType.ROLE));
		// Both children have the same parent, which holds the only entry. Only the inheriting one
		// is asked about through it.
		long inheriting = instance("inheriting", parent, true, null);
		long notInheriting = instance("not inheriting", parent, false, null);
		assertTrue(permitted(session, inheriting, "read"));
		assertFalse(permitted(session, notInheriting, "read"));

		// parentId 0 is the no-parent value instance(name) uses. owned has no entries at all, so
		// admin can come only from ownership.
		long owned = instance("owned", 0, false, user.getId());
		ResourceGroup group = new ResourceGroup();
		group.setClazz(GROUP_CLASS);
		group.setOwner(user.getId());
		// A group's id goes through the same ResourcePermission check as an instance's.
		long ownedGroup = resources.addResourceGroup(group, domain);
		assertTrue(permitted(session, owned, "admin"));
		assertTrue(permitted(session, ownedGroup, "delete"));
		assertFalse(permitted(otherSession, owned, "admin"));
		assertFalse(permitted(otherSession, ownedGroup, "delete"));
	}

	@Test
	public void newAndDeletedEntriesAndDeletedResourcesTakeEffectAtOnce() {
		long id = instance("cached");
		// The denied check made before any entry exists means each later assertion shows a stored
		// answer did not outlive the change.
		assertFalse(permitted(session, id, "read"));
		ResourceAclEntry entry = new ResourceAclEntry(user.getId(), id, "read", PrincipalType.USER);
		service.addResourceAclEntry(entry);
		assertTrue(permitted(session, id, "read"));
		service.deleteResourceAclEntry(entry);
		assertFalse(permitted(session, id, "read"));

		long entryId = service.addResourceAclEntry(new ResourceAclEntry(user.getId(), id, "read", PrincipalType.USER));
		assertTrue(permitted(session, id, "read"));
		// deleteEntryByIds returns the number of entries removed, here the single id.
		assertEquals(1, acl.deleteEntryByIds(new long[] { entryId }));
		assertFalse(permitted(session, id, "read"));

		service.addResourceAclEntry(new ResourceAclEntry(user.getId(), id, "read", PrincipalType.USER));
		assertTrue(permitted(session, id, "read"));
		// The entry is left in place; deleting the resource alone ends the permission.
		resources.deleteResourceInstanceById(id);
		assertFalse(permitted(session, id, "read"));

		long byPrincipal = instance("by principal");
		service.addResourceAclEntry(new ResourceAclEntry(other.getId(), byPrincipal, "read", PrincipalType.USER));
		assertTrue(permitted(otherSession, byPrincipal, "read"));
		// An entry with only principalId set deletes every entry of that principal.
		ResourceAclEntry allOfOther = new ResourceAclEntry();
		allOfOther.setPrincipalId(other.getId());
		acl.deleteEntries(allOfOther);
		assertFalse(permitted(otherSession, byPrincipal, "read"));
	}

	@Test
	public void aCheckForAnotherUserUsesThatUsersRolesAndLeavesTheSecurityContextAsItWas() {
		long id = instance("for another");
		service.addResourceAclEntry(new ResourceAclEntry(role, id, "read", PrincipalType.ROLE));
		AuthorizeFacade facade = AuthorizeLogicManager.getInstance().getAuthorizeFacade();
		// The check names a user id while the session's authentication is in AuthenticationHolder
		// and the Spring context is empty. The last assertion shows the check left no
		// authentication behind.
		AuthenticationHolder.setAuthentication(session);
		SecurityContextHolder.clearContext();
		assertTrue(facade.isPermitted(domain, user.getId(), new ResourcePermission(id, "read")));
		assertFalse(facade.isPermitted(domain, other.getId(), new ResourcePermission(id, "read")));
		assertNull(SecurityContextHolder.getContext().getAuthentication());
	}

	@Test
	public void aclEntriesAreListedByDomainRolesSessionRolesPrincipalAndResource() {
		long a = instance("a");
		ResourceGroup g = new ResourceGroup();
		g.setClazz(GROUP_CLASS);
		g.setName("listed-" + S);
		long groupId = resources.addResourceGroup(g, domain);
		// Ids come back ascending in list order. Resource type 1 marks an instance and 2 a group,
		// filled in from the resource id.
		List<ResourceAclEntry> added = acl.addEntries(Arrays.asList(
				new ResourceAclEntry(role, a, "read", PrincipalType.ROLE),
				new ResourceAclEntry(role, a, "write", PrincipalType.ROLE),
				new ResourceAclEntry(role, groupId, "read", PrincipalType.ROLE)));
		assertEquals(3, added.size());
		assertTrue(added.get(0).getId() >= 1000 && added.get(1).getId() > added.get(0).getId());
		assertEquals(1, added.get(0).getPermission().getResourceType());
		assertEquals(2, added.get(2).getPermission().getResourceType());
		service.addResourceAclEntry(new ResourceAclEntry(user.getId(), a, "admin", PrincipalType.USER));

		// a has three entries: two for role and one for the user. Both listings count only the two
		// role entries, and other's roles hold none.
		assertEquals(2, service.getResourceAcl(domain, a).length);
		assertEquals(2, service.getCurrUserResourceAcl(domain, a, session).length);
		assertEquals(0, service.getCurrUserResourceAcl(domain, a, otherSession).length);
		ResourceInstance instanceA = new ResourceInstance();
		instanceA.setId(a);
		assertEquals(2, acl.getEntriesByPrincipalAndResource(PrincipalType.ROLE, role, instanceA).size());
		assertEquals("read", acl.getEntriesByPrincipalAndResource(PrincipalType.ROLE, role, g).get(0).getPermission().getAction());
		// A ResourceInstance with only the class set selects the role's resources of that class.
		assertTrue(acl.getResourcesByPrincipal(PrincipalType.ROLE, role, new ResourceInstance(null, null, CLASS), null)
				.contains(instanceA));
		assertEquals(Arrays.asList(g), acl.getResourcesByPrincipal(PrincipalType.ROLE, role, g, null));
	}

	@Test
	public void incompleteEntriesAndEntriesOfUnknownResourcesAreRefused() {
		long id = instance("x");
		// An unknown action is refused like incomplete data. An unknown id appears in the message
		// with grouping separators: 999999999 becomes "999,999,999".
		assertRefused(() -> service.addResourceAclEntry(new ResourceAclEntry(role, id, "nope", PrincipalType.ROLE)), "数据不完整");
		assertRefused(() -> service.addResourceAclEntry(new ResourceAclEntry(role, 999999999L, "read", PrincipalType.ROLE)),
				"[id=999,999,999]不存在");
		// Unlike deleteEntries with only a principal id, an entry with nothing set is refused on
		// delete.
		assertRefused(() -> service.deleteResourceAclEntry(new ResourceAclEntry()), "授权主体ID或者资源ID必须指定一个");
	}

	@Test
	public void aBusinessObjectIsCheckedThroughItsResourceInstance() {
		long id = instance("biz");
		service.addResourceAclEntry(new ResourceAclEntry(user.getId(), id, "read", PrincipalType.USER));
		// The business id is what instance("biz") builds: "biz-" + "biz" + "-" + S. The evaluator
		// finds the instance by it and CLASS.
		PermissionEvaluator evaluator = (PermissionEvaluator) AcmContext.start().getBean("permEvaluator");
		// The wrapper carries the user with the roles of its login, as a request's authentication
		// would.
		AuthenticationWrapper wrapper = new AuthenticationWrapper(new AuthenticationUser(user, Arrays.asList(auth.getRoles())), auth);
		assertTrue(evaluator.hasPermission(wrapper, "biz-biz-" + S, CLASS, "read"));
		assertFalse(evaluator.hasPermission(wrapper, "biz-biz-" + S, CLASS, "write"));
	}

	private long instance(String name) {
		return instance(name, 0, false, null);
	}

	/**
	 * Business id is "biz-<name>-S"; every call in this class passes a distinct name. parentId 0
	 * means no parent.
	 */
	private long instance(String name, long parentId, boolean aclInheriting, String owner) {
		ResourceInstance instance = new ResourceInstance("biz-" + name + "-" + S, name, CLASS, parentId);
		instance.setAclInheriting(aclInheriting);
		instance.setOwner(owner);
		return resources.addResourceInstance(instance, domain);
	}

	/**
	 * Every check in this class is made in the one test domain.
	 */
	private boolean permitted(Serializable sessionId, long resourceId, String action) {
		return service.hasPermission(domain, new ResourcePermission(resourceId, action), sessionId);
	}
}
