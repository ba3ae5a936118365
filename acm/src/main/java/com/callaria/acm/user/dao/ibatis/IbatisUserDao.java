/*
 * Persists and queries User records through iBATIS statements in the acm.user. namespace, using
 * the Spring template inherited from SqlMapClientDaoSupport. Single-record writes issue one
 * statement each. The multi-user department change and logical deletion run inside a
 * SqlMapClientCallback that batches updates and counts those it queues. List queries go through
 * the paging template with only the page size, falling back to DEF_NONE_PAGED when no page info is
 * given. Logical deletion reads users back first, flags them deleted and rewrites them with
 * updateUser.
 */
package com.callaria.acm.user.dao.ibatis;

import com.callaria.acm.user.UserConstants;
import com.callaria.acm.user.dao.UserDao;
import com.callaria.acm.user.entity.User;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.spring.PageSupportSqlMapClientTemplate;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisUserDao extends SqlMapClientDaoSupport implements UserDao{
	private static final String NAMESPACE = "acm.user.";
	
	/**
	 * The id is filled with a random UUID only when it is null or empty, so callers may supply
	 * their own. The same instance is mutated and returned, so the caller sees the generated id.
	 */
	public User addUser(User user) {
		if(StringUtils.isEmpty(user.getId())){
			user.setId(UUID.randomUUID().toString());
		}
		super.getSqlMapClientTemplate().insert(NAMESPACE + "insertUser", user);
		return user;
	}

	public void changeUserDepartment(String userId, String deptId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("deptId", deptId);
		super.getSqlMapClientTemplate().update(NAMESPACE + "updateUserDept", params);
	}
	
	/**
	 * 更新用户的部门。
	 * @param userIds 用户Id数组
	 * @param deptId 部门Id
	 */
	public int updateDepartmentForUsers(String[] userIds, String deptId) {
		// Null or empty input returns 0 without opening a callback. Inside, one map is reused:
		// deptId stays fixed and userId is overwritten on each pass before the update is queued.
		if(userIds != null && userIds.length != 0){
			final Map params = new HashMap();
			params.put("deptId", deptId);
			return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
				public Integer doInSqlMapClient(SqlMapExecutor executor)
						throws SQLException {
					executor.startBatch();
					// count counts statements queued without an SQLException, not rows changed.
					// For three ids where one update call throws, the result is 2 whatever
					// executeBatch later affects.
					int count = 0;
					for(String userId : userIds) {
						params.put("userId", userId);
						try {
							executor.update(NAMESPACE + "updateUserDept", params);
							count = count + 1;
						} catch (SQLException e) {
							if(logger.isErrorEnabled())
								logger.error("更新用户所属部门时发生错误，userId=" + userId + "，原因：" + e.getMessage());
						}
					}
					// Queued updates reach the database only here, and an SQLException thrown here
					// is not caught per user but leaves the callback.
					executor.executeBatch();
					return count;
				}
			});
		}else{
			return 0;
		}		
	}
	
	public void deleteUserByIds(String[] userIds) {
		// Null or empty arrays return early, so the statement is never run with an empty id list.
		if(userIds == null || userIds.length == 0){
			return;
		}
		Map<String, String[]> params = new HashMap<String, String[]>();
		params.put("userIds", userIds);
		super.getSqlMapClientTemplate().update(NAMESPACE + "deleteUserByIds", params);
	}

	public void deleteUsers(User user) {
		super.getSqlMapClientTemplate().delete(NAMESPACE + "deleteUser", user);
	}

	public List<User> getDomainUsersViaOrganization(String domainId,
			User condition, PageInfoWrapper pageInfo) {
		// A missing pageInfo means no paging. Only the page size is handed on, and the cast
		// requires the configured template to be a PageSupportSqlMapClientTemplate, otherwise a
		// ClassCastException is thrown.
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		Map<String, Object> params = new HashMap<String, Object>();
		// Parameters are nested: the mapped statement reads domainId, the condition under the user
		// key, and the organisation resource class id.
		params.put("domainId", domainId);
		params.put("user", condition);
		params.put("orgResClassId", UserConstants.RESOURCE_CLASS_ID_ORGANIZATION);
		PageSupportSqlMapClientTemplate template = (PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate();
		return template.queryForPaginatedList(NAMESPACE
				+ "getDomainUsersViaOrganization", params, pageInfo
				.getPageSize());
	}

	public List<User> queryUser(User condition, PageInfoWrapper pageInfo) {
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		// This follows the same paging pattern, but the condition object itself is the whole
		// parameter.
		PageSupportSqlMapClientTemplate template = (PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate();
		return template.queryForPaginatedList(NAMESPACE + "queryUser", condition, pageInfo.getPageSize());
	}
	
	public List<User> queryAllUser(User condition, PageInfoWrapper pageInfo) {
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		PageSupportSqlMapClientTemplate template = (PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate();
		return template.queryForPaginatedList(NAMESPACE + "queryAllUser", condition, pageInfo.getPageSize());
	}

	public List<User> fuzzyQueryUser(User condition, PageInfoWrapper pageInfo) {
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		PageSupportSqlMapClientTemplate template = (PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate();
		return template.queryForPaginatedList(NAMESPACE + "fuzzyQueryUser", condition, pageInfo.getPageSize());
	}

	public List<User> fuzzyQueryAllUser(User condition, PageInfoWrapper pageInfo) {
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		PageSupportSqlMapClientTemplate template = (PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate();
		return template.queryForPaginatedList(NAMESPACE + "fuzzyQueryAllUser", condition, pageInfo.getPageSize());
	}

	public List<User> queryUsersByDeptAndChildrenDepts(String deptId,User condition, PageInfoWrapper pageInfo) {
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deptId", deptId);
		params.put("user", condition);
		PageSupportSqlMapClientTemplate template = (PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate();
		return template.queryForPaginatedList(NAMESPACE + "queryUsersByDeptAndChildrenDepts",params, pageInfo.getPageSize());
	}

	public void updateUser(User user) {
		super.getSqlMapClientTemplate().update(NAMESPACE + "updateUser", user);
	}
	
	/**
	 * Looks the user up by id through queryUser without paging and returns the first match, or
	 * null when none exists.
	 */
	private User getUserById(String userId) {
		User condition = new User();
		condition.setId(userId);
		List<User> userList = this.queryUser(condition, null);
		return userList.isEmpty() ? null : userList.get(0);
	}
	
	/**
	 * 逻辑删除用户。
	 * @param userIds 用户Id数组
	 */
	public void deleteUserByIdsLogically(String[] userIds) {
		List<User> users = new ArrayList<User>();
		User user = null;
		// Ids with no matching user are skipped. Each remaining user is reloaded, so the later
		// rewrite via updateUser keeps its current field values with only the deleted flag
		// changed.
		for (String userId : userIds) {
			user = getUserById(userId);
			if (user == null)
				continue;
			user.setId(userId);
			user.setDeleted(true);
			users.add(user);
		}
		deleteUsersLogically(users);
	}
	
	public void deleteUsersLogically(User user) {
		// Every user matching the condition is loaded unpaged and then flagged deleted in one
		// batch.
		deleteUsersLogically(this.queryUser(user, null));
	}

	private void deleteUsersLogically(final List<User> users) {
		// Null or empty lists do nothing. Each user object is set to deleted=true before it is
		// queued, so the caller's objects carry the flag even if the batch fails.
		if(users != null && !users.isEmpty()){
			getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
				@Override
				public Integer doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
					executor.startBatch();
					int count = 0;
					for (User user : users) {
						try {
							user.setDeleted(true);
							executor.update(NAMESPACE + "updateUser", user);
							count++;
						} catch (SQLException e) {
							if (logger.isErrorEnabled()) {
								logger.error("更新用户删除标识时发生错误，userId=" + user.getId() + "，原因：" + e.getMessage());
							}
						}
					}
					executor.executeBatch();
					return count;
				}
			});
		}
	}

	@Override
	public int countUser() {
		// The result is cast to Integer and unboxed, so the countUser statement must yield an
		// integer value.
		return (Integer) super.getSqlMapClientTemplate().queryForObject(NAMESPACE + "countUser");
	}
}
