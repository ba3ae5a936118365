/*
 * Type and key pair naming the anonymous user's configuration record.
 */
package com.callaria.acm.util.config;

public interface ConfigConstants {

	String ANONYMOUS_USER_TYPE = "acm.system"; 
	String ANONYMOUS_USER_KEY = "anonymousUser";
	
}
