/*
 * Data access contract for resource groups: add, update, delete and query, each taking a group
 * object. It also lists a domain's groups page by page with an includeIsolated flag, and returns a
 * domain's root groups for a class.
 */
package com.callaria.acm.resource.dao;

import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

public interface ResourceGroupDao {
	
	public ResourceGroup addResourceGroup(ResourceGroup resourceGroup);
	
	public void updateResourceGroup(ResourceGroup resourceGroup);
	
	public void deleteResourceGroups(ResourceGroup resourceGroup);
	
	public List<ResourceGroup> queryResourceGroups(ResourceGroup resourceGroup);
	
	public List<ResourceGroup> getResourceGroupsByDomain(String domainId, ResourceGroup resGroup, PageInfoWrapper pageInfo, boolean includeIsolated);
	
	public List<ResourceGroup> getRootResourceGroupsByDomain(String domainId, String clazz);
}
