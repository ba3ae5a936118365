/*
 * Data access contract for resource instances: add, update, and delete or query by a criteria
 * instance. It also lists a domain's instances page by page with an includeIsolated flag, and
 * returns a domain's root instances for a resource class id.
 */
package com.callaria.acm.resource.dao;

import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

public interface ResourceInstanceDao {
	public ResourceInstance addResourceInstance(ResourceInstance resInstance);
	
	public void updateResourceInstance(ResourceInstance ri);
	
	public void deleteResourceInstances(ResourceInstance criteria);
	
	public List<ResourceInstance> queryResourceInstances(ResourceInstance criteria);
	
	public List<ResourceInstance> getResourceInstancesByDomain(String domainId, ResourceInstance resInstance, PageInfoWrapper pageInfo, boolean includeIsolated);

	public List<ResourceInstance> getRootResourceInstancesByDomain(String domainId, String resClassId);
		
}
