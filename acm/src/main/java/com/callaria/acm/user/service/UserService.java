package com.callaria.acm.user.service;

import com.callaria.acm.common.PagedQueryResult;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;

/**
 * 组织结构和用户管理模块服务接口，为常用安全服务提供基础数据信息
 *
 */
public interface UserService {
    /**
     * 查询指定ID的用户
     * @param userId 用户ID
     * @return 查询到的用户，若未查到符合条件的用户，返回nul
     */
    User getUserById(String userId);

    /**
     * 查询指定账号的用户信息
     *
     * 账号指用户登录系统的账号。
     * @param account 用户的账号
     * @return 查询到的用户，若未查到符合条件的用户，返回nul
     */
    User getUserByAccount(String account);

    /**
     * 按条件查询本域用户
     * @param condition 用户查询条件，目前所有用户查询只支持模糊匹配
     * @param startPage 分页开始页面， 从0开始，-1表示不分页。
     * @param pageSize 每页记录数，-1表示不限制
     * @return 按分页方式返回的符合条件的用户查询结果。
     */
    PagedQueryResult<User> queryUser(User condition, int startPage, int pageSize);

    /**
     * 按条件查询所有域用户
     * @param condition 用户查询条件，目前所有用户查询只支持模糊匹配
     * @param startPage 分页开始页面， 从0开始，-1表示不分页。
     * @param pageSize 每页记录数，-1表示不限制
     * @return 按分页方式返回的符合条件的用户查询结果。
     */
    PagedQueryResult<User> queryAllUser(User condition, int startPage, int pageSize);

    /**
     * 查询领域下所有用户（包括所有下级域）
     * @param domainId 领域ID
     * @param condition 用户查询条件，目前所有用户查询只支持模糊匹配
     * @param startPage 分页开始页面， 从0开始，-1表示不分页。
     * @param pageSize 每页记录数，-1表示不限制
     * @return 所有符合条件的用户查询结果。
     */
    PagedQueryResult<User> getUsersByDomain(String domainId, User condition, int startPage, int pageSize);

    /**
     * 查询指定组织下所有用户
     *
     * 本接口只查询存在指定组织中的用户，用户属于域不在本域中的数据不返回不查询。
     * @param orgId 组织ID，查询此组织下所有用户。若为空，则查询所有组织的用户。如果为空，则查询所有组织的
     * @param onlyStandalone 是否只包括组织下部直属的用户
     * @return 所有用户。
     */
    User[] getUsersByOrganization(String orgId, boolean onlyStandalone);

    /**
     * 查询指定部门下所有用户
     *
     * 本接口只查询存在指定部门的用户，用户存在于非本域的部门不返回不查询。
     * @param departmentId 部门ID，不可为空
     * @return 所有用户。
     */
    PagedQueryResult<User> getUsersByDepartment(String departmentId, User condition, int startPage, int pageSize);

    /**
     * 查询当前域下所有组织
     *
     * 如果本域没有组织，则返回空数组
     * @param domainId 领域ID，不可为空
     * @return 所有组织
     */
    Organization[] getOrganizationsByDomain(String domainId);

    //todo: 分页查询，每个领域最多包括多少组织和部门都是个变数，其实不需要分页
    /**
     * 查询组织下所有部门
     * @param orgId 组织ID。
     * @param onlyStandalone 是否只包括组织下部直属的部门
     * @return 所有部门
     */
    Department[] getDepartmentsByOrganization(String orgId, boolean onlyStandalone);

    /**
     * 查询所有组织， 包括所有领域中的所有组织
     * @return 所有组织。如果当前没有组织，则返回空
     */
    Organization[] getAllOrganizations();

    /**
     * 由ID获取组织信息
     * @param orgId 组织ID
     * @return 组织信息， 若未查到符合条件的组织，返回null
     */
    Organization getOrganizationById(String orgId);

    /**
     * 查询某组织的下级组织
     * @param parentId 父组织的组织ID，如为null，则查询根组织。
     * @param recursive 是否递归获取所有下级组织
     * @return 下级组织，若为空，则返回空数组
     */
    //TODO:修改为分页查询
    Organization[] getChildOrganizations(String parentId, boolean recursive);

    /**
     * 由ID获取部门
     * @param deptId 部门ID
     * @return 部门信息；若未查到符合条件的部门，返回null
     */
    Department getDepartmentById(String deptId);

    /**
     * 查询指定组织的根部门
     * @param orgId 组织ID，如为null，则查询所有组织的根部门
     * @return 根部门信息，若为空，则返回空数组
     */
    //TODO:修改为分页查询
    Department[] getRootDepartments(String orgId);

    /**
     * 查询某部门的下级部门
     * @param parentId 父部门的部门ID，如为null，则查询所有组织的根部门
     * @param recursive 是否递归获取所有下级部门
     * @return 下级部门，若为空，则返回空数组
     */
    //TODO:修改为分页查询
    Department[] getChildDepartments(String parentId, boolean recursive);

    /**
     * 检索系统中所有部门，包括所有组织下的所有部门。
     *
     * @return 所有部门。如果当前没有部门，则返回空
     */
    Department[] getAllDepartments();

    /**
     * 由ID获取用户组
     * @param userGroupId 用户组ID
     * @return 用户组信息，若未查到符合条件的用户组，返回null
     */
    UserGroup getUserGroupById(String userGroupId);

    /**
     * 查询/System根用户组
     * @return /System根用户组，若未找到则返回null
     */
    UserGroup getRootUserGroup();

    /**
     * 查询某用户组的下级用户组
     * @param parentId 父组织的组织ID，如为null，则查询根用户组。
     * @param recursive 是否递归获取所有下级用户组
     * @return 下级用户组，若为空，则返回空数组
     */
    UserGroup[] getChildUserGroups(String parentId, boolean recursive);

    /**
     * 查询包含指定用户的所有用户组
     * @param userId 用户ID，不可为null
     * @return 用户所属的所有用户组。如果该用户不是任何用户组的成员，则返回空
     */
   UserGroup[] getUserGroupsByUser(String userId);

    /**
     * 按条件查询用户组下的所有用户
     * @param groupId 用户组ID，不可为null
     * @param condition 条件
     * @param startPage 分页开始页面， 从0开始，-1表示不分页。
     * @param pageSize 每页记录数，-1表示不限制
     * @return 用户组下面的用户
     */
    PagedQueryResult<User> getUsersByUserGroup(String groupId, User condition, int startPage, int pageSize);

    /**
     * Returns the domains held by the authentication in the ACM session with this id. A session
     * that does not exist, or one without an authentication token, gives an empty array instead of
     * an exception. Otherwise the result is whatever the authentication holds.
     */
    Domain[] getCurrentUserDomains(String sessionId);
}
