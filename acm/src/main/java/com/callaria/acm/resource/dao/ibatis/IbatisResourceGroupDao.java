/*
 * Persists and queries resource groups through named iBATIS statements. The insert copies the
 * generated key back onto the passed object, while deletes, updates and plain queries hand their
 * argument straight to the statement. The two domain lookups first pack their arguments into a map
 * whose keys the mapped statements read.
 */
package com.callaria.acm.resource.dao.ibatis;

import com.callaria.acm.resource.dao.ResourceGroupDao;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.spring.PageSupportSqlMapClientTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisResourceGroupDao extends SqlMapClientDaoSupport implements
		ResourceGroupDao {
	private static final String NAMESPACE = "acm.resource.";
	
	public IbatisResourceGroupDao() {
	}
	
	public ResourceGroup addResourceGroup(ResourceGroup resGroup) {
		// The insert result is the key the statement generates; when it is null the group keeps
		// whatever id it had. The same object is returned, not a copy.
		Long id = (Long)super.getSqlMapClientTemplate().insert(NAMESPACE + "insertResourceGroup", resGroup);
		
		if (id != null)
			resGroup.setId(id);
		
		return resGroup;
	}

	public void deleteResourceGroups(ResourceGroup condition) {
		super.getSqlMapClientTemplate().delete(NAMESPACE + "deleteResourceGroups", condition);
	}

	@SuppressWarnings("unchecked")
	public List<ResourceGroup> queryResourceGroups(ResourceGroup condition) {
		return super.getSqlMapClientTemplate().queryForList(NAMESPACE + "queryResourceGroups", condition);
	}

	public void updateResourceGroup(ResourceGroup resGroup) {
		super.getSqlMapClientTemplate().update(NAMESPACE + "updateResourceGroup", resGroup);
	}

	@SuppressWarnings("unchecked")
	public List<ResourceGroup> getResourceGroupsByDomain(String domainId,
			ResourceGroup resGroup, PageInfoWrapper pageInfo, boolean includeIsolated) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("domainId", domainId);
		param.put("resGroup", resGroup);
		// The flag goes in as the string "true" or "false", not as a Boolean.
		param.put("includeIsolated", Boolean.toString(includeIsolated));
		// Only the page size is taken from pageInfo, and the template must be the paging subclass
		// for the cast to succeed.
		return ((PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate()).queryForPaginatedList(NAMESPACE + "getResourceGroupsByDomain", param, pageInfo.getPageSize());
	}

	@SuppressWarnings("unchecked")
	public List<ResourceGroup> getRootResourceGroupsByDomain(String domainId,
			String clazz) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("domainId", domainId);
		param.put("clazz", clazz);
		return super.getSqlMapClientTemplate().queryForList(NAMESPACE + "getRootResourceGroupsByDomain", param);
	}
	
}
