/*
 * Cleans up after a resource leaves a domain. It evicts the resource's ACL from the cache, then
 * deletes the role ACL entries on that resource whose role belongs to the domain. The work runs on
 * a new thread, so handle() returns at once.
 */
package com.callaria.acm.authorization.logic.handler;

import com.callaria.acm.authorization.entity.PrincipalType;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.resource.logic.DomainResourceRemovedHandler;

import java.util.List;

import org.springframework.security.acls.model.AclCache;

public class DefaultDomainResourceRemovedHandler implements DomainResourceRemovedHandler {
	private AclCache aclCache;

	@Override
	public void handle(final String domainId, final long resourceId) {
		// Each call starts its own thread, so the caller neither waits for the cleanup nor sees
		// its exceptions.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				clearACL(domainId, resourceId);
			}

		});
		t.start();
	}

	private void clearACL(String domainId, long resourceId) {
		aclCache.evictFromCache(resourceId);
		// 判断已授权给这些角色
		List<Role> domainRoles = AuthorizeLogicManager.getInstance().getRoleLogic().getRolesByDomain(domainId);
		// If the domain has no roles, no entry can match, so the entry query is skipped.
		if (domainRoles.isEmpty())
			return;
		List<ResourceAclEntry> entries = AuthorizeLogicManager.getInstance().getResourceAclEntryLogic().getEntries(PrincipalType.ROLE, null, resourceId);
		// One Role is reused as a probe with only its id set, and contains() compares it to the
		// domain roles through Role.equals.
		Role temp = new Role();
		for (ResourceAclEntry entry : entries) {
			temp.setId(entry.getPrincipalId());
			if (domainRoles.contains(temp)) {
				//删除ACL
				AuthorizeLogicManager.getInstance().getResourceAclEntryLogic().deleteEntries(entry);
			}
		}
	}

	public void setAclCache(AclCache aclCache) {
		this.aclCache = aclCache;
	}
}
