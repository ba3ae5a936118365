/*
 * Integer type codes for resource instances (1) and resource groups (2).
 */
package com.callaria.acm.resource;

public interface ResourceConstants {
	public static final int RESOURCE_TYPE_INSTANCE = 1;
	public static final int RESOURCE_TYPE_GROUP = 2;
}
