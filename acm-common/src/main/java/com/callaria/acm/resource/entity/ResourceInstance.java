/*
 * Hierarchical resource tied to a business id and a resource class id. It has a parent id and an
 * ACL-inheritance flag that defaults to false.
 */
package com.callaria.acm.resource.entity;

public class ResourceInstance extends BaseResource implements
		HierarchicalResource {

	private static final long serialVersionUID = 4667649849918640528L;

	private String bizId;

	private long parentId;

	private boolean aclInheriting = false;

	private String resourceClassId;

	public ResourceInstance() {
	}

	/**
	 * parentId keeps its default of 0 with this constructor.
	 */
	public ResourceInstance(String bizId, String name, String resourceClassId) {
		setBizId(bizId);
		setName(name);
		setResourceClassId(resourceClassId);
	}

	public ResourceInstance(String bizId, String name, String resourceClassId,
			long parentId) {
		this(bizId, name, resourceClassId);
		setParentId(parentId);
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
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

	public String getResourceClassId() {
		return resourceClassId;
	}

	public void setResourceClassId(String resourceClassId) {
		this.resourceClassId = resourceClassId;
	}

	/**
	 * Equality uses only getId and ignores bizId, name, parent and class id. Instances with the
	 * same id therefore stand in for each other in sets and maps.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ResourceInstance))
			return false;
		ResourceInstance resInst = (ResourceInstance) obj;
		return getId() == resInst.getId();
	}

	public int hashCode() {
		// Long's hash XORs the upper and lower 32 bits of the id, so equal ids always give equal
		// hash codes, consistent with equals.
		return new Long(getId()).hashCode();
	}

}
