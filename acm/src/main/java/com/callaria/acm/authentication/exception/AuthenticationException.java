/*
 * Only an empty and a message-bearing constructor exist, both passing straight to AcmException; no
 * cause can be attached.
 */
package com.callaria.acm.authentication.exception;

import com.callaria.acm.AcmException;

/**
 * 认证失败时抛出的异常，ACM各种登录失败异常的基础类
 */
public class AuthenticationException extends AcmException {

	private static final long serialVersionUID = 2870374417407186404L;

	public AuthenticationException() {
		super();
	}

	public AuthenticationException(String message) {
		super(message);
	}
}
