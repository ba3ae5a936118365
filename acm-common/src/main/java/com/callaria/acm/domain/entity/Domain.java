/*
 * Carries one node of the domain tree: ids, name, and the path, sort and hierarchy values, which
 * callers must fill in themselves.
 */
package com.callaria.acm.domain.entity;

import java.io.Serializable;

/**
 * 管理域。管理域组成一棵树：path 为 "上级路径/序号"，hierarchy 为层级，sort 为同级之间的排序值（大于0）。
 */
public class Domain implements Serializable {

	private static final long serialVersionUID = -2086305914392836528L;

	private String id;

	private String name;

	private String parentId;

	private String path;

	private int sort;

	private int hierarchy;

	public Domain() {
	}

	/**
	 * Sets only id, parent id and name; path stays null, sort and hierarchy stay 0.
	 */
	public Domain(String id, String parentId, String name) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(int hierarchy) {
		this.hierarchy = hierarchy;
	}

	/**
	 * Domains with ids compare by id; a domain with a null id equals only the same instance, so
	 * two unsaved Domain objects stay distinct.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Domain))
			return false;
		String otherId = ((Domain) obj).getId();
		return id == null ? this == obj : id.equals(otherId);
	}

	/**
	 * All null-id domains share hash 0, which is allowed because equality for them falls back to
	 * identity.
	 */
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
