/*
 * Thin service layer that fulfils the UserService contract by delegating each lookup to the logic
 * objects of the UserLogicManager singleton and reshaping their List results for callers.
 * List-returning lookups become arrays, with an empty list mapped to a zero-length array and never
 * to null. Paged user queries wrap the caller's page arguments in a PageInfoWrapper, run the
 * query, then pass the list through convertResult to copy any paging totals. Domains for a session
 * are read from the Authentication stored in that session, not from the logic layer.
 */
package com.callaria.acm.user.service.impl;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.common.PagedQueryResult;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionKey;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.logic.UserLogicManager;
import com.callaria.acm.user.service.UserService;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;

import java.util.List;

/**
 * API接口实现类 。
 */
public class UserServiceImpl implements UserService {

	@Override
	public Department[] getDepartmentsByOrganization(String orgId,
			boolean onlyStandalone) {
		// The choice between direct-only and all nested departments is made entirely by the
		// organization logic; this method only converts the list.
		List<Department> deptList = UserLogicManager.getInstance().getOrganizationLogic().getDepartments(orgId, onlyStandalone);
		// A pre-sized array lets toArray fill it in place; an empty list yields a new zero-length
		// array so callers can iterate without a null check.
		return deptList.isEmpty() ? new Department[0] : deptList.toArray(new Department[deptList.size()]);
	}
 
	@Override
	public Organization[] getOrganizationsByDomain(String domainId) {
		List<Organization> orgList = UserLogicManager.getInstance().getOrganizationLogic().getOrgsByDomain(domainId);
		return orgList.isEmpty() ? new Organization[0] : orgList.toArray(new Organization[orgList.size()]);
	}

	@Override
	public PagedQueryResult<User> getUsersByDepartment(String departmentId,
													   User condition, int startPage, int pageSize) {
		// The same startPage and pageSize drive the query through this wrapper and are echoed back
		// on the result below, so both sides see identical paging values.
		PageInfoWrapper pageInfo = new PageInfoWrapper(startPage, pageSize);
		List<User> userList = UserLogicManager.getInstance().getUserLogic().getUsersByDepartment(departmentId, false, condition, pageInfo);
		// The setters return the result itself, so page size and start page are chained onto
		// whatever convertResult built, after the record and page counts are copied.
		return convertResult(userList).setPageSize(pageSize).setStartPage(startPage);
	}

	@Override
	public PagedQueryResult<User> getUsersByDomain(String domainId, User condition, int startPage, int pageSize) {
		PageInfoWrapper pageInfo = new PageInfoWrapper(startPage, pageSize);
		// The domain id, the fuzzy condition object and the paging wrapper are handed unchanged to
		// the user logic.
		List<User> userList = UserLogicManager.getInstance().getUserLogic().getUsersByDomain(domainId, condition, pageInfo);
		return convertResult(userList).setPageSize(pageSize).setStartPage(startPage);
	}

	@Override
	public  User[] getUsersByOrganization(String orgId, boolean onlyStandalone) {
		// Unlike the department and domain user queries, this lookup is not paged and returns
		// every matching user at once.
		List<User> userList = UserLogicManager.getInstance().getOrganizationLogic().getUsers(orgId, onlyStandalone);
		return userList.isEmpty() ? new User[0] : userList.toArray(new User[userList.size()]);
	}

	@Override
	public Department[] getRootDepartments(String orgId) {
		List<Department> deptList = UserLogicManager.getInstance().getDepartmentLogic().getRootDepartments(orgId);
		return deptList.isEmpty() ? new Department[0] : deptList.toArray(new Department[deptList.size()]);
	}

	@Override
	public Department[] getChildDepartments(String parentId, boolean recursive) {
		// Whether grandchildren are included depends only on the recursive flag passed through to
		// the department logic.
		List<Department> deptList = UserLogicManager.getInstance().getDepartmentLogic().getChildrenDepartments(parentId, recursive);
		return deptList.isEmpty() ? new Department[0] : deptList.toArray(new Department[deptList.size()]);
	}

	@Override
	public Organization[] getChildOrganizations(String parentId, boolean recursive) {
		List<Organization> children =  UserLogicManager.getInstance().getOrganizationLogic().getChildrenOrgs(parentId, recursive);
		return children.isEmpty() ? new Organization[0] : children.toArray(new Organization[children.size()]);
	}

	@Override
	public Department getDepartmentById(String deptId) {
		// Single-object lookups return whatever the logic layer returns, so a missing department
		// comes back as null rather than as an empty value.
		return UserLogicManager.getInstance().getDepartmentLogic().getDepartmentById(deptId);
	}

	@Override
	public Organization getOrganizationById(String orgId) {
		return UserLogicManager.getInstance().getOrganizationLogic().getOrgById(orgId);
	}

	@Override
	public User getUserByAccount(String account) {
		return UserLogicManager.getInstance().getUserLogic().getUserByAccount(account);
	}

