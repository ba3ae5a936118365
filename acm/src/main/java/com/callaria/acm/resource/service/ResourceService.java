/*
 * Declares the resource operations offered to callers. It covers creating, updating, reading and
 * deleting resource instances and groups, attaching or detaching either one from a domain, and
 * querying instances. Creation returns the new id as a long, changes to domain links report
 * success as a boolean, and queries return arrays rather than lists.
 */
package com.callaria.acm.resource.service;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;

/**
 * 
 * @description:资源服务接口
 */
public interface ResourceService {
	// 资源实例
	long addResourceInstance(ResourceInstance resourceInstance, String domainId);

	void updateResourceInstance(ResourceInstance resourceInstance);

	ResourceInstance getResourceInstanceById(long resourceInstanceId);

	ResourceInstance getResourceInstanceByBizId(String resourceClassId,
			String bizId);

	void deleteResourceInstanceById(long resourceInstanceId);

	boolean addResourceInstanceToDomain(long resourceInstanceId, String domainId);

	boolean removeResourcetInstanceFromDomain(long resourceInstanceId,
			String domainId);

	// 资源分组
	long addResourceGroup(ResourceGroup resourceGroup, String domainId);

	void updateResourceGroup(ResourceGroup resourceGroup);

	ResourceGroup getResourceGroupById(long resourceGroupId);

	void deleteResourceGroupById(long resourceGroupId);

	boolean addResourceGroupToDomain(long resourceGroupId, String domainId);

	boolean removeResourceGroupFromDomain(long resourceGroupId, String domainId);

	Domain[] getDomainsByResource(long resId);
	
	/**
	 * 根据条件查询资源实例
	 * @param condition
	 */
	ResourceInstance[] queryResInstances(ResourceInstance condition);

	/**
	 * 根据域ID获取域管理的资源实例
	 * @param domainId
	 */
	ResourceInstance[] getResInstancesByDomain(String domainId, ResourceInstance condition);
	
	/**
	 * 根据域ID获取所有资源实例中最顶层的实例
	 * @param domainId
	 */
	ResourceInstance[] getRootResInstancesByDomain(String domainId, String resClassId);
}
