package com.callaria.acm.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.acm.AcmContext;
import com.callaria.acm.AcmException;
import com.callaria.acm.IllegalArgumentException;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.common.notify.listener.EventListener;
import com.callaria.acm.common.notify.listener.EventListenerManager;
import com.callaria.acm.domain.dao.DomainDao;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogic;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.domain.logic.impl.DomainLogicImpl;
import com.callaria.acm.domain.service.DomainService;
import com.callaria.acm.domain.service.impl.DomainServiceImpl;
import com.callaria.acm.session.SessionContext;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.session.simple.SimpleSessionContext;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.UserLogicManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Each test builds its own subtree under a fresh child of rootDomain, so the sort values and paths
 * it checks don't depend on other tests or on rows left by earlier runs.
 */
public class DomainLogicTest {

	private static DomainLogic logic;

	@BeforeClass
	public static void start() {
		AcmContext.start();
		logic = DomainLogicManager.getInstance().getDomainLogic();
	}

	/**
	 * The random suffix keeps names unique on a reused database. ids() reads the part before the
	 * first '-', so the name passed in must hold no '-'.
	 */
	private static Domain add(String parentId, String name) {
		return logic.addDomain(new Domain(null, parentId, name + "-" + UUID.randomUUID()));
	}

	/** a fresh child of rootDomain: its own children's sort values and paths are the test's alone */
	private static Domain top() {
		return add("rootDomain", "domainTest");
	}

	/**
	 * Joins each name's prefix before the first '-', e.g. "a1-<uuid>" and "a2-<uuid>" give
	 * "a1,a2". A name without '-' makes substring throw.
	 */
	private static String ids(List<Domain> domains) {
		StringBuilder sb = new StringBuilder();
		for (Domain d : domains)
			sb.append(sb.length() == 0 ? "" : ",").append(d.getName().substring(0, d.getName().indexOf('-')));
		return sb.toString();
	}

	private static Domain reload(Domain d) {
		return logic.getDomainById(d.getId());
	}

	/**
	 * Reads the domain back instead of using the object the call returned, so what is checked is
	 * what was stored.
	 */
	private static void assertTreeFields(Domain d, String parentId, String path, int hierarchy, int sort) {
		Domain r = reload(d);
		assertEquals(parentId, r.getParentId());
		assertEquals(path, r.getPath());
		assertEquals(hierarchy, r.getHierarchy());
		assertEquals(sort, r.getSort());
	}

	@Test
	public void addDomainBuildsTreeWithSortPathHierarchyAndBuiltInRoles() {
		Domain top = top();
		// top's path and sort depend on how many children rootDomain already has, so only its
		// parent and hierarchy are fixed values.
		assertTreeFields(top, "rootDomain", top.getPath(), 2, top.getSort());
		assertTrue(top.getPath().startsWith("/0/"));
		Domain a1 = add(top.getId(), "a1"), a2 = add(top.getId(), "a2");
		Domain b1 = add(a1.getId(), "b1"), b2 = add(a1.getId(), "b2");
		Domain c1 = add(b1.getId(), "c1");
		// A child's path is its parent's path plus "/" and its serial number, its hierarchy is one
		// deeper, and sort restarts at 1 under each parent. For example, b1 under a1 at ".../1"
		// gets ".../1/1" at hierarchy 4.
		assertTreeFields(a1, top.getId(), top.getPath() + "/1", 3, 1);
		assertTreeFields(a2, top.getId(), top.getPath() + "/2", 3, 2);
		assertTreeFields(b1, a1.getId(), top.getPath() + "/1/1", 4, 1);
		assertTreeFields(b2, a1.getId(), top.getPath() + "/1/2", 4, 2);
		assertTreeFields(c1, b1.getId(), top.getPath() + "/1/1/1", 5, 1);

		// Every new domain gets exactly three built-in roles, with ids of the form
		// "<prefix>@<domainId>".
		List<Role> roles = AuthorizeLogicManager.getInstance().getRoleLogic().getRolesByDomain(c1.getId());
		assertEquals(3, roles.size());
		for (String prefix : new String[] { "admin", "secMan", "auditor" }) {
			Role role = AuthorizeLogicManager.getInstance().getRoleLogic().getRoleById(prefix + "@" + c1.getId());
			assertEquals(c1.getId(), role.getDomainId());
			assertTrue(role.isBuiltin());
		}

		// the serial number is one above the highest among the current children, whatever their sort values
		logic.updateSortValue(a2.getId(), 1);
		assertEquals(top.getPath() + "/3", add(top.getId(), "a3").getPath());
	}

