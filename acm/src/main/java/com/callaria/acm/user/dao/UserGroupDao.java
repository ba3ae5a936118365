package com.callaria.acm.user.dao;

import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 用户组管理接口
 *
 */
public interface UserGroupDao {

	/**
	 * 添加用户组
	 *
	 * @param group
	 * @return 带ID的用户组对象
	 */
	public UserGroup addGroup(UserGroup group);

	/**
	 * 更新用户组,如果用户更新user列表，update 内部忽略user的变化而不进行任何处理
	 *
	 * @param group
	 */
	public void updateGroup(UserGroup group);

	/**
	 * 根据ID删除用户组
	 *
	 * @param ids
	 */
	public void deleteGroupByIds(String[] ids);

	/**
	 * 删除用户组
	 *
	 * @param condition 查询条件
	 */
	public void deleteGroup(UserGroup condition);

	/**
	 * 查询用户组
	 *
	 * @param condition 查询条件
	 * @return 查询到的用户组记录
	 */
	public List<UserGroup> queryGroups(UserGroup condition);

	/**
	 * 获得默认根组
	 *
	 * @return 根组的对象
	 */
	public UserGroup getRootGroup();

	/**
	 * 将用户添加到组中
	 * @param userIds 用户ID列表
	 * @param groupId 组ID
	 * @return 被处理的数量
	 */
	public int addUsersToGroup(String[] userIds, String groupId);
	
	/**
	 * 从组中移除用户
	 * @param userIds 用户ID列表
	 * @param groupId 组ID
	 * @return 被处理的数量
	 */
	public int removeUsersFromGroup(String[] userIds, String groupId);
	
	/**
	 * 获得组中所包含的用户
	 * @param groupId 组ID
	 * @param condition 用户查询条件
	 * @param pageInfo 分页信息
	 * @return
	 */
	public List<User> getUsersByGroup(String groupId, User condition, PageInfoWrapper pageInfo);
	
	/**
	 * 获得用户所在的组
	 * @param userId
	 * @return
	 */
	public List<UserGroup> getGroupsByUser(String userId);
}
