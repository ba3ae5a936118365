/*
 * Unchecked exception for a lookup that needs exactly one user but finds several; the email and
 * mobile user providers throw it.
 */
package com.callaria.acm.authentication.exception;

import com.callaria.acm.AcmException;

/**
 * 当前的业务场景要求必须有且仅有一个用户，如果存在多个用户，抛出此异常
 *
 */
public class MultiUserFoundException extends AcmException {

	private static final long serialVersionUID = -3396851126267737650L;

	public MultiUserFoundException() {
		super();
	}

	public MultiUserFoundException(String message) {
		super(message);
	}

}
