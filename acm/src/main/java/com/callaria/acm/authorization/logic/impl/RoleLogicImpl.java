/*
 * Implements role management by checking arguments, handing storage to three DAOs for roles,
 * role-to-permission links and role-to-subject links, and publishing an event after writes.
 * Methods that change data throw com.callaria.acm.IllegalArgumentException on missing ids, while
 * most lookups answer an empty list, null or false instead. Deleting roles also removes their
 * resource ACL entries and evicts the affected resources from the Spring Security ACL cache, so
 * the cache and the ACL entry DAO are used only on that path. All collaborators are injected
 * through setters and must be set before any method that uses them runs.
 */
package com.callaria.acm.authorization.logic.impl;

import com.callaria.acm.authorization.dao.ResourceAclEntryDao;
import com.callaria.acm.authorization.dao.RoleDao;
import com.callaria.acm.authorization.dao.RolePermissionDao;
import com.callaria.acm.authorization.dao.RoleSubjectDao;
import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.PrincipalType;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.entity.RoleSubject;
import com.callaria.acm.authorization.logic.RoleLogic;
import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Subject;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.logic.UserLogicManager;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.acls.model.AclCache;

/**
 * 角色业务逻辑实现，用于实现跟角色相关的业务处理
 */
public class RoleLogicImpl implements RoleLogic {
   /**
    * Role storage, used for insert, update, delete and query, and for the function-permission and
    * resource-permission checks.
    */
   private RoleDao roleDao;
   private RolePermissionDao rolePermissionDao;
   private RoleSubjectDao roleSubjectDao;

   /**
    * Used only by deleteRoles, to find and drop ACL entries whose principal is a deleted role.
    */
   private ResourceAclEntryDao resourceAclEntryDao;
   /**
    * Used only by deleteRoles, to evict resources whose ACL entries were removed so later
    * permission checks do not read cached ACLs that no longer match storage.
    */
   private AclCache aclCache;

