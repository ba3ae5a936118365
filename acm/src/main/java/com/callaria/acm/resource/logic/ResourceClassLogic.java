/*
 * Declares read operations on resource classes: lookup by string id, the root classes, a leaf
 * test, filtered queries and the children of a parent id.
 */
package com.callaria.acm.resource.logic;

import com.callaria.acm.resource.entity.ResourceClass;

import java.util.List;

public interface ResourceClassLogic {
	public ResourceClass getResClassById(String resClassId);
	
	public List<ResourceClass> getRootResClass();
	
	/**
	 * 判断给定的资源类是否为叶子节点
	 * 
	 * @param resClassId
	 * @return
	 */
	public boolean isLeafResClass(String resClassId);
	
	public List<ResourceClass> queryResClasses(ResourceClass condition);

	public List<ResourceClass> getChildrenResClasses(String parentId);
}
