/*
 * Extends the shared resource fields with group type, numeric parent group id, an inheritance flag
 * and supported actions; equality uses the inherited numeric id.
 */
package com.callaria.acm.resource.entity;

/**
 * 资源组。clazz 为资源组类型，supportActions 为支持的操作名，以逗号分隔。
 */
public class ResourceGroup extends BaseResource implements HierarchicalResource {

	private static final long serialVersionUID = 1924405212404526826L;

	private String clazz;

	private long parentId;

	/**
	 * Starts false unless set explicitly.
	 */
	private boolean aclInheriting = false;

	private String supportActions;

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public boolean isAclInheriting() {
		return aclInheriting;
	}

	public void setAclInheriting(boolean aclInheriting) {
		this.aclInheriting = aclInheriting;
	}

	public String getSupportActions() {
		return supportActions;
	}

	public void setSupportActions(String supportActions) {
		this.supportActions = supportActions;
	}

	/**
	 * Compares primitive ids with ==, so groups whose id is still 0 all equal one another.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ResourceGroup))
			return false;
		return getId() == ((ResourceGroup) obj).getId();
	}

	/**
	 * Boxes the id to reuse Long's hash, matching the id-only equals.
	 */
	public int hashCode() {
		return Long.valueOf(getId()).hashCode();
	}
}
