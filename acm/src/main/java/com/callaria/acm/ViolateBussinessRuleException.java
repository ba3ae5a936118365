/*
 * Unchecked ACM exception for a broken business rule; its constructors only forward message and
 * cause to AcmException and add no state.
 */
package com.callaria.acm;

/**
 * ACM系统运行时异常类，该异常对应于违背了业务规则。
 */
public class ViolateBussinessRuleException extends AcmException {


	private static final long serialVersionUID = 4119456747381430731L;

	public ViolateBussinessRuleException() {
		super();
	}

	public ViolateBussinessRuleException(String message, Throwable cause) {
		super(message, cause);
	}

	public ViolateBussinessRuleException(String message) {
		super(message);
	}

	public ViolateBussinessRuleException(Throwable cause) {
		super(cause);
	}

}
