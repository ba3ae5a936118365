/*
 * An organization tree node by string parentId; unlike Department and User it is only
 * Serializable, not a subject, and it compares by id.
 */
package com.callaria.acm.user.entity;

import java.io.Serializable;

/**
 * 组织机构（业务单位），按 parentId 组成树。
 */
public class Organization implements Serializable {

    private static final long serialVersionUID = -5765460283473349227L;

    private String id;

    private String name;

    private String parentId;

    public Organization() {
    }

    public Organization(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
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

    /**
     * Two organizations with the same id are equal even with different names; a null id never
     * matches.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Organization))
            return false;
        return id != null && id.equals(((Organization) obj).getId());
    }

    /**
     * Returns 0 for a null id, consistent with equals.
     */
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
