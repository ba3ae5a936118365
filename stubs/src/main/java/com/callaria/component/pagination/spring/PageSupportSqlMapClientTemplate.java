/*
 * Stand-in for the maker's pagination component (com.callaria.component.pagination.spring), which
 * this repository lacks. Only the members ACM calls.
 */
package com.callaria.component.pagination.spring;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.event.RowHandler;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * 支持分页查询的 SqlMapClientTemplate。起始页取自当前线程的 PageInfoWrapper（见 PageInfoWrapper.getPageSize()）。
 */
public class PageSupportSqlMapClientTemplate extends SqlMapClientTemplate {

    public PageSupportSqlMapClientTemplate() {
    }

    public PageSupportSqlMapClientTemplate(SqlMapClient sqlMapClient) {
        super(sqlMapClient);
    }

    public PageSupportSqlMapClientTemplate(DataSource dataSource, SqlMapClient sqlMapClient) {
        super(dataSource, sqlMapClient);
    }

    /**
     * 返回语句结果中所请求的一页；pageSize 或起始页小于0时返回全部记录。
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public PagedList queryForPaginatedList(String statementName, Object parameterObject, int pageSize) {
        PageInfoWrapper pageInfo = PageInfoWrapper.takeCurrent();
        int startPage = pageInfo == null ? 0 : pageInfo.getStartPage();
        if (pageSize <= 0 || startPage < 0) {
            List all = queryForList(statementName, parameterObject);
            return new PagedList(all, all.size(), all.isEmpty() ? 0 : 1);
        }
        final int[] total = new int[1];
        queryWithRowHandler(statementName, parameterObject, new RowHandler() {
            public void handleRow(Object row) {
                total[0]++;
            }
        });
        List page = queryForList(statementName, parameterObject, startPage * pageSize, pageSize);
        return new PagedList(page, total[0], (total[0] + pageSize - 1) / pageSize);
    }
}
