/*
 * Wraps another RoleLogic so that changes to role assignments and role permissions go through
 * approval. Creating, updating, deleting and reading roles pass straight to the injected
 * roleLogic. The assign and unassign calls, and the calls that add or remove function permissions,
 * only write pending records to two audit tables, keyed "roleId@subjectId" or "roleId@permId". The
 * approve methods read each pending record, apply its operation through the wrapped roleLogic, log
 * it and delete it. The reject methods only log and delete. Every method that touches roleLogic
 * needs setRoleLogic to have been called on the shared singleton first.
 */
package com.callaria.acm.authorization.logic.impl;

import com.callaria.acm.authorization.entity.AuditRoleFunctionPerm;
import com.callaria.acm.authorization.entity.AuditableRoleSubject;
import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.entity.RoleFunctionPerm;
import com.callaria.acm.authorization.entity.RoleSubject;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.RoleLogic;
import com.callaria.acm.common.Constants;
import com.callaria.acm.user.dao.AuditableObjectDao;
import com.callaria.acm.user.dao.AuditableObjectDaoFactory;
import com.callaria.acm.user.entity.AuditableObject;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.logic.UserLogicManager;
import com.callaria.acm.util.CommonUtil;
import com.callaria.acm.util.LogCollectionUtil;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 角色逻辑角色的实现类的包装类(用于审核)<br>
 * 所有引用审核功能的地方,都需要将roleLogic的实现类换成此类(通过定义属性注入roleLogic接口的子类),<br>
 * 其执行结果有变化的方法,如:角色分配给权限主体,角色分配功能权限,都不直接更改数据，
 * <br/>而是写到审核表中，在管理员审核之后再重新进行操作，写日志，同时把多余的数据从审核表中删除
 * 
 */
public class RoleAuditLogicImpl implements RoleLogic {

	/**
	 * The wrapped implementation that really changes data. It stays null until setRoleLogic is
	 * called, so every delegating method throws NullPointerException before then.
	 */
	private RoleLogic roleLogic;

	/**
	 * Created eagerly, and the constructor is private, so all callers share this one instance and
	 * its single roleLogic field.
	 */
	private static RoleAuditLogicImpl INSTANCE = new RoleAuditLogicImpl();

	private RoleAuditLogicImpl() {
		// do nothing
	}

	public static RoleAuditLogicImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * Role creation takes effect at once through the wrapped logic and leaves no audit record, as
	 * do deletion, update and every read method below.
	 */
	public Role addRole(Role role) {
		return roleLogic.addRole(role);
	}

	public void deleteRoleById(String roleId) {
		roleLogic.deleteRoleById(roleId);
	}

	public void deleteRoles(Role role) {
		roleLogic.deleteRoles(role);
	}

	public List<Department> getDepartmentsByRole(String roleId) {
		return roleLogic.getDepartmentsByRole(roleId);
	}

	public List<FunctionPermission> getFuncPermsIncludeInherit(String roleId) {
		return roleLogic.getFuncPermsIncludeInherit(roleId);
	}

	public List<FunctionPermission> getFunctionPermssions(String roleId) {
		return roleLogic.getFunctionPermssions(roleId);
	}

	public List<ResourcePermission> getResourcePermissions(String roleId,
                                                           long resourceId) {
		return roleLogic.getResourcePermissions(roleId, resourceId);
	}

	public Role getRoleById(String roleId) {
		return roleLogic.getRoleById(roleId);
	}

	public List<Role> getRolesByDepartment(String deptId, String domainId) {
		return roleLogic.getRolesByDepartment(deptId, domainId);
	}

	public List<Role> getRolesByDomain(String domainId) {
		return roleLogic.getRolesByDomain(domainId);
	}

	public List<Role> getRolesByUser(String userId, String domainId) {
		return roleLogic.getRolesByUser(userId, domainId);
	}

	public List<Role> getRolesByUserGroup(String userGroupId, String domainId) {
		return roleLogic.getRolesByUserGroup(userGroupId, domainId);
	}

	public List<Role> getUserAllRoles(String userId, String domainId) {
		return roleLogic.getUserAllRoles(userId, domainId);
	}

	public List<RoleSubject> getUserAllRolesWithSubject(String userId,
                                                        String domainId) {
		return roleLogic.getUserAllRolesWithSubject(userId, domainId);
	}

