/*
 * Maintains resource access-control entries, each linking a principal to an action on a resource,
 * and keeps a Spring Security ACL cache in step with them. Writes validate their input, stamp each
 * entry with its resource type found through the resource logic, evict the affected resource ids
 * from the cache and then call the DAO. Most writes then publish a change event carrying an empty
 * Role so listeners can react to changed role-resource assignments. Reads build a partial
 * ResourceAclEntry as a query condition and hand it to the DAO.
 */
package com.callaria.acm.authorization.logic.impl;

import com.callaria.acm.authorization.dao.ResourceAclEntryDao;
import com.callaria.acm.authorization.entity.PrincipalType;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.logic.ResourceAclEntryLogic;
import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.resource.ResourceConstants;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.acm.resource.logic.ResourceLogicManager;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.acls.model.AclCache;

/**
 * 
 * @see ResourceAclEntry
 * @see ResourceAclEntryDao
 */
public class ResourceAclEntryLogicImpl implements ResourceAclEntryLogic {

	/**
	 * The DAO serves every query and change, while the cache is only ever evicted here, keyed by
	 * resource id.
	 */
	private ResourceAclEntryDao resourceAclEntryDao;
	private AclCache aclCache;

	public ResourceAclEntryLogicImpl(ResourceAclEntryDao dao,AclCache aclCache) {
		this.resourceAclEntryDao = dao;
		this.aclCache = aclCache;
	}
	
