/*
 * Implements the domain service by passing each lookup to the DomainLogic returned by the
 * DomainLogicManager singleton; the session lookup is the exception and reads CurrentDomainHolder
 * instead. List results from the logic layer become arrays, and an empty list yields a zero-length
 * array rather than null.
 */
package com.callaria.acm.domain.service.impl;

import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogic;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.domain.service.DomainService;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 管理域服务实现类
 * 
 */
public class DomainServiceImpl implements DomainService {
	/**
	 * 获取指定ID的管理域
	 * 
	 * @param domainId
	 *            域id
	 * @return 管理域信息
	 */
	public Domain getById(String domainId) {
		return getDomainLogic().getDomainById(domainId);
	}
	
	/**
	 * 获取根管理域
	 * 
	 * @return 根管理域
	 */
	public Domain getRootDomain() {
		return getDomainLogic().getRootDomain();
	}
	
	/**
	 * 获取指定节点的下级管理域列表
	 * 
	 * @param domainId
	 *            管理域ID
	 * @return 下级管理域列表
	 */
	public Domain[] getSubDomains(String domainId) {
		// The false flag is passed to getChildrenDomains unchanged, and a non-empty list is copied
		// into an array of exactly its size.
		List<Domain> domains = getDomainLogic().getChildrenDomains(domainId, false);
		if(domains.isEmpty())
			return new Domain[0];
		return domains.toArray(new Domain[domains.size()]);
	}
	
	/**
	 * 是否叶子域
	 * 
	 * @param domainId
	 *            管理域ID
	 * @return true-是，false-否
	 */
	public boolean isLeafDomain(String domainId) {
		return getDomainLogic().isLeafDomain(domainId);
	}
	
	/**
	 * 查询管理域
	 * 
	 * @param domain
	 *            查询条件
	 * @return 查询结果
	 */
	public Domain[] queryDomain(Domain domain) {
		List<Domain> domains = getDomainLogic().queryDomains(domain);
		if(domains.isEmpty())
			return new Domain[0];
		return domains.toArray(new Domain[domains.size()]);
	}
	
	/**
	 * 获取指定Session当前处于的域（Session的域）
	 * 
	 * @param sessionId
	 *            Session的编码
	 * @return 域
	 */
	public Domain getDomainBySession(String sessionId) {
    // StringUtils.isEmpty is true only for null or "", so an id made of spaces still reaches
    // CurrentDomainHolder.
    if (StringUtils.isEmpty(sessionId))
      return null;
    return CurrentDomainHolder.getCurrentDomain(sessionId);
	}

	/**
	 * The logic object is looked up on every call rather than kept in a field, so each method uses
	 * whatever instance the manager returns at that moment.
	 */
	private DomainLogic getDomainLogic() {
		return DomainLogicManager.getInstance().getDomainLogic();
	}
	
}
