/*
 * Data access contract that returns the root resource classes or the classes matching a condition
 * object.
 */
package com.callaria.acm.resource.dao;

import com.callaria.acm.resource.entity.ResourceClass;

import java.util.List;

public interface ResourceClassDao {
	public List<ResourceClass> getRootResourceClass();
	public List<ResourceClass> queryResourceClasses(ResourceClass condition);

}
