/*
 * Data access contract that fetches one resource group class by string id or lists the classes
 * matching a condition object.
 */
package com.callaria.acm.resource.dao;

import com.callaria.acm.resource.entity.ResourceGroupClass;

import java.util.List;

public interface ResourceGroupClassDao {
	public ResourceGroupClass getResourceGroupClass(String id);
	public List<ResourceGroupClass> queryResourceGroupClasses(ResourceGroupClass condition);

}
