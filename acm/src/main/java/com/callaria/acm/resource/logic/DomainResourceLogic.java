package com.callaria.acm.resource.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 资源和管理域相关的业务对象
 *
 */
public interface DomainResourceLogic {
	/**
	 * 关联指定资源到指定域中
	 * 
	 * @param resourceIds 资源id
	 * @param domainId 管理域id
	 * @return 成功关联的资源个数
	 */
	public int addResourcesToDomain(long[] resourceIds, String domainId);
	
	/**
	 * 关联指定资源到指定域中
	 * 
	 * @param resourceId 资源id
	 * @param domainIds 管理域id
	 * @return 成功关联的资源个数
	 */
	public int addResourceToDomains(long resourceId, String[] domainIds);

	/**
	 * 从指定管理域中解除指定资源的关联
	 * 
	 * @param resourceIds
	 * @param domainId domainId
	 */
	public int removeResourcesFromDomain(long[] resourceIds, String domainId);
	
	/**
	 * 从指定管理域中解除指定资源的关联
	 * 
	 * @param resourceId
	 * @param domainIds domainId
	 */
	public int removeResourceFromDomains(long resourceId, String[] domainIds);
	
	/**
	 * 从当前关联的所有管理域中解除指定资源的关联
	 * 
	 * @param resourceId
	 */
	public void removeResourceFromAllDomains(long resourceId);
	
	/**
	 * 显示指定管理域中的资源
	 * 
	 * @param domainId
	 * @param pageInfo
	 * @return
	 */
	public List<Resource> getResourcesByDomain(String domainId, PageInfoWrapper pageInfo);
	
	/**
	 * 根据资源id获取它所关联的管理域
	 * 
	 * @param resourceId
	 * @return
	 */
	public List<Domain> getDomainsByResource(long resourceId);
	
	/**
	 * 根据资源id获取它所关联的管理域个数
	 * 
	 * @param resourceId
	 * @return
	 */
	public int countDomainsForResource(long resourceId);	
}
