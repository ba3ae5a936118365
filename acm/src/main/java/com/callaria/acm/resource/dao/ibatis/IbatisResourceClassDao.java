/*
 * Reads resource classes through two named iBATIS statements. One takes no parameter and lists the
 * root classes, and the other passes a ResourceClass as the filter object for its query.
 */
package com.callaria.acm.resource.dao.ibatis;

import com.callaria.acm.resource.dao.ResourceClassDao;
import com.callaria.acm.resource.entity.ResourceClass;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisResourceClassDao extends SqlMapClientDaoSupport implements ResourceClassDao {
	private static final String NAMESPACE = "acm.resource.";
		
	public IbatisResourceClassDao() {

	}
	
	@SuppressWarnings("unchecked")
	public List<ResourceClass> getRootResourceClass() {
		return super.getSqlMapClientTemplate().queryForList(NAMESPACE + "getRootResClass");
	}

	@SuppressWarnings("unchecked")
	public List<ResourceClass> queryResourceClasses(ResourceClass condition) {
		return super.getSqlMapClientTemplate().queryForList(NAMESPACE + "queryResClasses", condition);
	}
}
