package com.callaria.acm.domain.service;

import com.callaria.acm.domain.entity.Domain;

/**
 * 提供对外的管理域服务
 * 
 */
public interface DomainService {
	/**
	 * 获取指定ID的管理域
	 * 
	 * @param domainId
	 *            域id
	 * @return 管理域信息
	 */
	public Domain getById(String domainId);

	/**
	 * 获取根管理域
	 * 
	 * @return 根管理域
	 */
	public Domain getRootDomain();

	/**
	 * 获取指定节点的下级管理域列表
	 * 
	 * @param domainId
	 *            管理域ID
	 * @return 下级管理域列表
	 */
	public Domain[] getSubDomains(String domainId);

	/**
	 * 是否叶子域
	 * 
	 * @param domainId
	 *            管理域ID
	 * @return true-是，false-否
	 */
	public boolean isLeafDomain(String domainId);

	/**
	 * 查询管理域
	 * 
	 * @param query
	 *            查询条件
	 * @return 查询结果
	 */
	public Domain[] queryDomain(Domain query);

	/**
	 * 获取指定Session当前处于的域（Session的域）
	 * 
	 * @param sessionId
	 *            Session的编码
	 * @return 域
	 */
	public Domain getDomainBySession(String sessionId);

}
