/*
 * Checks that starting the shared context exposes the seeded data: a root domain with id
 * "rootDomain", path "/0" and no parent, and the built-in resource actions.
 */
package com.callaria.acm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.callaria.acm.authorization.entity.ResourceAction;
import com.callaria.acm.authorization.entity.internal.InnerResourceAction;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.service.impl.DomainServiceImpl;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

	@BeforeClass
	public static void start() {
		AcmContext.start();
	}

	@Test
	public void readsTheSeededRootDomainAndResourceActions() {
		Domain root = new DomainServiceImpl().getRootDomain();
		assertEquals("rootDomain", root.getId());
		assertEquals("/0", root.getPath());
		assertNull(root.getParentId());

		List<InnerResourceAction> actions = AuthorizeLogicManager.getInstance().getResourceActionLogic()
				.getAllResourceActions();
		// The seed holds exactly five actions, listed with "read" first, and "admin" is found by
		// name with mask 16.
		assertEquals(5, actions.size());
		assertEquals("read", actions.get(0).getAction());
		assertEquals(16, ResourceAction.getResourceAction("admin").getMask());
	}
}
