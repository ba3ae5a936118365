/*
 * A plain id and name pair for a group type, with no equality override, so instances compare by
 * identity.
 */
package com.callaria.acm.resource.entity;

import java.io.Serializable;

/**
 * 资源组类型。
 */
public class ResourceGroupClass implements Serializable {

	private static final long serialVersionUID = -4630330640404216244L;

	private String id;

	private String name;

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
}
