/*
 * Resource that sits in a parent-child tree and may take its access control list from its parent.
 */
package com.callaria.acm.resource.entity;

public interface HierarchicalResource extends Resource {
	
	/**
	 * 取当前资源对象的父资源对象的ID。
	 * @return 父资源对象ID
	 */
	long getParentId();
	
	/**
	 * 返回当前资源对象是否继承上级资源的访问控制列表，如果返回true，则在判断访问权限时需要递归查询上级资源是否有访问权限。
	 * @return true，继承上级资源的访问控制列表；false，使用自已的访问控制列表。
	 */
	boolean isAclInheriting();
	
}
