/*
 * Manages user groups and their membership. It hands persistence to the injected UserGroupDao,
 * then announces each change through the static EventPublisher. Groups form a tree through parent
 * ids, which getSubGroups walks. The delete methods use it to collect every descendant before the
 * DAO call, while those rows can still be queried. Each delete passes the collected groups to
 * every injected SubjectDeletionHandler, then publishes a delete event and a change event that
 * carries an empty User. The DAO must be set before any method is called, but the handler list may
 * stay null.
 */
package com.callaria.acm.user.logic.impl;

import com.callaria.acm.AcmException;
import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.user.UserConstants;
import com.callaria.acm.user.dao.UserGroupDao;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.logic.SubjectDeletionHandler;
import com.callaria.acm.user.logic.UserGroupLogic;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UserGroupLogicImpl implements UserGroupLogic {
	private UserGroupDao userGroupDao;
	/**
	 * Optional: when null or empty, deletions notify no handlers, and otherwise each handler gets
	 * UserGroup.class plus the affected groups.
	 */
	private List<SubjectDeletionHandler> deletionHandlers;

	public UserGroup addGroup(UserGroup userGroup) {
		if (userGroup == null)
			throw new AcmException("新增用户组失败，用户组对象不能为null！");
		// The group returned by the DAO, not the argument, is what the event carries and the
		// caller receives.
		userGroup = this.userGroupDao.addGroup(userGroup);
		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_ADD, userGroup));
		return userGroup;
	}

	public int addUsersToGroup(String[] userIds, String groupId) {
		// An empty group id or no user ids makes this a no-op that returns 0 and publishes no
		// events.
		if (StringUtils.isEmpty(groupId) || userIds == null || userIds.length == 0) {
			return 0;
		}
		// The DAO count is returned as is. Two change events follow it: one for a group holding
		// only groupId and one for a blank User.
		int result = this.userGroupDao.addUsersToGroup(userIds, groupId);
		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, newUserGroup(groupId)));
		EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new User()));
		return result;
	}

	public void deleteGroupById(String userGroupId) {
		if (StringUtils.isEmpty(userGroupId))
			throw new AcmException("删除用户组失败，用户组ID必须指定！");
		// The group with UserConstants.DEFAULT_USER_GROUP_ID is refused here, while an unknown id
		// returns silently below.
		if (StringUtils.equals(userGroupId, UserConstants.DEFAULT_USER_GROUP_ID))
			throw new AcmException("删除用户组失败，默认创建的用户组不能删除！");
		UserGroup userGroup = this.getGroupById(userGroupId);
		if (userGroup == null)
			return;
		// 获取该用户组及所有子用户组
		List<UserGroup> all = getSubGroups(userGroupId, true);
		// Descendants are fetched before the delete, while they can still be found, and the group
		// itself is appended last. For example, root R with children A and B and grandchild A1
		// gives [A, B, A1, R].
		all.add(userGroup);
		// Only the top group goes to the DAO; the collected list is used for the handlers and the
		// event.
		this.userGroupDao.deleteGroup(userGroup);
		// notify other
		if (deletionHandlers != null && !deletionHandlers.isEmpty()) {
			for (SubjectDeletionHandler processor : deletionHandlers)
				processor.handle(UserGroup.class, all.toArray(new UserGroup[all.size()]));
		}
		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, all));
		EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new User()));
	}

	public void deleteGroupByIds(String[] userGroupIds) {
		if (userGroupIds == null || userGroupIds.length == 0)
			throw new AcmException("批量删除用户组失败，用户组ID不能为空！");
		// Each id contributes a group holding only its id, followed by its full descendant
		// subtree. All of it is gathered before the batch delete runs.
		List<UserGroup> list = new ArrayList<UserGroup>();
		for (String userGroupId : userGroupIds) {
			list.add(newUserGroup(userGroupId));
			list.addAll(getSubGroups(userGroupId, true));
		}
		this.userGroupDao.deleteGroupByIds(userGroupIds);
		// notify other
		if (deletionHandlers != null && !deletionHandlers.isEmpty()) {
			for (SubjectDeletionHandler processor : deletionHandlers)
				processor.handle(UserGroup.class, list.toArray(new UserGroup[list.size()]));
		}

		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, list));
		EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new User()));
	}

	public void deleteGroupByParentId(String parentId) {
		if (StringUtils.isEmpty(parentId))
			throw new AcmException("删除用户组失败，父用户组ID不能为空！");
		// The template carries only parentId and is what the DAO's deleteGroup receives, while the
		// handlers and the event get the recursive descendant list.
		UserGroup userGroup = new UserGroup();
		userGroup.setParentId(parentId);
		List<UserGroup> list = getSubGroups(parentId, true);
		// With no descendants, nothing is deleted and no events fire.
		if (list.isEmpty())
			return;
		this.userGroupDao.deleteGroup(userGroup);
		// notify other
		if (deletionHandlers != null && !deletionHandlers.isEmpty()) {
			for (SubjectDeletionHandler processor : deletionHandlers)
				processor.handle(UserGroup.class, list.toArray(new UserGroup[list.size()]));
		}
		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, list));
		EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new User()));
	}

	public UserGroup getGroupById(String userGroupId) {
		UserGroup userGroup = new UserGroup();
		userGroup.setId(userGroupId);
		// Looks the group up by id through queryGroups and returns the first match, or null when
		// there is none.
		List<UserGroup> list = this.userGroupDao.queryGroups(userGroup);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<UserGroup> getGroupsByUser(String userId) {
		if (StringUtils.isEmpty(userId))
			return Collections.emptyList();
		return this.userGroupDao.getGroupsByUser(userId);
	}

	public UserGroup getRootGroup() {
		return this.userGroupDao.getRootGroup();
	}

	/**
	 * Returns only direct children when recursive is false. When it is true the walk is
	 * depth-first: all direct children first, then each child's subtree appended in child order.
	 * For example, P with children A and B, where A has A1 and B has B1, yields [A, B, A1, B1].
	 */
	public List<UserGroup> getSubGroups(String parentId, boolean recursive) {
		// 查找满足parentId的用户组
		if (StringUtils.isEmpty(parentId))
			return Collections.emptyList();
		List<UserGroup> userGroups = null;
		UserGroup userGroup = new UserGroup();
		userGroup.setParentId(parentId);
		userGroups = this.userGroupDao.queryGroups(userGroup);

		// The non-recursive path returns the DAO list itself, while the recursive path extends a
		// copy so the DAO result is not modified.
		if (userGroups.isEmpty() || !recursive)
			return userGroups;

		List<UserGroup> all = new ArrayList<UserGroup>(userGroups);
		List<UserGroup> descendants = null;
		for (UserGroup child : userGroups) {
			descendants = getSubGroups(child.getId(), true);
			if (!descendants.isEmpty())
				all.addAll(descendants);
		}
		return all;
	}

	public List<User> getUsersByGroup(String groupId, User condition, PageInfoWrapper pageInfo) {
		if (StringUtils.isEmpty(groupId))
			return Collections.emptyList();
		// A null page falls back to PageInfoWrapper.DEF_NONE_PAGED, and the condition is passed
		// through unchanged.
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		return this.userGroupDao.getUsersByGroup(groupId, condition, pageInfo);
	}

	public List<UserGroup> queryGroups(UserGroup condition) {
		if (condition == null)
			condition = new UserGroup();
		return this.userGroupDao.queryGroups(condition);
	}

	public int removeUsersFromGroup(String[] userIds, String groupId) {
		// Throws only when both the group id and the user ids are missing; if just one of them is
		// given, it is still passed on to the DAO.
		if (StringUtils.isEmpty(groupId) && (userIds == null || userIds.length == 0))
			throw new com.callaria.acm.IllegalArgumentException("用户ID和用户组ID不能同时为空！");

		int result = this.userGroupDao.removeUsersFromGroup(userIds, groupId);

		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, newUserGroup(groupId)));
		EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new User()));
		return result;
	}

	public void updateGroup(UserGroup userGroup) {
		if (userGroup == null || StringUtils.isEmpty(userGroup.getId()))
			throw new AcmException("更新用户组失败，请指定需要更新的用户组，且ID不能为空！");
		this.userGroupDao.updateGroup(userGroup);
		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE, userGroup));
	}

	/**
	 * Builds a placeholder group holding just an id, used as an event payload and in deletion
	 * lists.
	 */
	private UserGroup newUserGroup(String userGroupId) {
		UserGroup userGroup = new UserGroup();
		userGroup.setId(userGroupId);
		return userGroup;
	}

	public UserGroupDao getUserGroupDao() {
		return userGroupDao;
	}

	public void setUserGroupDao(UserGroupDao userGroupDao) {
		this.userGroupDao = userGroupDao;
	}

	public void setDeletionHandlers(List<SubjectDeletionHandler> deletionHandlers) {
		this.deletionHandlers = deletionHandlers;
	}

}