	/**
	 * Validation runs before any side effect: fillResourceType throws on incomplete data or an
	 * unknown resource, so nothing is evicted or stored for a bad entry. The cache is evicted
	 * before the insert and the event is published after it.
	 */
	@Override
	public ResourceAclEntry addEntry(ResourceAclEntry entry) {
		if(entry == null){
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，资源访问控制单元不能为null！");
		}
		
		fillResourceType(entry);
		
		if(entry != null)this.refreshAclCache(entry.getPermission().getResourceId());

		entry = resourceAclEntryDao.addEntry(entry);
		
		//发布角色资源赋值变更事件
        EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new Role()));
		
		return entry;
	}

	/**
	 * A single-element list goes through addEntry so it gets the same handling as a lone add;
	 * larger lists are validated in full first, so one bad entry aborts the batch before any
	 * eviction or insert.
	 */
	@Override
	public List<ResourceAclEntry> addEntries(List<ResourceAclEntry> entries) {
		if(entries == null || entries.isEmpty()){
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，资源访问控制单元不能为空！");
		}

		List<ResourceAclEntry> result = new ArrayList<ResourceAclEntry>();
		if (entries.size() == 1) {
			ResourceAclEntry entry = addEntry(entries.get(0));
			if (entry != null) {
				result.add(entry);
				return result;
			}
		}

		fillResourceType(entries);
		
		if(entries != null && !entries.isEmpty()){
			for(ResourceAclEntry entry : entries)
				this.refreshAclCache(entry.getPermission().getResourceId());
		}

		result = resourceAclEntryDao.addEntries(entries);
		
		//发布角色资源赋值变更事件
        EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new Role()));
		
		return result;
	}
	
	/**
	 * Requires a principal id, a permission, a non-zero resource id and an action; zero counts as
	 * an unset resource id throughout this class.
	 */
	private void fillResourceType(ResourceAclEntry entry){
		ResourcePermission resPerm = entry.getPermission();
		if(StringUtils.isEmpty(entry.getPrincipalId()) || resPerm == null 
				|| (resPerm.getResourceId() == 0L) || (resPerm.getResourceAction() == null))
			throw new com.callaria.acm.IllegalArgumentException("资源访问控制单元数据不完整（PrincipalId'、'ResourceId'和'ResourceAction'必须提供）！");
		resPerm.setResourceType(getResourceType(resPerm.getResourceId()));
	}

	private void fillResourceType(List<ResourceAclEntry> entries) {
		for(ResourceAclEntry entry : entries){
			fillResourceType(entry);
		}
	}

	@Override
	public void deleteEntries(ResourceAclEntry entry) {
		if(entry == null){
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，请指定删除条件！");
		}
		
		// At least one of a principal id or a non-zero resource id must be given as the delete
		// condition.
		if (StringUtils.isEmpty(entry.getPrincipalId()) && (entry.getPermission() == null || entry.getPermission().getResourceId() == 0L)) {
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，授权主体ID或者资源ID必须指定一个！");
		}

		// 删除前查出受影响的资源，删除后再清除其缓存
		List<ResourceAclEntry> deleted = resourceAclEntryDao.queryEntries(entry);
		resourceAclEntryDao.deleteEntries(entry);
		
		// With a positive resource id in the condition only that id is evicted; otherwise each
		// resource id from the entries read before the delete is evicted, which is why the query
		// had to run first.
		if (entry.getPermission() != null && entry.getPermission().getResourceId() > 0L){
			this.refreshAclCache(entry.getPermission().getResourceId());
		}else{
			for (ResourceAclEntry re : deleted)
				this.refreshAclCache(re.getPermission().getResourceId());
		}

		//发布角色资源赋值变更事件
        EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new Role()));

	}

	@Override
	public int deleteEntryByIds(long[] ids) {
		if(ids == null || ids.length == 0){
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，请指定要删除的对象ID！");
		}
		
		// Entries are loaded one by one before the delete so their resource ids are still known;
		// ids with no entry yield null and are skipped.
		List<ResourceAclEntry> entries = new ArrayList<ResourceAclEntry>();
		for(long id : ids){
			entries.add(this.getEntry(id));
		}
		
		for(ResourceAclEntry entry : entries)
			if (entry != null)
				this.refreshAclCache(entry.getPermission().getResourceId());

		int result = resourceAclEntryDao.deleteEntryByIds(ids);
		
		//发布角色资源赋值变更事件
        EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new Role()));

        return result;
	}

	@Override
	public void deleteEntriesByResource(long resourceId) {
		if (resourceId == 0L) {
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，资源ID必须指定！");
		}
		// Deletes through a condition carrying only the resource id and an empty action; unlike
		// the other deletes, this one publishes no change event.
		ResourceAclEntry entry = new ResourceAclEntry();
		entry.setPermission(new ResourcePermission(resourceId, ""));
		
		this.refreshAclCache(entry.getPermission().getResourceId());
		
		resourceAclEntryDao.deleteEntries(entry);
	}

	@Override
	public void deleteEntriesByPrincipal(PrincipalType principalType,
			String principalId) {
		if(StringUtils.isEmpty(principalId)){
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，授权主体ID不能为空！");
		}
		
		ResourceAclEntry entry = new ResourceAclEntry();
		entry.setPrincipalType(principalType);
		entry.setPrincipalId(principalId);
		
		// The principal's entries are looked up inside the eviction, so eviction has to come
		// before the DAO delete here.
		this.refreshAclCache(entry.getPrincipalType(),entry.getPrincipalId());
		
		resourceAclEntryDao.deleteEntries(entry);
		
		//发布角色资源赋值变更事件
        EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new Role()));
	}

	@Override
	public ResourceAclEntry getEntry(long id) {
		// The id is matched against the permission id inside the condition; the first matching
		// entry or null is returned.
		ResourceAclEntry entry = new ResourceAclEntry();
		ResourcePermission resPerm = new ResourcePermission();
		resPerm.setId(id);
		entry.setPermission(resPerm);
		
		List<ResourceAclEntry> entries = this.resourceAclEntryDao.queryEntries(entry);
		
		return entries.isEmpty()?null:entries.get(0);
	}

	@Override
	public List<ResourceAclEntry> getEntries(PrincipalType principalType, String principalId, long resourceId) {
		// Only a condition with neither principal id nor resource id returns empty without
		// querying; either one alone is enough to query.
		if(StringUtils.isEmpty(principalId) && (resourceId == 0L)){
			return Collections.emptyList();
		}

		ResourceAclEntry entry = new ResourceAclEntry();
		entry.setPrincipalType(principalType);
		entry.setPrincipalId(principalId);
		entry.setPermission(new ResourcePermission(resourceId,""));
		
		return this.resourceAclEntryDao.queryEntries(entry);
	}

	@Override
	public List<ResourceAclEntry> getEntriesByResource(long resourceId) {
		if (resourceId == 0L) {
			return Collections.emptyList();
		}

		ResourceAclEntry entry = new ResourceAclEntry();
		entry.setPermission(new ResourcePermission(resourceId, ""));
		
		return this.resourceAclEntryDao.queryEntries(entry);
	}

	@Override
	public List<ResourceAclEntry> getEntriesByPrincipal(
			PrincipalType principalType, String principalId) {
		if (StringUtils.isEmpty(principalId)) {
			return Collections.emptyList();
		}

		ResourceAclEntry entry = new ResourceAclEntry();
		entry.setPrincipalType(principalType);
		entry.setPrincipalId(principalId);

		return this.resourceAclEntryDao.queryEntries(entry);
	}

	@Override
	public List<ResourceAclEntry> querytEntries(ResourceAclEntry condition) {
		if(condition == null){
			condition = new ResourceAclEntry();
		}
		
		return this.resourceAclEntryDao.queryEntries(condition);
	}

	@Override
	public List<Resource> getResourcesByPrincipal(PrincipalType principalType,String principalId,Resource condition,PageInfoWrapper pageInfo) {
		if(StringUtils.isEmpty(principalId)){
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，授权主体ID不能为null！");
		}
		if (condition == null) {
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，资源过滤对象（condition）不能为null！");
		}
		// principalType is not passed on; the DAO is queried by principal id, the filter and the
		// page info only.
		return resourceAclEntryDao.getResourcesByRole(principalId,condition,pageInfo);
	}

	protected int getResourceType(long resourceId) {
		// Groups are checked before instances, so an id found by both lookups is typed as a group;
		// an id found by neither throws.
		if (ResourceLogicManager.getInstance().getResGroupLogic().getResGroupById(resourceId) != null) {
			return ResourceConstants.RESOURCE_TYPE_GROUP;
		} else if (ResourceLogicManager.getInstance().getResInstanceLogic().getResInstanceById(resourceId) != null) {
			return ResourceConstants.RESOURCE_TYPE_INSTANCE;
		} else {
			throw new com.callaria.acm.IllegalArgumentException("指定的资源[id={0}]不存在，可能已经被删除！", Long.valueOf(resourceId));
		}
	}
	
	private void refreshAclCache(long resourceId){
		this.aclCache.evictFromCache(resourceId);
	}
	
	private void refreshAclCache(PrincipalType principalType,String principalId){
		// Reads the principal's current entries from the DAO and evicts each of their resource
		// ids, so it must run while those entries still exist.
		ResourceAclEntry entry = new ResourceAclEntry();
		entry.setPrincipalId(principalId);
		entry.setPrincipalType(principalType);
		
		List<ResourceAclEntry> list = this.resourceAclEntryDao.queryEntries(entry);
		for(ResourceAclEntry re : list ){
			aclCache.evictFromCache(re.getPermission().getResourceId());
		}
	}

	@Override
	public List<ResourceAclEntry> getEntriesByPrincipalAndResource(PrincipalType principalType,String principalId, Resource resource) {
		// A null resource gives an empty list; otherwise the principal id and type form the
		// condition passed with the resource to the DAO.
		if (resource == null) {
			return Collections.emptyList();
		}

		ResourceAclEntry entry = new ResourceAclEntry();
		entry.setPrincipalId(principalId);
		entry.setPrincipalType(principalType);

		return this.resourceAclEntryDao.getEntriesByPrincipalAndResource(entry,resource);
	}
}
