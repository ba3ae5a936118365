/*
 * A menu tree node with id, name, url and visible user types; children start as an empty list that
 * callers can fill or replace.
 */
package com.callaria.acm.extension.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义菜单节点
 */
public class Menu {

	/**
	 * 未指定url时使用的默认值
	 */
	private static final String DEFAULT_URL = "##";

	private String id;

	private String name;

	private String url;

	/**
	 * 可见的用户类型，以逗号分隔：admin、secman、auditor
	 */
	private String visiableUsers;

	private String parentId;

	private List<Menu> children = new ArrayList<Menu>();

	public Menu(String id, String name, String url, String visiableUsers) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.visiableUsers = visiableUsers;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getVisiableUsers() {
		return visiableUsers;
	}

	/**
	 * Only a setter exists; nothing here reads the parent id back.
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public List<Menu> getChildren() {
		return children;
	}

	public void setChildren(List<Menu> children) {
		this.children = children;
	}

	/**
	 * 未指定url的菜单节点单击即展开
	 */
	public boolean isUseDefaultUrl() {
		// True only for the exact url "##"; a null url returns false, since equals is called on
		// the constant.
		return DEFAULT_URL.equals(url);
	}
}
