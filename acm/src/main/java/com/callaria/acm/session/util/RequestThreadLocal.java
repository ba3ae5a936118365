/*
 * Keeps the current HTTP request per thread through static set, get and remove.
 */
package com.callaria.acm.session.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 保存当前线程正在处理的Http请求
 */
public final class RequestThreadLocal {

	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();

	private RequestThreadLocal() {
	}

	public static HttpServletRequest getRequest() {
		return REQUEST.get();
	}

	public static void setRequest(HttpServletRequest request) {
		REQUEST.set(request);
	}

	/**
	 * Call when the request ends so a pooled thread does not carry the old request into the next
	 * one.
	 */
	public static void remove() {
		REQUEST.remove();
	}
}
