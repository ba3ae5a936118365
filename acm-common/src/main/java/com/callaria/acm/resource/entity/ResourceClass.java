/*
 * A node of the resource class tree by string parentId, with its supported actions kept as one raw
 * comma string that this class never splits.
 */
package com.callaria.acm.resource.entity;

import java.io.Serializable;

/**
 * 资源类。supportActions 为该类资源支持的操作名，以逗号分隔。
 */
public class ResourceClass implements Serializable {

	private static final long serialVersionUID = 7245870245566013391L;

	private String id;

	private String name;

	private String parentId;

	private String supportActions;

	public ResourceClass() {
	}

	/**
	 * Sets id and parent id only; name and supportActions stay null until set.
	 */
	public ResourceClass(String id, String parentId) {
		this.id = id;
		this.parentId = parentId;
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

	public String getSupportActions() {
		return supportActions;
	}

	public void setSupportActions(String supportActions) {
		this.supportActions = supportActions;
	}
}
