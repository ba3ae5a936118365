/*
 * Holds one shared registry of five resource logic objects, reached through getInstance. Each
 * getter returns null until the matching setter has run, so the setters must be filled before any
 * lookup relies on them.
 */
package com.callaria.acm.resource.logic;

public class ResourceLogicManager {
	/**
	 * Set by the first getInstance call and never cleared.
	 */
	private static ResourceLogicManager INSTANCE;
	
	private ResourceInstanceLogic resInstanceLogic;
	private ResourceClassLogic resClassLogic;
	private ResourceGroupLogic resGroupLogic;
	private DomainResourceLogic domainResLogic;
	private ResourceGroupClassLogic resGroupClassLogic;
	
	private ResourceLogicManager() {
		
	}
	
	public static ResourceLogicManager getInstance() {
		// Creation is lazy: the first call builds the instance, and later calls return that same
		// one.
		if (INSTANCE == null)
			INSTANCE = new ResourceLogicManager();
		
		return INSTANCE;
	}

	public ResourceInstanceLogic getResInstanceLogic() {
		return resInstanceLogic;
	}

	public void setResInstancetLogic(ResourceInstanceLogic resInstanceLogic) {
		this.resInstanceLogic = resInstanceLogic;
	}

	public ResourceClassLogic getResClassLogic() {
		return resClassLogic;
	}

	public void setResClassLogic(ResourceClassLogic resClassLogic) {
		this.resClassLogic = resClassLogic;
	}

	public ResourceGroupClassLogic getResGroupClassLogic() {
		return resGroupClassLogic;
	}

	public void setResGroupClassLogic(ResourceGroupClassLogic resGroupClassLogic) {
		this.resGroupClassLogic = resGroupClassLogic;
	}

	public ResourceGroupLogic getResGroupLogic() {
		return resGroupLogic;
	}

	public void setResGroupLogic(ResourceGroupLogic resGroupLogic) {
		this.resGroupLogic = resGroupLogic;
	}

	public DomainResourceLogic getDomainResLogic() {
		return domainResLogic;
	}

	public void setDomainResLogic(DomainResourceLogic domainResLogic) {
		this.domainResLogic = domainResLogic;
	}
}
