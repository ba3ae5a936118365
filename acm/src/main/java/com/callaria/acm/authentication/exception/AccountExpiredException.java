/*
 * Account-status exception for an expired account that also carries the expiry date.
 */
package com.callaria.acm.authentication.exception;

import java.util.Date;

/**
 * 指示账号已终止
 */
public class AccountExpiredException extends AccountStatusException {


	private static final long serialVersionUID = -8970598149397191842L;

	/**
	 * Kept as the given reference and possibly null; getExpiredDate returns that same object.
	 */
	private Date expiredDate;

	public AccountExpiredException(Date expiredDate) {
		super();
		this.expiredDate = expiredDate;
	}

	public AccountExpiredException(String message, Date expiredDate) {
		super(message);
		this.expiredDate = expiredDate;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}
}
