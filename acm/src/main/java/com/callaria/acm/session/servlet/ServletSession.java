/*
 * Adapts a servlet HttpSession to the Session interface, so every read and write goes straight
 * through to the container's session. Object keys are turned into strings with toString, and time
 * values are converted from milliseconds to Date.
 */
package com.callaria.acm.session.servlet;

import com.callaria.acm.session.Session;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;

import javax.servlet.http.HttpSession;

public class ServletSession implements Session {

	private HttpSession session;
	
	/**
	 * A null HttpSession is rejected at once, so every later method can use the wrapped session
	 * without checks.
	 */
	public ServletSession(HttpSession session) {
		if (session == null) {
			throw new com.callaria.acm.IllegalArgumentException("创建会话对象失败，Http会话对象不能为null！");
		}
		this.session = session;
	}
	
	/**
	 * Removes attributes one by one through their names, since HttpSession has no bulk clear.
	 */
	public void clear() {
		
		Enumeration<?> names = session.getAttributeNames();
		while (names.hasMoreElements()) {
			session.removeAttribute(names.nextElement().toString());
		}
	}

	public Object getAttribute(Object key) {
		
		// A null key throws here because toString is called on it, and keys with equal strings
		// reach the same attribute.
		return session.getAttribute(key.toString());
	}

	/**
	 * Returns a new HashSet built from the name enumeration, so the caller gets a snapshot of
	 * string names that later changes do not touch.
	 */
	public Collection<Object> getAttributeKeys() {
		
		Collection<Object> keys = new HashSet<Object>();
		Enumeration<?> names = session.getAttributeNames();
		while (names.hasMoreElements()) {
			keys.add(names.nextElement());
		}
		return keys;
	}

	public Serializable getId() {
		
		return session.getId();
	}

	public void removeAttribute(Object key) {
		
		session.removeAttribute(key.toString());
	}

	public void setAttribute(Object key, Object value) {
		
		session.setAttribute(key.toString(), value);
	}

	public Date getCreationTime() {
		return new Date(session.getCreationTime());
	}

	public Date getLastAccessTime() {
		return new Date(session.getLastAccessedTime());
	}

	/**
	 * Uses the servlet max inactive interval, which is in seconds, not milliseconds.
	 */
	public long getTimeout() {
		return session.getMaxInactiveInterval();
	}
}
