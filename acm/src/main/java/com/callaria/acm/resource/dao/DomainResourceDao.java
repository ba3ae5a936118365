/*
 * Data access contract linking resources to domains: it adds or removes batches of resource ids
 * for one domain, lists and counts the domains of a resource, and lists a domain's resources page
 * by page.
 */
package com.callaria.acm.resource.dao;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

public interface DomainResourceDao {
	public int addResourcesToDomain(long[] resourceIds, String domainId);

	public int removeResourcesFromDomain(long[] resourceIds, String domainId);

	public List<Domain> getDomainsByResource(long resourceId);
	
	public List<Resource> getResourcesByDomain(String domainId, PageInfoWrapper pageInfo);

	public int countDomainsForResource(long resourceId);
}
