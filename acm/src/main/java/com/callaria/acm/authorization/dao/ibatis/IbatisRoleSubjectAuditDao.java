/*
 * Stores pending role-to-subject assignments that await audit, through iBATIS statements in the
 * acm.auditableRoleSubject namespace. Each record is addressed by a composite id of the form
 * roleId@subjectId. splitId turns that id into the roleId/subjectId map that the delete and lookup
 * methods pass to the SQL maps. Single-record methods catch SQLException, log it and report the
 * failure as false or null. The batch insert returns how many inserts it queued, and the listing
 * query pages records within the current domain.
 */
package com.callaria.acm.authorization.dao.ibatis;

import com.callaria.acm.IllegalArgumentException;
import com.callaria.acm.authorization.entity.AuditableRoleSubject;
import com.callaria.acm.authorization.entity.RoleSubject;
import com.callaria.acm.user.dao.AuditableObjectDao;
import com.callaria.acm.user.entity.AuditableObject;
import com.callaria.acm.util.CommonUtil;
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

public class IbatisRoleSubjectAuditDao extends SqlMapClientDaoSupport implements AuditableObjectDao<RoleSubject> {

	private static final String NAMESPACE = "acm.auditableRoleSubject.";

	public boolean addObject(final AuditableObject auditableObject) {
		try {
			getSqlMapClientTemplate().getSqlMapClient().insert(
					NAMESPACE + "assignRoleToSubject", auditableObject);
			return true;
		} catch (SQLException e) {
			logger.error("保存待审核操作失败，原因：" + e.getMessage());
		}
		return false;
	}

	public int addObjects(final List<AuditableObject> auditableObjects) {
		return getSqlMapClientTemplate().execute(
				new SqlMapClientCallback<Integer>() {
					public Integer doInSqlMapClient(SqlMapExecutor executor)
							throws SQLException {
						// Inserts are only queued until executeBatch, so count is the number
						// queued without an SQLException, not rows confirmed by the database.
						executor.startBatch();
						int count = 0;
						for (AuditableObject auditableObject : auditableObjects) {
							try {
								executor.insert(NAMESPACE
										+ "assignRoleToSubject",
										auditableObject);
								count++;
							} catch (SQLException e) {
								if (logger.isErrorEnabled()) {
									logger.error("保存待审核操作失败，原因：" + e.getMessage());
								}
							}
						}
						// The batch's own result is not used, and an SQLException thrown here is
						// not caught, so it leaves through the template as a Spring
						// DataAccessException.
						executor.executeBatch();
						return count;
					}
				});
	}

	public boolean deleteObject(String id) {
		// splitId throws IllegalArgumentException for a null id or one with no '@' before any
		// database call is made.
		Map<String, String> map = splitId(id);
		try {
			getSqlMapClientTemplate().getSqlMapClient().delete(
					NAMESPACE + "unassignRoleFromSubject", map);
			return true;
		} catch (SQLException e) {
			if (logger.isErrorEnabled()) {
				logger.error("删除待审核操作失败，原因：" + e.getMessage());
			}
		}
		return false;
	}

	public void deleteObjects(String[] ids) {
		if (ids == null || ids.length == 0)
			return;
		// Each id is deleted on its own and its result is dropped; a malformed id throws from
		// splitId and stops the loop, leaving the earlier ids already deleted.
		for (String id : ids)
			deleteObject(id);
	}

	public AuditableObject getObjectById(String id) {
		Map<String, String> map = splitId(id);
		try {
			return (AuditableObject) getSqlMapClientTemplate()
					.getSqlMapClient().queryForObject(NAMESPACE + "query", map);
		} catch (SQLException e) {
			if (logger.isErrorEnabled()) {
				logger.error("查询待审核用户失败，原因：" + e.getMessage());
			}
		}
		return null;
	}

	public List<AuditableObject> getObjectsByIds(String[] ids) {
		List<AuditableObject> list = new ArrayList<AuditableObject>();
		for (String id : ids) {
			Map<String, String> map = splitId(id);
			try {
				AuditableObject auditableObject = (AuditableObject) getSqlMapClientTemplate()
						.getSqlMapClient().queryForObject(NAMESPACE + "query",
								map);
				// Ids that match nothing, or whose query fails, are left out, so the list can be
				// shorter than ids and positions need not line up.
				if (auditableObject != null) {
					list.add(auditableObject);
				}
			} catch (SQLException e) {
				if (logger.isErrorEnabled()) {
					logger.error("查询待审核用户失败，原因：" + e.getMessage());
				}
			}
		}
		return list;
	}

	public List<AuditableObject> queryObjects(AuditableObject condition,
			PageInfoWrapper pageInfo) {
		// Only the page size of pageInfo reaches the paginated query; DEF_NONE_PAGED stands in
		// when none is given.
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		if (condition == null)
			condition = new AuditableRoleSubject();
		String domainId = CommonUtil.getCurrentDomain().getId();
		Map<String, Object> map = new HashMap<String, Object>();
		// condition must be an AuditableRoleSubject (a null was replaced above), otherwise this
		// cast throws ClassCastException.
		map.put("auditableRoleSubject", (AuditableRoleSubject) condition);
		map.put("domainId", domainId);
		return ((PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate())
				.queryForPaginatedList(NAMESPACE + "queryRoleSubjects", map,
						pageInfo.getPageSize());
	}

	private Map<String, String> splitId(String id) {
		if (id == null || id.indexOf('@') < 0)
			throw new IllegalArgumentException("非法的参数,id为空或格式不对！");
		// The split is only at the last '@': "r1@u@x" gives roleId "r1@u" and subjectId "x", so a
		// role id may contain '@' but a subject id may not.
		String[] ids = id.split("@(?=[^@]*$)");
		Map<String, String> map = new HashMap<String, String>();
		map.put("roleId", ids[0]);
		map.put("subjectId", ids[1]);
		return map;
	}
}
