/*
 * ACL authorization strategy whose securityCheck does nothing, so no ACL change is ever refused
 * here.
 */
package com.callaria.acm.authorization.springsecurity;

import org.springframework.security.acls.domain.AclAuthorizationStrategy;
import org.springframework.security.acls.model.Acl;

public class NullAclAuthorizationStrategy implements AclAuthorizationStrategy {

	public void securityCheck(Acl acl, int changeType) {

	}

}
