/*
 * Only an empty and a message-bearing constructor exist, both passing straight to AcmException.
 */
package com.callaria.acm.authorization.exception;

import com.callaria.acm.AcmException;

/**
 * 授权检查失败时抛出的异常
 */
public class AuthorizationException extends AcmException {

	private static final long serialVersionUID = -3563447617693780207L;

	public AuthorizationException() {
		super();
	}

	public AuthorizationException(String message) {
		super(message);
	}
}
