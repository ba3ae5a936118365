/*
 * Declares lookups of resource group classes by string id or by a filter object.
 */
package com.callaria.acm.resource.logic;

import com.callaria.acm.resource.entity.ResourceGroupClass;

import java.util.List;

public interface ResourceGroupClassLogic {
	public ResourceGroupClass getResGroupClassById(String resGroupClassId);
	
	public List<ResourceGroupClass> queryResGroupClasses(ResourceGroupClass condition);
}
