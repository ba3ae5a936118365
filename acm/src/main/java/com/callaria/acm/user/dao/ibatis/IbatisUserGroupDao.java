/*
 * Maintains user groups and group membership through iBATIS statements that share the acm.user.
 * namespace with the user DAO. Group records are inserted, updated, deleted and queried with
 * single statements. Adding and removing members for several users runs in a batched
 * SqlMapClientCallback that reuses one parameter map. Member listing goes through the paging
 * template with only the page size.
 */
package com.callaria.acm.user.dao.ibatis;

import com.callaria.acm.user.dao.UserGroupDao;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.spring.PageSupportSqlMapClientTemplate;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisUserGroupDao extends SqlMapClientDaoSupport implements UserGroupDao{
	private static final String NAMESPACE = "acm.user.";

	/**
	 * A random UUID is assigned only when the id is null or empty, and the same group object is
	 * returned carrying it.
	 */
	public UserGroup addGroup(UserGroup group) {
		if(StringUtils.isEmpty(group.getId())){
			group.setId(UUID.randomUUID().toString());
		}
		getSqlMapClientTemplate().insert(NAMESPACE + "insertUserGroup", group);		
		return group;
	}

	/**
	 * Each user id is paired with groupId in one reused map and queued as an insert. userIds must
	 * be non-null because it is iterated directly.
	 */
	public int addUsersToGroup(final String[] userIds, final String groupId) {
		return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
			public Integer doInSqlMapClient(SqlMapExecutor executor)
					throws SQLException {
				executor.startBatch();
				Map<String,String> param = new HashMap<String,String>();
				int count = 0;
				for(String userId: userIds) {
					param.put("userId", userId);
					param.put("groupId", groupId);
					try {
						executor.insert(NAMESPACE + "addUserToUserGroup", param);
						// count reflects inserts queued without an SQLException. For two ids the
						// result is 2 even if executeBatch later rejects one of them.
						count = count + 1;
					} catch (SQLException e) {
						if(logger.isErrorEnabled())
							logger.error("增加用户到用户组时发生异常，userId=" + userId + ", groupId=" + groupId);
					}
				}
				executor.executeBatch();
				return count;
			}			
		});		
	}

	public void deleteGroup(UserGroup group) {
		getSqlMapClientTemplate().delete(NAMESPACE + "deleteUserGroups", group);
	}
	
	public void deleteGroupByIds(String[] groupIds)
	{
		Map<String, String[]> params = new HashMap<String, String[]>();
		// The ids go in as one array parameter, and the mapped statement expands them.
		params.put("groupIds", groupIds);
		getSqlMapClientTemplate().delete(NAMESPACE + "deleteUserGroupByIds", params);
	}

	public List<UserGroup> getGroupsByUser(String userId) {
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "getUserGroupsByUser", userId);
	}

	public UserGroup getRootGroup() {
		return (UserGroup) getSqlMapClientTemplate().queryForObject(NAMESPACE + "getRootUserGroup");
	}

	public List<User> getUsersByGroup(String groupId, User conditionUser,
			PageInfoWrapper pageInfo) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("groupId", groupId);
		params.put("user", conditionUser);
		// pageInfo is dereferenced with no null fallback, so callers must pass one. Member filter
		// conditions sit under the user key.
		PageSupportSqlMapClientTemplate template = (PageSupportSqlMapClientTemplate) this.getSqlMapClientTemplate();
		return template.queryForPaginatedList(NAMESPACE + "getUsersByUserGroup", params, pageInfo.getPageSize());
	}

	public List<UserGroup> queryGroups(UserGroup condition) {
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "queryUserGroups", condition);
	}

	public int removeUsersFromGroup(final String[] userIds, final String groupId) {
		// For null or empty ids, a single delete runs with userId null and only groupId set. The
		// mapped SQL decides which rows that removes, and the method returns the row count that
		// delete reports.
		if(userIds == null || userIds.length == 0) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", null);
			param.put("groupId", groupId);
			return getSqlMapClientTemplate().delete(NAMESPACE + "removeUserFromUserGroup", param);
		}else {
			return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
				public Integer doInSqlMapClient(SqlMapExecutor executor)
						throws SQLException {
					executor.startBatch();					
					Map<String,String> param = new HashMap<String,String>();
					for(String userId: userIds) {
						param.put("userId", userId);
						param.put("groupId", groupId);
						try {
							executor.delete(NAMESPACE + "removeUserFromUserGroup", param);
						} catch (SQLException e) {
							if(logger.isErrorEnabled())
								logger.error("从用户组移除用户时发生异常，userId=" + userId + ", groupId=" + groupId);
						}
					}
					// Unlike addUsersToGroup, the result is the value executeBatch returns, not a
					// count of queued calls.
					return executor.executeBatch();
				}			
			});
		}		
	}

	public void updateGroup(UserGroup group) {
		getSqlMapClientTemplate().update(NAMESPACE + "updateUserGroup", group);
	}

}
