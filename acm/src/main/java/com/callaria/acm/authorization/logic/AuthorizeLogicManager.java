/*
 * Holds one process-wide registry of the authorization logic services, reached through
 * getInstance(). Each service field starts null and is filled only by its setter, so callers such
 * as the handlers in this package get null until wiring has run. The role audit logic is the
 * exception: it comes from RoleAuditLogicImpl's own shared instance rather than from a field.
 */
package com.callaria.acm.authorization.logic;

import com.callaria.acm.authorization.logic.impl.RoleAuditLogicImpl;

public class AuthorizeLogicManager {
	/**
	 * Created on the first getInstance() call and returned by every later call.
	 */
	private static AuthorizeLogicManager INSTANCE;
	private AuthorizeFacade authorizeFacade;
	private RoleLogic roleLogic;
	private FunctionPermissionLogic funcPermLogic;
	private ResourceAclEntryLogic resourceAclEntryLogic;
	private ResourceActionLogic resourceActionLogic;
	private PermissionConstraintLogic permissionConstraintLogic;

	public static AuthorizeLogicManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AuthorizeLogicManager();
		}
		return INSTANCE;
	}

	/**
	 * Private, so getInstance() is the only way to get the manager.
	 */
	private AuthorizeLogicManager() {
	}

	public AuthorizeFacade getAuthorizeFacade() {
		return authorizeFacade;
	}

	public void setAuthorizeFacade(AuthorizeFacade authorizeFacade) {
		this.authorizeFacade = authorizeFacade;
	}

	public RoleLogic getRoleLogic() {
		return roleLogic;
	}

	public void setRoleLogic(RoleLogic roleLogic) {
		this.roleLogic = roleLogic;
	}

	public FunctionPermissionLogic getFuncPermLogic() {
		return funcPermLogic;
	}

	public void setFuncPermLogic(FunctionPermissionLogic funcPermLogic) {
		this.funcPermLogic = funcPermLogic;
	}

	public ResourceAclEntryLogic getResourceAclEntryLogic() {
		return resourceAclEntryLogic;
	}

	public void setResourceAclEntryLogic(ResourceAclEntryLogic resourceAclEntryLogic) {
		this.resourceAclEntryLogic = resourceAclEntryLogic;
	}

	public ResourceActionLogic getResourceActionLogic() {
		return resourceActionLogic;
	}

	public void setResourceActionLogic(ResourceActionLogic resourceActionLogic) {
		this.resourceActionLogic = resourceActionLogic;
	}
	
	public PermissionConstraintLogic getPermissionConstraintLogic() {
		return permissionConstraintLogic;
	}
	
	public void setPermissionConstraintLogic(PermissionConstraintLogic permissionConstraintLogic) {
		this.permissionConstraintLogic = permissionConstraintLogic;
	}

	/**
	 * There is no setter for this one, so it cannot be swapped through the manager.
	 */
	public RoleAuditLogicImpl getRoleAuditLogic(){
		return RoleAuditLogicImpl.getInstance();
	}
}
