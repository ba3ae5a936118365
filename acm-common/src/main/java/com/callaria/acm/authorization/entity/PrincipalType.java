/*
 * Maps each principal kind to a fixed int code, 1 to 4, and back.
 */
package com.callaria.acm.authorization.entity;

/**
 * 授权主体的类型。
 */
public enum PrincipalType {

	USER(1), USER_GROUP(2), DEPARTMENT(3), ROLE(4);

	private final int value;

	private PrincipalType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Scans the constants in order; an unknown code such as 0 or 5 yields null rather than an
	 * exception.
	 */
	public static PrincipalType getPrincipalTypeByValue(int value) {
		for (PrincipalType type : values())
			if (type.value == value)
				return type;
		return null;
	}
}
