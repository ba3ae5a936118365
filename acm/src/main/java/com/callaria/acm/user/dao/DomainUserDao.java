package com.callaria.acm.user.dao;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 用户与管理域的关系
 */
public interface DomainUserDao {

    /**
     * 将一批用户加入到管理域中
     * @param domainId 管理域ID
     * @param userIds 用户ID
     * @return 成功加入的数量
     */
    public int insert(String domainId, String[] userIds);

    /**
     * 用户从管理域中删除
     * @param domainId 管理域ID
     * @param userId 用户ID
     */
    public void deleteByKey(String domainId, String userId);

    /**
     * 将一批用户从管理域中删除
     * @param domainId 管理域ID
     * @param userIds 用户ID
     */
    public int delete(String domainId, String[] userIds);

    /**
     * 获取用户所属的管理域
     * @param userId 用户ID
     * @return 域列表
     */
    public List<Domain> getDomainByUserId(String userId);

    /**
     * 获取管理域中的用户
     * @param domainId 管理域ID
     * @param condition 查询条件
     * @param pageInfoWrapper 分页信息
     * @return 用户列表
     */
    public List<User> queryUserByDomain(String domainId, User condition, PageInfoWrapper pageInfoWrapper);
}
