/*
 * Declares a callback that receives a list of deleted domains.
 */
package com.callaria.acm.domain.logic;

import com.callaria.acm.domain.entity.Domain;

import java.util.List;

public interface DomainDeletionHandler {
    public abstract void handle(List<Domain> domains);
}
