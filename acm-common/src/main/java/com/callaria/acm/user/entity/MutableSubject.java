/*
 * Adds setters for id and name to a read-only Subject.
 */
package com.callaria.acm.user.entity;

public interface MutableSubject extends Subject{
    void setId(String id);
    void setName(String name);
}
