/*
 * Describes one operation on one resource instance or group; the action is held as a resolved
 * ResourceAction, and getAction and setAction convert it to and from its string form.
 */
package com.callaria.acm.authorization.entity;

/**
 * 资源权限：对某个资源（资源实例或资源组）的某种操作。
 */
public class ResourcePermission implements Permission {

	private static final long serialVersionUID = -3530964917373575390L;

	/**
	 * 访问控制单元的ID
	 */
	private long id;

	private long resourceId;

	/**
	 * 资源类型：1 资源实例，2 资源组
	 */
	private int resourceType;

	private ResourceAction resourceAction;

	public ResourcePermission() {
	}

	/**
	 * Leaves id and resourceType at 0; only the resource id and the resolved action are set.
	 */
	public ResourcePermission(long resourceId, String action) {
		this.resourceId = resourceId;
		this.resourceAction = ResourceAction.getResourceAction(action);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public ResourceAction getResourceAction() {
		return resourceAction;
	}

	/**
	 * Returns null while no action has been resolved, instead of throwing.
	 */
	public String getAction() {
		return resourceAction == null ? null : resourceAction.getAction();
	}

	public void setAction(String action) {
		this.resourceAction = ResourceAction.getResourceAction(action);
	}

	/**
	 * Prints the ResourceAction object itself, not the string from getAction.
	 */
	public String toString() {
		return "{id=" + id + " resourceId=" + resourceId + " resourceType=" + resourceType + " action="
				+ resourceAction + "}";
	}
}
