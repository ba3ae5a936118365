package com.callaria.acm.user.logic;

import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 用户组管理操作接口，包括对用户组信息的维护以及成员信息的维护。
 * 
 */
public interface UserGroupLogic {
    /**
     * 创建一个新的用户组对象。
     * 
     * @param group 要创建的用户组对象，不能为空。
     * @return 返回成功创建的用户组对象。
     */
    public UserGroup addGroup(UserGroup group);

    /**
     * 更新一个用户组对象。
     * 
     * @param group
     *            要更新的用户组对象，不能为空，且必须指定其ID，否则无法得知需要更新的用户组。
     */
    public void updateGroup(UserGroup group);

    /**
     * 删除用户组。
     * 
     * @param groupId
     *            要删除的用户组ID。不能为空。<br/>
     */
    public void deleteGroupById(String groupId);
    
    /**
     * 批量删除用户组。
     * 
     * @param groupIds
     *            要删除的用户组ID数组。不能为空。
     */
    public void deleteGroupByIds(String[] groupIds);
    
    /**
     * 通过上级节点ID删除某个指定分组的所有子节点。
     * 
     * @param parentId 父节点ID，不能为空。
     */
    public void deleteGroupByParentId(String parentId);

    /**
     * 根据用户组的ID属性，获取用户组对象。
     * 
     * @param groupId 用户组的ID。
     */
    public UserGroup getGroupById(String groupId);

    /**
     * 根据条件获取用户组对象。
     * 
     * @param condition 查询条件对象。
     * @return 符合条件的用户组。
     */
    public List<UserGroup> queryGroups(UserGroup condition);

    /**
     * 获取根用户组。
     */
    public UserGroup getRootGroup();

    /**
     * 获取属于指定父节点用户组下的子用户组。
     * 
     * @param parentId 父节点用户组的ID。
     * @param recursive 是否递归。  true：递归（获取所有子孙用户组）；false：不递归（只获取子用户组）。
     */
    public List<UserGroup> getSubGroups(String parentId, boolean recursive);

    /**
     * 将用户ID指定的用户添加到指定的组。
     * 
     * @param userIds 需要添加的用户ID数组。
     * @param groupId 用户组的ID。
     * @return 这里返回成功添加的数据个数，这个数字不一定是userIds.length。
     */
    public int addUsersToGroup(String[] userIds, String groupId);

    /**
     * 将用户ID指定的用户从组中移除。
     * 
     * @param userIds 用户ID数组。
     * @param groupId 用户组的ID。
     * @return 这里返回成功移除的数据个数，这个数字不一定是userIds.length。
     */
    public int removeUsersFromGroup(String[] userIds, String groupId);
    
    /**
     * 根据用户组获取所属用户。
     * 
     * @param groupId 用户组ID。
     * @param condition 查询条件对象。
     * @param pageInfo 分页信息对象。
     * @return 属于该用户组的用户。
     */
    public List<User> getUsersByGroup(String groupId, User condition, PageInfoWrapper pageInfo);

    /**
     * 获取用户隶属于哪些分组。
     * 
     * @param userId 用户ID。
     * @return 用户隶属的所有用户组。
     */
    public List<UserGroup> getGroupsByUser(String userId);
}
