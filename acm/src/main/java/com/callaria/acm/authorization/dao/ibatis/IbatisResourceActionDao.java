/*
 * Implements ResourceActionDao with the parameterless getAll statement of the acm.authorization
 * namespace, run through the SqlMapClientTemplate that SqlMapClientDaoSupport provides.
 */
package com.callaria.acm.authorization.dao.ibatis;

import com.callaria.acm.authorization.dao.ResourceActionDao;
import com.callaria.acm.authorization.entity.internal.InnerResourceAction;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisResourceActionDao extends SqlMapClientDaoSupport implements ResourceActionDao {
	private static final String NAMESPACE = "acm.authorization.";
	
	public List<InnerResourceAction> getResourceActions() {
		return super.getSqlMapClientTemplate().queryForList(
				NAMESPACE + "getAll");
	}
}
