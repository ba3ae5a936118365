/*
 * Attaches the pending User object to the fields it inherits from AuditableObject.
 */
package com.callaria.acm.user.entity;

/**
 * 待审核的用户修改。
 */
public class AuditableUser extends AuditableObject {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
