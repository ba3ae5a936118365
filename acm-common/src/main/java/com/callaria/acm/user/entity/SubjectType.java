/*
 * Codes the three subject kinds as 1 to 3, the same numbers PrincipalType uses, which adds ROLE as
 * 4.
 */
package com.callaria.acm.user.entity;

/**
 * 主体的类型。
 */
public enum SubjectType {

    USER(1), USER_GROUP(2), DEPARTMENT(3);

    private final int value;

    private SubjectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any other code, including 4.
     */
    public static SubjectType getSubjectTypeByValue(int value) {
        for (SubjectType type : values())
            if (type.value == value)
                return type;
        return null;
    }
}
