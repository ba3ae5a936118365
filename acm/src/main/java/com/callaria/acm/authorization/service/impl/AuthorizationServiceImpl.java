/*
 * Implements the authorization service by delegating to three logic objects: an authorize facade
 * for permission checks, resource ACL entry logic for storing and finding access entries, and role
 * logic for role, user and function-permission lookups. Each one comes from its setter if that was
 * called, and is otherwise fetched from the AuthorizeLogicManager singleton on first use and kept.
 * Methods that take a session credential first pass it to AuthenticationHolder to obtain the
 * current user or roles. List results are turned into arrays, and a new empty array is returned
 * when nothing is found.
 */
package com.callaria.acm.authorization.service.impl;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.Permission;
import com.callaria.acm.authorization.entity.PrincipalType;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.exception.AuthorizationException;
import com.callaria.acm.authorization.logic.AuthorizeFacade;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.ResourceAclEntryLogic;
import com.callaria.acm.authorization.logic.RoleLogic;
import com.callaria.acm.authorization.service.AuthorizationService;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.AuthenticationHolder;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class AuthorizationServiceImpl implements AuthorizationService {

	/**
	 * These three fields stay null until a setter fills them or their getter resolves them; every
	 * method in this class reads them only through the getters.
	 */
	private AuthorizeFacade authorizeFacade;

	private ResourceAclEntryLogic resourceAclEntryLogic;

	private RoleLogic roleLogic;

	/**
	 * Returns the ID of the entry that addEntry hands back, because the local variable is replaced
	 * by that result before the ID is read.
	 */
	public long addResourceAclEntry(ResourceAclEntry entry) {
		entry = getResourceAclEntryLogic().addEntry(entry);
		return entry.getId();
	}

	public void deleteResourceAclEntry(ResourceAclEntry entry) {
		getResourceAclEntryLogic().deleteEntries(entry);
	}

	public ResourceAclEntry[] getCurrUserResourceAcl(String domainId,
			long resourceId, Serializable authentication) {
		// authentication is SessionId
		Authentication auth = AuthenticationHolder
				.setAuthentication(authentication);
		return getResourceAclByRoles(Arrays.asList(auth.getRoles()), resourceId);
	}

	/**
	 * For every role, collects the ACL entries whose principal is that role (PrincipalType.ROLE)
	 * on the resource, then merges them in a HashSet so an entry returned for several roles
	 * appears once, as judged by ResourceAclEntry equals and hashCode. Example: R1 yields E, and
	 * R2 yields E and F; the result holds E and F in no fixed order. An empty role list, or roles
	 * with no entries, gives an empty array.
	 */
	protected ResourceAclEntry[] getResourceAclByRoles(List<Role> roles,
			long resourceId) {
		if (roles.isEmpty())
			return new ResourceAclEntry[0];
		Set<ResourceAclEntry> aclEntries = new HashSet<ResourceAclEntry>();
		List<ResourceAclEntry> entries = null;
		for (Role role : roles) {
			entries = this.getResourceAclEntryLogic().getEntries(
					PrincipalType.ROLE, role.getId(), resourceId);
			if (!entries.isEmpty())
				aclEntries.addAll(entries);
		}
		return aclEntries.isEmpty() ? new ResourceAclEntry[0]
				: aclEntries.toArray(new ResourceAclEntry[aclEntries.size()]);
	}

	public Role getRoleById(String roleId) {
		return getRoleLogic().getRoleById(roleId);
	}

	public Role[] getDomainRoles(String domainId) {
		List<Role> roles = getRoleLogic().getRolesByDomain(domainId);
		return roles.isEmpty() ? new Role[0] : roles.toArray(new Role[roles
				.size()]);
	}

	/**
	 * Takes every role defined in the domain, so the result is the resource's ACL as granted to
	 * those roles; entries for other principal types are not looked up here.
	 */
	public ResourceAclEntry[] getResourceAcl(String domainId, long resourceId) {
		List<Role> roles = getRoleLogic().getRolesByDomain(domainId);
		return getResourceAclByRoles(roles, resourceId);
	}

	/**
	 * A null or empty role ID returns an empty array without any lookup. The flag selects the
	 * inherit-aware lookup instead of the direct one, and both calls receive the same two trailing
	 * nulls.
	 */
	public User[] getUsersByRole(String roleId, boolean includeGroupUsers) {
		if (StringUtils.isEmpty(roleId))
			return new User[0];

		List<User> users = null;
		if (includeGroupUsers) {
			users = getRoleLogic().getUsersByRolesIncludeInherits(roleId, null,
					null);
		} else {
			users = getRoleLogic().getUsersByRole(roleId, null, null);
		}
		return users.isEmpty() ? new User[0] : users.toArray(new User[users
				.size()]);
	}

	/**
	 * Resolves the session credential to a user ID, then dispatches on the permission's runtime
	 * type. A FunctionPermission goes to the facade's hasPermission and a ResourcePermission goes
	 * to its isPermitted; any other Permission subtype raises AuthorizationException naming its
	 * class.
	 */
	public boolean hasPermission(String domainId, Permission permission,
			Serializable authentication) {
		// authentication is SessionId
		String userId = AuthenticationHolder.setAuthentication(authentication)
				.getUser().getId();
		boolean hasPermission = false;
		if (permission instanceof FunctionPermission) {
			hasPermission = getAuthorizeFacade().hasPermission(domainId,
					userId, (FunctionPermission) permission);
		} else if (permission instanceof ResourcePermission) {
			hasPermission = getAuthorizeFacade().isPermitted(domainId, userId,
					(ResourcePermission) permission);
		} else {
			throw new AuthorizationException("不能识别的权限类："
					+ permission.getClass().getName() + " ！");
		}
		return hasPermission;
	}

	public boolean hasRole(String userId, String roleId) {
		return getRoleLogic().hasRole(userId, roleId);
	}

	public FunctionPermission[] getFunctionPermissionsInRole(String roleId) {
		List<FunctionPermission> result = getRoleLogic()
				.getFunctionPermssions(roleId);
		return result.isEmpty() ? new FunctionPermission[0] : result
				.toArray(new FunctionPermission[result.size()]);
	}

	public FunctionPermission[] getFuncPermsIncludeInheritInRole(String roleId) {
		List<FunctionPermission> result = getRoleLogic()
				.getFuncPermsIncludeInherit(roleId);
		return result.isEmpty() ? new FunctionPermission[0] : result
				.toArray(new FunctionPermission[result.size()]);
	}

	/**
	 * Returns an empty array when either ID is null or empty. The flag chooses getUserAllRoles
	 * over getRolesByUser, matching the interface's choice of including group roles.
	 */
	public Role[] getUserRoles(String userId, String domainId,
			boolean includeGroupRoles) {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(domainId))
			return new Role[0];
		List<Role> roles = null;
		if (includeGroupRoles) {
			roles = getRoleLogic().getUserAllRoles(userId, domainId);
		} else {
			roles = getRoleLogic().getRolesByUser(userId, domainId);
		}
		return roles.isEmpty() ? new Role[0] : roles.toArray(new Role[roles
				.size()]);
	}

	/**
	 * A value injected through the setter is kept. Otherwise the logic object is fetched once from
	 * AuthorizeLogicManager and cached in the field. The other two getters follow the same rule.
	 */
	protected ResourceAclEntryLogic getResourceAclEntryLogic() {
		if (resourceAclEntryLogic == null)
			resourceAclEntryLogic = AuthorizeLogicManager.getInstance()
					.getResourceAclEntryLogic();
		return resourceAclEntryLogic;
	}

	public void setResourceAclEntryLogic(
			ResourceAclEntryLogic resourceAclEntryLogic) {
		this.resourceAclEntryLogic = resourceAclEntryLogic;
	}

	protected AuthorizeFacade getAuthorizeFacade() {
		if (authorizeFacade == null)
			authorizeFacade = AuthorizeLogicManager.getInstance()
					.getAuthorizeFacade();
		return authorizeFacade;
	}

	public void setAuthorizeFacade(AuthorizeFacade authorizeFacade) {
		this.authorizeFacade = authorizeFacade;
	}

	protected RoleLogic getRoleLogic() {
		if (roleLogic == null)
			roleLogic = AuthorizeLogicManager.getInstance().getRoleLogic();
		return roleLogic;
	}

	public void setRoleLogic(RoleLogic roleLogic) {
		this.roleLogic = roleLogic;
	}
}
