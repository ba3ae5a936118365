/*
 * Persistence for ResourceAclEntry records: single and batch insert, update, delete by example or
 * by id array, and query by example. It also lists Resources for a role with paging and looks up
 * entries by principal and resource.
 */
package com.callaria.acm.authorization.dao;

import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

public interface ResourceAclEntryDao {
	
	ResourceAclEntry addEntry(ResourceAclEntry entry);
	
	/**
	 * 批量处理
	 */
	List<ResourceAclEntry> addEntries(List<ResourceAclEntry> entries);
	
	void updateEntry(ResourceAclEntry entry);
	
	void deleteEntries(ResourceAclEntry qry);
	
	int deleteEntryByIds(long[] ids);
	
	List<ResourceAclEntry> queryEntries(ResourceAclEntry qry);
	
	List<Resource> getResourcesByRole(String roleId, Resource qryCon, PageInfoWrapper piw);
	
	List<ResourceAclEntry> getEntriesByPrincipalAndResource(ResourceAclEntry principal, Resource qryCon);
}
