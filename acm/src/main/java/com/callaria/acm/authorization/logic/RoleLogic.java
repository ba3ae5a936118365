package com.callaria.acm.authorization.logic;

import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.entity.RoleSubject;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 角色的逻辑接口,是AuthorizeLogicManager面向角色的逻辑操作入口
 * 通过AuthorizeLogicManager的getRoleLogic()方法可获得此逻辑接口实例
 * 
 */
public interface RoleLogic {
	/**
	 * 添加角色
	 * 
	 * @param role
	 *            角色对象
	 * @return 角色对象
	 * @see RoleDao#save(Role)
	 */
	public Role addRole(Role role);

	/**
	 * 更新角色
	 * 
	 * @param role
	 *            角色对象
	 * @see RoleDao#update(Role)
	 */
	public void updateRole(Role role);

	/**
	 * 删除角色
	 * 
	 * @param id
	 *            角色主键ID
	 * @see RoleDao#delete(String[])
	 */
	public void deleteRoleById(String id);

	/**
	 * 删除角色
	 * 
	 * @param role
	 *            角色对象
	 * @see RoleDao#delete(Role)
	 */
	public void deleteRoles(Role role);

	/**
	 * 获取角色
	 * 
	 * @param id
	 *            主键ID
	 * @see RoleDao#getById(String)
	 * @return
	 */
	public Role getRoleById(String id);


	/**
	 * 根据角色.id前缀、域ID、资源对象ID、角色名称及授权方的文本描述查询角色列表
	 * 
	 * @param role
	 *            角色实体,如果给定的ID或者名称传递进来是有值的，以它作为查询条件，且当给出的查询字符串长度小于半角逗号作为分隔符切分出的限定范围数
	 * @see RoleDao#selectByEntity(Role)
	 * @return
	 */
	public List<Role> queryRoles(Role role);

	/**
	 * 根据查询条件获取符合条件的角色
	 * 
	 * @param condition
	 *            角色
	 * @param funcPermIds
	 *            权限集合
	 * @return
	 */
	public List<Role> queryRolesByFuncPermIds(Role condition, String[] funcPermIds);

	/**
	 * 为指定角色添加功能权限
	 * 
	 * @param roleId
	 *            角色ID
	 * @param permissionIds
	 *            功能权限ID集合
	 * @see RoleFunctionPermissionDao#assignPermissions(String, String[])
	 * @return
	 */
	public int addFunctionPermissionsToRole(String roleId, String[] permissionIds);

	/**
	 * 为指定角色删除功能权限
	 * 
	 * @param roleId
	 *            角色ID
	 * @param permissionIds
	 *            功能权限ID
	 * @see RoleFunctionPermissionDao#delete(String, String[])
	 * @return
	 */
	public int removeFunctionPermissionsFromRole(String roleId, String[] permissionIds);

	/**
	 * 获取指定角色的功能权限
	 * 
	 * @param roleId
	 *            角色ID
	 * @see RoleFunctionPermissionDao#selectPermissions(String)
	 * @return
	 */
	public List<FunctionPermission> getFunctionPermssions(String roleId);

	/**
	 * 获取指定角色及其继承角色的功能权限
	 * 
	 * @param roleId
	 *            角色ID
	 * @see RoleFunctionPermissionDao#selectPermissionsIncludeInheritOnes(String)
	 * @return
	 */
	public List<FunctionPermission> getFuncPermsIncludeInherit(String roleId);

	/**
	 * 根据角色的ID及资源权限的ID获取资源权限对象
	 * 
	 * @param roleId
	 *            角色ID
	 * @param resourceId
	 *            资源对象的ID
	 * @return
	 */
	public List<ResourcePermission> getResourcePermissions(String roleId, long resourceId);

	/**
	 * 为指定主体分配角色
	 * 
	 * @param roleIds
	 *            角色主键ID
	 * @param subjectId
	 *            主体主键ID
	 * @see RoleSubjectDao#assignRolesToSubject(String[], String)
	 * @return
	 */
	public int assignRolesToSubject(String[] roleIds, String subjectId);

	/**
	 * 删除指定主体已经拥有的角色
	 * 
	 * @param roleIds
	 *            角色主键ID
	 * @param subjectId
	 *            主体主键ID
	 * @see RoleSubjectDao#unassignRolesFromSubject(String[], String)
	 * @return
	 */
	public int unassignRolesFromSubject(String[] roleIds, String subjectId);

