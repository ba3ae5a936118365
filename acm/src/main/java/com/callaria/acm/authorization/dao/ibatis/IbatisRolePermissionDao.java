/*
 * Implements RolePermissionDao on Spring's SqlMapClientTemplate. Adding and removing listed
 * permissions each run inside one SqlMapClientCallback as a batch, logging and skipping any
 * statement that throws while being queued. Removal with no permission ids instead runs one plain
 * delete for the role. The read methods return an empty list for a blank role id instead of
 * querying.
 */
package com.callaria.acm.authorization.dao.ibatis;

import com.callaria.acm.authorization.dao.RolePermissionDao;
import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.Role;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisRolePermissionDao extends SqlMapClientDaoSupport implements RolePermissionDao{
	private static final String NAMESPACE = "acm.authorization.";
	
	public int addFunctionPermssionsToRole(final String roleId, final String[] permissionIds) {
		
		// Both a non-blank role id and a non-empty id array are required; otherwise the project's
		// own IllegalArgumentException is thrown before any database work.
		if(StringUtils.isEmpty(roleId) || permissionIds == null || permissionIds.length == 0) {
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，角色ID和权限ID必须同时指定！");
		}

		return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>(){
			public Integer doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				Map<String,String> param = new HashMap<String,String>();
				int count = 0;
				for (String permissionId : permissionIds) {
					param.put("roleId", roleId);
					param.put("permId", permissionId);
					try {
						executor.insert(NAMESPACE + "addFuncPermToRole", param);
						// count tallies insert calls that did not throw while queuing, e.g. 3 ids
						// with one failure return 2; the value of executeBatch is discarded.
						count++;
					}catch(SQLException se) {
						if(logger.isErrorEnabled())
							logger.error("分配功能权限到角色时发生异常，roleId=" + roleId + ", permId=" + permissionId);
					}
				}
				executor.executeBatch();
				return count;
			}
		});
	}
	
	public int removeFunctionPermissionsFromRole(final String roleId, final String[] permissionIds) {
		// The check throws only when both are missing: a blank role id with ids such as {"p1"}
		// still passes on to the batch with that blank role id.
		if(StringUtils.isEmpty(roleId) && (permissionIds == null || permissionIds.length == 0)) {
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，角色ID和权限ID不能同时为空！");	
		}
		
		// With no ids, one non-batched delete runs with permId set to null, and its deleted-row
		// count is returned.
		if(permissionIds == null || permissionIds.length == 0) {
			//delete all
			Map<String,String> param = new HashMap<String,String>();
			param.put("roleId", roleId);
			param.put("permId", null);
			return getSqlMapClientTemplate().delete(NAMESPACE + "removeFuncPermFromRole", param);
		}else {
			return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>(){
				public Integer doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
					executor.startBatch();
					Map<String,String> param = new HashMap<String,String>();
					for (String permissionId : permissionIds) {
						param.put("roleId", roleId);
						param.put("permId", permissionId);
						try {
							executor.delete(NAMESPACE + "removeFuncPermFromRole", param);
						}catch(SQLException se) {
							if(logger.isErrorEnabled())
								logger.error("解除角色和功能权限的关联时发生异常，roleId=" + roleId + ", permId=" + permissionId);
						}
					}
					// Unlike the add method, the result here is executeBatch's total of affected
					// rows, not a count of queued calls.
					return executor.executeBatch();
				}
			});
		}
	}
	
	public List<FunctionPermission> getFunctionPermssions(String roleId) {
		// A null or empty role id short-circuits to an immutable empty list without querying.
		if(StringUtils.isEmpty(roleId))
			return Collections.emptyList();
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "getFuncPerms", roleId);
	}
	
	public List<FunctionPermission> getFuncPermsIncludeInherit(String roleId) {
		if(StringUtils.isEmpty(roleId))
			return Collections.emptyList();
		// Same blank-id guard as getFunctionPermssions; the inherit statement takes the bare role
		// id.
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "getFuncPermsIncludeInherit", roleId);
	}
	
	public List<Role> queryRolesByFuncPermIds(Role qryRole, String[] permIds) {
		// A null role filter becomes an empty Role; permIds goes into the map unchanged, null
		// included.
		if(qryRole == null)
			qryRole = new Role();
		Map<String, Object> param = new HashMap<String,Object>();
		param.put("role", qryRole);
		param.put("funcPermIds", permIds);
		return getSqlMapClientTemplate().queryForList(NAMESPACE + "queryRolesByFuncPermIds", param);
	}
	
}
