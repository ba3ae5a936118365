/*
 * Authentication exception for an identity with no matching account; it extends
 * AuthenticationException directly, so handlers of AccountStatusException do not catch it.
 */
package com.callaria.acm.authentication.exception;

/**
 * 指示在构造认证对象时无法根据传入的身份在运维管理系统中找到对应的账号
 */
public class AccountNotFoundException extends AuthenticationException {

	
	private static final long serialVersionUID = -868970904391141744L;

	public AccountNotFoundException() {
		super();
	}

	public AccountNotFoundException(String message) {
		super(message);
	}

}
