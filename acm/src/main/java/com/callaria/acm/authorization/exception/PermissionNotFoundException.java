/*
 * Signals that a looked-up permission was not found; a subtype of AuthorizationException with an
 * optional message.
 */
package com.callaria.acm.authorization.exception;

/**
 * 权限未能找到时抛出本异常
 * 
 */
public class PermissionNotFoundException extends AuthorizationException {
	private static final long serialVersionUID = -8179441229633292135L;

	public PermissionNotFoundException() {
		super();
	}

	public PermissionNotFoundException(String msg) {
		super(msg);
	}
}