	@Test
	public void childrenQueriesFollowTheTreeByCascadeAndLevel() {
		Domain top = top();
		Domain a1 = add(top.getId(), "a1"), a2 = add(top.getId(), "a2");
		Domain b1 = add(a1.getId(), "b1");
		add(b1.getId(), "c1");
		// Without cascade only the direct children are listed; with cascade the whole subtree is
		// listed, here level by level.
		assertEquals("a1,a2", ids(logic.getChildrenDomains(top.getId(), false)));
		assertEquals("a1,a2,b1,c1", ids(logic.getChildrenDomains(top.getId(), true)));
		// Level 2 stops two levels down, so c1 on the third is left out; level 0 gives the direct
		// children.
		assertEquals("a1,a2,b1", ids(logic.getChildrenDomainsByLevel(top.getId(), 2)));
		assertEquals("a1,a2", ids(logic.getChildrenDomainsByLevel(top.getId(), 0)));
		assertTrue(logic.getChildrenDomains(a2.getId(), true).isEmpty());
		assertTrue(logic.isLeafDomain(a2.getId()));
		assertFalse(logic.isLeafDomain(a1.getId()));
		// A condition holding only a parentId matches that parent's direct children.
		assertEquals("b1", ids(logic.queryDomains(new Domain(null, a1.getId(), null))));
		assertEquals("rootDomain", logic.getRootDomain().getId());
	}

	@Test
	public void updateDomainRenamesButKeepsTheTreeFields() {
		Domain top = top();
		Domain a1 = add(top.getId(), "a1");
		// The parent id, path, sort and hierarchy set on change are all ignored; only the name is
		// taken.
		Domain change = new Domain(a1.getId(), "rootDomain", "renamed-" + UUID.randomUUID());
		change.setPath("/9");
		change.setSort(7);
		change.setHierarchy(9);
		logic.updateDomain(change);
		assertEquals(change.getName(), reload(a1).getName());
		assertTreeFields(a1, top.getId(), a1.getPath(), 3, 1);
	}

	@Test
	public void updateParentMovesTheSubtreeAndClosesTheGapAmongOldSiblings() {
		Domain top = top();
		Domain a1 = add(top.getId(), "a1"), a2 = add(top.getId(), "a2"), a3 = add(top.getId(), "a3");
		Domain b1 = add(a1.getId(), "b1");
		Domain c1 = add(b1.getId(), "c1");
		Domain x1 = add(a3.getId(), "x1");

		// a1 (sort 1) becomes a3's last child: sort 2 after x1 and the next serial, "/3/2". a2 and
		// a3 close the gap in sort but keep their paths. a1's descendants follow with new paths
		// and hierarchies.
		logic.updateParent(a1.getId(), a3.getId());
		assertTreeFields(a2, top.getId(), top.getPath() + "/2", 3, 1);
		assertTreeFields(a3, top.getId(), top.getPath() + "/3", 3, 2);
		assertTreeFields(a1, a3.getId(), top.getPath() + "/3/2", 4, 2);
		assertTreeFields(b1, a1.getId(), top.getPath() + "/3/2/1", 5, 1);
		assertTreeFields(c1, b1.getId(), top.getPath() + "/3/2/1/1", 6, 1);
		assertTreeFields(x1, a3.getId(), top.getPath() + "/3/1", 4, 1);
		assertEquals("x1,a1,b1,c1", ids(logic.getChildrenDomains(a3.getId(), true)));

		// up two levels, and the same parent again changes nothing
		logic.updateParent(b1.getId(), top.getId());
		logic.updateParent(b1.getId(), top.getId());
		// b1 is now top's third child by sort, and its path takes serial 4, one above a3's "/3".
		assertTreeFields(b1, top.getId(), top.getPath() + "/4", 3, 3);
		assertTreeFields(c1, b1.getId(), top.getPath() + "/4/1", 4, 1);
		assertTrue(logic.isLeafDomain(a1.getId()));
	}

	@Test
	public void updateParentRefusesTheDomainItselfOrItsDescendant() {
		Domain top = top();
		Domain a1 = add(top.getId(), "a1");
		Domain b1 = add(a1.getId(), "b1");
		for (Domain under : new Domain[] { a1, b1 })
			AcmContext.assertRefused(() -> logic.updateParent(a1.getId(), under.getId()), "不能移动到其自身或其下级管理域下");
		assertTreeFields(a1, top.getId(), top.getPath() + "/1", 3, 1);
		assertTreeFields(b1, a1.getId(), top.getPath() + "/1/1", 4, 1);
	}

