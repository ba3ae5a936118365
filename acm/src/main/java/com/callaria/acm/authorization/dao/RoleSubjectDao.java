/*
 * Maps roles to subjects, identified only by string ids, in both directions: one role to many
 * subjects or many roles to one subject, each returning an int. Lookups go from a role to
 * departments, user groups or users, the user lookups taking a User filter and a PageInfoWrapper.
 * They also go from a department, user or user group back to roles within a domain id, and there
 * is a boolean check of one user against one role id.
 */
package com.callaria.acm.authorization.dao;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.entity.RoleSubject;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

public interface RoleSubjectDao {

	int assignRolesToSubject(String[] roleIds, String subjectId);
	
	int unassignRolesFromSubject(String[] roleIds, String subjectId);
	
	int assignRoleToSubjects(String roleId, String[] subjectIds);
	
	int unassignRoleFromSubjects(String roleId, String[] subjectIds);
	
	List<Department> getDepartmentsByRole(String roleId);
	
	List<UserGroup> getUserGroupsByRole(String roleId);
	
	List<User> getUsersByRole(Role qryRole, User qryCon, PageInfoWrapper page);
	
	List<User> getUsersByRolesIncludeInherits(Role qryRole, User qryCon, PageInfoWrapper page);
	
	List<Role> getRolesByDepartment(String departmentId, String domainId);
	
	List<Role> getRolesByUser(String userId, String domainId);
	
	List<Role> getRolesByUserGroup(String userGroupId, String domainId);
	
	List<Role> getUserAllRoles(String userId, String domainId);
	
	List<RoleSubject> getUserAllRolesWithSubject(String userId, String domainId);
	
	boolean isUserHasRole(String userId, String roleId);
}