	/**
	 * 为指定多个主体分配已经存在的角色
	 * 
	 * @param roleId
	 *            角色主键ID
	 * @param subjectIds
	 *            主体主键ID
	 * @see RoleSubjectDao#assignRoleToSubjects(String, String[])
	 * @return
	 */
	public int assignRoleToSubjects(String roleId, String[] subjectIds);

	/**
	 * 删除指定多个主体已经拥有的角色
	 * 
	 * @param roleId
	 *            角色主键ID
	 * @param subjectIds
	 *            主体主键ID
	 * @see RoleSubjectDao#unassignRoleFromSubjects(String, String[])
	 * @return
	 */
	public int unassignRoleFromSubjects(String roleId, String[] subjectIds);

	/**
	 * 获取指定用户在给定域的全部的角色
	 * 
	 * @param userId
	 *            用户主键ID
	 * @param domainId
	 *            域主键ID
	 * @see RoleSubjectDao#getRolesByUser(String)
	 * @return
	 */
	public List<Role> getRolesByUser(String userId, String domainId);

	/**
	 * 获取指定用户组在给定域的全部的角色
	 * 
	 * @param userGroupId
	 *            用户组主键ID
	 * @param domainId
	 *            域主键ID
	 * @see RoleSubjectDao#getRolesByUserGroup(String)
	 * @return
	 */
	public List<Role> getRolesByUserGroup(String userGroupId, String domainId);

	/**
	 * 获取指定部门在给定域中的全部的角色
	 * 
	 * @param departmentId
	 *            部门主键ID
	 * @param domainId
	 *            域主键ID
	 * @see RoleSubjectDao#getRolesByDepartment(String)
	 * @return
	 */
	public List<Role> getRolesByDepartment(String departmentId, String domainId);

	/**
	 * 获取指定主体（查询条件以登录名为条件）分页
	 * 
	 * @param roleId
	 *            角色主键ID
	 * @param condition
	 *            查询条件
	 * @param pageInfo
	 *            分页信息
	 * @see RoleSubjectDao#getUsersByRole(Role)
	 * @return
	 */
	public List<User> getUsersByRole(String roleId, User condition, PageInfoWrapper pageInfo);

	/**
	 * 获取指定角色主体
	 * 
	 * @param roleId
	 *            角色主键ID
	 * @param condition
	 *            查询条件
	 * @param pageInfo
	 *            分页信息
	 * @see RoleSubjectDao#getUsersByRolesIncludeInherits(Role,
	 *      User, PageInfoWrapper)
	 * @return
	 */
	public List<User> getUsersByRolesIncludeInherits(String roleId, User condition, PageInfoWrapper pageInfo);

	/**
	 * 获取指定角色主体
	 * 
	 * @param roleId
	 *            角色主键ID
	 * @see RoleSubjectDao#getUserGropsByRole(Role)
	 * @return
	 */
	public List<UserGroup> getUserGropsByRole(String roleId);

	/**
	 * 获取指定角色主体
	 * 
	 * @param roleId
	 *            角色主键ID
	 * @see RoleSubjectDao#getDepartmentsByRole(Role)
	 * @return
	 */
	public List<Department> getDepartmentsByRole(String roleId);

	/**
	 * 获取指定域下面的全部的权限角色
	 * 
	 * @param domainId
	 *            域的主键ID
	 * @see RoleDao#selectByDomain(String)
	 * @return
	 */
	public List<Role> getRolesByDomain(String domainId);

	/**
	 * 获取指定用户在给定域的全部的角色
	 * 
	 * @param userId
	 *            用户主键ID
	 * @param domainId
	 *            域主键ID
	 * @return
	 */
	public List<Role> getUserAllRoles(String userId, String domainId);

	/**
	 * 获取指定用户关联的全部的角色
	 * 
	 * @param userId
	 *            用户主键ID
	 * @param domainId
	 *            域主键ID
	 * @return
	 */
	public List<RoleSubject> getUserAllRolesWithSubject(String userId, String domainId);

	/**
	 * 判断与指定用户关联的全部的角色中是否包含给定的角色
	 * 
	 * @param userId
	 *            用户主键ID
	 * @param roleId
	 *            角色主键ID
	 * @return
	 */
	public boolean hasRole(String userId, String roleId);

	/**
	 * 判断是否拥有某个操作权限
	 * 
	 * @param userId
	 *            用户主键ID
	 * @param functionPermId
	 *            权限ID
	 * @param domainId
	 *            域主键ID
	 * @return
	 */
	public boolean hasFunctionPermission(String userId, String functionPermId, String domainId);
}
