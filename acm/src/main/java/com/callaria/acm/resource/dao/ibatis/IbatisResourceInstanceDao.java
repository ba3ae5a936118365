/*
 * Persists and queries resource instances through named iBATIS statements. The insert copies the
 * generated key back onto the passed object, while deletes, updates and plain queries hand their
 * argument straight to the statement. The two domain lookups first pack their arguments into a map
 * whose keys the mapped statements read.
 */
package com.callaria.acm.resource.dao.ibatis;

import com.callaria.acm.resource.dao.ResourceInstanceDao;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.spring.PageSupportSqlMapClientTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisResourceInstanceDao extends SqlMapClientDaoSupport implements ResourceInstanceDao {
	private static final String NAMESPACE = "acm.resource.";
	
	
	public IbatisResourceInstanceDao() {
	}

	public ResourceInstance addResourceInstance(ResourceInstance resInstance) {
		// The insert result is the key the statement generates; when it is null the instance keeps
		// whatever id it had. The same object is returned, not a copy.
		Long id = (Long)super.getSqlMapClientTemplate().insert(NAMESPACE + "insertResourceInstance", resInstance);
		
		if (id != null)
			resInstance.setId(id);
		
		return resInstance;
	}
	
	public void deleteResourceInstances(ResourceInstance condition) {
		super.getSqlMapClientTemplate().delete(NAMESPACE + "deleteResourceInstances", condition);
	}

	@SuppressWarnings("unchecked")
	public List<ResourceInstance> getResourceInstancesByDomain(String domainId,
			ResourceInstance resInstance, PageInfoWrapper pageInfo, boolean includeIsolated) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("domainId", domainId);
		param.put("resInstance", resInstance);
		// The flag goes in as the string "true" or "false", not as a Boolean.
		param.put("includeIsolated", Boolean.toString(includeIsolated));
		// Only the page size is taken from pageInfo, so pageInfo must not be null, and the
		// template must be the paging subclass for the cast to succeed.
		return ((PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate()).queryForPaginatedList(NAMESPACE + "getResourceInstancesByDomain", param, pageInfo.getPageSize());
	}

	@SuppressWarnings("unchecked")
	public List<ResourceInstance> getRootResourceInstancesByDomain(String domainId,
			String resClassId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("domainId", domainId);
		param.put("resClassId", resClassId);
		return super.getSqlMapClientTemplate().queryForList(NAMESPACE + "getRootResourceInstancesByDomain", param);
	}

	@SuppressWarnings("unchecked")
	public List<ResourceInstance> queryResourceInstances(
			ResourceInstance condition) {
		return super.getSqlMapClientTemplate().queryForList(NAMESPACE + "queryResourceInstances", condition);
	}

	public void updateResourceInstance(ResourceInstance resInstance) {
		super.getSqlMapClientTemplate().update(NAMESPACE + "updateResourceInstance", resInstance);
	}


}
