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
     * @param c 查询条件，其中的部门列表属性仅用于BPM删除用户，这种情况下，在用户主动删除节点后，这些节点中的
     *          工号相关用户需要一并删除
     */
    public void deleteUsers(User c);

    /**
     * “逻辑”删除用户
     *
     * @param ids 用户id列表
     */
    public void deleteUserByIdsLogically(String[] ids);

    /**
     * 通过查询条件“逻辑”删除用户，其中的部门列表属性仅用于BPM删除用户，这种情况下，在用户主动删除节点后，这些节点中的工号相关用户需要一并删除
     *
     * @param c 查询条件
     */
    public void deleteUsersLogically(User c);

    /**
     * 根据id列表删除用户
     * @param ids
     */
    public void deleteUserByIds(String[] ids);

    /**
     * 查询用户信息
     *
     * @param c 查询条件
     * @param p 分页信息
     * @return 记录列表
     */
    public List<User> queryUser(User c, PageInfoWrapper p);
    
    /**
     * 根据部门以及子部门获取用户列表 
     * 
     * @param
     *  c : 用户对象
     *  p :分页信息
     *  topDepartmentId :顶级部门id
     * @return
     *  List<User>
     */
    public List<User> queryUsersByDeptAndChildrenDepts(String topDepartmentId,User c, PageInfoWrapper p);
    
    /**
     * 根据组织机构获取其管理域下的用户列表
     * 
     * @param
     *  organizationId 组织机构id
     *  p :分页信息
     *  u: 用户查询条件
     * @return
     *  List<User>
     */
    public List<User> getDomainUsersViaOrganization(String organizationId, User u, PageInfoWrapper p);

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
     * @param c 查询条件
     * @param p 分页信息
     * @return 记录列表
     */
    public List<User> fuzzyQueryUser(User c, PageInfoWrapper p);


    public List<User> fuzzyQueryAllUser(User c, PageInfoWrapper p);

    public List<User> queryAllUser(User c,PageInfoWrapper p);

    /**
     * 统计用户数量
     * @return
     */
    public int countUser();
}
