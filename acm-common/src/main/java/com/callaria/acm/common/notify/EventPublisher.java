/*
 * Dispatches events synchronously to every listener registered with EventListenerManager whose
 * support check accepts the event. Per-thread context variables are held in a ThreadLocal map.
 * Before dispatch, the executor stored for the calling thread is copied into the event's context.
 * Values stay on the thread until clearContextVariables is called.
 */
package com.callaria.acm.common.notify;

import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.common.notify.listener.EventContext;
import com.callaria.acm.common.notify.listener.EventListener;
import com.callaria.acm.common.notify.listener.EventListenerManager;
import com.callaria.acm.user.entity.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventPublisher {

	private static final ThreadLocal<Map<String,Object>> CONTEXT_VAR_HOLDER = new ThreadLocal<Map<String,Object>>() {
		protected Map<String,Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};
	
	public static void publishEvent(Event<?> event) {
		if(event == null) return;
		// Events with neither a single source nor a non-empty source list are dropped without
		// notice.
		if(event.getSource() == null && (event.getSourceList() == null || event.getSourceList().isEmpty())) return;
		
		// Only the executor key is copied; other thread variables are not. addVariable ignores a
		// null value and keeps an executor already present in the event context.
		event.getContext().addVariable(EventContext.VAR_CODE_EXECUTOR, CONTEXT_VAR_HOLDER.get().get(EventContext.VAR_CODE_EXECUTOR));
		
		nofifyListeners(event);
	}

	@SuppressWarnings("unchecked")
	protected static void nofifyListeners(Event<?> event) {
		// Runs on the publishing thread. A listener that throws stops the loop, and the exception
		// reaches the caller.
		List<EventListener> listeners = EventListenerManager.getListeners();
		for(EventListener l : listeners)
			if(l.support(event))
				l.action(event);
	}

	public static void setExecutor(User executor) {
		CONTEXT_VAR_HOLDER.get().put(EventContext.VAR_CODE_EXECUTOR, executor);
	}
	
	public static void addContextVariable(String key, Object var) {
		CONTEXT_VAR_HOLDER.get().put(key, var);
	}
	
	public static void clearContextVariables() {
		CONTEXT_VAR_HOLDER.get().clear();
	}
}
