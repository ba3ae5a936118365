/*
 * Declares the operations on resource groups, which use numeric ids while domains use string ids.
 * Adding takes the target domain id, and deletion works by id or by a filter object. Children can
 * be listed one level down or recursively, and domain listings are paged through a
 * PageInfoWrapper.
 */
package com.callaria.acm.resource.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 资源组相关的业务对象
 * 
 */
public interface ResourceGroupLogic {
	public ResourceGroup addResGroup(String domainId, ResourceGroup resGroup);
	
	public void updateResGroup(ResourceGroup resGroup);
	
	public void deleteResGroupById(long resGroupId);
	
	public void deleteResGroups(ResourceGroup condition);
	
	public ResourceGroup getResGroupById(long resGroupId);
	
	public List<ResourceGroup> queryResGroups(ResourceGroup condition);
	
	public List<ResourceGroup> getChildrenResGroups(long parentId, boolean recursive);
	
	public List<ResourceGroup> getResGroupsByDomain(String domainId, ResourceGroup resGroup,
			PageInfoWrapper pageInfo);
	
	/**
	 * 查询管理领域中自己添加的资源组
	 * 
	 * @param domainId
	 * @param resGroup
	 * @param pageInfo
	 * @return
	 */
	public List<ResourceGroup> getManagedResGroups(String domainId, ResourceGroup resGroup,
			PageInfoWrapper pageInfo);

	public List<Domain> getDomainByResource(long resourceId);
	
	public List<ResourceGroup> getRootResourceInstancesByDomain(String domainId, String clazz);
}
