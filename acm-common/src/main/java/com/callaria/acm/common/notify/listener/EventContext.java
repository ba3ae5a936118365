/*
 * String-keyed variable map attached to each event, where the first value written for a key is
 * kept.
 */
package com.callaria.acm.common.notify.listener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventContext {

	public static final String VAR_CODE_EXECUTOR = "executor";
	
	private Map<String, Object> context;
	
	EventContext() {
		context = new ConcurrentHashMap<String, Object>();
	}
	
	EventContext(Map<String, Object> context) {
		this.context = context != null ? context : new ConcurrentHashMap<String, Object>();
	}
	
	/**
	 * Returns false and stores nothing when the value is null or the code is already present, so
	 * an earlier value is never overwritten.
	 */
	public boolean addVariable(String code, Object value) {
		if(value == null)
			return false;
		
		if(context.containsKey(code))
			return false;
		
		context.put(code, value);
		
		return true;
	}
	
	public Object getVariable(String code) {
		return context.get(code);
	}
	
}