	public List<UserGroup> getUserGropsByRole(String roleId) {
		return roleLogic.getUserGropsByRole(roleId);
	}

	public List<User> getUsersByRole(String roleId, User condition,
                                     PageInfoWrapper pageInfo) {
		return roleLogic.getUsersByRole(roleId, condition, pageInfo);
	}

	public List<User> getUsersByRolesIncludeInherits(String roleId,
                                                     User condition, PageInfoWrapper pageInfo) {
		return roleLogic.getUsersByRolesIncludeInherits(roleId, condition,
				pageInfo);
	}

	public boolean hasFunctionPermission(String userId, String functionPermId,
                                         String domainId) {
		return roleLogic.hasFunctionPermission(userId, functionPermId, domainId);
	}

	public boolean hasRole(String userId, String roleId) {
		return roleLogic.hasRole(userId, roleId);
	}

	public List<Role> queryRoles(Role role) {
		return roleLogic.queryRoles(role);
	}

	public List<Role> queryRolesByFuncPermIds(Role role, String[] funPermIds) {
		return roleLogic.queryRolesByFuncPermIds(role, funPermIds);
	}

	/**
	 * 添加权限   需要审核的方法
	 */
	public int addFunctionPermissionsToRole(String roleId, String[] permIds) {
		// Nothing changes on the role yet. One pending insert record is written per permId, and
		// the count returned by the audit DAO's addObjects is passed back.
		return addRoleFunctionPermAudit(roleId, permIds, Constants.AUDIT_ADD_PERMISSION,
				Constants.AUDIT_TYPE_INSERT);
	}

	/**
	 * 分配角色：需要审核的方法
	 */
	public int assignRoleToSubjects(String roleId, String[] subjectIds) {
		// The helper only checks that the arrays are non-empty, and wrapping roleId always gives
		// an array of length 1. An empty or null roleId would pass that check, so it is rejected
		// here.
		if (StringUtils.isEmpty(roleId))
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，角色ID不能为空！");

		return addRoleSubjectAudit(new String[] { roleId }, subjectIds, Constants.AUDIT_SUBJECT_ADD_ROLE,
				Constants.AUDIT_TYPE_INSERT);
	}

	/**
	 * 分配角色：需要审核的方法
	 */
	public int assignRolesToSubject(String[] roleIds, String subjectId) {
		// Same reason as for roleId above: a null or empty subjectId wrapped in a one-element
		// array would get past the helper's check.
		if (StringUtils.isEmpty(subjectId))
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，授权主体不能为空！");
		return addRoleSubjectAudit(roleIds, new String[] { subjectId }, Constants.AUDIT_SUBJECT_ADD_ROLE,
				Constants.AUDIT_TYPE_INSERT);
	}

	/**
	 * 删除角色拥有的某个权限：需要审核的方法
	 */
	public int removeFunctionPermissionsFromRole(String roleId,
                                                 String[] permIds) {
		// The permission stays on the role until the pending delete record is approved in
		// auditRoleFunctionPermission.
		return addRoleFunctionPermAudit(roleId, permIds, Constants.AUDIT_DELETE_PERMISSION,
				Constants.AUDIT_TYPE_DELETE);
	}

	/**
	 * 将某个角色从授权主体上移除：需要审核的方法
	 */
	public int unassignRoleFromSubjects(String roleId, String[] subjectIds) {
		if (StringUtils.isEmpty(roleId))
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，角色ID不能为空！");
		// Records a pending delete for each subject. Any pending assign for the same pair is
		// replaced by it.
		return addRoleSubjectAudit(new String[] { roleId }, subjectIds, Constants.AUDIT_SUBJECT_DELETE_ROLE,
				Constants.AUDIT_TYPE_DELETE);
	}

	/**
	 * 将授权主体从某个角色上移除：需要审核的方法
	 */
	public int unassignRolesFromSubject(String[] roleIds, String subjectId) {
		if (StringUtils.isEmpty(subjectId))
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，权限主体不能为空！");
		return addRoleSubjectAudit(roleIds, new String[] { subjectId }, Constants.AUDIT_SUBJECT_DELETE_ROLE,
				Constants.AUDIT_TYPE_DELETE);
	}
	
