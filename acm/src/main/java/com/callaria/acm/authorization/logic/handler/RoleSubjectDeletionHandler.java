/*
 * Runs when a user, user group or department is deleted. For each subject id, it first calls
 * unassignRolesFromSubject with null role ids, then removes the subject's resource ACL entries.
 * The three handle overloads take a single id, an id array or Subject objects, and apply the same
 * two steps in that order. Before the entries are deleted, the resource of each matching entry is
 * evicted from the ACL cache.
 */
package com.callaria.acm.authorization.logic.handler;

import com.callaria.acm.authorization.entity.PrincipalType;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Subject;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.logic.SubjectDeletionHandler;

import java.util.List;

import org.springframework.security.acls.model.AclCache;

/**
 * Subject删除前的处理实现：解除角色关联并删除其资源授权。
 */
public class RoleSubjectDeletionHandler implements SubjectDeletionHandler {
	private AclCache aclCache;

	public void handle(Class<?> subjectClass, String subjectId) {
		// 先删除当事人-角色关联关系
		AuthorizeLogicManager.getInstance().getRoleLogic().unassignRolesFromSubject(null, subjectId);
		//删除授权
		deleteAcl(getPrincipalType(subjectClass), subjectId);
	}

	public void handle(Class<?> subjectClass, String[] subjectIds) {
		for (String subjectId : subjectIds) {
			// 先删除当事人-角色关联关系
			AuthorizeLogicManager.getInstance().getRoleLogic().unassignRolesFromSubject(null, subjectId);
			//删除授权
			deleteAcl(getPrincipalType(subjectClass), subjectId);
		}
	}

	public void handle(Class<?> subjectClass, Subject[] subjects) {
		for (Subject subject : subjects) {
			// 先删除当事人-角色关联关系
			AuthorizeLogicManager.getInstance().getRoleLogic().unassignRolesFromSubject(null, subject.getId());
			//删除授权
			deleteAcl(getPrincipalType(subjectClass), subject.getId());
		}
	}
	
	/**
	 * Compares canonical names instead of Class objects. Any class other than the three maps to
	 * null, and that null becomes the principal type in the query and delete condition.
	 */
	private PrincipalType getPrincipalType(Class<?> subjectClass) {
		if (subjectClass.getCanonicalName().equals(User.class.getCanonicalName()))
			return PrincipalType.USER;
		else if (subjectClass.getCanonicalName().equals(UserGroup.class.getCanonicalName()))
			return PrincipalType.USER_GROUP;
		else if (subjectClass.getCanonicalName().equals(Department.class.getCanonicalName()))
			return PrincipalType.DEPARTMENT;
		else
			return null;
	}
	
	/**
	 * Entries are queried before deletion so that the cached ACL of every affected resource can be
	 * evicted. The same entry object then serves as the delete condition.
	 */
	private void deleteAcl(PrincipalType principalType, String principalId) {
		ResourceAclEntry entry = new ResourceAclEntry();
		entry.setPrincipalId(principalId);
		entry.setPrincipalType(principalType);
		List<ResourceAclEntry> list = AuthorizeLogicManager.getInstance().getResourceAclEntryLogic().querytEntries(entry);
		for(ResourceAclEntry re:list) {
			aclCache.evictFromCache(re.getPermission().getResourceId());
		}
		AuthorizeLogicManager.getInstance().getResourceAclEntryLogic().deleteEntries(entry);
	}

	public void setAclCache(AclCache aclCache) {
		this.aclCache = aclCache;
	}
}
