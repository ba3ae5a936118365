package com.callaria.acm.common;

import com.callaria.acm.domain.entity.Domain;

import java.io.Serializable;

/**
 * Storage for the per-session domain. The holder passes the session ID as a String and treats a
 * null result as no domain.
 */
public interface CurrentDomainHolderStrategy {
	
	/**
	 * 取当前会话用户的业务域对象。
	 * @param sessionId 标识当前会话的ID
	 * @return 业务域对象
	 */
	Domain retrieveCurrentDomain(Serializable sessionId);
	
	/**
	 * 保存当前会话用户的业务域对象
	 * @param sessionId 标识当前会话的ID
	 * @param domain 业务域对象
	 */
	void saveCurrentDomain(Serializable sessionId, Domain domain);

	/**
	 * 移除当前会话用户的业务域对象
	 * @param sessionId 标识当前会话的ID
	 */
	void removeCurrentDomain(Serializable sessionId);
}