	@Test
	public void addAndDeleteArePublishedAlsoWithoutHandlers() {
		// A DomainLogicImpl built by hand has no handlers set; add and delete must still reach the
		// listeners.
		DomainLogicImpl bare = new DomainLogicImpl();
		bare.setDomainDao((DomainDao) AcmContext.start().getBean("domainDao"));
		final List<String> events = new ArrayList<String>();
		EventListener<Domain> listener = new EventListener<Domain>() {
			public boolean support(Event<Domain> event) {
				return event.getSource() instanceof Domain;
			}

			public void action(Event<Domain> event) {
				events.add(event.getType() + ":" + event.getSource().getId());
			}
		};
		// The listener list is static, so removing the listener in finally keeps later tests from
		// feeding it.
		EventListenerManager.addListener(listener);
		try {
			Domain d = bare.addDomain(new Domain(null, "rootDomain", "bare-" + UUID.randomUUID()));
			bare.deleteDomainById(d.getId());
			assertEquals(Arrays.asList("0:" + d.getId(), "2:" + d.getId()), events);
		} finally {
			EventListenerManager.removeListener(listener);
		}
	}

	@Test
	public void updateSortValueShiftsTheSiblingsBetweenOldAndNewPlace() {
		Domain top = top();
		Domain s1 = add(top.getId(), "s1"), s2 = add(top.getId(), "s2"), s3 = add(top.getId(), "s3"),
				s4 = add(top.getId(), "s4");
		// Moving s4 from 4 to 2 shifts s2 and s3 down one, to 3 and 4. Then s1 from 1 to 3 shifts
		// s4 and s2 up, to 1 and 2.
		logic.updateSortValue(s4.getId(), 2);
		assertEquals("s1,s4,s2,s3", ids(logic.getChildrenDomains(top.getId(), false)));
		logic.updateSortValue(s1.getId(), 3);
		assertEquals("s4,s2,s1,s3", ids(logic.getChildrenDomains(top.getId(), false)));
		int[] sorts = { reload(s4).getSort(), reload(s2).getSort(), reload(s1).getSort(), reload(s3).getSort() };
		assertEquals("[1, 2, 3, 4]", Arrays.toString(sorts));
		// Setting the sort a domain already has leaves it in place.
		logic.updateSortValue(s3.getId(), 4);
		assertEquals(4, reload(s3).getSort());

		try {
			// Zero is refused, and neither the order nor s2's sort changes.
			logic.updateSortValue(s2.getId(), 0);
			fail();
		} catch (AcmException e) {
			assertEquals("管理域的排序值必须是大于0的整数", e.getMessage());
		}
		assertEquals("s4,s2,s1,s3", ids(logic.getChildrenDomains(top.getId(), false)));
		assertEquals(2, reload(s2).getSort());
	}

	@Test
	public void deleteRemovesTheSubtreeWithItsRolesAndClosesTheGapButNeverTheRoot() {
		Domain top = top();
		Domain a1 = add(top.getId(), "a1"), a2 = add(top.getId(), "a2"), a3 = add(top.getId(), "a3");
		Domain b1 = add(a1.getId(), "b1");
		Domain c1 = add(b1.getId(), "c1");
		Domain x1 = add(a3.getId(), "x1");
		final List<String> deletedRoleDomains = new ArrayList<String>();
		EventListener<Role> listener = new EventListener<Role>() {
			public boolean support(Event<Role> event) {
				return event.isDelete() && event.getSource() instanceof Role;
			}

			public void action(Event<Role> event) {
				deletedRoleDomains.add(event.getSource().getDomainId());
			}
		};
		EventListenerManager.addListener(listener);
		try {
			// Deleting a1 takes b1 and c1 with it. The listener must see exactly three role-delete
			// events, one carrying each removed domain's id.
			logic.deleteDomainById(a1.getId());
		} finally {
			EventListenerManager.removeListener(listener);
		}
		assertEquals("a2,a3,x1", ids(logic.getChildrenDomains(top.getId(), true)));
		for (Domain gone : new Domain[] { a1, b1, c1 }) {
			assertNull(reload(gone));
			assertNull(AuthorizeLogicManager.getInstance().getRoleLogic().getRoleById("admin@" + gone.getId()));
			assertTrue(deletedRoleDomains.contains(gone.getId()));
		}
		assertEquals(3, deletedRoleDomains.size());
		// a2 and a3 close the gap left by a1's sort 1.
		assertEquals(1, reload(a2).getSort());
		assertEquals(2, reload(a3).getSort());

		// Deleting several domains at once also removes x1 beneath a3.
		logic.deleteDomains(new String[] { a3.getId(), a2.getId() });
		assertTrue(logic.isLeafDomain(top.getId()));
		assertNull(reload(x1));

		// The root, an empty id and a null id are each refused with the acm
		// IllegalArgumentException imported above, not java.lang's. The message shows the given
		// id, even null.
		for (Object[] call : new Object[][] { { "rootDomain", "非法的参数，顶级管理域不能删除！" }, { "", "非法的参数，请指定要删除的管理域ID(id=)！" },
				{ null, "非法的参数，请指定要删除的管理域ID(id=null)！" } }) {
			try {
				logic.deleteDomainById((String) call[0]);
				fail();
			} catch (IllegalArgumentException e) {
				assertEquals(call[1], e.getMessage());
			}
		}
		try {
			logic.deleteDomains(new String[0]);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("非法的参数，请至少指定一个要删除的管理域ID！", e.getMessage());
		}
		assertEquals("rootDomain", logic.getRootDomain().getId());
	}

