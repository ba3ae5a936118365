/*
 * Implements ResourceAclEntryDao on Spring's SqlMapClientTemplate with acm.authorization
 * statements. Inserts put the generated Long key on the entry's permission, not on the entry
 * itself. Lookups by role or principal pack their arguments into a map and pick the instance or
 * group statement by whether the Resource is a ResourceInstance.
 */
package com.callaria.acm.authorization.dao.ibatis;

import com.callaria.acm.authorization.dao.ResourceAclEntryDao;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.acm.resource.entity.ResourceInstance;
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

public class IbatisResourceAclEntryDao extends SqlMapClientDaoSupport implements ResourceAclEntryDao {
	private static final String NAMESPACE = "acm.authorization.";

	public ResourceAclEntry addEntry(ResourceAclEntry entry) {
		Long id = (Long) super.getSqlMapClientTemplate().insert(NAMESPACE
				+ "insertResourceAclEntry", entry);

		// A null key yields null instead of the entry, so callers must check the result.
		if (id == null) return null;
		
		// getPermission() must be non-null here, since the key is stored on the entry's
		// permission.
		entry.getPermission().setId(id.longValue());
		return entry;
	}
	
	public List<ResourceAclEntry> addEntries(final List<ResourceAclEntry> entries) {
		return getSqlMapClientTemplate().execute(
				new SqlMapClientCallback<List<ResourceAclEntry>>() {
					public List<ResourceAclEntry> doInSqlMapClient(
							SqlMapExecutor executor) throws SQLException {
						// Inserts are queued in one batch and sent together by executeBatch below;
						// executeBatch sits outside the try, so an error it raises propagates out
						// of the callback.
						executor.startBatch();
						
						List<ResourceAclEntry> result = new ArrayList<ResourceAclEntry>();
						for (ResourceAclEntry entry : entries) {
							try {
								Long id = (Long) executor.insert(
									NAMESPACE + "insertResourceAclEntry", entry);
								if (id != null) {
									entry.getPermission().setId(id);
									result.add(entry);
								}
							} catch (SQLException e) {
								// A failed insert is logged with its principal and resource ids
								// and skipped, so the remaining entries are still queued and the
								// failed one is left out of the result.
								if (IbatisResourceAclEntryDao.this.logger.isErrorEnabled())
									IbatisResourceAclEntryDao.this.logger.error("增加资源控制单元时发生异常，principalId=" + entry.getPrincipalId() + 
											", resourceId=" + entry.getPermission().getResourceId());
							}
						}
						executor.executeBatch();
						return result;
					}
				});
	}

	public void deleteEntries(ResourceAclEntry entry) {
		super.getSqlMapClientTemplate().delete(NAMESPACE + "deleteResourceAclEntries",
				entry);
	}

	@Override
	public int deleteEntryByIds(long[] ids) {
		// The id array is wrapped in a map under the key ids; the return is the template's
		// deleted-row count.
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("ids", ids);
		return getSqlMapClientTemplate().delete(NAMESPACE + "deleteResourceAclEntryByIds", params);
	}

	public List<ResourceAclEntry> queryEntries(ResourceAclEntry entry) {
		return super.getSqlMapClientTemplate().queryForList(
				NAMESPACE + "queryResourceAclEntries", entry);
	}

	public void updateEntry(ResourceAclEntry entry) {
		super.getSqlMapClientTemplate().update(NAMESPACE + "updateResourceAclEntry", entry);
	}

	public List<Resource> getResourcesByRole(String roleId, Resource qryCon, PageInfoWrapper piw) {
		// A null page argument falls back to PageInfoWrapper.DEF_NONE_PAGED; only its page size is
		// passed on.
		if(piw == null) piw = PageInfoWrapper.DEF_NONE_PAGED;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("principalId", roleId);
		params.put("resource", qryCon);
		
		String sqlName = "";
		// A ResourceInstance filter picks the instance statement; anything else, null included,
		// picks the group statement.
		if(qryCon instanceof ResourceInstance) {
			sqlName = "getResourceInstancesByRole";
		} else {
			sqlName = "getResourceGroupsByRole";
		}
		
		// The cast requires the configured template to be a PageSupportSqlMapClientTemplate, else
		// a ClassCastException is thrown.
		return ((PageSupportSqlMapClientTemplate)this.getSqlMapClientTemplate()).
				queryForPaginatedList(NAMESPACE + sqlName, params, piw.getPageSize());
	}
	
	public List<ResourceAclEntry> getEntriesByPrincipalAndResource(ResourceAclEntry entry, Resource res) {
		Map<String, Object> params = new HashMap<String,Object>();
		// Only the principalId of entry is read, so entry must be non-null; as in the role lookup,
		// a null or non-instance resource goes to the group statement.
		params.put("principalId", entry.getPrincipalId());
		params.put("resource", res);
		
		String sqlName = "";
		if(res instanceof ResourceInstance) {
			sqlName = "getEntriesByResInstance";
		} else {
			sqlName = "getEntriesByResGroup";
		}
		
		return getSqlMapClientTemplate().queryForList(NAMESPACE + sqlName, params);
	}
	
}
