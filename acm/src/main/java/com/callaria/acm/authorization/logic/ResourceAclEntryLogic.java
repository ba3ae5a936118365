package com.callaria.acm.authorization.logic;

import com.callaria.acm.authorization.entity.PrincipalType;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * ACE(Access Control List Entry:权限访问控制条目)的逻辑接口,是AuthorizeLogicManager面向ACE的逻辑操作入口
 * 通过AuthorizeLogicManager的getResourceAclEntryLogic()方法可获得此逻辑接口实例
 * 
 */
public interface ResourceAclEntryLogic {
	/**
	 * 新增资源权限ACE入口
	 * 
	 * @param entry
	 *            资源访问控制条目
	 * @see ResourceAclEntryDao#save(ResourceAclEntry)
	 * @see ResourceAclEntryDao#exists(ResourceAclEntry)
	 * @return
	 */
	public ResourceAclEntry addEntry(ResourceAclEntry entry);

	/**
	 * 在一个事务中新增一组资源权限ACE入口
	 * 
	 * @param entries
	 *            资源访问控制条目集合
	 * @see ResourceAclEntryDao#save(ResourceAclEntry)
	 * @see ResourceAclEntryDao#exists(ResourceAclEntry)
	 * @return
	 */
	public List<ResourceAclEntry> addEntries(List<ResourceAclEntry> entries);

	/**
	 * 删除资源权限ACE:根据“当事人”、“权限”的id进行批量删除
	 * 
	 * @param entry
	 * @see ResourceAclEntryDao#delete(PrincipalType, String, ResourcePermission)
	 */
	public void deleteEntries(ResourceAclEntry entry);

	/**
	 * 删除资源权限ACE:以资源权限Acl元素ID来删除对应的资源权限Acl对象
	 * 
	 * @param entryIds
	 * @see ResourceAclEntryDao#delete(long[])
	 */
	public int deleteEntryByIds(long[] entryIds);

	/**
	 * 删除指定用户（或组、部门）上面附加的所有资源权限ACE
	 * 
	 * @param principalType
	 *            被操作的ACE实体的“当事人”的类型
	 * @param principalId
	 *            被操作的ACE实体的“当事人”的ID
	 * @see ResourceAclEntryDao#delete(PrincipalType, String)
	 */
	public void deleteEntriesByPrincipal(PrincipalType principalType, String principalId);

	/**
	 * 删除给定资源对象id相关的所有资源权限ACE
	 * 
	 * @param resourceId
	 *            当授权关联的资源被删除时，提示ACM执行删除关联ACE的方法
	 * @see ResourceAclEntryDao#deleteByResource(long)
	 */
	public void deleteEntriesByResource(long resourceId);

	/**
	 * 通过ACE的权限id查找对应的ACE对象
	 * 
	 * @param permissionId
	 * @return
	 */
	public ResourceAclEntry getEntry(long permissionId);

	/**
	 * 获取指定用户、资源对象的权限ACE列表
	 * 
	 * @param principalType
	 *            “当事人”的类型
	 * @param principalId
	 *            ACE中的“当事人”的id
	 * @param resourceId
	 *            授权中关联的资源的id
	 * @see ResourceAclEntryDao#selectByResourceAndPrincipal(long,
	 *      PrincipalType, String)
	 * @return
	 */
	public List<ResourceAclEntry> getEntries(PrincipalType principalType, String principalId, long resourceId);

	/**
	 * 根据指定用户的ID，获取对应所有ACE列表，包含本身用户的及用户所属的部门、用户组的资源权限ACE
	 * 
	 * @param principalType
	 *            “当事人”的类型
	 * @param principalId
	 *            用户标识，目前使用为用户ID
	 * @see ResourceAclEntryDao#selectUserAllEntries(String)
	 * @return
	 */
	public List<ResourceAclEntry> getEntriesByPrincipal(PrincipalType principalType, String principalId);

	/**
	 * 根据指定用户、资源权限ACE中“当事人”的类型、名称，资源对象信息，获取资源权限ACE
	 * 
	 * @param principalType
	 *            “当事人”的类型
	 * @param principalId
	 *            “当事人”的名称
	 * @param res
	 *            冗余的资源对象参数，里面的type、owner属性用在“资源权限ACE列表”的查询
	 * @see ResourceAclEntryDao#selectUserAllSelectedEntries(String, String,
	 *      String, boolean)
	 * @return
	 */
	public List<ResourceAclEntry> getEntriesByPrincipalAndResource(PrincipalType principalType, String principalId, Resource res);

	/**
	 * 查询给定权限资源ID的所有权限ACE列表，包括其“角色”和“用户”的ACE
	 * 
	 * @param resourceId
	 *            权限资源对象的ID
	 * @see ResourceAclEntryDao#selectByResourceId(long)
	 * @return
	 */
	public List<ResourceAclEntry> getEntriesByResource(long resourceId);
	
	/**
	 * 根据条件查询资源授权对象
	 * @param entry 实例对象
	 * @return
	 */
	public List<ResourceAclEntry> querytEntries(ResourceAclEntry entry);

	/**
	 * 获取指定用户的所有资源（横向范围）
	 * 需要关联角色
	 * 
	 * @param principalType
	 * @param principalId
	 * @param resource
	 * @param pageInfo
	 * @return
	 */
	public List<Resource> getResourcesByPrincipal(PrincipalType principalType, String principalId, Resource resource, PageInfoWrapper pageInfo); 
}
