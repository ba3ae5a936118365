/*
 * Cleans up after a resource is deleted. It first removes the resource from every domain, then
 * deletes all of its ACL entries and evicts its cached ACL.
 */
package com.callaria.acm.authorization.logic.handler;

import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.resource.logic.ResourceDeletionHandler;
import com.callaria.acm.resource.logic.ResourceLogicManager;

import org.springframework.security.acls.model.AclCache;

public class DefaultResourceDeletionHandler implements ResourceDeletionHandler {
	private AclCache aclCache;

	public void handle(long resourceId) {
		handleDomainAssociation(resourceId);
		handleAcl(resourceId);
	}

	/**
	 * 处理域关联关系
	 * 
	 * @param resourceId
	 */
	protected void handleDomainAssociation(long resourceId) {
		ResourceLogicManager.getInstance().getDomainResLogic().removeResourceFromAllDomains(resourceId);
	}

	/**
	 * 处理资源的ACL
	 * 
	 * @param resourceId
	 */
	protected void handleAcl(long resourceId) {
		// Stored entries are deleted before the cache eviction that follows.
		AuthorizeLogicManager.getInstance().getResourceAclEntryLogic().deleteEntriesByResource(resourceId);
		aclCache.evictFromCache(resourceId);
	}

	public void setAclCache(AclCache aclCache) {
		this.aclCache = aclCache;
	}
}
