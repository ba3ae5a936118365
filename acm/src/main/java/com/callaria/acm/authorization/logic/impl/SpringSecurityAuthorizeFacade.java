/*
 * Answers authorization questions for a user within a domain. Function permissions go straight to
 * RoleLogic, while resource permissions first grant access to the resource's owner, then ask a
 * Spring Security PermissionEvaluator, and finally move up to the parent resource when ACLs are
 * inherited. For the evaluator call it builds an AuthenticationWrapper holding only the user's
 * roles in the requested domain, installs it in SecurityContextHolder for the length of that call
 * and restores the previous authentication afterwards. The evaluator is injected through a setter
 * and must be set before isPermitted is used.
 */
package com.callaria.acm.authorization.logic.impl;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authentication.entity.impl.InternalAuthentication;
import com.callaria.acm.authentication.springsecurity.AuthenticationUser;
import com.callaria.acm.authentication.springsecurity.AuthenticationWrapper;
import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.logic.AuthorizeFacade;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.HierarchicalResource;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.acm.resource.logic.ResourceLogicManager;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.AuthenticationHolder;
import com.callaria.acm.user.logic.UserLogicManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.core.context.SecurityContextHolder;

public class SpringSecurityAuthorizeFacade implements AuthorizeFacade {
   private PermissionEvaluator permEvaluator;

   /**
    * Function permissions are decided by RoleLogic alone; only the permission's id is passed on.
    */
   @Override
   public boolean hasPermission(String domainId, String userId,
         FunctionPermission funcPermission) {
      if (StringUtils.isEmpty(domainId) || StringUtils.isEmpty(userId)
            || funcPermission == null)
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u8bf7\u6307\u5b9a\u7ba1\u7406\u57dfID\u3001\u7528\u6237ID\u3001\u9700\u8981\u68c0\u67e5\u7684\u6743\u9650\uff01");
      return getLogicManager().getRoleLogic().hasFunctionPermission(userId,
            funcPermission.getId(), domainId);
   }

   /**
    * Decision order: a user with no roles in the domain gets false, ownership gets true, then the
    * ACL evaluator decides, and on denial the parent chain is tried.
    */
   @Override
   public boolean isPermitted(String domainId, String userId,
         ResourcePermission resPermission) {
      if (StringUtils.isEmpty(domainId) || StringUtils.isEmpty(userId)
            || resPermission == null || resPermission.getResourceAction() == null)
         throw new com.callaria.acm.IllegalArgumentException(
               "\u975e\u6cd5\u7684\u53c2\u6570\uff0c\u8bf7\u6307\u5b9a\u7ba1\u7406\u57dfID\u3001\u7528\u6237ID\u3001\u9700\u8981\u68c0\u67e5\u7684\u6743\u9650\uff01");

      AuthenticationWrapper authWrapper = createSpringSecurityAuthenticationForUser(
            userId, domainId);
      if (authWrapper == null)
         return false;
      // The owner of a resource group or instance is always permitted
      Resource res = ResourceLogicManager.getInstance().getResGroupLogic()
            .getResGroupById(resPermission.getResourceId());
      if (res != null && userId.equals(res.getOwner())){
           return true;
      }
      if (res == null){
          res = ResourceLogicManager.getInstance().getResInstanceLogic()
          .getResInstanceById(resPermission.getResourceId());
          if (res != null && userId.equals(res.getOwner())){
             return true;
          }
      }

      // The previous authentication is saved and restored in finally, so the caller's security
      // context is unchanged even if the evaluator throws.
      org.springframework.security.core.Authentication previous = SecurityContextHolder.getContext().getAuthentication();
      SecurityContextHolder.getContext().setAuthentication(authWrapper);
      boolean hasPermission;
      try {
         hasPermission = this.permEvaluator.hasPermission(authWrapper,
               resPermission.getResourceId(), resPermission.getResourceAction()
                     .getMask());
      } finally {
         SecurityContextHolder.getContext().setAuthentication(previous);
      }
      // The parent check runs only when the evaluator denied; when neither lookup found the
      // resource, res is null and the parent check answers false.
      return hasPermission || checkForParent(res, domainId, userId,resPermission);
   }

