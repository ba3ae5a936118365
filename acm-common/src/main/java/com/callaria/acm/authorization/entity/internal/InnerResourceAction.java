/*
 * Mutable holder of an action code, a display name and an int mask, filled through setters without
 * any checks.
 */
package com.callaria.acm.authorization.entity.internal;

/**
 * 资源操作的原始数据（操作名、描述、掩码），由 ResourceAction.initAction 转换为 ResourceAction。
 */
public class InnerResourceAction {

	private String action;

	private String name;

	/**
	 * Defaults to 0 until set.
	 */
	private int mask;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMask() {
		return mask;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}
}
