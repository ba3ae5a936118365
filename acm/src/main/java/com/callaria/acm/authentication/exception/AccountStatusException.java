/*
 * Abstract authentication exception shared by the disabled, expired and locked account exceptions,
 * so callers can catch all three at once.
 */
package com.callaria.acm.authentication.exception;

/**
 * 指示用户状态异常
 */
public abstract class AccountStatusException extends AuthenticationException {
	
	private static final long serialVersionUID = 1131431832053937592L;

	public AccountStatusException() {
		super();
	}

	public AccountStatusException(String message) {
		super(message);
	}
}
