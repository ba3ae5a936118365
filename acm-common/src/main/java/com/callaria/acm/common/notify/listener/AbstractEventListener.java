/*
 * Routes an event to the hook for its type. Add, update and delete events also trigger onChange
 * afterwards, change events reach only onChange, and any other type calls nothing.
 */
package com.callaria.acm.common.notify.listener;

public abstract class AbstractEventListener<T> implements EventListener<T> {

	public void action(Event<T> event) {
		if(event.isAdd()) {
			onAdd(event);
			onChange(event);
		}	else if(event.isUpdate()) {
			onUpdate(event);
			onChange(event);
		}	else if(event.isDelete()) {
			onDelete(event);
			onChange(event);
		} else if(event.isChange()) {
			onChange(event);
		}
	}
	
	public abstract void onAdd(Event<T> event);
	
	public abstract void onDelete(Event<T> event);
	
	public abstract void onUpdate(Event<T> event);
	
	public abstract void onChange(Event<T> event);

}
