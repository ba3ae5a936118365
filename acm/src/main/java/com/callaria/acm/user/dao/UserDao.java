package com.callaria.acm.user.dao;

import com.callaria.acm.user.entity.User;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 用户管理DAO
 *
 */
public interface UserDao {

    /**
     * 添加用户
     *
     * @param user
     * @return 带主键的用户对象
     */
    public User addUser(User user);

    /**
     * 更新用户
     *
     * @param user
     */
    public void updateUser(User user);

    /**
     * 删除用户
     *
     * @param condition 查询条件，其中的部门列表属性仅用于BPM删除用户，这种情况下，在用户主动删除节点后，这些节点中的
     *          工号相关用户需要一并删除
     */
    public void deleteUsers(User condition);

    /**
     * “逻辑”删除用户
     *
     * @param ids 用户id列表
     */
    public void deleteUserByIdsLogically(String[] ids);

    /**
     * 通过查询条件“逻辑”删除用户，其中的部门列表属性仅用于BPM删除用户，这种情况下，在用户主动删除节点后，这些节点中的工号相关用户需要一并删除
     *
     * @param condition 查询条件
     */
    public void deleteUsersLogically(User condition);

    /**
     * 根据id列表删除用户
     * @param ids
     */
    public void deleteUserByIds(String[] ids);

    /**
     * 查询用户信息
     *
     * @param condition 查询条件
     * @param pageInfo 分页信息
     * @return 记录列表
     */
    public List<User> queryUser(User condition, PageInfoWrapper pageInfo);
    
    /**
     * 根据部门以及子部门获取用户列表 
     * 
     * @param
     *  condition : 用户对象
     *  pageInfo :分页信息
     *  topDepartmentId :顶级部门id
     * @return
     *  List<User>
     */
    public List<User> queryUsersByDeptAndChildrenDepts(String topDepartmentId,User condition, PageInfoWrapper pageInfo);
    
    /**
     * 根据组织机构获取其管理域下的用户列表
     * 
     * @param
     *  domainId 管理域ID
     *  pageInfo :分页信息
     *  condition: 用户查询条件
     * @return
     *  List<User>
     */
    public List<User> getDomainUsersViaOrganization(String domainId, User condition, PageInfoWrapper pageInfo);

    /**
     * 修改用户所在部门
     *
     * @param userId      用户ID
     * @param departmentId 部门ID
     */
    public void changeUserDepartment(String userId, String departmentId);

    /**
     * 将多个用户迁移到指定部门
     *
     * @param userIds      待迁移用户的ID列表
     * @param departmentId 新部门ID
     * @return 更新的数量
     */
    public int updateDepartmentForUsers(String[] userIds, String departmentId);

    /**
     * 模糊查询用户信息
     *
     * @param condition 查询条件
     * @param pageInfo 分页信息
     * @return 记录列表
     */
    public List<User> fuzzyQueryUser(User condition, PageInfoWrapper pageInfo);


    /**
     * Takes the same condition and paging arguments as fuzzyQueryUser.
     */
    public List<User> fuzzyQueryAllUser(User condition, PageInfoWrapper pageInfo);

    /**
     * Takes the same condition and paging arguments as queryUser.
     */
    public List<User> queryAllUser(User condition,PageInfoWrapper pageInfo);

    /**
     * 统计用户数量
     * @return
     */
    public int countUser();
}
