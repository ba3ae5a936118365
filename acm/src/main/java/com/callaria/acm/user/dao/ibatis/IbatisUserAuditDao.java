/*
 * Persists pending user-audit records through iBatis statements in "acm.auditableUser.". The
 * single-record methods call the raw SqlMapClient and catch its checked SQLException themselves,
 * logging it and reporting failure as false or null instead of throwing. The batch insert runs in
 * one executor batch inside a callback, while deleteObjects and queryObjects go through the Spring
 * template.
 */
package com.callaria.acm.user.dao.ibatis;

import com.callaria.acm.user.dao.AuditableObjectDao;
import com.callaria.acm.user.entity.AuditableObject;
import com.callaria.acm.user.entity.AuditableUser;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.spring.PageSupportSqlMapClientTemplate;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 待审核用户Dao (使用ibatis)
 */

public class IbatisUserAuditDao<T> extends SqlMapClientDaoSupport implements AuditableObjectDao<T> {
    private static final String NAMESPACE = "acm.auditableUser.";

    public IbatisUserAuditDao() {
    }

    public boolean addObject(AuditableObject ao) {
        try {
            // Calling getSqlMapClient directly bypasses the template's exception translation,
            // which is why SQLException is caught here.
            getSqlMapClientTemplate().getSqlMapClient().insert(NAMESPACE + "insert", ao);
            return true;
        } catch (SQLException e) {
            logger.error("添加待审核操作失败  ，原因：" + e.getMessage());
            return false;
        }
    }


    public int addObjects(final List<AuditableObject> auditableObjects) {
        return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
            public Integer doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                int count = 0;
                for (AuditableObject ao : auditableObjects) {
                    // Each element must be an AuditableUser. Any other subtype throws
                    // ClassCastException, which the SQLException handler below does not catch.
                    AuditableUser au = (AuditableUser) ao;
                    try {
                        executor.insert(NAMESPACE + "insert", au);
                        count++;
                    } catch (SQLException e) {
                        if (logger.isErrorEnabled())
                            logger.error("保存待审核操作失败  ，原因：" + e.getMessage());
                    }
                }
                // An exception from executing the batch is not caught and leaves the callback. The
                // returned count is the number of inserts queued without an SQLException.
                executor.executeBatch();
                return count;
            }
        });
    }

    public boolean deleteObject(String userAuditId) {
        try {
            getSqlMapClientTemplate().getSqlMapClient().delete(NAMESPACE + "delete", userAuditId);
            return true;
        } catch (SQLException e) {
            if (logger.isErrorEnabled())
                logger.error("删除待审核操作失败  ，原因：" + e.getMessage());
            return false;
        }
    }

    public void deleteObjects(String[] ids) {
        // A null or empty array does nothing, so the statement never receives an empty ID list.
        if (ids != null && ids.length != 0) {
            Map<String, String[]> params = new HashMap<String, String[]>();
            params.put("ids", ids);
            super.getSqlMapClientTemplate().delete(NAMESPACE + "deleteByIds", params);
        }
    }

    public AuditableObject getObjectById(String userAuditId) {
        try {
            // Returns null both when no row matches and when the query throws.
            return (AuditableObject) getSqlMapClientTemplate().getSqlMapClient().queryForObject(NAMESPACE + "query", userAuditId);
        } catch (SQLException e) {
            if (logger.isErrorEnabled())
                logger.error("查询待审核用户失败  ，原因：" + e.getMessage());
            return null;
        }
    }

    public List<AuditableObject> getObjectsByIds(String[] ids) {
        List<AuditableObject> list = new ArrayList<AuditableObject>();
        // Issues one query per ID. IDs with no row or a failing query are skipped, so the result
        // can be shorter than ids and follows their order. The ids array must be non-null.
        for (String id : ids) {
            AuditableObject ao;
            try {
                ao = (AuditableObject) getSqlMapClientTemplate().getSqlMapClient()
                        .queryForObject(NAMESPACE + "query", id);
                if (ao != null)
                    list.add(ao);
            } catch (SQLException e) {
                if (logger.isErrorEnabled())
                    logger.error("查询待审核用户失败  ，原因：" + e.getMessage());
            }
        }
        return list;
    }


    public List<AuditableObject> queryObjects(AuditableObject condition,
                                              PageInfoWrapper pageInfoWrapper) {
        // A null wrapper falls back to DEF_NONE_PAGED, and a null condition falls back to an empty
        // AuditableUser. The statement therefore always receives non-null arguments.
        pageInfoWrapper = pageInfoWrapper == null ? PageInfoWrapper.DEF_NONE_PAGED : pageInfoWrapper;
        condition = condition == null ? new AuditableUser() : condition;
        return ((PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate()).queryForPaginatedList(NAMESPACE
                + "queryUsers", condition, pageInfoWrapper.getPageSize());
    }
}
