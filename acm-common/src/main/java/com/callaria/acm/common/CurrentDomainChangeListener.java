/*
 * Callback told when a session's current business domain is replaced by another one.
 */
package com.callaria.acm.common;

import com.callaria.acm.domain.entity.Domain;

public interface CurrentDomainChangeListener {
	void action(String sessionId, Domain oldCurrentDomain, Domain newCurrentDomain);
}
