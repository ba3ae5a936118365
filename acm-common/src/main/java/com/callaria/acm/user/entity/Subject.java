/*
 * Describes a serializable principal by id, display name and subject type.
 */
package com.callaria.acm.user.entity;

import java.io.Serializable;

/**
 * 描述: <p>主体，在ACM中，主体是用户和群组。</p>
 */
public interface Subject extends Serializable{
    String getId();
    String getName();
    SubjectType getSubjectType();
}
