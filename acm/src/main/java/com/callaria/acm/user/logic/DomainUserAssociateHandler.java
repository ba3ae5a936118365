package com.callaria.acm.user.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * Read-only view of which users belong to which domain. Unlike DomainUserLogic, it has no methods
 * that add or remove members.
 */
public interface DomainUserAssociateHandler {
	/**
	 * 根据用户ID，查询该用户所属的所有管理域。
	 * 
	 * @param userId 用户ID。将根据该ID进行查询。
	 * @return 属于该用户的所有管理域，是一个List对象。
	 */
	public List<Domain> getDomainsByUser(String userId);

	/**
	 * 根据管理域ID，查询属于该管理域的所有用户。
	 * 
	 * @param domainId 管理域ID。将根据该ID进行查询。
	 * @param condition 查询条件对象。
	 * @param pageInfo 分页信息对象。
	 * @return 属于该管理域的所有用户，是一个List对象。
	 */
	public List<User> getUsersByDomain(String domainId, User condition,
			PageInfoWrapper pageInfo);
}
