/*
 * Declares the operations on resource instances, found by numeric id or by a resource class id
 * paired with a business id. Adding takes the target domain id, and deletion works by id or by a
 * filter object. Children can be listed one level down or recursively, and domain listings are
 * paged through a PageInfoWrapper.
 */
package com.callaria.acm.resource.logic;

import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 资源相关的业务对象
 * 
 */
public interface ResourceInstanceLogic {
	public ResourceInstance addResInstance(String domainId, ResourceInstance resInstance);
	
	public void updateResInstance(ResourceInstance resInstance);
	
	public void deleteResInstanceById(long resInstanceId);
	
	public void deleteResInstances(ResourceInstance condition);
	
	public ResourceInstance getResInstanceById(long resInstanceId);
	
	public ResourceInstance getResInstanceByBizId(String resClassId, String bizId);
	
	public List<ResourceInstance> queryResInstances(ResourceInstance condition);
	
	public List<ResourceInstance> getChildrenResInstances(long parentId, boolean recursive);
	
	public List<ResourceInstance> getResInstancesByDomain(String domainId, ResourceInstance resInstance,
			PageInfoWrapper pageInfo);
	
	/**
	 * 查询管理领域中自己添加的资源实例
	 * 
	 * @param domainId
	 * @param resInstance
	 * @param pageInfo
	 * @return
	 */
	public List<ResourceInstance> getManagedResInstance(String domainId, ResourceInstance resInstance,
			PageInfoWrapper pageInfo);
	
	public List<ResourceInstance> getRootResourceInstancesByDomain(String domainId, String resClassId);
}
