/*
 * Account-status exception for an account that is not enabled; it carries only an optional
 * message.
 */
package com.callaria.acm.authentication.exception;

/**
 * 指示账号未启用
 */
public class AccountDisabledException extends AccountStatusException {

	private static final long serialVersionUID = 1869575917174917520L;

	public AccountDisabledException() {
		super();
	}

	public AccountDisabledException(String message) {
		super(message);
	}
}