   // Repeats the check on the parent resource when the resource inherits its ACL
   private boolean checkForParent(Resource res, String domainId, String userId,ResourcePermission resPermission) {
      if (res instanceof HierarchicalResource) {
         HierarchicalResource resource = (HierarchicalResource) res;
         // Recursion follows parentId until a resource does not inherit or has parent id 0. Each
         // level reruns isPermitted in full, owner check included; for example, inheriting
         // resource 7 with parent 3, denied on 7, is checked again as resource 3 with the same
         // action.
         if (resource.isAclInheriting() && resource.getParentId() != 0){
            return this.isPermitted(domainId, userId,
                  new ResourcePermission(resource.getParentId(), resPermission.getAction()));
         }
      }
      return false;
   }

   /**
    * Reuses the thread's current authentication when it belongs to the same user and otherwise
    * loads the user; an unknown user id throws instead of yielding false.
    */
   protected AuthenticationWrapper createSpringSecurityAuthenticationForUser(
         String userId, String domainId) {
      User user = null;
      Authentication currentAuth = AuthenticationHolder.getAuthentication();
      if(currentAuth!=null && userId.equals(currentAuth.getUser().getId()))
          user = currentAuth.getUser();
      else
          user = UserLogicManager.getInstance().getUserLogic().getUserById(userId);
      if (user == null)
         throw new com.callaria.acm.IllegalArgumentException(
               "\u6307\u5b9a\u7684\u7528\u6237[id={0}]\u4e0d\u5b58\u5728\uff01",
               userId);

      // A fresh authentication is built when none exists or it belongs to another user; that path
      // returns null when the user has no roles in the domain.
      if (currentAuth == null || !userId.equals(currentAuth.getUser().getId())) {
         currentAuth = this.createAuthenticationForUser(user, domainId);
         // A user without roles in the domain gets no authentication
         if (currentAuth == null)
            return null;
      } else {
         InternalAuthentication ia = new InternalAuthentication(
               user.getAccount(), user.getPassword());
         ia.setDomains(currentAuth.getDomains());
         ia.setUser(user);
         // Keeps only the current roles whose domain id equals domainId. This path returns a
         // wrapper even when no role matches, unlike the fresh path.
         List<Role> currentDomainRoles = new ArrayList<Role>();
         for (Role role : currentAuth.getRoles()) {
            if (domainId.equals(role.getDomainId())) {
               currentDomainRoles.add(role);
            }
         }
         ia.setRoles(currentDomainRoles.toArray(new Role[currentDomainRoles
               .size()]));
         currentAuth = ia;
      }

      // The wrapper pairs an AuthenticationUser built from the chosen roles with the
      // authentication itself.
      return new AuthenticationWrapper(
            new AuthenticationUser(user, Arrays.asList(currentAuth.getRoles())),
            currentAuth);
   }

   /**
    * Roles come from RoleLogic.getRolesByUser for the domain; with none, null is returned and
    * isPermitted answers false. The user's domains are not limited to domainId, and an empty list
    * is stored as an empty array.
    */
   protected Authentication createAuthenticationForUser(User user,
         String domainId) {
      List<Role> roleList = getLogicManager().getRoleLogic().getRolesByUser(
            user.getId(), domainId);
      if (roleList == null || roleList.isEmpty())
         return null;
      InternalAuthentication ia = new InternalAuthentication(user.getAccount(),
            user.getPassword());
      ia.setUser(user);
      ia.setRoles(roleList.toArray(new Role[roleList.size()]));
      List<Domain> domains = UserLogicManager.getInstance().getUserLogic()
            .getUserDomains(user.getId());
      if (domains.isEmpty())
         ia.setDomains(new Domain[0]);
      else
         ia.setDomains(domains.toArray(new Domain[domains.size()]));
      return ia;
   }

   private AuthorizeLogicManager getLogicManager() {
      return AuthorizeLogicManager.getInstance();
   }

   public PermissionEvaluator getPermEvaluator() {
      return permEvaluator;
   }

   public void setPermEvaluator(PermissionEvaluator permEvaluator) {
      this.permEvaluator = permEvaluator;
   }
}
