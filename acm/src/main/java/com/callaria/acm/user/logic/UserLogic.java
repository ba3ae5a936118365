package com.callaria.acm.user.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 用户管理接口。
 */
public interface UserLogic {
    /**
     * 添加一个用户到系统。
     * 
     * @param user 要添加的用户对象，不能为空。
     * @return 返回操作完成后的用户对象。
     */
    public User addUser(User user);

    /**
     * 更新一个用户。
     * 
     * @param user 要更新的对象。不能为空，且必须包含其ID。
     */
    public void updateUser(User user);

    /**
     * 根据条件删除用户。
     */
    public void deleteUsers(User condition);

    /**
     * 删除一个用户。
     * 
     * @param userId 要删除的用户ID。不能为空。
     * @see #deleteUserByIds(String[])
     */
    public void deleteUserById(String userId);
    
    /**
     * 批量删除用户。
     * 
     * @param userIds 要删除的用户ID集合。不能为空。
     * @see #deleteUserById(String)
     * @see #deleteUsers(User)
     */
    public void deleteUserByIds(String[] userIds);

    /**
     * 根据用户的ID，获取用户对象。
     * 
     * @param userId 用户的ID。
     * @return 如果找不到，则返回NULL。
     */
    public User getUserById(String userId);

    /**
     * 根据用户的帐号，获取用户对象。
     * 
     * @param account 用户的帐号。
     * @return 如果找不到，则返回NUll。
     */
    public User getUserByAccount(String account);

    /**
     * 根据提供的用户对象，查询出所有符合的用户，具体查询条件视具体实现而定。
     * 
     * @param condition 查询条件对象。
     * @param pageInfo 分页信息对象。
     * @return 返回查询到的结果。
     */
    public List<User> queryUser(User condition, PageInfoWrapper pageInfo);

    /**
     * 根据所属业务单位的ID，获取用户。
     * 
     * @param orgId 业务单位ID。
     * @param condition 查询条件对象。具体匹配方式由实现类指定。
     * @param pageInfo 分页信息对象。
     * @return 返回用户对象集合。
     */
    public List<User> getUsersByOrganization(String orgId, User condition, PageInfoWrapper pageInfo);

    /**
     * 根据所属部门的ID，获取用户。
     * 
     * @param deptId 部门ID。
     * @param recursive 是否带子部门用户。
     * @param condition 查询条件对象。具体匹配方式由实现类指定。
     * @param pageInfo 分页信息对象。
     * @return 返回用户对象集合。
     * @see #getUsersByOrganization(String,User,PageInfoWrapper)
     */
    public List<User> getUsersByDepartment(String deptId, boolean recursive, User condition,
            PageInfoWrapper pageInfo);

    /**
     * 根据管理域ID，获取用户。
     * 
     * @param domainId 管理域ID。
     * @param condition 查询条件对象。具体匹配方式由实现类指定。
     * @param pageInfo 分页信息对象。
     * @return 返回用户对象集合。
     * @see com.callaria.acm.domain.entity.Domain
     */
    public List<User> getUsersByDomain(String domainId, User condition, PageInfoWrapper pageInfo);

    /**
     * 获取属于管理域的、同时属于某一业务单位的用户对象。
     * 
     * @param domainId 管理域ID。
     * @param condition 查询条件对象。具体匹配方式由实现类指定。
     * @param pageInfo 分页信息对象。
     * @return 返回用户对象集合。
     */
    public List<User> getDomainUsersViaOrganization(String domainId, User condition,
            PageInfoWrapper pageInfo);

    /**
     * 变更用户所属部门
     * 
     * @param userId
     *            用户Id
     * @param deptId
     *            部门Id
     * @return true执行成功，false执行失败
     */
    public boolean changeUserDepartment(String userId, String deptId);

    /**
     * 批量为用户变更所属部门
     * 
     * @param userIds
     *            用户ID集合
     * @param deptId
     *            部门Id
     * @return 成功更新的用户数据数。
     */
    public int updateDepartmentForUsers(String[] userIds, String deptId);

    /**
     * 获取用户所属的管理域
     * 
     * @param userId
     *            用户Id
     * @return Domain集合
     */
    public List<Domain> getUserDomains(String userId);

    /**
     * 模糊查询用户。
     * 
     * @param condition 要查询的对象。具体的匹配方式由实现类指定。
     *        <br/>
     *        注意，这里是模糊查询，和
     *        {@link #queryUser(User, PageInfoWrapper) queryUser}不同。
     * @param pageInfo 分页信息对象。
     * @return 返回所有满足条件的用户。
     */
    public List<User> fuzzyQueryUser(User condition, PageInfoWrapper pageInfo);

    /**
     * 模糊查询所有用户。
     * 
     * @param condition 要查询的对象。具体的匹配方式由实现类指定。
     *        <br/>
     *        注意，这里是模糊查询，和
     *        {@link #queryUser(User, PageInfoWrapper) queryUser}不同。
     * @param pageInfo 分页信息对象。
     * @return 返回所有满足条件的用户。
     * @see #fuzzyQueryUser(User, PageInfoWrapper)
     */
    public List<User> fuzzyQueryAllUser(User condition, PageInfoWrapper pageInfo);
    
    /**
     * 查询所有用户。
     * 
     * @param condition 查询条件对象。
     * @param pageInfo 分页信息对象。
     * @return 所有满足条件的用户。
     */
    public List<User> queryAllUser(User condition, PageInfoWrapper pageInfo);
    
    /**
     * 获取用户总数。
     */
    public int countUser();
}
