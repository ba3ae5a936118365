/*
 * Implements department maintenance on top of a DepartmentDao and publishes an event through
 * EventPublisher after each add, update and delete. Each delete first gathers the target
 * departments plus every descendant found by the recursive child walk. It then deletes through the
 * DAO, hands the gathered departments to each registered SubjectDeletionHandler, and publishes a
 * delete event followed by a change event carrying an empty User. Lookups by ID reuse the DAO
 * query with an ID-only condition.
 */
package com.callaria.acm.user.logic.impl;

import com.callaria.acm.AcmException;
import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.user.dao.DepartmentDao;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.DepartmentLogic;
import com.callaria.acm.user.logic.SubjectDeletionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("unchecked")
public class DepartmentLogicImpl implements DepartmentLogic {
	private DepartmentDao deptDao;
	/**
	 * Optional; when it is null or empty, deletes skip the handler step.
	 */
	private List<SubjectDeletionHandler> deletionHandlers;

	public Department addDepartment(Department dept) {
		if (dept == null)
			throw new AcmException("创建部门失败，要创建的部门对象不能为null！");
		if (StringUtils.isEmpty(dept.getOrgId()))
			throw new AcmException("创建部门失败，必须指定关联的业务单位ID！");
		// The DAO's returned object replaces the argument, so the event and the return value carry
		// what the DAO produced.
		dept = deptDao.addDepartment(dept);
		EventPublisher.publishEvent(new Event(Event.EVENT_ADD, dept));
		return dept;
	}

	public void deleteDepartmentById(String deptId) {
		if (StringUtils.isEmpty(deptId))
			throw new AcmException("删除部门失败，部门ID必须指定！");
		// Fetched first so that an unknown ID returns quietly, with nothing deleted or published.
		Department dept = getDepartmentById(deptId);
		if (dept == null)
			return;
		List<Department> deptList = new ArrayList<Department>();
		deptList.add(dept);
		// Descendants are collected before the DAO delete runs, while the parent links can still
		// be queried.
		deptList.addAll(getChildrenDepartments(deptId, true));
		deptDao.deleteDepartments(dept);
		if (deletionHandlers != null && !deletionHandlers.isEmpty()) {
			for (SubjectDeletionHandler handler : deletionHandlers) {
				handler.handle(Department.class, deptList.toArray(new Department[deptList.size()]));
			}
		}
		// 发布事件
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, deptList));
		EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new User()));
	}

	public void deleteDepartments(Department condition) {
		if (condition == null)
			throw new AcmException("批量删除部门失败，删除条件必须指定！");
		List<Department> deptList = deptDao.queryDepartments(condition);
		if (deptList == null || deptList.isEmpty())
			return;
		// Kept in a HashSet so entries that are equal under Department.equals appear once, for
		// example a child matched by the condition and also reached from its matched parent.
		// Handler and event order follow the set, not the query.
		Set<Department> deletedDepts = new HashSet<Department>(deptList);
		for (Department dept : deptList) {
			deletedDepts.addAll(getChildrenDepartments(dept.getId(), true));
		}
		// The DAO delete uses the caller's condition, not the gathered set.
		deptDao.deleteDepartments(condition);
		if (deletionHandlers != null && !deletionHandlers.isEmpty()) {
			for (SubjectDeletionHandler handler : deletionHandlers) {
				handler.handle(Department.class, deletedDepts.toArray(new Department[deletedDepts.size()]));
			}
		}
		// 发布事件
		EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, new ArrayList<Department>(deletedDepts)));
		EventPublisher.publishEvent(new Event(Event.EVENT_CHANGE, new User()));
	}

	public List<Department> getRootDepartments(String orgId) {
		if (StringUtils.isEmpty(orgId))
			return Collections.emptyList();
		return deptDao.getRootDepartments(orgId);
	}

	/**
	 * Parent links must form a tree, because the recursion has no visited check. The result lists
	 * the direct children first, then each child's descendants in turn. For example, parent A with
	 * children B and C, where B has child D, gives [B, C, D].
	 */
	public List<Department> getChildrenDepartments(String parentId, boolean recursive) {
		if (StringUtils.isEmpty(parentId))
			return Collections.emptyList();
		// The condition carries only parentId, so the query returns the direct children.
		Department condition = new Department(null, null, null, parentId);
		List<Department> children = deptDao.queryDepartments(condition);
		if (recursive && !children.isEmpty()) {
			List<Department> all = new ArrayList<Department>(children);
			List<Department> descendants = null;
			for (Department child : children) {
				descendants = getChildrenDepartments(child.getId(), true);
				if (!descendants.isEmpty())
					all.addAll(descendants);
			}
			return all;
		}
		return children;
	}

	public Department getDepartmentById(String deptId) {
		if (StringUtils.isEmpty(deptId))
			return null;
		Department dept = new Department();
		dept.setId(deptId);
		List<Department> result = deptDao.queryDepartments(dept);
		// If several rows match, the first is returned; an empty result gives null.
		return result.isEmpty() ? null : result.get(0);
	}

	public Department getDepartmentByUser(String userId) {
		return deptDao.getDepartmentByUser(userId);
	}

	public List<Department> queryDepartments(Department dept) {
		// A null condition becomes an empty Department before it reaches the DAO.
		if (dept == null)
			dept = new Department();
		return deptDao.queryDepartments(dept);
	}

	public void updateDepartment(Department dept) {
		// The check runs before any DAO call or event, so a failed check changes nothing.
		if (dept == null || StringUtils.isEmpty(dept.getId()))
			throw new AcmException("更新部门失败，请指定需要更新的部门对象，且ID不能为空！");
		deptDao.updateDepartment(dept);
		// 发布事件
		EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE, dept));
	}

	public DepartmentDao getDeptDao() {
		return deptDao;
	}

	public void setDeptDao(DepartmentDao deptDao) {
		this.deptDao = deptDao;
	}

	public void setDeletionHandlers(List<SubjectDeletionHandler> deletionHandlers) {
		this.deletionHandlers = deletionHandlers;
	}

}
