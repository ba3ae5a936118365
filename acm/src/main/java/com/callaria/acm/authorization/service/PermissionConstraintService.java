/*
 * Declares the add, delete and lookup operations for permission constraints, each keyed by a
 * string constraint ID.
 */
package com.callaria.acm.authorization.service;

import com.callaria.acm.authorization.entity.PermissionConstraint;

/**
 * 权限约束服务。
 */
public interface PermissionConstraintService {

    /**
     * 添加权限约束；若同ID的约束已存在，直接返回传入的约束。
     */
    PermissionConstraint addPermissionConstraint(PermissionConstraint constraint);

    void deletePermissionConstraint(String constraintId);

    PermissionConstraint getPermissionConstraint(String constraintId);

}
