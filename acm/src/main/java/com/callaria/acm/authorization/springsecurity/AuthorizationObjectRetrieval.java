/*
 * Builds AuthorizationObject identities for Spring Security ACLs, either directly from a Long
 * resource ID or by looking up a resource instance from its type and business ID.
 */
package com.callaria.acm.authorization.springsecurity;

import com.callaria.acm.resource.entity.Resource;
import com.callaria.acm.resource.logic.ResourceLogicManager;

import java.io.Serializable;

import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.ObjectIdentityGenerator;
import org.springframework.security.acls.model.ObjectIdentityRetrievalStrategy;

public class AuthorizationObjectRetrieval implements ObjectIdentityRetrievalStrategy, ObjectIdentityGenerator {
	/**
	 * Only Long domain objects are accepted; anything else, including null, yields null instead of
	 * an identity.
	 */
	public ObjectIdentity getObjectIdentity(Object domainObject) {
		if (!(domainObject instanceof Long))
			return null;
		Long resourceId = (Long) domainObject;
		return new AuthorizationObject(resourceId);
	}

	/**
	 * The type and id.toString() act as the business key. When no resource matches, null is
	 * returned; otherwise the stored resource ID is wrapped.
	 */
	public ObjectIdentity createObjectIdentity(Serializable id, String type) {
		Resource resource = ResourceLogicManager.getInstance().getResInstanceLogic().getResInstanceByBizId(type, id.toString());
		if (resource == null)
			return null;
		return new AuthorizationObject(resource.getId());
	}

}
