/*
 * Stores and reads the links between resources and management domains through named iBATIS
 * statements. Adding or removing several links runs in one callback that opens a batch, queues one
 * statement per resource id and then flushes the batch. Lookups run single queries, and the paged
 * listing relies on the injected template being a PageSupportSqlMapClientTemplate.
 */
package com.callaria.acm.resource.dao.ibatis;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.dao.DomainResourceDao;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.spring.PageSupportSqlMapClientTemplate;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisDomainResourceDao extends SqlMapClientDaoSupport implements DomainResourceDao {
	private static final String NAMESPACE = "acm.resource.";
	
	/**
	 * Returns how many inserts were queued without throwing. For ids {7, 9} where queuing 9
	 * throws, the result is 1, and an empty array returns 0.
	 */
	public int addResourcesToDomain(final long[] resourceIds, final String domainId) {
		
		return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
			public Integer doInSqlMapClient(SqlMapExecutor executor)
					throws SQLException {
				executor.startBatch();
				
				int count = 0;
				// One map is reused, and both keys are overwritten on each pass, so each statement
				// carries the current resourceId.
				Map<String, Object> param = new HashMap<String, Object>();
				for (long resourceId : resourceIds) {
					param.put("domainId", domainId);
					param.put("resourceId", resourceId);
					try {
						executor.insert(NAMESPACE + "addResDomainAssociation", param);
						count++;
					} catch (SQLException e) {
						// A failing id is only logged through the inherited logger, and the loop
						// goes on with the next id.
						if (logger.isErrorEnabled()) logger.error("关联资源到管理域时发生异常，resourceId=" + resourceId + ", domainId=" + domainId, e);
					}
				}
				
				// An error while flushing is not caught here and leaves the callback.
				executor.executeBatch();
				return count;				
			}			
		});
	}
	
	public int removeResourcesFromDomain(final long[] resourceIds, final String domainId) {
		// With a null or empty array, one plain delete runs with resourceId set to null, and the
		// row count the template reports is returned.
		if (resourceIds == null || resourceIds.length == 0) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("domainId", domainId);
			param.put("resourceId", null);
			return getSqlMapClientTemplate().delete(NAMESPACE + "removeResDomainAssociation", param);
		}
		
		return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
			public Integer doInSqlMapClient(SqlMapExecutor executor)
					throws SQLException {
				executor.startBatch();
				
				int count = 0;
				Map<String, Object> param = new HashMap<String, Object>();
				for (long resourceId : resourceIds) {
					param.put("domainId", domainId);
					param.put("resourceId", resourceId);
					try {
						executor.delete(NAMESPACE + "removeResDomainAssociation", param);
						count++;
					} catch (SQLException e) {
						if (logger.isErrorEnabled()) logger.error("解除资源和管理域的关联时发生异常，resourceId=" + resourceId + ", domainId=" + domainId, e);
					}
				}
				
				executor.executeBatch();
				return count;				
			}			
		});
	}

	@SuppressWarnings("unchecked")
	public List<Domain> getDomainsByResource(long resourceId) {
		return super.getSqlMapClientTemplate().queryForList(NAMESPACE + "getDomainsByResource", resourceId);
	}

	public int countDomainsForResource(long resourceId) {
		return (Integer) super.getSqlMapClientTemplate().queryForObject(NAMESPACE + "countDomainsByResource", resourceId);
	}
	
	@SuppressWarnings("unchecked")
	public List<Resource> getResourcesByDomain(String domainId, PageInfoWrapper pageInfo) {
		// Only the page size is read from pageInfo, so it must not be null, and the cast fails
		// unless the template is the paging subclass.
		return ((PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate()).queryForPaginatedList(NAMESPACE + "getResourcesByDomain", domainId, pageInfo.getPageSize());
	}


}