   /**
    * Both the role id and a non-empty permission id array are required. The DAO's count decides
    * the event: with 0 nothing is published, otherwise an update event carries the role reloaded
    * by getRoleById, which is null when no role has that id.
    */
   @Override
   public int addFunctionPermissionsToRole(String roleId, String[] permIds) {
      if (StringUtils.isEmpty(roleId))
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u89d2\u8272ID\u4e0d\u80fd\u4e3a\u7a7a\uff01");
      if (permIds == null || permIds.length == 0)
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u8bf7\u81f3\u5c11\u6307\u5b9a\u4e00\u4e2a\u6743\u9650\uff01");
      int count = this.rolePermissionDao.addFunctionPermssionsToRole(roleId,
            permIds);
      if (count > 0) {
         EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE,
               getRoleById(roleId)));
      }
      return count;
   }

   /**
    * The add event carries the role the DAO returned rather than the argument, and the same object
    * is returned to the caller.
    */
   @Override
   public Role addRole(Role role) {
      if (role == null)
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u89d2\u8272\u5bf9\u8c61\u4e0d\u80fd\u4e3anull\uff01");
      role = this.roleDao.addRole(role);
      EventPublisher
            .publishEvent(new Event(Event.EVENT_ADD, role));
      return role;
   }

   /**
    * Throws when either the subject id or the role id array is missing. After a non-zero count the
    * subject is looked up through UserLogicManager and one change event carries it; for example
    * assigning {r1, r2} to s1 with a count of 2 publishes a single event for s1.
    */
   @Override
   public int assignRolesToSubject(String[] roleIds, String subjectId) {
      if (StringUtils.isEmpty(subjectId)
            || (roleIds == null || roleIds.length == 0))
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u6743\u9650\u4e3b\u4f53ID\u548c\u89d2\u8272ID\u4e0d\u80fd\u540c\u65f6\u4e3a\u7a7a\uff01");
      int count = this.roleSubjectDao.assignRolesToSubject(roleIds, subjectId);
      if (count > 0) {
         Subject subject = UserLogicManager.getInstance().getSubjectById(
               subjectId);
         EventPublisher.publishEvent(new Event(
               Event.EVENT_CHANGE, subject));
      }
      return count;
   }

   /**
    * Unlike assignRolesToSubject, the change event carries the Subject class itself instead of one
    * subject, because several subjects may be affected; listeners only learn that some subject
    * assignments changed.
    */
   @Override
   public int assignRoleToSubjects(String roleId, String[] subjectIds) {
      if (StringUtils.isEmpty(roleId)
            || (subjectIds == null || subjectIds.length == 0))
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u6743\u9650\u4e3b\u4f53ID\u548c\u89d2\u8272ID\u4e0d\u80fd\u540c\u65f6\u4e3a\u7a7a\uff01");
      int count = this.roleSubjectDao.assignRoleToSubjects(roleId, subjectIds);
      if (count > 0){
          EventPublisher.publishEvent(new Event(
                  Event.EVENT_CHANGE,Subject.class));
      }
      return count;
   }

   /**
    * Builds an id-only condition and reuses deleteRoles, so deleting a single role gets the same
    * ACL cleanup and delete event.
    */
   @Override
   public void deleteRoleById(String roleId) {
      if (StringUtils.isEmpty(roleId))
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u8bf7\u6307\u5b9a\u8981\u5220\u9664\u7684\u89d2\u8272ID\uff01");
      Role role = new Role();
      role.setId(roleId);
      deleteRoles(role);
   }

   /**
    * Deletes every role matching the condition. Matching roles are loaded first because their ids
    * are needed for the ACL cleanup after roleDao.deleteRoles has run; with no match the method
    * returns without deleting anything or publishing.
    */
   @Override
   public void deleteRoles(Role role) {
      if (role == null)
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u5fc5\u987b\u6307\u5b9a\u5220\u9664\u6761\u4ef6\uff01");
      List<Role> roles = queryRoles(role);
      if (roles == null || roles.isEmpty()) {
         return;
      }
      roleDao.deleteRoles(role);
      // Drop the ACL entries of each deleted role and evict the affected resources from the cache
      ResourceAclEntry entry = new ResourceAclEntry();
      // One entry object is reused as the query condition; principal type and id are reset on each
      // pass so every iteration targets exactly one role.
      for (Role rl : roles) {
         entry.setPrincipalType(PrincipalType.ROLE);
         entry.setPrincipalId(rl.getId());
         // Entries are read before they are deleted because their resource ids are needed
         // afterwards for cache eviction; swapping these two calls would leave nothing to evict.
         List<ResourceAclEntry> list = this.resourceAclEntryDao.queryEntries(entry);
         this.resourceAclEntryDao.deleteEntries(entry);
         for (ResourceAclEntry re : list){
            // A resource holding several entries for the same role is evicted once per entry.
            this.aclCache.evictFromCache(re.getPermission().getResourceId());
         }
      }
      
      // The delete event carries the whole list of removed roles, not the condition that selected
      // them.
      EventPublisher.publishEvent(new Event(Event.EVENT_DELETE,
            roles));
   }

   /**
    * Lookups like this one answer an empty list instead of throwing when the key id is empty.
    */
   @Override
   public List<Department> getDepartmentsByRole(String roleId) {
      if (StringUtils.isEmpty(roleId))
         return Collections.emptyList();
      return this.roleSubjectDao.getDepartmentsByRole(roleId);
   }

   /**
    * Unlike the lookups around it, this method and the next two throw on an empty role id.
    */
   @Override
   public List<FunctionPermission> getFunctionPermssions(String roleId) {
      if (StringUtils.isEmpty(roleId))
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u89d2\u8272ID\u4e0d\u80fd\u4e3a\u7a7a\uff01");
      return this.rolePermissionDao.getFunctionPermssions(roleId);
   }

   @Override
   public List<FunctionPermission> getFuncPermsIncludeInherit(String roleId) {
      if (StringUtils.isEmpty(roleId))
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u89d2\u8272ID\u4e0d\u80fd\u4e3a\u7a7a\uff01");
      return this.rolePermissionDao.getFuncPermsIncludeInherit(roleId);
   }

   /**
    * The resource id is a primitive long, so only the role id can be checked.
    */
   @Override
   public List<ResourcePermission> getResourcePermissions(String roleId, long resourceId) {
      if (StringUtils.isEmpty(roleId))
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u89d2\u8272ID\u4e0d\u80fd\u4e3a\u7a7a\uff01");
      return roleDao.getResourcePermissions(roleId, resourceId);
   }

   @Override
   public List<Role> getRolesByDepartment(String deptId, String domainId) {
      if (StringUtils.isEmpty(deptId))
         return Collections.emptyList();
      return this.roleSubjectDao.getRolesByDepartment(deptId, domainId);
   }

   /**
    * Reuses queryRoles with a condition built from a null first argument and the domain id.
    */
   @Override
   public List<Role> getRolesByDomain(String domainId) {
      if (StringUtils.isEmpty(domainId))
         return Collections.emptyList();
      Role role = new Role(null, domainId);
      return this.queryRoles(role);
   }

   @Override
   public List<Role> getRolesByUser(String userId, String domainId) {
      if (StringUtils.isEmpty(userId))
         return Collections.emptyList();
      return this.roleSubjectDao.getRolesByUser(userId, domainId);
   }

   public List<Role> getUserAllRoles(String userId, String domainId) {
      if (StringUtils.isEmpty(userId))
         return Collections.emptyList();
      return this.roleSubjectDao.getUserAllRoles(userId, domainId);
   }

   @Override
   public List<RoleSubject> getUserAllRolesWithSubject(String userId,
         String domainId) {
      if (StringUtils.isEmpty(userId))
         return Collections.emptyList();
      return this.roleSubjectDao.getUserAllRolesWithSubject(userId, domainId);
   }

   @Override
   public List<Role> getRolesByUserGroup(String userGroupId, String domainId) {
      if (StringUtils.isEmpty(userGroupId))
         return Collections.emptyList();
      return this.roleSubjectDao.getRolesByUserGroup(userGroupId, domainId);
   }

   @Override
   public List<UserGroup> getUserGropsByRole(String roleId) {
      if (StringUtils.isEmpty(roleId))
         return Collections.emptyList();
      return this.roleSubjectDao.getUserGroupsByRole(roleId);
   }

   /**
    * A null pageInfo is replaced by PageInfoWrapper.DEF_NONE_PAGED so the DAO always receives a
    * paging object; the id is wrapped in an id-only Role because the DAO takes a Role.
    */
   @Override
   public List<User> getUsersByRole(String roleId, User condition, PageInfoWrapper pageInfo) {
      if (StringUtils.isEmpty(roleId))
         return Collections.emptyList();
      if (pageInfo == null)
         pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
      Role role = new Role();
      role.setId(roleId);
      return this.roleSubjectDao.getUsersByRole(role, condition, pageInfo);
   }

   @Override
   public List<User> getUsersByRolesIncludeInherits(String roleId,
         User condition, PageInfoWrapper pageInfo) {
      if (StringUtils.isEmpty(roleId))
         return Collections.emptyList();
      if (pageInfo == null)
         pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
      Role role = new Role();
      role.setId(roleId);
      return this.roleSubjectDao.getUsersByRolesIncludeInherits(role,
            condition, pageInfo);
   }

   /**
    * Answers the first match of an id-only query, or null for an empty id or when nothing matches.
    */
   @Override
   public Role getRoleById(String roleId) {
      if (StringUtils.isEmpty(roleId))
         return null;
      Role role = new Role();
      role.setId(roleId);
      List<Role> roles = queryRoles(role);
      return (roles.isEmpty() ? null : roles.get(0));
   }

   /**
    * Answers false rather than throwing when either id is empty.
    */
   @Override
   public boolean hasRole(String userId, String roleId) {
      if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(roleId))
         return false;
      return this.roleSubjectDao.isUserHasRole(userId, roleId);
   }

   @Override
   public boolean hasFunctionPermission(String userId, String functionPermId,
         String domainId) {
      if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(functionPermId))
         return false;
      return this.roleDao.hasFunctionPermission(userId, functionPermId,
            domainId);
   }

   /**
    * A null condition is replaced by an empty Role so the DAO never receives null.
    */
   public List<Role> queryRoles(Role role) {
      if (role == null)
         role = new Role();
      return roleDao.queryRoles(role);
   }
   
   /**
    * Passes both arguments straight to the DAO with no checks and publishes no event.
    */
   public List<Role> queryRolesByFuncPermIds(Role role,String[] funPermIds){
	   return this.rolePermissionDao.queryRolesByFuncPermIds(role,funPermIds);
   }

   /**
    * Throws only when both the role id and the permission ids are missing; with just one given the
    * DAO call still runs, for example roleId "r1" with a null array. On a non-zero count the
    * update event carries the reloaded role, which is null when the id is empty or unknown.
    */
   @Override
   public int removeFunctionPermissionsFromRole(String roleId, String[] permIds) {
      if (StringUtils.isEmpty(roleId)
            && (permIds == null || permIds.length == 0))
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u89d2\u8272ID\u548c\u6743\u9650ID\u4e0d\u80fd\u540c\u65f6\u4e3a\u7a7a\uff01");
      int count = this.rolePermissionDao.removeFunctionPermissionsFromRole(
            roleId, permIds);
      if (count > 0) {
         EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE,
               getRoleById(roleId)));
      }
      return count;
   }

   /**
    * Throws only when both arguments are missing. The subject is looked up even when nothing was
    * removed, and the change event needs both a non-zero count and a subject that was found.
    */
   @Override
   public int unassignRolesFromSubject(String[] roleIds, String subjectId) {
      if (StringUtils.isEmpty(subjectId)
            && (roleIds == null || roleIds.length == 0))
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u6743\u9650\u4e3b\u4f53ID\u548c\u89d2\u8272ID\u4e0d\u80fd\u540c\u65f6\u4e3a\u7a7a\uff01");
      int count = this.roleSubjectDao.unassignRolesFromSubject(roleIds,
            subjectId);
      Subject subject = UserLogicManager.getInstance().getSubjectById(
            subjectId);
      if (count > 0 && subject != null)
         EventPublisher.publishEvent(new Event(
               Event.EVENT_CHANGE, subject));
      return count;
   }

   /**
    * Throws only when both arguments are missing; as in assignRoleToSubjects, the event payload is
    * the Subject class.
    */
   @Override
   public int unassignRoleFromSubjects(String roleId, String[] subjectIds) {
      if (StringUtils.isEmpty(roleId)
            && (subjectIds == null || subjectIds.length == 0))
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u6743\u9650\u4e3b\u4f53ID\u548c\u89d2\u8272ID\u4e0d\u80fd\u540c\u65f6\u4e3a\u7a7a\uff01");
      int count = this.roleSubjectDao.unassignRoleFromSubjects(roleId,
            subjectIds);
      if (count > 0)
         EventPublisher.publishEvent(new Event(
               Event.EVENT_CHANGE,Subject.class));
      return count;
   }

   /**
    * Requires a role with an id. The update event is published after the DAO call with no count
    * check, since the DAO returns nothing.
    */
   @Override
   public void updateRole(Role role) {
      if (role == null || StringUtils.isEmpty(role.getId()))
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u8981\u66f4\u65b0\u7684\u89d2\u8272\u5fc5\u987b\u6307\u5b9a\uff0c\u4e14ID\u4e0d\u80fd\u4e3a\u7a7a\uff01");
      this.roleDao.updateRole(role);
      EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE,
            role));
   }

   /**
    * The setters below inject the collaborators; getters exist only for the three core DAOs.
    */
   public RoleDao getRoleDao() {
      return roleDao;
   }

   public void setRoleDao(RoleDao roleDao) {
      this.roleDao = roleDao;
   }

   public RolePermissionDao getRolePermissionDao() {
      return rolePermissionDao;
   }

   public void setRolePermissionDao(RolePermissionDao rolePermissionDao) {
      this.rolePermissionDao = rolePermissionDao;
   }

   public RoleSubjectDao getRoleSubjectDao() {
      return roleSubjectDao;
   }

   public void setRoleSubjectDao(RoleSubjectDao roleSubjectDao) {
      this.roleSubjectDao = roleSubjectDao;
   }

   public void setAclCache(AclCache aclCache) {
      this.aclCache = aclCache;
   }

   public void setResourceAclEntryDao(ResourceAclEntryDao resourceAclEntryDao) {
      this.resourceAclEntryDao = resourceAclEntryDao;
   }

}
