/*
 * Implements PermissionConstraintDao on Spring's SqlMapClientTemplate with three statements of the
 * acm.authorization namespace. Insert fills in a missing id first, and a query with no filter runs
 * with an empty constraint object.
 */
package com.callaria.acm.authorization.dao.ibatis;

import com.callaria.acm.authorization.dao.PermissionConstraintDao;
import com.callaria.acm.authorization.entity.PermissionConstraint;

import java.util.List;
import java.util.UUID;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisPermissionConstraintDao extends SqlMapClientDaoSupport implements PermissionConstraintDao{
	private static final String NAMESPACE = "acm.authorization.";
	
	public PermissionConstraint addPermissionConstraint(PermissionConstraint constraint) {
		String cid = constraint.getId();
		// A null or empty id gets a random UUID string; the caller's object is changed in place
		// and returned, so it carries the id passed to the insert.
		if(cid == null || cid.length() == 0) {
			cid = UUID.randomUUID().toString();
			constraint.setId(cid);
		}
		getSqlMapClientTemplate().insert(NAMESPACE + "addConstraint", constraint);
		return constraint;
	}
	
	public void deletePermissionConstraint(String constraintId) {
		getSqlMapClientTemplate().delete(NAMESPACE + "deleteConstraint", constraintId);
	}
	
	public List<PermissionConstraint> selectPermissionConstraint(PermissionConstraint qryCon) {
		// A null filter becomes an empty PermissionConstraint so the statement always receives a
		// parameter object.
		if(qryCon == null) {
			qryCon = new PermissionConstraint();
		}
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "selectConstraints", qryCon);
	}
}
