/*
 * On domain deletion, publishes one delete event per domain, each carrying a Role with only that
 * domain's id set. The same Role object is reused, and its domain id is overwritten on each pass.
 */
package com.callaria.acm.authorization.logic.handler;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainDeletionHandler;

import java.util.List;

public class RoleDeletedNofifyHandler implements DomainDeletionHandler {
	public void handle(List<Domain> domainList) {
		Role role = new Role();
		for (Domain domain : domainList) {
			role.setDomainId(domain.getId());
			EventPublisher.publishEvent(new Event<Role>(Event.EVENT_DELETE, role));
		}
	}
}
