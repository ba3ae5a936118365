/*
 * Base unchecked exception for the ACM code; every constructor passes its message and cause
 * straight to RuntimeException.
 */
package com.callaria.acm;

/**
 * ACM系统运行时异常类基础类
 */
public class AcmException extends RuntimeException {

	private static final long serialVersionUID = -7853738821984126294L;

	public AcmException() {
		super();
	}

	public AcmException(String message, Throwable cause) {
		super(message, cause);
	}

	public AcmException(String message) {
		super(message);
	}

	public AcmException(Throwable cause) {
		super(cause);
	}

}
