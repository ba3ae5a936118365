/*
 * Base holder for audit fields: an operation type code, the acting user, the operation time and a
 * free-text description, all mutable through setters and visible to subclasses.
 */
package com.callaria.acm.user.entity;

import java.util.Date;

/**
 * 描述：审计关注点
 */
public class AuditableObject {

    /**
     * 操作类型
     */
    protected int operationType;

    /**操作人*/
    protected String operationUser;

    /**操作时间*/
    protected Date operationTime;

    /**操作详细描述*/
    protected String operationDesc;

    /**
     * Leaves every field at its default: type 0 and the rest null.
     */
    public AuditableObject() {
    }

    /**
     * Note the argument order: type, time, description, then user, which differs from the order
     * the fields are declared in.
     */
    public AuditableObject(int operationType, Date operationTime, String operationDesc, String operationUser) {
        this.operationType = operationType;
        this.operationTime = operationTime;
        this.operationUser = operationUser;
        this.operationDesc = operationDesc;
    }

    public String getOperationDesc() {
        return operationDesc;
    }

    /**
     * Assigns the description exactly as setOperationDesc does; neither method validates the
     * value.
     */
    public void auditResourcePerm(String operationDesc) {
        this.operationDesc = operationDesc;
    }

    public String getOperationUser() {
        return operationUser;
    }

    public void setOperationUser(String operationUser) {
        this.operationUser = operationUser;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public Date getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
    }

    public void setOperationDesc(String operationDesc) {
        this.operationDesc = operationDesc;
    }
}
