/*
 * Validates arguments for adding users to a management domain, removing them, and the two lookups
 * between users and domains, then delegates to an injected DomainUserDao. Mutations reject missing
 * IDs with IllegalArgumentException. The lookups answer an empty ID with an immutable empty list,
 * and fill in a default page and condition before querying.
 */
package com.callaria.acm.user.logic.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.dao.DomainUserDao;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.DomainUserLogic;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 管理域用户逻辑层实现类。
 * 
 */
public class DomainUserLogicImpl implements DomainUserLogic {
    private DomainUserDao domainUserDao;

    public int addUsersToDomain(String domainId, String[] userIds) {
        if (StringUtils.isEmpty(domainId))
            throw new IllegalArgumentException("管理域ID不能为空！");
        if (userIds == null || userIds.length == 0)
            throw new IllegalArgumentException("请至少指定一个用户！");
        return domainUserDao.insert(domainId, userIds);
    }

    public void deleteUserFromDomain(String domainId, String userId) {
        // The method fails only when both IDs are empty. For example, a null domainId with a user
        // ID still reaches deleteByKey, leaving the DAO to decide what the empty key matches.
        if (StringUtils.isEmpty(domainId) && StringUtils.isEmpty(userId))
            throw new IllegalArgumentException("管理域ID、用户ID不能同时为空！");
        domainUserDao.deleteByKey(domainId, userId);
    }

    public int deleteUsersFromDomain(String domainId, String[] userIds) {
        if (StringUtils.isEmpty(domainId))
            throw new IllegalArgumentException("管理域ID不能为空！");
        if (userIds == null || userIds.length == 0)
            throw new IllegalArgumentException("请至少指定一个用户！");
        return domainUserDao.delete(domainId, userIds);
    }

    public List<Domain> getDomainByUserId(String userId) {
        if (StringUtils.isEmpty(userId))
            return Collections.emptyList();
        return domainUserDao.getDomainByUserId(userId);
    }

    public List<User> queryUserByDomain(String domainId, User condition, PageInfoWrapper pageInfo) {
        if (StringUtils.isEmpty(domainId))
            return Collections.emptyList();
        // With the defaults filled in here, the DAO never receives a null page or condition.
        if (pageInfo == null)
            pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
        if (condition == null)
            condition = new User();
        return domainUserDao.queryUserByDomain(domainId, condition, pageInfo);
    }

    public void setDomainUserDao(DomainUserDao domainUserDao) {
        this.domainUserDao = domainUserDao;
    }

}
