/*
 * Manages resource instances, which sit in a parent/child tree and are tied to management domains.
 * Storage goes to ResourceInstanceDao and domain links go to DomainResourceDao. Creation checks
 * the parent and the domain, fills in creator and owner from the current login, saves the
 * instance, and then links it to its domain. Deletion removes a node, lets ResourceDeletionHandler
 * clean up what hangs on it, and then walks the children depth first. Lookups build a
 * ResourceInstance as the query condition, and all three collaborators are injected through
 * setters before use.
 */
package com.callaria.acm.resource.logic.impl;

import com.callaria.acm.IllegalArgumentException;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.resource.dao.DomainResourceDao;
import com.callaria.acm.resource.dao.ResourceInstanceDao;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.logic.ResourceDeletionHandler;
import com.callaria.acm.resource.logic.ResourceInstanceLogic;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.util.CommonUtil;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ResourceInstanceLogicImpl implements ResourceInstanceLogic {
	/**
	 * 资源实例持久化接口
	 */
	private ResourceInstanceDao resInstanceDao;
	
	/**
	 * 域-资源关系持久化接口
	 */
	private DomainResourceDao domainResourceDao;
	
	/**
	 * 资源删除处理器
	 */
	private ResourceDeletionHandler resourceDeletionHandler;
	
	@Override
	public ResourceInstance addResInstance(String domainId,
			ResourceInstance resInstance) {
		if (StringUtils.isEmpty(domainId))
			throw new IllegalArgumentException("非法的参数，需要关联的管理域ID不能为空！");
		if (resInstance == null)
			throw new IllegalArgumentException("非法的参数，请指定需要创建的资源实例对象！");
		// A parentId of 0 marks a root, so only non-zero parents are looked up, and a missing
		// parent is rejected before anything is written.
		if (resInstance.getParentId() != 0){
			ResourceInstance parent = getResInstanceById(resInstance.getParentId());
			if (parent == null)
				throw new IllegalArgumentException("非法的参数，指定的父资源实例不存在！");
		}
		if (DomainLogicManager.getInstance().getDomainLogic()
				.getDomainById(domainId) == null)
			throw new IllegalArgumentException("非法的参数，指定的管理域不存在！");
		
		// Creator and owner are filled only when the caller left them null, so values the caller
		// set survive; with no current authentication both stay as given.
		if (CommonUtil.getCurrentAuthentication() != null) {
			User user = CommonUtil.getCurrentAuthentication().getUser();
			if (resInstance.getCreator() == null)
				resInstance.setCreator(user.getId());
			if (resInstance.getOwner() == null)
				resInstance.setOwner(user.getId());
		}
		// The target domain is recorded as the original domain and overwrites any value the caller
		// set.
		resInstance.setOriginalDomain(domainId);
		
		ResourceInstance resIns = resInstanceDao.addResourceInstance(resInstance);
		// The link uses the id read from the passed object after the DAO call, so this step has to
		// come after the instance is saved.
		domainResourceDao.addResourcesToDomain(
				new long[]{ resInstance.getId() }, domainId);
		
		return resIns;
	}

	@Override
	public void deleteResInstanceById(long resInstanceId) {
		if (resInstanceId == 0)
			throw new IllegalArgumentException("非法的参数，请指定合法的资源实例ID！");
		
		//首先删除自身
		ResourceInstance resInstance = new ResourceInstance();
		resInstance.setId(resInstanceId);
		// Children are looked up by parentId after this delete, so the lookup relies on child rows
		// still pointing at this id.
		resInstanceDao.deleteResourceInstances(resInstance);
		//删除资源节点上挂载的业务
		resourceDeletionHandler.handle(resInstanceId);
		
		//然后删除所有子孙节点
		List<ResourceInstance> children = 
				getChildrenResInstances(resInstanceId, false);
		// Only direct children are fetched here, and each recursive call handles its own subtree,
		// so a chain 1→2→4 is deleted in the order 1, 2, 4; children with id 0 are skipped because
		// this method rejects 0.
		if (children != null && !children.isEmpty()) {
			for (ResourceInstance child : children) {
				if (child.getId() != 0)
					deleteResInstanceById(child.getId());
			}
		}
	}

	@Override
	public void deleteResInstances(ResourceInstance condition) {
		if (condition == null)
			throw new IllegalArgumentException("非法的参数，请指定删除条件！");
		
		List<ResourceInstance> resList = resInstanceDao
				.queryResourceInstances(condition);
		// Each match is deleted together with its whole subtree, one match at a time.
		for (ResourceInstance res : resList)
			deleteResInstanceById(res.getId());
	}

	@Override
	public List<ResourceInstance> getChildrenResInstances(long parentId,
			boolean recursive) {
		// Id 0 is the root marker, so there are no children to look up for it and an empty list is
		// returned.
		if (parentId == 0)
			return Collections.emptyList();
		
		ResourceInstance condition = new ResourceInstance(null, null, null,
				parentId);
		//首先获取直接子孙节点列表
		List<ResourceInstance> children = resInstanceDao
				.queryResourceInstances(condition);
		
		// The result holds all direct children first, then each child's descendants in turn;
		// parent 1 with children 2 and 3, where 2 has child 4, yields [2, 3, 4].
		if (recursive && !children.isEmpty()) {
			List<ResourceInstance> all = new ArrayList<ResourceInstance>(
					children);
			//如果要递归获取间接子孙节点，则递归
			List<ResourceInstance> descendants = null;
			for (ResourceInstance res : children) {
				descendants = getChildrenResInstances(res.getId(), true);
				if (!descendants.isEmpty())
					all.addAll(descendants);
			}
			return all;
		}
		return children;
	}

	@Override
	public ResourceInstance getResInstanceByBizId(String resClassId,
			String bizId) {
		//根据资源标识和资源类型查询资源实例
		ResourceInstance resInstance = new ResourceInstance(bizId, null,
				resClassId);
		List<ResourceInstance> resList = resInstanceDao
				.queryResourceInstances(resInstance);
		
		// When several instances share the class and business id, only the first match is
		// returned; no match gives null.
		return (resList.isEmpty() ? null : resList.get(0));
	}

	@Override
	public ResourceInstance getResInstanceById(long resInstanceId) {
		//根据资源实例ID查询资源实例
		ResourceInstance resInstance = new ResourceInstance();
		resInstance.setId(resInstanceId);
		List<ResourceInstance> resList = resInstanceDao
				.queryResourceInstances(resInstance);
		
		return (resList.isEmpty() ? null : resList.get(0));
	}

	@Override
	public List<ResourceInstance> getResInstancesByDomain(String domainId,
			ResourceInstance resInstance, PageInfoWrapper pageInfo) {
		//根据域ID获取资源实例列表
		if (StringUtils.isEmpty(domainId))
			return Collections.emptyList();
		
		// A null condition becomes an empty instance and null paging becomes
		// PageInfoWrapper.DEF_NONE_PAGED, so the DAO is never handed nulls.
		if (resInstance == null)
			resInstance = new ResourceInstance();
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		
		return resInstanceDao.getResourceInstancesByDomain(domainId,
				resInstance, pageInfo, false);
	}

	@Override
	public List<ResourceInstance> getRootResourceInstancesByDomain(
			String domainId, String resClassId) {
		//根据域ID获取其所有管理的资源实例的顶层节点
		if (StringUtils.isEmpty(domainId))
			return Collections.emptyList();
		
		return resInstanceDao.getRootResourceInstancesByDomain(domainId, resClassId);
	}
	
	@Override
	public List<ResourceInstance> getManagedResInstance(String domainId,
			ResourceInstance resInstance, PageInfoWrapper pageInfo) {
		//获取某个域所管理的资源实例列表
		//经过PageInfo对资源实例列表进行分页
		if (StringUtils.isEmpty(domainId))
			return Collections.emptyList();
		
		if (resInstance == null)
			resInstance = new ResourceInstance();
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		
		// Same as getResInstancesByDomain except that the last flag passed to the DAO is true.
		return resInstanceDao.getResourceInstancesByDomain(domainId,
				resInstance, pageInfo, true);
	}

	@Override
	public List<ResourceInstance> queryResInstances(ResourceInstance condition) {
		//条件查询资源实例列表
		if (condition == null)
			condition = new ResourceInstance();
		
		return resInstanceDao.queryResourceInstances(condition);
	}
	
	@Override
	public void updateResInstance(ResourceInstance resInstance) {
		// Id 0 counts as unset, so an instance without an id is rejected before it reaches the
		// DAO.
		if (resInstance == null || resInstance.getId() == 0)
			throw new IllegalArgumentException("非法的参数，请指定需要更新的资源实例对象，且ID不能为空！");
		
		resInstanceDao.updateResourceInstance(resInstance);
	}

	public ResourceInstanceDao getResInstanceDao() {
		return resInstanceDao;
	}

	public void setResInstanceDao(ResourceInstanceDao resInstanceDao) {
		this.resInstanceDao = resInstanceDao;
	}

	public DomainResourceDao getDomainResourceDao() {
		return domainResourceDao;
	}

	public void setDomainResourceDao(DomainResourceDao domainResourceDao) {
		this.domainResourceDao = domainResourceDao;
	}

	public ResourceDeletionHandler getResourceDeletionHandler() {
		return resourceDeletionHandler;
	}

	public void setResourceDeletionHandler(
			ResourceDeletionHandler resourceDeletionHandler) {
		this.resourceDeletionHandler = resourceDeletionHandler;
	}
}
