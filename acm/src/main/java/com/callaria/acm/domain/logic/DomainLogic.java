package com.callaria.acm.domain.logic;

import com.callaria.acm.domain.entity.Domain;

import java.util.List;

/**
 * <p>提供管理域基本操作方法（增、删、改、查）。</p>
 *
 */
public interface DomainLogic {
    /**
     * <p>新建一个管理域，并返回添加成功后的对象。</p>
     * <p>
     * 如果域的ID没有指定，则由系统自动分配。
     * </p>
     * @param domain 新建管理域的信息，不能为null
     * @return
     * @throws 传入的参数为null、父节点为null
     */
    public Domain addDomain(Domain domain);
    
    /**
     * 
     * <p>根据管理域的id修改管理域的基本信息</p>
     * <p>
     * 如果要修改管理域的排序值请使用
     * {@link #updateSortValue}方法
     * </p>
     * <p>
     * 如果要修改管理域的父节点
     * 请使用{@link #updateParent}方法。
     * </p>
     * <p>
     * 修改域的方法，不能修改域的层次信息，且不会影响到其他域。
     * </p>
     * @param domain 域的基本信息，其中域的ID必须存在
     * @throws 传入的参数domain为null，域的ID不存在
     */
    public void updateDomain(Domain domain);
    
    /**
     * <p>更改指定管理域对象的父节点。</p>
     * <p>
     * 移动域之后，域及其子域的层次信息会重新计算。
     * </p>
     * @param domainId
     * @param newParentId 指定的要被移动到哪一个父节点下的id。该id对应的节点必须存在。
     * @throws 传入的参数domainId或newParentId为null；如果domainId对应的节点，不存在
     *             或newParentId对应的节点不存在。
     */
    public void updateParent(String domainId, String newParentId);
    
    /**
     * <p>设置指定域的排序值</p>
     * <p>
     * 修改域的排序值的时候，同级的其他节点的排序值也会进行相应的修改
     * </p>
     * @param domainId
     * @param newSortValue
     * @throws 传入的参数domainId为null或其对应的节点不存在。
     */
    public void updateSortValue(String domainId, int newSortValue);
    
    /**
     * 删除指定域id对应的域及其下所有的子域。
     * @param domainId 要删除的域的id，不能为空。
     * @throws 传入的参数为null
     */
    public void deleteDomainById(String domainId);
    
    /**
     * 删除指定域id对应的域及其下所有的子域。
     * @param domainIds 要删除的域的id，不能为空。
     * @throws 传入的参数为null或长度为0
     */
    public void deleteDomains(String[] domainIds);
    
    /**
     * 根据域的id获取其域对象的信息，该域不存在时返回null。
     * @param domainId
     * @return
     */
    public Domain getDomainById(String domainId);
    
    /**
     * <p>根据条件查询所需的域信息，条件为null时按空条件查询</p>
     * <p>返回：{@link List} 返回符合该条件的域信息列表</p>
     * @param condition
     * @return
     */
    public List<Domain> queryDomains(Domain condition);
    
    /**
     * <p>返回指定域id的子域</p>
     * @param domainId
     * @param cascade <br/>
     *         false表示只返回1层子节点；<br/>
     *         true表示返回所有层级子节点，包括递归获取的子节点。
     * @return 指定域id下的域列表
     */
    public List<Domain> getChildrenDomains(String domainId, boolean cascade);
    
    /**
     * <p>返回指定域id的子域，包括递归得到的子域</p>
     * @param domainId
     * @param level 要获取的子域的层级，从1开始计数，小于等于0时按1处理
     * @return 
     */
    public List<Domain> getChildrenDomainsByLevel(String domainId, int level);
    
    /**
     * 获取根域。
     * @return
     */
    public Domain getRootDomain();
    
    /**
     * 判断指定域是否没有直接子域。
     * @param domainId
     * @return
     */
    public boolean isLeafDomain(String domainId);
}
