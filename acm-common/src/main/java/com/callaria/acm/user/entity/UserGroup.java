/*
 * A user group tree node by string parentId, reported as subject type USER_GROUP and compared only
 * by id.
 */
package com.callaria.acm.user.entity;

/**
 * 用户组，按 parentId 组成树。
 */
public class UserGroup implements MutableSubject {

    private static final long serialVersionUID = 8004633958233340683L;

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

    /**
     * Constant, independent of the fields.
     */
    public SubjectType getSubjectType() {
        return SubjectType.USER_GROUP;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * A null id equals no group, and the name is ignored, so renamed copies of a group still
     * match.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UserGroup))
            return false;
        return id != null && id.equals(((UserGroup) obj).getId());
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
