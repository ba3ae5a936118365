/*
 * Account-status exception for a locked account; its no-argument constructor calls the parent's
 * no-argument constructor implicitly.
 */
package com.callaria.acm.authentication.exception;

/**
 * 指示账号已锁定
 */
public class AccountLockedException extends AccountStatusException {

	private static final long serialVersionUID = 8188230756647286617L;

	public AccountLockedException() {
	}

	public AccountLockedException(String message) {
		super(message);
	}

}
