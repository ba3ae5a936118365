/*
 * Creates, updates, deletes and queries users, storing them through the injected UserDao and
 * publishing an event through EventPublisher after each write. On add and update, EncryptUtil
 * MD5-hashes the password unless it already carries the hash prefix and suffix, and a status of -1
 * becomes UserStatus.NORMAL. Deletion first refuses any user that CommonUtil reports as a domain
 * manager. It then deletes logically or physically according to the acm.user.deleteLogically
 * setting and hands the deleted subjects to every SubjectDeletionHandler. Domain lookups go
 * through the injected DomainUserAssociateHandler, and most query methods replace a null condition
 * or page with defaults before reaching the DAO.
 */
package com.callaria.acm.user.logic.impl;

import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.dao.UserDao;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserStatus;
import com.callaria.acm.user.logic.DomainUserAssociateHandler;
import com.callaria.acm.user.logic.SubjectDeletionHandler;
import com.callaria.acm.user.logic.UserLogic;
import com.callaria.acm.user.logic.UserLogicManager;
import com.callaria.acm.util.CommonUtil;
import com.callaria.acm.util.EncryptUtil;
import com.callaria.acm.util.SystemConfiguration;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserLogicImpl implements UserLogic {
	private static final Log log = LogFactory.getLog(UserLogicImpl.class);

	private UserDao userDao;
	private DomainUserAssociateHandler domainUserAssociateHandler;
	private List<SubjectDeletionHandler> deletionHandlers;
	/**
	 * Read from SystemConfiguration once, when the instance is built, and defaulting to true;
	 * later changes to the setting do not affect an existing instance.
	 */
	private boolean deleteUserLogically = SystemConfiguration.getBoolean("acm.user.deleteLogically", true);

	/**
	 * A null user throws. A non-null password is MD5-hashed unless it both starts with
	 * EncryptUtil.DEFAULT_PREFIX and ends with DEFAULT_POSFIX, which keeps an already hashed value
	 * from being hashed twice.
	 */
	public User addUser(User user) {
		if (user == null)
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，用户对象为null");

		// 若密码不为空，且不为MD5的密码，则进行默认加密
		if (user.getPassword() != null && !(user.getPassword().startsWith(EncryptUtil.DEFAULT_PREFIX) && user.getPassword().endsWith(EncryptUtil.DEFAULT_POSFIX)))
			user.setPassword(EncryptUtil.toMD5(user.getPassword()));
		// A status of -1 is replaced by UserStatus.NORMAL before the insert.
		if (user.getStatus() == -1) {
			user.setStatus(UserStatus.NORMAL);
		}
		user = userDao.addUser(user);
		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_ADD, user));
		return user;
	}

	public boolean changeUserDepartment(String userId, String deptId) {
		// Any DAO exception is logged and reported as false, with no event. On success the user is
		// read again, so the event carries the stored state.
		try {
			userDao.changeUserDepartment(userId, deptId);
		} catch (Exception e) {
			log.error("更改用户所属部门时发生错误！", e);
			return false;
		}
		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE, getUserById(userId)));
		return true;
	}

	public int updateDepartmentForUsers(String[] userIds, String deptId) {
		int result = 0;
		// On a DAO failure the method returns 0 and publishes no event.
		try {
			result = userDao.updateDepartmentForUsers(userIds, deptId);
		} catch (Exception e) {
			log.error("更改用户所属部门时发生错误！", e);
			return 0;
		}
		// Each id is read again after the update so the event carries the new department, and ids
		// that no longer resolve are left out of the list.
		List<User> userList = new ArrayList<User>();
		User user = null;
		for (String userId : userIds) {
			user = getUserById(userId);
			if (user != null) {
				userList.add(user);
			}
		}
		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE, userList));
		return result;
	}

	public void deleteUserById(String userId) {
		// Delegates to the batch path, so the same domain-manager check, handlers and event apply.
		deleteUserByIds(new String[] { userId });
	}

	public void deleteUserByIds(String[] userIds) {
		if (userIds == null || userIds.length == 0)
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，用户ID必须指定");

		// Every id is checked before anything is deleted, so a single domain manager aborts the
		// whole batch. The error names the account when the user exists and the raw id otherwise.
		List<User> userList = new ArrayList<User>();
		User user = null;
		for (String userId : userIds) {
			user = getUserById(userId);
			if (CommonUtil.isDomainManager(userId)) {
				throw new com.callaria.acm.IllegalArgumentException("账号为\"{0}\"的用户是域管理人员不能删除！", user == null ? userId : user.getAccount());
			}
			// Only ids that resolve to a user end up in the delete event's list.
			if (user != null) {
				userList.add(user);
			}
		}

		if (deleteUserLogically) {
			userDao.deleteUserByIdsLogically(userIds);
		} else {
			userDao.deleteUserByIds(userIds);
		}
		// notify other
		if (deletionHandlers != null && !deletionHandlers.isEmpty()) {
			// Handlers receive the raw id array here, while deleteUsers passes User objects.
			for (SubjectDeletionHandler processor : deletionHandlers)
				processor.handle(User.class, userIds);
		}
		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, userList));
	}

	public void deleteUsers(User user) {
		if (user == null)
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，用户ID必须指定");
		// Matching users are fetched first and unpaged, so the domain-manager check, the handlers
		// and the event all work on what the condition currently matches. If nothing matches, the
		// method returns without deleting.
		List<User> users = this.queryUser(user, null);
		if (users.isEmpty())
			return;

		for (User u : users) {
			if (CommonUtil.isDomainManager(u.getId())) {
				throw new com.callaria.acm.IllegalArgumentException("账号为\"{0}\"的用户是域管理人员不能删除！", u.getAccount());
			}
		}

		if (deleteUserLogically) {
			userDao.deleteUsersLogically(user);
		} else {
			userDao.deleteUsers(user);
		}
		// notify other
		if (deletionHandlers != null && !deletionHandlers.isEmpty()) {
			for (SubjectDeletionHandler processor : deletionHandlers)
				processor.handle(User.class, users.toArray(new User[users.size()]));
		}
		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, users));
	}

	public List<Domain> getUserDomains(String userId) {
		return domainUserAssociateHandler.getDomainsByUser(userId);
	}

	public User getUserByAccount(String account) {
		if (StringUtils.isEmpty(account))
			return null;
		User user = new User();
		user.setAccount(account);
		// Exact lookup by account through queryAllUser, unpaged, returning the first match or
		// null; an empty account returns null without a query.
		List<User> result = this.userDao.queryAllUser(user, PageInfoWrapper.DEF_NONE_PAGED);
		return result.isEmpty() ? null : result.get(0);
	}

	public User getUserById(String userId) {
		if (StringUtils.isEmpty(userId))
			return null;
		User user = new User();
		user.setId(userId);
		// Same pattern as getUserByAccount, keyed by id.
		List<User> result = this.userDao.queryAllUser(user, PageInfoWrapper.DEF_NONE_PAGED);
		return result.isEmpty() ? null : result.get(0);
	}

	public List<User> getUsersByDepartment(String deptId, boolean includeChildDepts, User user, PageInfoWrapper page) {
		if (StringUtils.isEmpty(deptId))
			return Collections.emptyList();
		if (user == null)
			user = new User();
		if (page == null)
			page = PageInfoWrapper.DEF_NONE_PAGED;
		if (!includeChildDepts) {
			// Setting deptId writes into the caller's condition object. With child departments
			// included, the id goes separately to a dedicated DAO query instead.
			user.setDeptId(deptId);
			return this.userDao.fuzzyQueryUser(user, page);
		} else {
			return this.userDao.queryUsersByDeptAndChildrenDepts(deptId, user, page);
		}
	}

	public List<User> getUsersByOrganization(String orgId, User condition, PageInfoWrapper pageInfo) {
		if (StringUtils.isEmpty(orgId))
			return Collections.emptyList();
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		condition = condition == null ? new User() : condition;
		// orgId is written into the caller's condition, so a reused condition keeps it.
		condition.setOrgId(orgId);
		return this.userDao.fuzzyQueryUser(condition, pageInfo);
	}

	public List<User> getUsersByDomain(String domainId, User condition, PageInfoWrapper pageInfo) {
		// Unlike the other lookups, the domain id is not checked for emptiness; it goes to the
		// handler as given.
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		return domainUserAssociateHandler.getUsersByDomain(domainId, condition, pageInfo);
	}

	public List<User> getDomainUsersViaOrganization(String domainId, User condition, PageInfoWrapper pageInfo) {
		if (StringUtils.isEmpty(domainId))
			return Collections.emptyList();
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		return userDao.getDomainUsersViaOrganization(domainId, condition, pageInfo);
	}

	public List<User> queryUser(User condition, PageInfoWrapper pageInfo) {
		if (condition == null)
			condition = new User();
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		return this.userDao.queryUser(condition, pageInfo);
	}

	public List<User> fuzzyQueryUser(User condition, PageInfoWrapper pageInfo) {
		if (condition == null)
			condition = new User();
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		return this.userDao.fuzzyQueryUser(condition, pageInfo);
	}

	@Override
	public List<User> queryAllUser(User condition, PageInfoWrapper pageInfo) {
		if (condition == null)
			condition = new User();
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		return this.userDao.queryAllUser(condition, pageInfo);
	}

	@Override
	public List<User> fuzzyQueryAllUser(User condition, PageInfoWrapper pageInfo) {
		if (condition == null)
			condition = new User();
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		return this.userDao.fuzzyQueryAllUser(condition, pageInfo);
	}

	public void updateUser(User user) {
		if (user == null)
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，用户对象不能为null");

		// The previous state is fetched through UserLogicManager's UserLogic rather than this
		// instance, and a missing user throws.
		User oldUser = UserLogicManager.getInstance().getUserLogic().getUserById(user.getId());
		if (oldUser == null)
			throw new com.callaria.acm.IllegalArgumentException("非法的参数，ID为\"{0}\"的用户不存在", user.getId());

		// A domain manager may still be updated, but only if the status stays the same.
		if (user.getStatus() != oldUser.getStatus() && CommonUtil.isDomainManager(user.getId())) {
			throw new com.callaria.acm.IllegalArgumentException("账号为\"{0}\"的用户是域管理人员状态不能修改！", user.getAccount());
		}

		String pwd = user.getPassword();
		// A null password keeps the stored one, read again by id. A stored value that already has
		// the prefix and suffix then passes the hash check below unchanged.
		if (pwd == null) {
			pwd = getUserById(user.getId()).getPassword();
			user.setPassword(pwd);
		}

		if (pwd != null && !(pwd.startsWith(EncryptUtil.DEFAULT_PREFIX) && pwd.endsWith(EncryptUtil.DEFAULT_POSFIX)))
			user.setPassword(EncryptUtil.toMD5(pwd));
		// As in addUser, -1 becomes UserStatus.NORMAL before the DAO update.
		if (user.getStatus() == -1) {
			user.setStatus(UserStatus.NORMAL);
		}
		this.userDao.updateUser(user);
		// 发布消息
		EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE, user));
	}

	public int countUser() {
		return this.userDao.countUser();
	}

	//--------------------setter/getter----------------
	public UserDao getUserDao() {
		return userDao;
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	public void setDomainUserAssociateHandler(DomainUserAssociateHandler domainUserAssociateHandler) {
		this.domainUserAssociateHandler = domainUserAssociateHandler;
	}

	public void setDeletionHandlers(List<SubjectDeletionHandler> deletionHandlers) {
		this.deletionHandlers = deletionHandlers;
	}

}
