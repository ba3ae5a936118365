/*
 * Unchecked ACM exception for wrongly passed arguments; inside this package its simple name hides
 * java.lang.IllegalArgumentException.
 */
package com.callaria.acm;

import java.text.MessageFormat;

/**
 * ACM系统运行时异常类，必须是由于没有正确传递参数
 */
public class IllegalArgumentException extends AcmException {

	private static final long serialVersionUID = 8578640482166458042L;

	public IllegalArgumentException() {
		super();
	}

	public IllegalArgumentException(String message) {
		super(message);
	}

	/**
	 * Fills the placeholders with MessageFormat, so "types: {0}, {1}" with "a" and "b" gives
	 * "types: a, b".
	 */
	public IllegalArgumentException(String message, Object... arguments) {
		super(MessageFormat.format(message, arguments));
	}
}
