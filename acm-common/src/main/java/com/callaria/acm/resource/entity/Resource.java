/*
 * Common serializable view of a resource: numeric id, name, creator, owner and a domain-constraint
 * flag.
 */
package com.callaria.acm.resource.entity;

import java.io.Serializable;

public interface Resource extends Serializable {
	
	public long getId();

	public String getName();
	
	public String getCreator();
	
	public String getOwner();
	
	public boolean isDomainConstrainted();
}
