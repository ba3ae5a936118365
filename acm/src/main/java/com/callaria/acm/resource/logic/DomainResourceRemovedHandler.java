/*
 * Receives the string domain id and numeric resource id of one removed link.
 */
package com.callaria.acm.resource.logic;

/**
 * 当域和资源间的关联被移除时处理的handler
 * 
 */
public interface DomainResourceRemovedHandler {
	public void handle(String domainId, long resId);
}
