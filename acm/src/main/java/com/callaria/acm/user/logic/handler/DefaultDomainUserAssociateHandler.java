/*
 * Answers the domain-user association lookups by passing both queries straight to an injected
 * DomainUserLogic, adding no checks of its own. setDomainUserLogic must be called first, or every
 * call fails with a NullPointerException.
 */
package com.callaria.acm.user.logic.handler;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.DomainUserAssociateHandler;
import com.callaria.acm.user.logic.DomainUserLogic;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

public class DefaultDomainUserAssociateHandler implements DomainUserAssociateHandler {
    private DomainUserLogic domainUserLogic;

    public List<Domain> getDomainsByUser(String userId) {
        return domainUserLogic.getDomainByUserId(userId);
    }

    /**
     * A null condition or pageInfo is passed through unchanged; any defaults come from the
     * injected logic.
     */
    public List<User> getUsersByDomain(String domainId, User condition, PageInfoWrapper pageInfo) {
        return domainUserLogic.queryUserByDomain(domainId, condition, pageInfo);
    }
    
    public void setDomainUserLogic(DomainUserLogic domainUserLogic) {
    	this.domainUserLogic = domainUserLogic;
    }

}
