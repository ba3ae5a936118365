/*
 * Typed event that carries a single source object, a list of sources, or only a source class, plus
 * a type code and a per-event context map.
 */
package com.callaria.acm.common.notify.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Event<T> {

	public static final int EVENT_OTHER = -1;
	public static final int EVENT_ADD = 0;
	public static final int EVENT_UPDATE = 1;
	public static final int EVENT_DELETE = 2;
	public static final int EVENT_CHANGE = 3;
	
	int type;
	T source;
	List<T> sourceList;
	Class<?> sourceClass;
	
	EventContext context = new EventContext();
	
	public Event(int type, T source) {
		this.type = type;
		this.source = source;
		// source must be non-null here, or getClass throws NullPointerException.
		sourceClass = source.getClass();
	}
	
	public Event(int type, List<T> sourceList) {
		this.type = type;
		this.sourceList = sourceList;
		// An empty list records Object as the source class. Otherwise the first element's class is
		// used, so a mixed list is typed by its first entry.
		sourceClass = sourceList.isEmpty() ? Object.class : sourceList.get(0).getClass();
	}
	
	/**
	 * No source is set this way, so EventPublisher drops such events.
	 */
	public Event(int type, Class<?> sourceClass) {
		this.type = type;
		this.sourceClass = sourceClass;
	}
	
	public boolean isAdd() {
		return type == EVENT_ADD;
	}
	
	public boolean isUpdate() {
		return type == EVENT_UPDATE;
	}
	
	public boolean isDelete(){
		return type == EVENT_DELETE;
	}
	
	public boolean isChange() {
		return type == EVENT_CHANGE;
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * Falls back to the first list element when no single source was given.
	 */
	public T getSource() {
		if(source != null)
			return source;
		if(sourceList != null && !sourceList.isEmpty())
			return sourceList.get(0);
		return null;
	}
	
	/**
	 * Builds a new read-only list on each call, and the single source takes precedence over the
	 * list. Callers therefore cannot change the event's own list through it.
	 */
	public List<T> getSourceList() {
		List<T> list = new ArrayList<T>();
		if(source != null)
			list.add(source);
		else if(sourceList != null && !sourceList.isEmpty())
			list.addAll(sourceList);
		
		return Collections.unmodifiableList(list);
	}
	
	public Class<?> getSourceClass() {
		return sourceClass;
	}
	
	public EventContext getContext() {
		return context;
	}
	
	
}