	/*
	 * 审核角色权限
	 */
	public void auditRoleFunctionPermission(String[] roleIds, String[] permIds) {
		// The two arrays are parallel, and pair i forms the key. For example, roleIds {"r1","r2"}
		// with permIds {"p1","p2"} looks up "r1@p1" and "r2@p2", not all four combinations.
		if (roleIds == null || roleIds.length == 0 || permIds == null
				|| permIds.length == 0)
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，功能权限ID或角色ID不能为空！");
		if (roleIds.length != permIds.length)
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，功能权限ID和角色ID数量不匹配");
		String message = "";
		AuditableObjectDao<RoleFunctionPerm> aod = AuditableObjectDaoFactory
				.getInstance().getRoleFunctionPermAuditDao();
		for (int i = 0; i < roleIds.length; i++) {
			String id = roleIds[i] + "@" + permIds[i];
			// Pairs with no pending record are skipped silently, so approving a pair twice, or one
			// already rejected, does nothing.
			AuditableObject auditRoleFunctionPerm = aod.getObjectById(id);
			if (auditRoleFunctionPerm == null)
				continue;
			int operationType = auditRoleFunctionPerm.getOperationType();
			if (operationType == Constants.AUDIT_TYPE_INSERT) {
				// The wrapped roleLogic is called here, not this class's own
				// addFunctionPermissionsToRole. Going through this class would only write a new
				// audit record instead of applying the change.
				roleLogic.addFunctionPermissionsToRole(
						roleIds[i],
						new String[] { permIds[i] });
				message = "审核通过：操作人"
						+ auditRoleFunctionPerm.getOperationUser()
						+ "关联角色【" + getRoleName(roleIds[i]) + "】与功能权限【"
						+ getFuncPermName(permIds[i]) + "】";
					// The audit record is removed only after the wrapped call returns. If that
					// call throws, the record stays pending and can be approved again.
					deleteAuditRoleFunctionPerm(id);
			} else if (operationType == Constants.AUDIT_TYPE_DELETE) {
				// A pending delete is carried out here by removing the single permission from the
				// role through the wrapped logic.
				roleLogic.removeFunctionPermissionsFromRole(
						roleIds[i],
						new String[] { permIds[i] });
				message = "审核通过：操作人"
						+ auditRoleFunctionPerm.getOperationUser()
						+ "解除角色【" + getRoleName(roleIds[i]) + "】与功能权限【"
						+ getFuncPermName(permIds[i]) + "】的关联";
					deleteAuditRoleFunctionPerm(id);
			}
			// One log entry per approved pair. Role and permission names come from the lookup
			// helpers, which give "" when the id no longer resolves.
			LogCollectionUtil.logCollection(message);
		}

	}