	@Override
	public User getUserById(String userId) {
		return UserLogicManager.getInstance().getUserLogic().getUserById(userId);
	}

	@Override
	public PagedQueryResult<User> queryUser(User condition, int startPage, int pageSize) {
		PageInfoWrapper pageInfo = new PageInfoWrapper(startPage, pageSize);
		// queryUser and queryAllUser differ only in which user logic method runs; their paging and
		// result conversion are the same.
		List<User> userList = UserLogicManager.getInstance().getUserLogic().queryUser(condition, pageInfo);
		return convertResult(userList).setPageSize(pageSize).setStartPage(startPage);
	}

	@Override
	public PagedQueryResult<User> queryAllUser(User condition, int startPage, int pageSize) {
		PageInfoWrapper pageInfo = new PageInfoWrapper(startPage, pageSize);
		List<User> userList = UserLogicManager.getInstance().getUserLogic().queryAllUser(condition, pageInfo);
		return convertResult(userList).setPageSize(pageSize).setStartPage(startPage);
	}

	@Override
	public UserGroup[] getChildUserGroups(String parentId, boolean recursive) {
		// Child groups are fetched from the user group logic, with the recursive flag deciding
		// whether the whole subtree is returned.
		List<UserGroup> userGroups = UserLogicManager.getInstance().getUserGroupLogic().getSubGroups(parentId, recursive);
		return userGroups.isEmpty() ? new UserGroup[0] : userGroups.toArray(new UserGroup[userGroups.size()]);
	}

	@Override
	public UserGroup getUserGroupById(String userGroupId) {
		return UserLogicManager.getInstance().getUserGroupLogic().getGroupById(userGroupId);
	}

	@Override
	public UserGroup getRootUserGroup() {
		return UserLogicManager.getInstance().getUserGroupLogic().getRootGroup();
	}

	@Override
	public UserGroup[] getUserGroupsByUser(String userId) {
		List<UserGroup> userGroups = UserLogicManager.getInstance().getUserGroupLogic().getGroupsByUser(userId);
		return userGroups.isEmpty() ? new UserGroup[0] : userGroups.toArray(new UserGroup[userGroups.size()]);
	}

	/**
	 * The parameter named user plays the role of the query condition declared in the interface.
	 */
	@Override
	public PagedQueryResult<User> getUsersByUserGroup(String groupId, User user, int startPage, int pageSize) {
		PageInfoWrapper pageInfo = new PageInfoWrapper(startPage, pageSize);
		List<User> userList = UserLogicManager.getInstance().getUserGroupLogic().getUsersByGroup(groupId, user, pageInfo);
		return convertResult(userList).setPageSize(pageSize).setStartPage(startPage);
	}

	@Override
	public Domain[] getCurrentUserDomains(String sessionId) {
		// Missing sessions and missing tokens give an empty array here, whereas
		// CommonUtil.getAuthenticationBySessionId throws for the same cases.
		Session session = SessionManagerFactory.getInstance().getSessionManager().getSession(sessionId);
		if(session == null)
			return new Domain[0];
		Authentication auth = (Authentication) session.getAttribute(SessionKey.AUTHENTICATION_TOKEN);
		if(auth == null)
			return new Domain[0];
		// The domain array is returned straight from the authentication object without being
		// copied or checked for null.
		return auth.getDomains();
	}

	/**
	 * Shared by every paged user query: copies the list into an array and, only when the list is a
	 * PagedList, carries its page count and record count onto the result.
	 */
	private PagedQueryResult<User> convertResult(List<User> userList) {
		User[] users = userList.isEmpty() ? new User[0] : userList.toArray(new User[userList.size()]);
		PagedQueryResult<User> result = new PagedQueryResult<User>(users);
		// A plain list carries no paging totals, so in that case the counts stay at whatever
		// PagedQueryResult sets by default.
		if(userList instanceof PagedList){
			PagedList pagedList = (PagedList)userList;
			result.setPageCount(pagedList.getPagesCount());
			result.setRecordCount(pagedList.getRecordsCount());
		}
		return result;
	}

	@Override
	public Department[] getAllDepartments() {
		// A null condition is passed to the department query, and the result is converted exactly
		// like the other department lookups.
		List<Department> deptList = UserLogicManager.getInstance().getDepartmentLogic().queryDepartments(null);
		return deptList.isEmpty() ? new Department[0] : deptList.toArray(new Department[deptList.size()]);
	}

	@Override
	public Organization[] getAllOrganizations() {
		// Organizations are fetched through queryOrgs with a null condition rather than through
		// the per-domain lookup.
		List<Organization> children =  UserLogicManager.getInstance().getOrganizationLogic().queryOrgs(null);
		return children.isEmpty() ? new Organization[0] : children.toArray(new Organization[children.size()]);
	}
}
