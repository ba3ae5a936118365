/*
 * Declares one callback that takes the numeric id of a resource.
 */
package com.callaria.acm.resource.logic;

public interface ResourceDeletionHandler {
	public void handle(long resId);
}