	@Test
	public void missingParentOrDomainIsRefused() {
		// A fresh random id, so no domain has it.
		String missing = "missing-" + UUID.randomUUID();
		String gone = "ID为'" + missing + "'的管理域不存在，可能已经被删除！";
		Domain top = top();
		// Each call refuses a domain or parent that doesn't exist with the same message.
		Runnable[] calls = { () -> logic.addDomain(new Domain(null, missing, "x")),
				() -> logic.updateDomain(new Domain(missing, null, "x")), () -> logic.updateParent(missing, top.getId()),
				() -> logic.updateParent(top.getId(), missing), () -> logic.updateSortValue(missing, 1),
				() -> logic.deleteDomainById(missing) };
		for (Runnable call : calls) {
			try {
				call.run();
				fail();
			} catch (IllegalArgumentException e) {
				assertEquals(gone, e.getMessage());
			}
		}
		// Null, empty or missing ids are refused with the shared message prefix.
		Runnable[] incomplete = { () -> logic.addDomain(null), () -> logic.addDomain(new Domain(null, "", "x")),
				() -> logic.updateDomain(new Domain(null, top.getId(), "x")), () -> logic.updateParent("", top.getId()),
				() -> logic.updateParent(top.getId(), null), () -> logic.updateSortValue(null, 1) };
		for (Runnable call : incomplete) {
			try {
				call.run();
				fail();
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("非法的参数，"));
			}
		}
		// None of the refused calls left anything behind.
		assertNull(logic.getDomainById(missing));
		assertTrue(logic.isLeafDomain(top.getId()));
	}

	@Test
	public void domainServiceReadsDomainsAndTheSessionsCurrentDomain() {
		DomainService service = new DomainServiceImpl();
		Domain top = top();
		Domain a1 = add(top.getId(), "a1"), a2 = add(top.getId(), "a2");
		add(a1.getId(), "b1");
		assertEquals(a1.getName(), service.getById(a1.getId()).getName());
		assertNull(service.getById("missing-" + UUID.randomUUID()));
		assertEquals("rootDomain", service.getRootDomain().getId());
		assertEquals("a1,a2", ids(Arrays.asList(service.getSubDomains(top.getId()))));
		// No children gives an empty array, not null.
		assertEquals(0, service.getSubDomains(a2.getId()).length);
		assertFalse(service.isLeafDomain(a1.getId()));
		assertTrue(service.isLeafDomain(a2.getId()));
		assertEquals("a2", ids(Arrays.asList(service.queryDomain(new Domain(null, null, a2.getName())))));
		assertEquals(0, service.queryDomain(new Domain(null, null, "missing-" + UUID.randomUUID())).length);

		// a session made as login() makes it behind the licence check, then switched to a domain
		User user = new User();
		user.setAccount("domainTest-" + UUID.randomUUID());
		user.setName("domain test");
		user.setPassword("secret");
		user.setDefaultDomainId(top.getId());
		UserLogicManager.getInstance().getUserLogic().addUser(user);
		SessionManager manager = SessionManagerFactory.getInstance().getSessionManager();
		SessionContext context = null;
		try {
			context = new SimpleSessionContext(AcmContext.authenticate(user.getAccount(), "secret"));
			String sessionId = (String) context.getSessionId();
			// A session with no current domain set yields the CurrentDomainHolder.NULL marker,
			// while an empty session id yields null.
			assertSame(CurrentDomainHolder.NULL, service.getDomainBySession(sessionId));
			CurrentDomainHolder.setCurrentDomain(sessionId, a2);
			assertEquals(a2.getId(), service.getDomainBySession(sessionId).getId());
			assertNull(service.getDomainBySession(""));
		} finally {
			// Clears whatever the login left in this thread's security context, so later tests
			// don't run as this user.
			SecurityContextHolder.clearContext();
			// context stays null if authenticate() threw, and then there is no session to remove.
			if (context != null)
				manager.removeSession(manager.getSession(context.getSessionId()));
		}
	}
}
