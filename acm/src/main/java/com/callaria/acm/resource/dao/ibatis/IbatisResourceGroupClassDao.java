/*
 * Reads resource group classes through named iBATIS statements. One fetches a single class by its
 * string id, and the other lists the classes matching a ResourceGroupClass used as the filter.
 */
package com.callaria.acm.resource.dao.ibatis;

import com.callaria.acm.resource.dao.ResourceGroupClassDao;
import com.callaria.acm.resource.entity.ResourceGroupClass;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisResourceGroupClassDao extends SqlMapClientDaoSupport implements ResourceGroupClassDao {
	private static final String NAMESPACE = "acm.resource.";
	
	
	public IbatisResourceGroupClassDao() {
	}
		
	public ResourceGroupClass getResourceGroupClass(String id) {
		// Gives null when the statement finds no row.
		return (ResourceGroupClass)super.getSqlMapClientTemplate().queryForObject(NAMESPACE + "getResGroupClass", id);
	}
	
	@SuppressWarnings("unchecked")
	public List<ResourceGroupClass> queryResourceGroupClasses(
			ResourceGroupClass condition) {
		return super.getSqlMapClientTemplate().queryForList(NAMESPACE + "queryResGroupClasses", condition);
	}

}
