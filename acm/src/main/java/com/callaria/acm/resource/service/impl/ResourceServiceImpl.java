/*
 * Implements ResourceService as a thin adapter over the logic layer. Each call fetches the current
 * ResourceGroupLogic, ResourceInstanceLogic or DomainResourceLogic from the ResourceLogicManager
 * singleton and forwards the call to it. Results are reshaped for the service: created objects
 * become their id, or 0 when the logic layer returns null; link counts become booleans; and lists
 * become arrays. The class keeps no state of its own, so it relies on the manager being set up
 * before any call.
 */
package com.callaria.acm.resource.service.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.logic.DomainResourceLogic;
import com.callaria.acm.resource.logic.ResourceGroupLogic;
import com.callaria.acm.resource.logic.ResourceInstanceLogic;
import com.callaria.acm.resource.logic.ResourceLogicManager;
import com.callaria.acm.resource.service.ResourceService;

import java.util.List;

public class ResourceServiceImpl implements ResourceService {

	@Override
	public long addResourceGroup(ResourceGroup resourceGroup, String domainId) {
		ResourceGroup resGroup = getResGroupLogic().addResGroup(
				domainId, resourceGroup);
		// A null group from the logic layer is reported as id 0, the same value
		// ResourceInstanceLogicImpl treats as an unset id.
		return resGroup != null ? resGroup.getId() : 0;
	}

	@Override
	public boolean addResourceGroupToDomain(long resourceGroupId, String domainId) {
		// The single id is wrapped in a one-element array for the batch call; any count above 0
		// means the link was made, so 0 affected rows gives false.
		return getDomainResLogic().addResourcesToDomain(
				new long[] { resourceGroupId }, domainId) > 0;
	}

	@Override
	public long addResourceInstance(ResourceInstance resourceInstance,
			String domainId) {
		ResourceInstance resInstance = getResInstanceLogic().addResInstance(
				domainId, resourceInstance);
		// A null instance from the logic layer is reported as id 0, as for groups above.
		return resInstance != null ? resInstance.getId() : 0;
	}

	@Override
	public boolean addResourceInstanceToDomain(long resourceInstanceId,
			String domainId) {
		return getDomainResLogic().addResourcesToDomain(
				new long[] { resourceInstanceId }, domainId) > 0;
	}

	@Override
	public void deleteResourceGroupById(long resourceGroupId) {
		getResGroupLogic().deleteResGroupById(resourceGroupId);
	}

	@Override
	public void deleteResourceInstanceById(long resourceInstanceId) {
		getResInstanceLogic().deleteResInstanceById(resourceInstanceId);
	}

	@Override
	public ResourceGroup getResourceGroupById(long resourceGroupId) {
		return getResGroupLogic().getResGroupById(resourceGroupId);
	}

	@Override
	public ResourceInstance getResourceInstanceByBizId(String resourceClassId,
			String bizId) {
		return getResInstanceLogic().getResInstanceByBizId(resourceClassId,
				bizId);
	}

	@Override
	public ResourceInstance getResourceInstanceById(long resourceInstanceId) {
		return getResInstanceLogic().getResInstanceById(resourceInstanceId);
	}

	@Override
	public boolean removeResourceGroupFromDomain(long resourceGroupId,
			String domainId) {
		// Uses the same single-element batch wrapping as the add methods, giving false when no
		// link was removed.
		return getDomainResLogic().removeResourcesFromDomain(
				new long[] { resourceGroupId }, domainId) > 0;
	}

	@Override
	public boolean removeResourcetInstanceFromDomain(long resourceInstanceId,
			String domainId) {
		return getDomainResLogic().removeResourcesFromDomain(
				new long[] { resourceInstanceId }, domainId) > 0;
	}

	@Override
	public void updateResourceGroup(ResourceGroup resourceGroup) {
		getResGroupLogic().updateResGroup(resourceGroup);

	}

	@Override
	public void updateResourceInstance(ResourceInstance resourceInstance) {
		getResInstanceLogic().updateResInstance(resourceInstance);
	}

	/**
	 * The logic object is looked up on every call instead of being kept in a field, so whatever
	 * the manager holds at call time is used.
	 */
	public ResourceGroupLogic getResGroupLogic() {
		return ResourceLogicManager.getInstance().getResGroupLogic();
	}

	public ResourceInstanceLogic getResInstanceLogic() {
		return ResourceLogicManager.getInstance().getResInstanceLogic();
	}

	public DomainResourceLogic getDomainResLogic() {
		return ResourceLogicManager.getInstance().getDomainResLogic();
	}

	public Domain[] getDomainsByResource(long resId) {
		List<Domain> domains = getDomainResLogic()
				.getDomainsByResource(resId);
		// Empty results get a fresh zero-length array; otherwise toArray copies the list into an
		// array of exactly its size.
		return domains.isEmpty() ? new Domain[0] : domains.toArray(new Domain[domains.size()]);
	}

	@Override
	public ResourceInstance[] getResInstancesByDomain(String domainId, ResourceInstance condition) {
		// Paging is passed as null, and ResourceInstanceLogicImpl replaces it with
		// PageInfoWrapper.DEF_NONE_PAGED.
		List<ResourceInstance> resInstances = getResInstanceLogic()
				.getResInstancesByDomain(domainId, condition, null);
		return resInstances.isEmpty() ? new ResourceInstance[0] : resInstances
				.toArray(new ResourceInstance[resInstances.size()]);
	}
	
	@Override
	public ResourceInstance[] getRootResInstancesByDomain(String domainId,
			String resClassId) {
		
		// An empty domain id makes ResourceInstanceLogicImpl return an empty list, which becomes a
		// zero-length array here.
		List<ResourceInstance> resInstances = getResInstanceLogic()
				.getRootResourceInstancesByDomain(domainId, resClassId);
		
		return resInstances.isEmpty() ? new ResourceInstance[0] : resInstances
				.toArray(new ResourceInstance[resInstances.size()]);
	}

	@Override
	public ResourceInstance[] queryResInstances(ResourceInstance condition) {
		// A null condition is forwarded as is, and ResourceInstanceLogicImpl turns it into an
		// empty condition instance.
		List<ResourceInstance> resInstances = getResInstanceLogic()
				.queryResInstances(condition);
		return resInstances.isEmpty() ? new ResourceInstance[0] : resInstances
				.toArray(new ResourceInstance[resInstances.size()]);
	}
}
