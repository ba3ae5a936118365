/*
 * A department subject: string id, name, owning organization id and parent department id, reported
 * as subject type DEPARTMENT and compared by id.
 */
package com.callaria.acm.user.entity;

/**
 * 部门。部门属于一个业务单位，并按 parentId 组成树。
 */
public class Department implements MutableSubject {

    private static final long serialVersionUID = 1397787412093187437L;

    private String id;

    private String name;

    private String orgId;

    private String parentId;

    public Department() {
    }

    /**
     * Fills all four fields at once; the no-arg form leaves them null.
     */
    public Department(String id, String name, String orgId, String parentId) {
        this.id = id;
        this.name = name;
        this.orgId = orgId;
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

    /**
     * Fixed value whatever the fields hold, so callers can branch on subject kind without
     * instanceof.
     */
    public SubjectType getSubjectType() {
        return SubjectType.DEPARTMENT;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Matches on id only; a null id equals nothing, and orgId or parentId differences are ignored.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Department))
            return false;
        return id != null && id.equals(((Department) obj).getId());
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