	/**
	 * 删除角色对权限的审核记录. 本方法支持批量删除,不检查对象是否应该为审核状态
	 * @param ids 一个id数组,每个元素的构成为 roleId@permId
	 */
	public void deleteAuditRoleFunctionPerms(String[] ids) {
		// Each id is split at its last '@' only, because the lookahead allows no later '@'. For
		// example, "a@b@c" gives role "a@b" and permission "c". An entry without '@' leaves both
		// slots null.
		String[] roleIds = new String[ids.length];
		String[] permIds = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].indexOf('@') != -1) {
				String[] parts = ids[i].split("@(?=[^@]*$)");
				roleIds[i] = parts[0];
				permIds[i] = parts[1];
			}
		}
		// Both arrays are always allocated with ids.length, so this throws only when ids is empty,
		// and the length comparison below always holds.
		if (roleIds == null || roleIds.length == 0 || permIds == null
				|| permIds.length == 0)
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，功能权限ID或角色ID不能为空！");
		if (roleIds.length != permIds.length)
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，功能权限ID和角色ID数量不匹配");
		String message = "";
		AuditableObjectDao<RoleFunctionPerm> aod = AuditableObjectDaoFactory
				.getInstance().getRoleFunctionPermAuditDao();
		for (int i = 0; i < roleIds.length; i++) {
			String id = roleIds[i] + "@" + permIds[i];
			// Rejecting applies nothing to the role. Found records only produce a "审核不通过" log
			// line.
			AuditableObject auditRoleFunctionPerm = aod.getObjectById(id);
			if (auditRoleFunctionPerm == null)
				continue;
			int operationType = auditRoleFunctionPerm.getOperationType();
			if (operationType == Constants.AUDIT_TYPE_INSERT) {
				message = "审核不通过：操作人"
						+ auditRoleFunctionPerm.getOperationUser()
						+ "关联角色【" + getRoleName(roleIds[i]) + "】与功能权限【"
						+ getFuncPermName(permIds[i]) + "】";
			} else if (operationType == Constants.AUDIT_TYPE_DELETE) {
				message = "审核不通过：操作人"
						+ auditRoleFunctionPerm.getOperationUser()
						+ "解除角色【" + getRoleName(roleIds[i]) + "】与功能权限【"
						+ getFuncPermName(permIds[i]) + "】的关联";
			}
			LogCollectionUtil.logCollection(message);
		}
		// The whole original ids array is deleted in one batch, including entries that had no
		// pending record or no '@'.
		AuditableObjectDaoFactory.getInstance().getRoleFunctionPermAuditDao()
				.deleteObjects(ids);
	}

	/**
	 * 获得角色关联权限的审核记录.
	 */
	public List<AuditableObject> getAuditRoleFunctionPerms(
			AuditableObject condition, PageInfoWrapper pageInfo) {
		// The cast below assumes the function-permission audit DAO returns AuditRoleFunctionPerm
		// instances.
		List<AuditableObject> auditObjects = AuditableObjectDaoFactory
				.getInstance().getRoleFunctionPermAuditDao()
				.queryObjects(condition, pageInfo);
		// 查询每个对象的角色名称及权限名称
		for (AuditableObject auditObject : auditObjects) {
			AuditRoleFunctionPerm auditFuncPerm = (AuditRoleFunctionPerm) auditObject;
			RoleFunctionPerm roleFunctionPerm = auditFuncPerm
					.getRoleFunctionPerm();
			// Names are filled in for display. If an id is empty or no longer resolves, its name
			// stays unset and the record is still returned.
			String roleId = roleFunctionPerm.getRoleId();
			if (StringUtils.isNotEmpty(roleId)) {
				Role role = AuthorizeLogicManager.getInstance().getRoleLogic()
						.getRoleById(roleId);
				if (role != null) {
					roleFunctionPerm.setRoleName(role.getName());
				}
			}
			String permissionId = roleFunctionPerm.getPermissionId();
			if (StringUtils.isNotEmpty(permissionId)) {
				FunctionPermission funcPerm = AuthorizeLogicManager
						.getInstance().getFuncPermLogic()
						.getPermissionById(permissionId);
				if (funcPerm != null) {
					roleFunctionPerm.setPermissionName(funcPerm.getName());
				}
			}
		}
		return auditObjects;
	}

	/*
	 * 审核角色与主体的关联
	 */
	public void auditRoleSubject(String[] roleIds, String[] subjectIds) {
		// Same parallel-array contract as auditRoleFunctionPermission. Here the message is reset
		// for each pair, so a pair that builds no message logs an empty string.
		if (roleIds == null || roleIds.length == 0 || subjectIds == null
				|| subjectIds.length == 0)
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，权限主体ID或角色ID不能为空！");
		if (roleIds.length != subjectIds.length)
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，权限主体ID和角色ID数量不匹配");
		AuditableObjectDao<RoleSubject> aod = AuditableObjectDaoFactory
				.getInstance().getRoleSubjectAuditDao();
		for (int i = 0; i < roleIds.length; i++) {
			String message = "";
			String id = roleIds[i] + "@" + subjectIds[i];
			AuditableObject auditRoleSubject = aod.getObjectById(id);
			if (auditRoleSubject == null)
				continue;
			int operationType = auditRoleSubject.getOperationType();
			if (operationType == Constants.AUDIT_TYPE_INSERT) {
				// The assignment is applied even when the subject cannot be resolved to a user,
				// group or department. Only the log text depends on the name lookup.
				roleLogic.assignRoleToSubjects(
						roleIds[i], new String[] { subjectIds[i] });
				// getSubjectName runs its lookups twice here, once for the check and once for the
				// text.
				if (getSubjectName(subjectIds[i]) != null) {
					message = "审核通过：操作人"
							+ auditRoleSubject.getOperationUser() + "授权角色【"
							+ getRoleName(roleIds[i]) + "】给"
							+ getSubjectName(subjectIds[i]);
				}
				// Deleted after the wrapped assignment succeeds, as in the permission approval.
				deleteAuditRoleSubject(id);

			} else if (operationType == Constants.AUDIT_TYPE_DELETE) {
				// A pending delete removes only this one subject from the role through the wrapped
				// logic.
				roleLogic.unassignRoleFromSubjects(
						roleIds[i], new String[] { subjectIds[i] });
				if (getSubjectName(subjectIds[i]) != null) {
					message = "审核通过：操作人"
							+ auditRoleSubject.getOperationUser() + "解除角色【"
							+ getRoleName(roleIds[i]) + "】对"
							+ getSubjectName(subjectIds[i]) + "的授权";
				}
				deleteAuditRoleSubject(id);

			}
			LogCollectionUtil.logCollection(message);
		}
	}

	/**
	 * 根据主体id得到主体名字 用于生成日志.
	 */
	private String getSubjectName(String subjectId) {
		// The lookup order is user, then user group, then department, and the first match wins. A
		// user is labelled by account, the others by name, for example "用户【account】".
		User user = UserLogicManager.getInstance().getUserLogic().getUserById(
				subjectId);
		if (user != null) {
			return "用户【" + user.getAccount() + "】";
		}
		UserGroup userGroup = UserLogicManager.getInstance()
				.getUserGroupLogic().getGroupById(subjectId);
		if (userGroup != null) {
			return "用户组【" + userGroup.getName() + "】";
		}
		Department depart = UserLogicManager.getInstance().getDepartmentLogic()
				.getDepartmentById(subjectId);
		if (depart != null) {
			return "部门【" + depart.getName() + "】";
		}
		// null tells callers the subject matched none of the three kinds, and the audit methods
		// then skip building a message.
		return null;
	}

	/**
	 * 根据角色id得到角色名称 用于生成日志.
	 * 
	 * @param roleId
	 */
	private String getRoleName(String roleId) {
		// Returns "" rather than null when the role is gone, so log messages still build without
		// the literal "null".
		String roleName = "";
		Role role = roleLogic.getRoleById(roleId);
		if (role != null) {
			roleName = role.getName();
		}
		return roleName;
	}

	/**
	 * 根据功能权限id得到功能权限名称 用于生成日志.
	 * 
	 * @param permId
	 */
	private String getFuncPermName(String permId) {
		// Like getRoleName, falls back to "" when the permission id does not resolve.
		String permName = "";
		FunctionPermission funcPerm = AuthorizeLogicManager.getInstance()
				.getFuncPermLogic().getPermissionById(permId);
		if (funcPerm != null) {
			permName = funcPerm.getName();
		}
		return permName;
	}

	/**
	 * 获得角色和主体关联关系的审核记录.
	 */
	public List<AuditableObject> getAuditRoleSubjects(
			AuditableObject condition, PageInfoWrapper pageInfo) {
		List<AuditableObject> auditObjects = AuditableObjectDaoFactory
				.getInstance().getRoleSubjectAuditDao()
				.queryObjects(condition, pageInfo);
		for (AuditableObject auditObject : auditObjects) {
			// The cast assumes the role-subject audit DAO returns AuditableRoleSubject instances.
			AuditableRoleSubject arSubject = (AuditableRoleSubject) auditObject;
			RoleSubject roleSubject = arSubject.getRoleSubject();
			String roleId = roleSubject.getRoleId();
			if (StringUtils.isNotEmpty(roleId)) {
				Role role = AuthorizeLogicManager.getInstance().getRoleLogic()
						.getRoleById(roleId);
				if (role != null) {
					roleSubject.setRoleName(role.getName());
				}
			}
			String subjectId = roleSubject.getSubjectId();
			// This probes the same user, group, department order as getSubjectName, but stores the
			// user's name rather than the account, and stores it without any label.
			if (StringUtils.isNotEmpty(subjectId)) {
				// 分别查询用户、用户组、部门
				User user = UserLogicManager.getInstance().getUserLogic()
						.getUserById(subjectId);
				if (user != null) {
					roleSubject.setSubjectName(user.getName());
				} else {
					UserGroup userGroup = UserLogicManager.getInstance()
							.getUserGroupLogic().getGroupById(subjectId);
					if (userGroup != null) {
						roleSubject.setSubjectName(userGroup.getName());
					} else {
						Department depart = UserLogicManager.getInstance()
								.getDepartmentLogic().getDepartmentById(
										subjectId);
						if (depart != null) {
							roleSubject.setSubjectName(depart.getName());
						}
					}
				}
			}
		}
		return auditObjects;
	}

	/**
	 * 删除角色主体关系的审核记录  此方法支持批量删除,不检查数据库中记录状态
	 * @param ids 一个数组,每个元素的构成为 roleId@subjectId
	 */
	public void deleteAuditRoleSubjects(String[] ids) {
		// Parses the ids the same way as deleteAuditRoleFunctionPerms: split at the last '@', and
		// an entry without '@' leaves nulls.
		String[] roleIds = new String[ids.length];
		String[] subjectIds = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].indexOf('@') != -1) {
				String[] parts = ids[i].split("@(?=[^@]*$)");
				roleIds[i] = parts[0];
				subjectIds[i] = parts[1];
			}
		}
		// As above, this can only throw for an empty ids array, because both arrays share its
		// length.
		if (roleIds == null || roleIds.length == 0 || subjectIds == null
				|| subjectIds.length == 0)
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，权限主体ID或角色ID不能为空！");
		if (roleIds.length != subjectIds.length)
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，权限主体ID和角色ID数量不匹配");
		AuditableObjectDao<RoleSubject> aod = AuditableObjectDaoFactory
				.getInstance().getRoleSubjectAuditDao();
		for (int i = 0; i < roleIds.length; i++) {
			String message = "";
			String id = roleIds[i] + "@" + subjectIds[i];
			AuditableObject auditRoleSubject = aod.getObjectById(id);
			if (auditRoleSubject == null)
				continue;
			int operationType = auditRoleSubject.getOperationType();
			if (operationType == Constants.AUDIT_TYPE_INSERT) {
				// The rejection log is built only when the subject still resolves; otherwise an
				// empty message is logged.
				if (getSubjectName(subjectIds[i]) != null) {
					message = "审核不通过：操作人"
							+ auditRoleSubject.getOperationUser() + "授权角色【"
							+ getRoleName(roleIds[i]) + "】给"
							+ getSubjectName(subjectIds[i]);
				}
			} else if (operationType == Constants.AUDIT_TYPE_DELETE) {
				if (getSubjectName(subjectIds[i]) != null) {
					message = "审核不通过：操作人"
							+ auditRoleSubject.getOperationUser() + "解除角色【"
							+ getRoleName(roleIds[i]) + "】对"
							+ getSubjectName(subjectIds[i]) + "的授权";
				}
			}
			LogCollectionUtil.logCollection(message);
		}
		// Every passed id is removed in one call, whether or not it was found or logged above.
		AuditableObjectDaoFactory.getInstance().getRoleSubjectAuditDao()
				.deleteObjects(ids);
	}

	/**
	 * 删除角色对主体的审核记录.
	 */
	private boolean deleteAuditRoleSubject(String id) {
		// Returns whatever the DAO reports for the single delete. Callers in this class ignore it.
		return AuditableObjectDaoFactory.getInstance().getRoleSubjectAuditDao()
				.deleteObject(id);
	}

	/**
	 * 删除角色对权限的审核记录.
	 */
	private boolean deleteAuditRoleFunctionPerm(String id) {
		return AuditableObjectDaoFactory.getInstance()
				.getRoleFunctionPermAuditDao().deleteObject(id);
	}


	/**
	 * 添加角色和主体的关系审核记录
	 * 
	 * @param roleIds
	 * @param subjectIds
	 * @param operationDesc
	 *            添加的记录在审核表中的操作描述
	 * @param operationType
	 *            1表示增加     3表示删除
	 */
	private int addRoleSubjectAudit(String[] roleIds, String[] subjectIds,
                                    String operationDesc, int operationType) {
		// Records are built for every role-subject combination. For example, roleIds {"r1","r2"}
		// with subjectIds {"s1"} gives two records, "r1@s1" and "r2@s1".
		if (roleIds == null || roleIds.length == 0 || subjectIds == null
				|| subjectIds.length == 0)
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，权限主体ID或角色ID不能为空！");
		AuditableObjectDao<RoleSubject> roleSubjectAuditDao = AuditableObjectDaoFactory
				.getInstance().getRoleSubjectAuditDao();
		// The current authentication is read once for the whole batch, and its user is stored as
		// "name【account】" on each record.
		User currUser = CommonUtil.getCurrentAuthentication().getUser();
		List<AuditableObject> auditRoleSubjects = new ArrayList<AuditableObject>();
		for (String roleId : roleIds) {
			for (String subjectId : subjectIds) {
				// An existing pending record for the pair is replaced whatever its type. So an
				// unassign request overrides an earlier pending assign for the same pair, and the
				// other way round.
				if (roleSubjectAuditDao.getObjectById(roleId + "@" + subjectId) != null) {// 如果数据库中存在则删除原来的记录(不管从表中查出来是什么)
					deleteAuditRoleSubject(roleId + "@" + subjectId);
				}

				AuditableRoleSubject auditRoleSubject=new AuditableRoleSubject();
				auditRoleSubject.setOperationDesc(operationDesc);
				auditRoleSubject.setOperationType(operationType);
				// Each record gets its own timestamp taken while building it, so records in one
				// batch may differ slightly.
				auditRoleSubject.setOperationTime(new Date());
				auditRoleSubject.setOperationUser(currUser.getName() + "【"
						+ currUser.getAccount() + "】");
				
				RoleSubject roleSubject=new RoleSubject();
				roleSubject.setSubjectId(subjectId);
				roleSubject.setRoleId(roleId);
				auditRoleSubject.setRoleSubject(roleSubject);
				
				auditRoleSubjects.add(auditRoleSubject);
			}
		}
		// Records are saved in a single addObjects call after the loop. The count returned by the
		// DAO is passed back to callers such as assignRoleToSubjects.
		return AuditableObjectDaoFactory.getInstance().getRoleSubjectAuditDao()
				.addObjects(auditRoleSubjects);
	}

	/**
	 * 添加角色对功能权限的审核记录
	 * 
	 * @param roleId
	 * @param permIds
	 * @param operationDesc
	 *            添加的记录在审核表中的操作描述
	 * @param operationType
	 *            1表示增加     3表示删除
	 */
	private int addRoleFunctionPermAudit(String roleId, String[] permIds,
                                          String operationDesc, int operationType) {
		// Both checks run before any audit record is removed, so invalid input leaves the audit
		// table unchanged.
		if (StringUtils.isEmpty(roleId))
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，角色ID不能为空！");
		if (permIds == null || permIds.length == 0)
			throw new com.callaria.acm.IllegalArgumentException(
					"非法的参数，请至少指定一个权限！");
		
		AuditableObjectDao<RoleFunctionPerm> roleFunctionPermAuditDao = AuditableObjectDaoFactory
				.getInstance().getRoleFunctionPermAuditDao();
		User currUser = CommonUtil.getCurrentAuthentication().getUser();
		List<AuditableObject> auditFunctionPerms = new ArrayList<AuditableObject>();
		for (String permId : permIds) {
			// As with subjects, any pending record for this role and permission is removed first,
			// so only the latest request per pair stays pending.
			if (roleFunctionPermAuditDao.getObjectById(roleId + "@" + permId) != null) {// 如果数据库中存在则删除原来的记录(不管从表中查出来是什么)
				deleteAuditRoleFunctionPerm(roleId + "@" + permId);
			}
			
			AuditRoleFunctionPerm auditFunctionPerm=new AuditRoleFunctionPerm();
			auditFunctionPerm.setOperationDesc(operationDesc);
			auditFunctionPerm.setOperationType(operationType);
			auditFunctionPerm.setOperationTime(new Date());
			auditFunctionPerm.setOperationUser(currUser.getName() + "【"
					+ currUser.getAccount() + "】");
			
			RoleFunctionPerm roleFunctionPerm=new RoleFunctionPerm();
			roleFunctionPerm.setPermissionId(permId);
			roleFunctionPerm.setRoleId(roleId);
			auditFunctionPerm.setRoleFunctionPerm(roleFunctionPerm);
			
			auditFunctionPerms.add(auditFunctionPerm);
		}
		// All records of the batch are written together, and the DAO's count is returned to
		// addFunctionPermissionsToRole or removeFunctionPermissionsFromRole.
		return AuditableObjectDaoFactory.getInstance()
				.getRoleFunctionPermAuditDao().addObjects(auditFunctionPerms);
	}

	/**
	 * Role updates are not audited; they take effect at once through the wrapped logic.
	 */
	public void updateRole(Role role) {
		roleLogic.updateRole(role);
	}

	public RoleLogic getRoleLogic() {
		return roleLogic;
	}

	/**
	 * Must be called, typically by property injection, before any delegating or approval method is
	 * used. All users of the singleton then share the implementation set here.
	 */
	public void setRoleLogic(RoleLogic roleLogic) {
		this.roleLogic = roleLogic;
	}

}
