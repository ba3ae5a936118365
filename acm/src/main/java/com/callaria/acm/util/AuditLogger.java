/*
 * Singleton that forwards each audit message to LogCollectionUtil.
 */
package com.callaria.acm.util;

public class AuditLogger {

	private static final AuditLogger instance = new AuditLogger();
	
	public static AuditLogger getInstance() {
		return instance;
	}
	
	public void audit(String logMessage){
		LogCollectionUtil.logCollection(logMessage);
	}
}
