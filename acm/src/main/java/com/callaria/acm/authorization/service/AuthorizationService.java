package com.callaria.acm.authorization.service;

import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.Permission;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.user.entity.User;

import java.io.Serializable;

/**
 * 自主授权管理服务接口。
 */
public interface AuthorizationService {

    /**
     * 判断当前用户是否拥有指定权限
     * 
     * @param domainId
     *            域标识
     * @param permission
     *            权限
     * @param authentication
     *            当前登录用户凭证
     * @return 是否拥有权限
     */
    boolean hasPermission(String domainId, Permission permission,
            Serializable authentication);

    /**
     * 获取指定资源实例的ACL
     * 
     * @param domainId
     *            资源实例所属域标识
     * @param resourceId
     *            资源实例标识
     * @return 该资源实例的ACL
     */
    ResourceAclEntry[] getResourceAcl(String domainId, long resourceId);

    /**
     * 获取当前登录用户对指定资源实例的ACE
     * 
     * @param domainId
     *            资源实例所属域标识
     * @param resourceId
     *            资源实例标识
     * @param authentication
     *            当前登录用户凭证
     * @return 该资源实例的ACL
     */
    ResourceAclEntry[] getCurrUserResourceAcl(String domainId, long resourceId,
            Serializable authentication);

    /**
     * 添加资源实例的ACE，支持所有安全主体的ACL授权。
     * 
     * @param entry
     *            安全主体对资源实例的ACE
     * @return 该ACE持久化后的ID
     */
    long addResourceAclEntry(ResourceAclEntry entry);

    /**
     * 删除指定资源实例的授权
     * 
     * @param entry
     *            安全主体对资源实例的ACE
     */
    void deleteResourceAclEntry(ResourceAclEntry entry);

    /**
     * 获取指定ID的角色
     * 
     * @param roleId
     *            角色ID
     * @return 返回该角色
     */
    Role getRoleById(String roleId);

    /**
     * 获取指定域内所有角色
     * 
     * @param domainId
     *            域标识
     * @return 该域内所有角色
     */
    Role[] getDomainRoles(String domainId);

    /**
     * 获取用户(用户组)所拥有的角色
     * 
     * @param principalId
     *            安全主体标识
     * @param domainId
     *            指定的域标识
     * @param includeGroupRoles
     *            是否获取用户组角色
     * @return 角色列表
     */
    Role[] getUserRoles(String principalId, String domainId,
            boolean includeGroupRoles);

    /**
     * 获取拥有某个角色的全部用户
     * 
     * @param roleId
     *            角色
     * @param includeGroupUsers
     *            是否从用户组中获取
     * @return 用户列表
     */
    User[] getUsersByRole(String roleId, boolean includeGroupUsers);

    /**
     * 用户是否拥有角色
     * 
     * @param userId
     *            用户标识
     * @param roleId
     *            角色标识
     * @return 是否拥有该角色
     */
    boolean hasRole(String userId, String roleId);

    /**
     * 获取角色所拥有的功能权限（不含继承关系）。
     * 
     * @param roleId
     *            角色标识
     * @return 功能权限列表
     */
    FunctionPermission[] getFunctionPermissionsInRole(String roleId);

    /**
     * 获取指定权限上下角色树的全部权限（含继承关系）。
     * 不仅仅指roleId对应的角色，而是指roleId角色所在树的全部角色的权限。
     * 如，R3->R2->R1->R0，调用该方法时传入的为R2的id参数，因此除了R2的权限外，R0,R1,R3的权限也将查询到。
     * 
     * @param roleId
     *            角色标识
     * @return 该角色树的全部权限列表
     */
    FunctionPermission[] getFuncPermsIncludeInheritInRole(String roleId);
}
