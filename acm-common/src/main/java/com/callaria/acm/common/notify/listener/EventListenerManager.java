/*
 * Global static registry of event listeners held in a copy-on-write list, so registration during
 * dispatch does not disturb an ongoing iteration.
 */
package com.callaria.acm.common.notify.listener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventListenerManager {

	static CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
	
	@SuppressWarnings("unchecked")
	public static boolean addListener(EventListener listener) {
		// Duplicates are appended, so a listener added twice is called twice per event.
		return listeners.add(listener);
	}
	
	@SuppressWarnings("unchecked")
	public static boolean removeListener(EventListener listener) {
		return listeners.remove(listener);
	}
	
	@SuppressWarnings("unchecked")
	public static List<EventListener> getListeners() {
		// Read-only view of the live list rather than a copy.
		return Collections.unmodifiableList(listeners);
	}
}
