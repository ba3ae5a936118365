/*
 * A role with name, owning domain id, description, sort value and builtin flag; identity in
 * collections rests on id alone.
 */
package com.callaria.acm.authorization.entity;

import java.io.Serializable;

/**
 * 角色。每个角色属于一个管理域。
 */
public class Role implements Serializable {

	private static final long serialVersionUID = 3871093208151942385L;

	private String id;

	private String name;

	private String domainId;

	private String description;

	private int sort;

	private boolean builtin;

	public Role() {
	}

	/**
	 * Sets only id and domain id; name and description stay null, sort 0 and builtin false.
	 */
	public Role(String id, String domainId) {
		this.id = id;
		this.domainId = domainId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public boolean isBuiltin() {
		return builtin;
	}

	public void setBuiltin(boolean builtin) {
		this.builtin = builtin;
	}

	/**
	 * Compares ids only, so Role("r1", "d1") equals Role("r1", "d2"); a role with a null id equals
	 * nothing, not even itself.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Role))
			return false;
		return id != null && id.equals(((Role) obj).getId());
	}

	/**
	 * Null ids hash to 0, which stays consistent with equals since such roles never match.
	 */
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
