package com.callaria.acm;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The library started once per test run from acm-context.xml, with its embedded database.
 */
public final class AcmContext {

	private static ApplicationContext context;

	private AcmContext() {
	}

	public static synchronized ApplicationContext start() {
		if (context == null)
			context = new ClassPathXmlApplicationContext("acm-context.xml");
		return context;
	}
}
