/*
 * Maintains the links between roles and permission subjects such as users, departments and user
 * groups, through iBATIS statements in the acm.authorization namespace. It answers which roles a
 * subject or user holds and which subjects hold a role. Assign and unassign methods run inside an
 * SqlMapClientCallback, so all rows of one call go through a single batch. Single-subject role
 * lookups share the getRolesBySubject statement with a subjectId/domainId map. Several query
 * methods return an empty list for an empty id without querying, and paged user queries fall back
 * to DEF_NONE_PAGED.
 */
package com.callaria.acm.authorization.dao.ibatis;

import com.callaria.acm.IllegalArgumentException;
import com.callaria.acm.authorization.dao.RoleSubjectDao;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.entity.RoleSubject;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.spring.PageSupportSqlMapClientTemplate;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisRoleSubjectDao extends SqlMapClientDaoSupport implements RoleSubjectDao {

	private static final String NAMESPACE = "acm.authorization.";

	public int assignRolesToSubject(final String[] roleIds, final String subjectId) {
		// Both sides are required here: an empty subjectId or no role ids throws before a batch is
		// opened.
		if (StringUtils.isEmpty(subjectId) || roleIds == null || roleIds.length == 0)
			throw new IllegalArgumentException("非法的参数，权限主体ID或角色ID不能为空！");
		return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
			public Integer doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				// One map serves every pass, and both keys are set again before each insert.
				Map<String, String> param = new HashMap<String, String>();
				int count = 0;
				for (String roleId : roleIds) {
					param.put("roleId", roleId);
					param.put("subjectId", subjectId);
					try {
						executor.insert(NAMESPACE + "assignRoleToSubject", param);
						// count tallies inserts queued without an SQLException; inserts are only
						// sent when executeBatch runs.
						count++;
					} catch (SQLException e) {
						if (logger.isErrorEnabled())
							logger.error("关联角色到主体时发生异常，roleId=" + roleId + ", subjectId=" + subjectId);
					}
				}
				// The batch's own row count is not used, and an SQLException from executeBatch is
				// not caught here, so it leaves through the template as a Spring
				// DataAccessException.
				executor.executeBatch();
				return count;
			}
		});
	}

	/**
	 * This is the mirror of assignRolesToSubject: one role is linked to many subjects, with the
	 * same required arguments and the same count rule.
	 */
	public int assignRoleToSubjects(final String roleId, final String[] subjectIds) {
		if (StringUtils.isEmpty(roleId) || subjectIds == null || subjectIds.length == 0)
			throw new IllegalArgumentException("非法的参数，权限主体ID或角色ID不能为空！");
		return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
			public Integer doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				Map<String, String> param = new HashMap<String, String>();
				int count = 0;
				for (String subjectId : subjectIds) {
					param.put("roleId", roleId);
					param.put("subjectId", subjectId);
					try {
						executor.insert(NAMESPACE + "assignRoleToSubject", param);
						count++;
					} catch (SQLException e) {
						if (logger.isErrorEnabled())
							logger.error("关联角色到主体时发生异常，roleId=" + roleId + ", subjectId=" + subjectId);
					}
				}
				executor.executeBatch();
				return count;
			}
		});
	}

	@SuppressWarnings("unchecked")
	public List<Department> getDepartmentsByRole(String roleId) {
		// An empty or null roleId returns an immutable empty list without touching the database.
		if (StringUtils.isEmpty(roleId))
			return Collections.emptyList();
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "getDepartmentsByRole", roleId);
	}

	@SuppressWarnings("unchecked")
	public List<Role> getRolesByDepartment(String deptId, String domainId) {
		if (StringUtils.isEmpty(deptId))
			return Collections.emptyList();
		Map<String, String> params = new HashMap<String, String>();
		// The department id goes in under subjectId, the same key used by getRolesByUser and
		// getRolesByUserGroup, so all three run getRolesBySubject.
		params.put("subjectId", deptId);
		params.put("domainId", domainId);
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "getRolesBySubject", params);
	}

	@SuppressWarnings("unchecked")
	public List<User> getUsersByRole(Role role, User condition, PageInfoWrapper pageInfo) {
		if (role == null || StringUtils.isEmpty(role.getId()))
			return Collections.emptyList();
		// Only the page size is handed to the paginated query; condition may be null and is passed
		// to the query as the user filter as given.
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("role", role);
		params.put("user", condition);
		return ((PageSupportSqlMapClientTemplate) getSqlMapClientTemplate()).queryForPaginatedList(NAMESPACE + "getUsersByRoles", params, pageInfo
				.getPageSize());
	}

	/**
	 * Takes the same inputs, guards and paging as getUsersByRole; only the statement differs.
	 */
	@SuppressWarnings("unchecked")
	public List<User> getUsersByRolesIncludeInherits(Role role, User condition, PageInfoWrapper pageInfo) {
		if (role == null || StringUtils.isEmpty(role.getId()))
			return Collections.emptyList();
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("role", role);
		params.put("user", condition);
		return ((PageSupportSqlMapClientTemplate) getSqlMapClientTemplate()).queryForPaginatedList(NAMESPACE + "getUsersByRolesIncludeInherits",
				params, pageInfo.getPageSize());
	}

	@SuppressWarnings("unchecked")
	public List<Role> getRolesByUser(String userId, String domainId) {
		// An empty userId returns an empty list; otherwise the user id is queried as a subject
		// together with domainId.
		if (StringUtils.isEmpty(userId))
			return Collections.emptyList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("subjectId", userId);
		params.put("domainId", domainId);
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "getRolesBySubject", params);
	}

	@SuppressWarnings("unchecked")
	public List<Role> getRolesByUserGroup(String userGroupId, String domainId) {
		// There is no empty-id guard here, so a null or empty userGroupId still runs
		// getRolesBySubject.
		Map<String, String> params = new HashMap<String, String>();
		params.put("subjectId", userGroupId);
		params.put("domainId", domainId);
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "getRolesBySubject", params);
	}

	@SuppressWarnings("unchecked")
	public List<UserGroup> getUserGroupsByRole(String roleId) {
		// roleId is passed as given, without the empty check that getDepartmentsByRole applies.
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "getUserGroupsByRole", roleId);
	}

	public int unassignRolesFromSubject(final String[] roleIds, final String subjectId) {
		// Throws only when both sides are empty at once; either one alone may be empty.
		if (StringUtils.isEmpty(subjectId) && (roleIds == null || roleIds.length == 0))
			throw new IllegalArgumentException("非法的参数，权限主体ID和角色ID不能同时为空！");
		// With no role ids, a single delete runs with roleId null and the given subjectId, and the
		// method returns the row count of that delete.
		if (roleIds == null || roleIds.length == 0) {
			final Map<String, String> param = new HashMap<String, String>();
			param.put("roleId", null);
			param.put("subjectId", subjectId);
			return getSqlMapClientTemplate().delete(NAMESPACE + "unassignRoleFromSubject", param);
		}
		return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
			public Integer doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				Map<String, String> param = new HashMap<String, String>();
				// If subjectId is empty but roles are given, each delete still runs with that
				// empty subjectId.
				for (String roleId : roleIds) {
					param.put("roleId", roleId);
					param.put("subjectId", subjectId);
					try {
						executor.delete(NAMESPACE + "unassignRoleFromSubject", param);
					} catch (SQLException e) {
						if (logger.isErrorEnabled())
							logger.error("解除角色和主体的关联时发生异常，roleId=" + roleId + ", subjectId=" + subjectId);
					}
				}
				// Unlike the assign methods, the result is the row count that executeBatch reports
				// for the whole batch, and an SQLException from it is not caught here.
				return executor.executeBatch();
			}
		});
	}

	public int unassignRoleFromSubjects(final String roleId, final String[] subjectIds) {
		// Throws only when roleId is empty and no subject ids are given at the same time.
		if (StringUtils.isEmpty(roleId) && (subjectIds == null || subjectIds.length == 0))
			throw new IllegalArgumentException("非法的参数，权限主体ID和角色ID不能同时为空！");
		// With no subject ids, one delete runs with subjectId null for the given roleId, and its
		// row count is returned.
		if (subjectIds == null || subjectIds.length == 0) {
			final Map<String, String> param = new HashMap<String, String>();
			param.put("roleId", roleId);
			param.put("subjectId", null);
			return getSqlMapClientTemplate().delete(NAMESPACE + "unassignRoleFromSubject", param);
		}
		return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
			public Integer doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				Map<String, String> param = new HashMap<String, String>();
				for (String subjectId : subjectIds) {
					param.put("roleId", roleId);
					param.put("subjectId", subjectId);
					try {
						executor.delete(NAMESPACE + "unassignRoleFromSubject", param);
					} catch (SQLException e) {
						if (logger.isErrorEnabled())
							logger.error("解除角色和主体的关联时发生异常，roleId=" + roleId + ", subjectId=" + subjectId);
					}
				}
				// Returns the batch's total row count, as in unassignRolesFromSubject.
				return executor.executeBatch();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public List<Role> getUserAllRoles(String userId, String domainId) {
		// Unlike getRolesByUser, the id goes in under userId, not subjectId, and there is no empty
		// check before the query.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("domainId", domainId);
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "getUserAllRoles", params);
	}

	@SuppressWarnings("unchecked")
	public List<RoleSubject> getUserAllRolesWithSubject(String userId, String domainId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("domainId", domainId);
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "getUserAllRolesWithSubject", params);
	}

	public boolean isUserHasRole(String userId, String roleId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("roleId", roleId);
		// The statement must yield an Integer count; the method returns true for any count of one
		// or more.
		Integer roleCount = (Integer) getSqlMapClientTemplate().queryForObject(NAMESPACE + "isUserHasRole", params);
		return roleCount > 0;
	}

}
