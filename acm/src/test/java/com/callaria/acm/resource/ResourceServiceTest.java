/*
 * Tests the resource service and its logic managers: adding, querying, updating and deleting
 * resource instances and groups, and moving them between domains. It also covers the refusal
 * messages for unknown references and the actions a resource class supports. Before any test, a
 * parent class, a child class and a group class are written by SQL with a per-load suffix, and two
 * shared domains are added. Tests that count rows make fresh domains of their own, so the counts
 * start at zero.
 */
package com.callaria.acm.resource;

import static com.callaria.acm.AcmContext.assertRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.AcmContext;
import com.callaria.acm.authorization.entity.PrincipalType;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.ResourceAction;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.ResourceAclEntryLogic;
import com.callaria.acm.authorization.logic.ResourceActionLogic;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.acm.resource.entity.ResourceClass;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceGroupClass;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.logic.DomainResourceLogic;
import com.callaria.acm.resource.logic.ResourceClassLogic;
import com.callaria.acm.resource.logic.ResourceLogicManager;
import com.callaria.acm.resource.service.ResourceService;
import com.callaria.acm.resource.service.impl.ResourceServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class ResourceServiceTest {

	/**
	 * One suffix per class load keeps the class ids and domain names unique across runs against
	 * the same database.
	 */
	private static final String S = UUID.randomUUID().toString().substring(0, 8);
	private static final String CLASS = "resClass-" + S;
	private static final String CHILD_CLASS = "resClassChild-" + S;
	private static final String GROUP_CLASS = "resGroupClass-" + S;

	private static String d1;
	private static String d2;
	private final ResourceService service = new ResourceServiceImpl();
	private final ResourceLogicManager logics = ResourceLogicManager.getInstance();
	private final ResourceAclEntryLogic acl = AuthorizeLogicManager.getInstance().getResourceAclEntryLogic();

	@BeforeClass
	public static void start() {
		JdbcTemplate jdbc = AcmContext.jdbc();
		// The parent class lists actions as "read, write,bogus", with an irregular space and an
		// unknown name. The action test below shows how that string is parsed.
		jdbc.update("INSERT INTO ACM_RES_CLASS VALUES (?, 'file', NULL, 'read, write,bogus')", CLASS);
		// The child class names CLASS as its parent and has no actions of its own.
		jdbc.update("INSERT INTO ACM_RES_CLASS VALUES (?, 'document', ?, NULL)", CHILD_CLASS, CLASS);
		jdbc.update("INSERT INTO ACM_RES_GROUP_CLASS VALUES (?, 'folder')", GROUP_CLASS);
		d1 = domain("d1");
		d2 = domain("d2");
	}

	private static String domain(String name) {
		return DomainLogicManager.getInstance().getDomainLogic().addDomain(new Domain(null, "rootDomain", name + S)).getId();
	}

	@Test
	public void instancesAndGroupsAreAddedQueriedUpdatedAndMovedBetweenDomains() {
		// These locals shadow the shared d1 and d2, so this test starts from two empty domains.
		String d1 = domain("m1"), d2 = domain("m2");
		long parent = service.addResourceInstance(new ResourceInstance("p-" + S, "parent", CLASS), d1);
		long child = service.addResourceInstance(new ResourceInstance("c-" + S, "child", CLASS, parent), d1);
		ResourceGroup group = group("group", 0);
		long groupId = service.addResourceGroup(group, d1);
		// Ids start at 1000 or above and grow in creation order across instances and groups alike.
		// For example, parent, then child, then group.
		assertTrue(parent >= 1000 && child > parent && groupId > child);

		assertEquals(parent, service.getResourceInstanceByBizId(CLASS, "p-" + S).getId());
		// Queries by bizId and class with a null name. The single match is the child, whose parent
		// id is kept.
		ResourceInstance read = only(service.queryResInstances(new ResourceInstance("c-" + S, null, CLASS)));
		assertEquals(parent, read.getParentId());
		assertEquals(d1, service.getResourceInstanceById(child).getOriginalDomain());
		assertEquals(GROUP_CLASS, service.getResourceGroupById(groupId).getClazz());
		assertEquals(2, service.getResInstancesByDomain(d1, null).length);
		// Filtering on the parent id narrows d1's two instances to the child.
		assertEquals(child, only(service.getResInstancesByDomain(d1, new ResourceInstance(null, null, null, parent))).getId());
		assertEquals(parent, only(service.getRootResInstancesByDomain(d1, CLASS)).getId());
		assertEquals(child, logics.getResInstanceLogic().getChildrenResInstances(parent, true).get(0).getId());
		assertEquals(groupId, logics.getResGroupLogic().getResGroupsByDomain(d1, null, null).get(0).getId());
		List<Resource> inD1 = logics.getDomainResLogic().getResourcesByDomain(d1, null);
		// The combined list holds 3 items in the asserted order, with an instance second and a
		// group third.
		assertTrue(inD1.size() == 3 && inD1.get(1) instanceof ResourceInstance && inD1.get(2) instanceof ResourceGroup);

		// The child is added to d2 before it leaves d1. A resource must keep at least one domain,
		// as the next test shows.
		assertTrue(service.addResourceInstanceToDomain(child, d2));
		assertTrue(service.removeResourcetInstanceFromDomain(child, d1));
		assertEquals(d2, only(service.getDomainsByResource(child)).getId());
		// In d2 the child is a root instance because its parent is not linked there.
		assertEquals(child, only(service.getRootResInstancesByDomain(d2, null)).getId());
		assertEquals(parent, only(service.getResInstancesByDomain(d1, null)).getId());
		// After the move, getManagedResInstance still reports two instances for d1, while
		// getResInstancesByDomain reports only the parent.
		assertEquals(2, logics.getResInstanceLogic().getManagedResInstance(d1, null, null).size());
		assertTrue(service.addResourceGroupToDomain(groupId, d2) && service.removeResourceGroupFromDomain(groupId, d1));
		assertEquals(groupId, logics.getResGroupLogic().getRootResourceInstancesByDomain(d2, GROUP_CLASS).get(0).getId());

		// read is the queried child, and updating it persists the ACL-inheriting flag.
		read.setAclInheriting(true);
		service.updateResourceInstance(read);
		assertTrue(service.getResourceInstanceById(child).isAclInheriting());
		group.setName("renamed");
		service.updateResourceGroup(group);
		assertEquals("renamed", service.getResourceGroupById(groupId).getName());
	}

	@Test
	public void addingRefusesAnUnknownGroupClassParentOrDomain() {
		ResourceGroup unknownClass = group("g", 0);
		unknownClass.setClazz("nope");
		// assertRefused expects the call to be refused with the given message, here for an unknown
		// group class name.
		assertRefused(() -> service.addResourceGroup(unknownClass, d1), "\"nope\"不存在");
		// Parent id 0 is accepted elsewhere as no parent, while an id that names no group is
		// refused.
		assertRefused(() -> service.addResourceGroup(group("g", 999999999L), d1), "父资源组不存在");
		assertRefused(() -> service.addResourceGroup(group("g", 0), "noDomain"), "管理域不存在");
		assertRefused(() -> service.addResourceInstance(new ResourceInstance("x", "x", CLASS, 999999999L), d1), "父资源实例不存在");
		assertRefused(() -> service.addResourceInstance(new ResourceInstance("x", "x", CLASS), "noDomain"), "管理域不存在");
	}

	@Test
	public void aResourceKeepsAtLeastOneDomainAndLeavingADomainDropsItsRoleEntries() throws InterruptedException {
		DomainResourceLogic links = logics.getDomainResLogic();
		long id = service.addResourceInstance(new ResourceInstance("k-" + S, "keep", CLASS), d1);
		assertRefused(() -> links.removeResourceFromDomains(id, new String[] { d1 }), "请至少保留一个管理域的关联");
		// The refused removal left the single link in place.
		assertEquals(1, links.countDomainsForResource(id));

		assertEquals(1, links.addResourceToDomains(id, new String[] { d2 }));
		acl.addEntry(new ResourceAclEntry("admin@" + d1, id, "read", PrincipalType.ROLE));
		acl.addEntry(new ResourceAclEntry("admin@" + d2, id, "read", PrincipalType.ROLE));
		assertEquals(1, links.removeResourceFromDomains(id, new String[] { d1 }));
		assertEquals(d2, only(service.getDomainsByResource(id)).getId());
		// DefaultDomainResourceRemovedHandler drops them in a thread of its own
		for (int i = 0; i < 50 && acl.getEntriesByResource(id).size() > 1; i++)
			Thread.sleep(100);
		// The removal handler runs on another thread, so the loop above polls up to 50 times at
		// 100 ms, about 5 seconds, before this check.
		assertEquals(1, acl.getEntriesByResource(id).size());
		assertEquals("admin@" + d2, acl.getEntriesByResource(id).get(0).getPrincipalId());
	}

	@Test
	public void deletingAResourceRemovesItsChildrenDomainLinksAndAclEntries() {
		// Three levels of instances, with the middle one also linked to d2, and a group with a
		// subgroup. ACL entries are placed at the top, the bottom and on the subgroup.
		long parent = service.addResourceInstance(new ResourceInstance("dp-" + S, "parent", CLASS), d1);
		long child = service.addResourceInstance(new ResourceInstance("dc-" + S, "child", CLASS, parent), d1);
		long grandchild = service.addResourceInstance(new ResourceInstance("dg-" + S, "grandchild", CLASS, child), d1);
		service.addResourceInstanceToDomain(child, d2);
		long group = service.addResourceGroup(group("parent", 0), d1);
		long subGroup = service.addResourceGroup(group("child", group), d1);
		for (long id : new long[] { parent, grandchild, subGroup })
			acl.addEntry(new ResourceAclEntry("admin@" + d1, id, "read", PrincipalType.ROLE));

		service.deleteResourceInstanceById(parent);
		service.deleteResourceGroupById(group);
		// Deleting the top instance and the top group must clear every descendant too. Each id is
		// checked as both an instance and a group because the ids alone do not tell the kind
		// apart.
		for (long id : new long[] { parent, child, grandchild, group, subGroup }) {
			assertNull(service.getResourceInstanceById(id));
			assertNull(service.getResourceGroupById(id));
			assertEquals(0, service.getDomainsByResource(id).length);
			assertTrue(acl.getEntriesByResource(id).isEmpty());
		}
	}

	@Test
	public void resourceClassesGroupClassesAndSupportedActions() {
		ResourceClassLogic classes = logics.getResClassLogic();
		// The stored action string is returned verbatim, spaces and unknown name included.
		assertEquals("read, write,bogus", classes.getResClassById(CLASS).getSupportActions());
		List<String> roots = new ArrayList<String>();
		for (ResourceClass c : classes.getRootResClass())
			roots.add(c.getId());
		// innerResClass-organization is a root class already present in the database. The child
		// class must not appear among the roots.
		assertTrue(roots.contains(CLASS) && roots.contains("innerResClass-organization") && !roots.contains(CHILD_CLASS));
		assertEquals(CHILD_CLASS, classes.getChildrenResClasses(CLASS).get(0).getId());
		assertFalse(classes.isLeafResClass(CLASS));
		assertTrue(classes.isLeafResClass(CHILD_CLASS));
		assertNull(classes.getResClassById("nope"));
		assertEquals(GROUP_CLASS, logics.getResGroupClassLogic().getResGroupClassById(GROUP_CLASS).getId());
		ResourceGroupClass condition = new ResourceGroupClass();
		condition.setId(GROUP_CLASS);
		assertEquals("folder", logics.getResGroupClassLogic().queryResGroupClasses(condition).get(0).getName());

		ResourceActionLogic actions = AuthorizeLogicManager.getInstance().getResourceActionLogic();
		List<ResourceAction> ofInstance = actions.getResourceSupportedActions(new ResourceInstance(null, null, CLASS));
		// "read, write,bogus" yields read and write, in that order. The space is trimmed and the
		// unknown bogus is dropped.
		assertEquals(Arrays.asList(ResourceAction.getResourceAction("read"), ResourceAction.getResourceAction("write")), ofInstance);
		ResourceGroup group = group("g", 0);
		group.setSupportActions("create, delete");
		// A group's own "create, delete" yields two actions. The second, delete, has mask 8.
		assertEquals(8, actions.getResourceSupportedActions(group).get(1).getMask());
		// A class with NULL actions supports none, and nothing is taken from its parent class.
		assertTrue(actions.getResourceSupportedActions(new ResourceInstance(null, null, CHILD_CLASS)).isEmpty());
		assertTrue(actions.getResourceSupportedActions(service.getResourceInstanceById(1)).isEmpty());
	}

	private static ResourceGroup group(String name, long parentId) {
		// Parent id 0 is passed for a top-level group; that value is accepted when the group is
		// added.
		ResourceGroup group = new ResourceGroup();
		group.setName(name);
		group.setClazz(GROUP_CLASS);
		group.setParentId(parentId);
		return group;
	}

	/**
	 * Asserts exactly one element before returning it, so a wrong count fails here and not as an
	 * index error.
	 */
	private static <T> T only(T[] items) {
		assertEquals(1, items.length);
		return items[0];
	}
}
