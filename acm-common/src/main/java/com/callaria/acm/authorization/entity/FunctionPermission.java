/*
 * Holds one node of the function permission tree as plain id, name and parentId strings, with no
 * equals override, so instances compare by identity.
 */
package com.callaria.acm.authorization.entity;

/**
 * 功能权限。功能权限组成一棵树。
 */
public class FunctionPermission implements Permission {

	private static final long serialVersionUID = -1508846358093539632L;

	private String id;

	private String name;

	private String parentId;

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

	/**
	 * Prints only id and name, so two nodes under different parents can print alike.
	 */
	public String toString() {
		return "{id=\"" + id + "\" name=\"" + name + "\"}";
	}
}
