/*
 * An in-memory Session that lives apart from the servlet container. It gets a random UUID string
 * as its id, and its attributes are kept in a ConcurrentHashMap. Creation and last-access times
 * are set when the object is built. The last-access time changes only through its setter, which
 * SimpleSessionManager.getSession calls on each lookup.
 */
package com.callaria.acm.session.simple;

import com.callaria.acm.session.Session;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleSession implements Session {

	/**
	 * ConcurrentHashMap rejects null keys and values, so setting a null attribute value or using a
	 * null key throws NullPointerException.
	 */
	protected Map<Object, Object> storage = new ConcurrentHashMap<Object, Object>();
	
	private String id;
	
	private Date creationTime = null;
	
	private Date lastAccessTime = null;
	
	/**
	 * -1 means no timeout has been set; nothing in this class reads or enforces it.
	 */
	private long timeout = -1L;

	public SimpleSession() {
		
		this.id = UUID.randomUUID().toString();
		this.creationTime = new Date();
		// The same Date object is shared, so at creation the two times are equal.
		this.lastAccessTime = this.creationTime;
	}
	
	public void clear() {
		
		this.storage.clear();
	}

	public Object getAttribute(Object key) {
		
		return this.storage.get(key);
	}

	public Collection<Object> getAttributeKeys() {
		
		// Returns the map's live key view, not a copy: removing a key from it removes the
		// attribute.
		return this.storage.keySet();
	}

	public Serializable getId() {
		
		return this.id;
	}

	public void removeAttribute(Object key) {
		
		this.storage.remove(key);
	}

	public void setAttribute(Object key, Object value) {
	
		this.storage.put(key, value);
	}

	public Date getCreationTime() {
		
		return this.creationTime;
	}

	public Date getLastAccessTime() {
		
		return this.lastAccessTime;
	}

	public long getTimeout() {
		
		return this.timeout;
	}

	public void setCreationTime(Date creationTime) {
		
		this.creationTime = creationTime;
	}

	public void setLastAccessTime(Date lastAccessTime) {
		
		this.lastAccessTime = lastAccessTime;
	}

	public void setTimeout(long timeout) {
		
		this.timeout = timeout;
	}
}
