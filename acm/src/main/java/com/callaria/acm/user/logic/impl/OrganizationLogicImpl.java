/*
 * Keeps business units in a DAO, ties each one to a management domain through an association
 * handler, and publishes an event after each change. Writes go to orgDao first, then to
 * domainOrgAssoHandler, and then an event is published. Reads go to the DAO, to the handler, or to
 * the department and user logic taken from the UserLogicManager singleton. Deletes gather the
 * unit, its descendants and their departments and users before removing anything, so the delete
 * events carry the removed objects. Both collaborators come in through setters and must be set
 * before use.
 */
package com.callaria.acm.user.logic.impl;

import com.callaria.acm.AcmException;
import com.callaria.acm.IllegalArgumentException;
import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.UserConstants;
import com.callaria.acm.user.dao.OrganizationDao;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.DomainOrgAssociateHandler;
import com.callaria.acm.user.logic.OrganizationLogic;
import com.callaria.acm.user.logic.UserLogicManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class OrganizationLogicImpl implements OrganizationLogic {
	private OrganizationDao orgDao;
	private DomainOrgAssociateHandler domainOrgAssoHandler;

	@Override
	public Organization addOrg(Organization org, String domainId) {
		if (org == null)
			throw new IllegalArgumentException("非法的参数，业务单位对象不能为null");
		if (StringUtils.isEmpty(domainId))
			throw new IllegalArgumentException("非法的参数，管理域ID不能为空！");
		// The instance returned by the DAO replaces the argument, and that instance is the one
		// associated, published and returned.
		org = orgDao.addOrg(org);
		// A failed association throws only after the unit is stored, and no add event is
		// published.
		if (!domainOrgAssoHandler.addOrganizationResource(org, domainId))
			throw new AcmException("创建业务单位时出错，关联业务单位到管理域[id='" + domainId + "']失败！");
		EventPublisher.publishEvent(new Event(Event.EVENT_ADD, org));

		return org;
	}

	@Override
	public boolean changeDomain(String orgId, String newDomainId) {
		// Empty input returns false without calling the handler or publishing anything.
		if (StringUtils.isEmpty(orgId) || StringUtils.isEmpty(newDomainId))
			return false;
		boolean result = domainOrgAssoHandler.changeOrganizationToDomain(orgId, newDomainId);
		// The event is published whatever the result, and it carries a new blank Organization
		// rather than the moved unit.
		EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new Organization()));
		
		return result;
	}

	@Override
	public void deleteOrgById(String orgId) {
		if (StringUtils.isEmpty(orgId))
			throw new IllegalArgumentException("非法的参数，业务单位ID不能为空！");
		// 内置的顶级业务单位不允许删除，直接拒绝
		if (StringUtils.equals(UserConstants.DEFAULT_ORGANIZAITON_ID, orgId))
			throw new IllegalArgumentException("非法的参数，内置的顶级业务单位不能删除！");
		Organization org = getOrgById(orgId);
		// An unknown id returns quietly, with nothing deleted or published.
		if (org == null)// 从获取到当前需要删除的业务单位对象
			return;
		// The result is copied into a new list so that the add below works on a list this method
		// owns.
		List<Organization> orgList = new ArrayList<Organization>(getChildrenOrgs(orgId, true));// 获取所有的子业务单位
		orgList.add(org); // 添加当前业务单位
		List<User> userList = new ArrayList<User>();// 获取所有独立用户，及所有挂载在部门下的用户
		List<Department> deptList = new ArrayList<Department>();// 获取所有部门，包括非跟部门
		// Collection runs before any deletion, while the records can still be read; false in both
		// calls takes every user and every department.
		for (Organization o : orgList) {// 当前及所有子业务单位的
			userList.addAll(getUsers(o.getId(), false));
			deptList.addAll(getDepartments(o.getId(), false));
		}
		// Only the named unit's domain association is removed here; descendants are not passed to
		// the handler.
		domainOrgAssoHandler.deleteOrganizationResource(orgId);

		orgDao.deleteOrgs(org);// 删除业务单位
		// Events go out in the order units, then departments, then users.
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, orgList));
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, deptList));
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, userList));
	}

	@Override
	public void deleteOrgs(Organization condition) {
		if (condition == null)
			throw new IllegalArgumentException("非法的参数，作为删除条件的业务对象不能为null");
		// 首先找出需要删除的所有业务单位
		List<Organization> orgs = queryOrgs(condition);
		if (orgs == null || orgs.isEmpty())
			return;
		// Sets drop duplicates: if the condition matches A and its child B, B's descendants are
		// found twice but kept once.
		Set<Organization> orgSet = new HashSet<Organization>(orgs);// 已经删除的业务单位
		Set<User> userSet = new HashSet<User>();
		Set<Department> deptSet = new HashSet<Department>();

		// 删除所有关联资源与业务单位
		for (Organization org : orgs) {
			domainOrgAssoHandler.deleteOrganizationResource(org.getId());
			// The loop reads orgs, not orgSet, so the set can be changed while the loop runs.
			orgSet.addAll(getChildrenOrgs(org.getId(), true));
		}
		for (Organization org : orgSet) {// 包括子业务单位的用户与部门
			userSet.addAll(getUsers(org.getId(), false));
			deptSet.addAll(getDepartments(org.getId(), false));
		}
		// The DAO deletes by the original condition, not unit by unit.
		orgDao.deleteOrgs(condition);

		// Each set is copied into a list for its event, so the order of the items is not defined.
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, new ArrayList<Organization>(orgSet)));
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, new ArrayList<Department>(deptSet)));
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, new ArrayList<User>(userSet)));
	}

	@Override
	public List<Organization> getChildrenOrgs(String parentId, boolean recursive) {
		if (StringUtils.isEmpty(parentId))
			return Collections.emptyList();
		// The condition carries only parentId, as the third constructor argument.
		Organization org = new Organization(null, null, parentId);
		List<Organization> children = orgDao.queryOrgs(org); // 直接子业务单位
		// When the search is not recursive, the DAO's own list is returned as is.
		if (children.isEmpty() || !recursive)
			return children;
		List<Organization> all = new ArrayList<Organization>(children);
		List<Organization> descendants = null;
		// The search goes depth first: if A has children B and C, and B has child D, the result
		// for A is [B, C, D].
		for (Organization child : children) {
			descendants = getChildrenOrgs(child.getId(), true);
			if (descendants.isEmpty())
				continue;
			all.addAll(descendants);
		}

		return all;
	}

	@Override
	public List<Department> getDepartments(String orgId, boolean onlyRoot) {
		if (StringUtils.isEmpty(orgId))
			return Collections.emptyList();
		// With onlyRoot true, the department logic picks the root departments; otherwise every
		// department with this orgId matches.
		if (onlyRoot) {
			return UserLogicManager.getInstance().getDepartmentLogic()
					.getRootDepartments(orgId);
		} else {
			Department dept = new Department();
			dept.setOrgId(orgId);
			return UserLogicManager.getInstance().getDepartmentLogic()
					.queryDepartments(dept);
		}
	}

	@Override
	public Domain getDomainByOrg(String orgId) {
		if (StringUtils.isEmpty(orgId))
			return null;
		return domainOrgAssoHandler.getDomainByOrganization(orgId);
	}

	@Override
	public Organization getOrgById(String orgId) {
		if (StringUtils.isEmpty(orgId))
			return null;
		return orgDao.getOrgById(orgId);
	}

	@Override
	public Organization getRootOrg() {
		return orgDao.getRootOrg();
	}

	@Override
	public List<Organization> getOrgsByDomain(String domainId) {
		if (StringUtils.isEmpty(domainId))
			return Collections.emptyList();
		return domainOrgAssoHandler.getOrganizationsByDomain(domainId);
	}

	@Override
	public List<User> getUsers(String orgId, boolean onlyStandalone) {
		if (StringUtils.isEmpty(orgId))
			return Collections.emptyList();
		User user = new User();
		user.setOrgId(orgId);
		List<User> users = UserLogicManager.getInstance().getUserLogic()
				.queryUser(user, null);
		if (users.isEmpty() || !onlyStandalone)
			return users;
		// Users with a non-empty dept id are removed in place from the list queryUser returned,
		// which leaves only users without a department.
		for (Iterator<User> it = users.iterator(); it.hasNext();) {
			user = it.next();
			if (StringUtils.isEmpty(user.getDeptId()))
				continue;
			it.remove();
		}
		return users;
	}

	@Override
	public List<Organization> queryOrgs(Organization condition) {
		// A null condition becomes a blank Organization, so the DAO never receives null.
		if (condition == null)
			condition = new Organization();
		return orgDao.queryOrgs(condition);
	}

	@Override
	public void updateOrg(Organization org) {
		if (org == null || StringUtils.isEmpty(org.getId()))
			throw new IllegalArgumentException("非法的参数，请指定需要更新的业务单位对象，且ID不能为空！");
		// Order is stored record, then domain resource, then event; an id is required because both
		// updates find the unit by it.
		orgDao.updateOrg(org);
		domainOrgAssoHandler.updateOrganizationResource(org);
		EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE, org));
	}

	public OrganizationDao getOrgDao() {
		return orgDao;
	}

	public void setOrgDao(OrganizationDao orgDao) {
		this.orgDao = orgDao;
	}

	public DomainOrgAssociateHandler getDomainOrgAssoHandler() {
		return domainOrgAssoHandler;
	}

	public void setDomainOrgAssoHandler(DomainOrgAssociateHandler domainOrgAssoHandler) {
		this.domainOrgAssoHandler = domainOrgAssoHandler;
	}
}
