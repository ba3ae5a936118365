package com.callaria.acm.user.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * Maintains which users belong to a domain. The int results of the batch methods count only the
 * users that succeeded. deleteUserFromDomain accepts one null argument, but not both. The query
 * methods accept empty arguments.
 */
public interface DomainUserLogic {
    /**
     * 往指定管理域中批量添加用户。
     * 
     * @param domainId 管理域ID。不能为空。
     * @param userIds 需要添加的用户ID数组。不能为空。
     * @return 成功添加的用户个数。
     */
    public int addUsersToDomain(String domainId, String[] userIds);

    /**
     * 将指定用户从管理域中移出。
     * 
     * @param domainId 管理域ID。
     * @param userId 需要从管理域移出的用户ID。两者不能同时为空。
     */
    public void deleteUserFromDomain(String domainId, String userId);

    /**
     * 批量将指定用户从管理域中移出。
     * 
     * @param domainId 管理域ID。不能为空。
     * @param userIds 需要从管理域移出的用户ID数组。不能为空。
     * 
     * @return 成功删除的用户个数。
     */
    public int deleteUsersFromDomain(String domainId, String[] userIds);

    /**
     * 根据用户ID，查询该用户所属的所有管理域。
     * 
     * @param userId 用户ID。将根据该ID进行查询。可以为空。
     * @return 该用户所属的所有管理域的List对象。可能为空。
     */
    public List<Domain> getDomainByUserId(String userId);

    /**
     * 根据管理域ID，查询属于该管理域的所有用户。
     * 
     * @param domainId 管理域ID。将根据该ID进行查询。可以为空。
     * @param condition 查询条件对象。可以为空。
     * @param pageInfo 分页信息对象。可以为空。
     * @return 属于该管理域的所有用户，是一个List对象。
     */
    public List<User> queryUserByDomain(String domainId, User condition,
            PageInfoWrapper pageInfo);
}
