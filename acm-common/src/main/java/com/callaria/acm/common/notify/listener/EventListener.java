/*
 * Contract for event handlers: support filters events, and action handles the accepted ones.
 */
package com.callaria.acm.common.notify.listener;

public interface EventListener<T> {

	boolean support(Event<T> event);
	
	void action(Event<T> event);
}
