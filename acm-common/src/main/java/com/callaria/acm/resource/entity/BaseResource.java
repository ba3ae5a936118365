/*
 * Fields shared by resource instances and groups: a numeric id plus name, creator, owner, original
 * domain and a domain flag; ResourceGroup adds its own equality on top.
 */
package com.callaria.acm.resource.entity;

/**
 * 资源实例和资源组的共同属性。
 */
public abstract class BaseResource implements Resource {

	private static final long serialVersionUID = -6011297400232545787L;

	/**
	 * A primitive long, so an unset id reads as 0, not null.
	 */
	private long id;

	private String name;

	private String creator;

	private String owner;

	/**
	 * 资源的原始管理域（创建资源时所在的管理域）
	 */
	private String originalDomain;

	/**
	 * Defaults to false; this class only stores it.
	 */
	private boolean domainConstrainted;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOriginalDomain() {
		return originalDomain;
	}

	public void setOriginalDomain(String originalDomain) {
		this.originalDomain = originalDomain;
	}

	public boolean isDomainConstrainted() {
		return domainConstrainted;
	}

	public void setDomainConstrainted(boolean domainConstrainted) {
		this.domainConstrainted = domainConstrainted;
	}
}
