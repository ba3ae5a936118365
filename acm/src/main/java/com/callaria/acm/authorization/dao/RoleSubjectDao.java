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
	
	List<Role> getRolesByDepartment(String domainId, String departmentId);
	
	List<Role> getRolesByUser(String domainId, String userId);
	
	List<Role> getRolesByUserGroup(String domainId, String groupId);
	
	List<Role> getUserAllRoles(String domainId, String userId);
	
	List<RoleSubject> getUserAllRolesWithSubject(String domainId, String userId);
	
	boolean isUserHasRole(String domainId, String roleName);
}
