/*
 * Declares a callback that receives a newly added domain.
 */
package com.callaria.acm.domain.logic;

import com.callaria.acm.domain.entity.Domain;

public interface DomainAddingHandler {

    public abstract void handle(Domain domain);

}
