/*
 * Keeps each session's current domain in an in-memory map keyed by session ID. An entry stays
 * until removeCurrentDomain is called for that ID.
 */
package com.callaria.acm.common;

import com.callaria.acm.domain.entity.Domain;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SessionBasedDomainHolderStrategy implements CurrentDomainHolderStrategy {
	private Map<Serializable, Domain> sessionDomainMapping;
	
	public SessionBasedDomainHolderStrategy() {
		// Wrapped in a synchronized map so that each get, put and remove is atomic across threads,
		// even when callers do not lock.
		sessionDomainMapping = Collections.synchronizedMap(new HashMap<Serializable, Domain>());
	}
	
	public Domain retrieveCurrentDomain(Serializable sessionId) {
		return sessionDomainMapping.get(sessionId);
	}

	public void saveCurrentDomain(Serializable sessionId, Domain domain) {
		sessionDomainMapping.put(sessionId, domain);
	}
	
	public void removeCurrentDomain(Serializable sessionId) {
		sessionDomainMapping.remove(sessionId);
	}
}
