/*
 * Declares the persistence operations for domains. It covers single-row insert, update, delete and
 * query, plus tree operations on a domain's descendants: fetching them, deleting them, and
 * rewriting their path, hierarchy or sibling sort values. It also generates the sort value and
 * serial number a new child should get.
 */
package com.callaria.acm.domain.dao;

import com.callaria.acm.domain.entity.Domain;

import java.util.List;

/**
 * 
 * 提供基本的数据操作方法
 *
 */
public interface DomainDao {
    /**
     * 添加新的管理域，并返回添加后的管理域对象（包括自动生成的ID等属性）。
     * @param domain
     */
    public Domain addDomain(Domain domain);
    /**
     * The implementation passes the whole domain to a mapped update statement, so the key and the
     * changed columns come from that object.
     */
    public void updateDomain(Domain domain);
    /**
     * The domain acts as the parameter object of a mapped delete, so it can match more than one
     * row.
     */
    public void deleteDomains(Domain domain);
    /**
     * The domain acts as the query parameter; the implementation returns every row the mapped
     * statement selects for it.
     */
    public List<Domain> queryDomains(Domain domain);
    
    /**
     * 返回指定管理域的子管理域，包括递归得到的子域。
     * @param domainId
     * @param level 要返回的子域的最大层级数
     * @return 
     */
    public List<Domain> getChildrenDomainByLevel(String domainId, int level);
    
    /**
     * 返回根管理域对象
     * @return
     */
    public Domain getRootDomain();
    
    /**
     * 获取指定管理域下，新增加的子节点的sort值。
     * @param domainId 
     * @return
     */
    public int getSortValueForNewChild(String domainId);
    
    /**
     * 针对指定的管理域，获取其下新建子节点时，可以使用的节点编号，
     * 主要用于管理域路径的最后一段的生成，如/0/1/2、/0/1/2/4、/0
     * @param domainId
     * @return
     */
    public String getSerialNumberForNewChild(String domainId);
    
    /**
     * 删除指定管理域的所有子节点（包括递归）
     * @param domainId
     */
    public void deleteAllChildren(String domainId);
    /**
     * Descendants of the domain get their path prefix changed from oldPath to newPath, sent
     * together as one parameter map.
     */
    public void updateChildrenPath(String domainId, String oldPath, String newPath);
    /**
     * The int hierarchy values reach the statement as strings alongside the domain id and path.
     */
    public void updateChildrenHierarchy(String domainId, String path, int oldHierarchy, int newHierarchy);
    /**
     * Sort values of siblings are shifted between oldSortValue and newSortValue, and isAdded
     * selects the case; the implementation rejects a newSortValue of zero or less.
     */
    public void updateSortValueForSiblings(String domainId, int oldSortValue, int newSortValue, boolean isAdded);
}
