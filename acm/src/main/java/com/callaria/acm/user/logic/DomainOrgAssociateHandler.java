/*
 * Contract for linking organizations to management domains: add, update or delete an
 * organization's domain resource, move it to another domain, and look up in either direction.
 */
package com.callaria.acm.user.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.Organization;

import java.util.List;

public interface DomainOrgAssociateHandler {
	public boolean addOrganizationResource(Organization org, String domainId);

	public void updateOrganizationResource(Organization org);

	public boolean deleteOrganizationResource(String orgId);

	public boolean changeOrganizationToDomain(String orgId, String domainId);

	public List<Organization> getOrganizationsByDomain(String domainId);

	public Domain getDomainByOrganization(String orgId);
}
