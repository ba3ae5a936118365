/*
 * Gives one shared access point to the user, department, organization, group and domain-user logic
 * objects. These are injected through setters and stay null otherwise. getSubjectById resolves an
 * ID by trying users, then departments, then groups, so the user, department and group logic must
 * be set before it is called. The audit logic is not held here; it is fetched from its own
 * singleton on each call.
 */
package com.callaria.acm.user.logic;

import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Subject;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.logic.impl.UserAuditLogicImpl;

public class UserLogicManager {
    /**
     * Created on the first getInstance call; the private constructor keeps other code from
     * creating more.
     */
    private static UserLogicManager INSTANCE;

    private UserLogic userLogic;

    private DepartmentLogic departmentLogic;

    private OrganizationLogic organizationLogic;

    private UserGroupLogic userGroupLogic;

    private DomainUserLogic domainUserLogic;

    public static UserLogicManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserLogicManager();
        }
        return INSTANCE;
    }

    private UserLogicManager() {
    }

    /**
     * Returns null for a null or empty ID, and for an ID that matches none of the three kinds.
     * When the same ID exists as more than one kind, the lookup order decides the result. A user
     * wins over a department, and a department wins over a group. For example, an ID that is both
     * a user ID and a group ID returns the User.
     */
    public Subject getSubjectById(String subjectId) {
        if (subjectId == null || "".equals(subjectId)) {
            return null;
        }
        // 尝试从用户中取
        User user = getUserLogic().getUserById(subjectId);
        if (user != null) {
            return user;
        }

        // 尝试从部门取
        Department dept = getDepartmentLogic().getDepartmentById(subjectId);
        if (dept != null) {
            return dept;
        }

        // 尝试从分组表取
        UserGroup userGroup = getUserGroupLogic().getGroupById(subjectId);
        if (userGroup != null) {
            return userGroup;
        }
        return null;
    }

    public UserLogic getUserLogic() {
        return userLogic;
    }

    public void setUserLogic(UserLogic userLogic) {
        this.userLogic = userLogic;
    }

    public DepartmentLogic getDepartmentLogic() {
        return departmentLogic;
    }

    public void setDepartmentLogic(DepartmentLogic departmentLogic) {
        this.departmentLogic = departmentLogic;
    }

    public OrganizationLogic getOrganizationLogic() {
        return organizationLogic;
    }

    public void setOrganizationLogic(OrganizationLogic organizationLogic) {
        this.organizationLogic = organizationLogic;
    }

    public UserGroupLogic getUserGroupLogic() {
        return userGroupLogic;
    }

    public void setUserGroupLogic(UserGroupLogic userGroupLogic) {
        this.userGroupLogic = userGroupLogic;
    }
    
    public void setDomainUserLogic(DomainUserLogic domainUserLogic) {
		this.domainUserLogic = domainUserLogic;
	}
    
    public DomainUserLogic getDomainUserLogic() {
		return domainUserLogic;
	}

    public UserAuditLogicImpl getUserAuditLogic(){
    	return UserAuditLogicImpl.getInstance();
    }
}
