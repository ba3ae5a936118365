/*
 * Maintains user membership in management domains through iBatis statements in "acm.user.", with
 * lookups in both directions. The batch insert and delete run inside a SqlMapClientCallback, so
 * all their statements share one executor batch. They return the number of statements queued
 * without error, not the database row count. The paged lookup casts the template to
 * PageSupportSqlMapClientTemplate, so the configured template must be that subclass.
 */
package com.callaria.acm.user.dao.ibatis;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.dao.DomainUserDao;
import com.callaria.acm.user.entity.User;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.spring.PageSupportSqlMapClientTemplate;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisDomainUserDao extends SqlMapClientDaoSupport implements DomainUserDao {
    private static final String NAMESPACE = "acm.user.";

    public void deleteByKey(String domainId, String userId) {
        // Only the case where both IDs are null or empty is rejected. A single empty ID still
        // reaches the statement through the map.
        if (StringUtils.isEmpty(domainId) && StringUtils.isEmpty(userId))
            throw new com.callaria.acm.IllegalArgumentException("管理域ID、用户ID不能同时为空！");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("domainId", domainId);
        params.put("userId", userId);
        getSqlMapClientTemplate().delete(NAMESPACE + "deleteUserFromDomain", params);
    }

    @Override
    public int delete(final String domainId, final String[] userIds) {
        return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
            public Integer doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                // One map is reused for every user, with both keys rewritten before each queued
                // delete.
                Map<String, String> param = new HashMap<String, String>();
                int count = 0;
                for (String userId : userIds) {
                    param.put("userId", userId);
                    param.put("domainId", domainId);
                    try {
                        executor.delete(NAMESPACE + "deleteUserFromDomain", param);
                        // Three IDs with one SQLException while queuing give a count of 2,
                        // whatever executeBatch later reports.
                        count++;
                    } catch (SQLException e) {
                        if (logger.isErrorEnabled())
                            logger.error("删除域成员时发生异常，userId=" + userId + ", domainId=" + domainId);
                    }
                }
                // Unlike in insert, an exception here is not caught and leaves the callback.
                executor.executeBatch();
                return count;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Domain> getDomainByUserId(String userId) {
        return getSqlMapClientTemplate().queryForList(NAMESPACE + "getDomainByUserId", userId);
    }

    public int insert(final String domainId, final String[] userIds) {
        return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
            public Integer doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                Map<String, String> param = new HashMap<String, String>();
                int count = 0;
                for (String userId : userIds) {
                    param.put("userId", userId);
                    param.put("domainId", domainId);
                    try {
                        executor.insert(NAMESPACE + "addUserToDomain", param);
                        // This count covers queued statements only and is reset below if the batch
                        // fails.
                        count++;
                    } catch (SQLException e) {
                        if (logger.isErrorEnabled())
                            logger.error("新增域成员时发生异常：" + e.getMessage());
                    }
                }
                // Any exception from the batch turns the result into 0, so callers get 0 whenever
                // the batch as a whole throws.
                try {
                    executor.executeBatch();
                } catch (Exception e) {
                    count = 0;
                    if (logger.isErrorEnabled())
                        logger.error("新增域成员时发生异常" + e.getMessage());
                }
                return count;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<User> queryUserByDomain(String domainId, User condition, PageInfoWrapper pageInfoWrapper) {
        // The domain ID and the User condition travel in one map, under the keys "domainId" and
        // "user".
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("domainId", domainId);
        param.put("user", condition);
        // Only the page size is taken from the wrapper, which must be non-null here because no
        // default is substituted.
        return ((PageSupportSqlMapClientTemplate) getSqlMapClientTemplate()).queryForPaginatedList(
                NAMESPACE + "queryUserByDomain", param, pageInfoWrapper.getPageSize());
    }

}
