/*
 * Static holder that maps a session ID to its current Domain through a pluggable strategy, which
 * by default is an in-memory map. Reads return the shared NULL domain when nothing is stored.
 * Writes are synchronized and skip values equal to the stored one. When an existing domain is
 * replaced, the old and new values go to every registered listener on a new thread.
 */
package com.callaria.acm.common;

import com.callaria.acm.domain.entity.Domain;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 当前业务域持有器，用于显式设置当前业务域值，并在后续业务逻辑中使用。<br>
 * 默认使用基于session保存当前业务域，可通过setStrategy设置其它方式
 */
public final class CurrentDomainHolder {
	/**
	 * Sentinel returned instead of null, so callers can test for "no domain" by comparing
	 * references against it.
	 */
	public static final Domain NULL = new Domain();
	
	private static CurrentDomainHolderStrategy strategy = new SessionBasedDomainHolderStrategy();
	
	private static List<CurrentDomainChangeListener> listeners = new CopyOnWriteArrayList<CurrentDomainChangeListener>(); 

	/**
	 * 获取当前业务域
	 * 
	 * @return 当前业务域
	 */
	public static Domain getCurrentDomain(String sessionId) {
		if (strategy == null || sessionId == null)
			return NULL;

		Domain domain = strategy.retrieveCurrentDomain(sessionId);
		return domain == null ? NULL : domain;
	}

	/**
	 * 设置当前业务域
	 * 
	 * @param domain
	 *            当前业务域
	 */
	public static synchronized void setCurrentDomain(String sessionId, Domain domain) {
		if (strategy == null || sessionId == null || domain == null) {
			return;
		}
		Domain currentDomain = strategy.retrieveCurrentDomain(sessionId);
		if(currentDomain != null && domain.equals(currentDomain))
			return;
		strategy.saveCurrentDomain(sessionId, domain);
		// Only a replacement notifies listeners: the first domain saved for a session has no old
		// value, so no listener is called.
		if(currentDomain != null && !listeners.isEmpty()) {
			// Listeners run on a separate thread so the setter returns without waiting. An
			// exception from one listener is caught and ignored, and the loop goes on to the next
			// listener.
			Thread t = new Thread(new Runnable() {
				public void run() {
					for(CurrentDomainChangeListener l : listeners) {
						try {
							l.action(sessionId, currentDomain, domain);
						}catch(Exception ex) {
							
						}
					}
				}				
			});
			t.start();
		}
	}

	public static CurrentDomainHolderStrategy getStrategy() {
		return strategy;
	}

	public static void setStrategy(CurrentDomainHolderStrategy strategy) {
		if (strategy != null)
			CurrentDomainHolder.strategy = strategy;
	}

	public static void addDomainChangeListener(CurrentDomainChangeListener l) {
		if (l != null)
			listeners.add(l);
	}
	
}
