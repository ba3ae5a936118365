/*
 * Reads settings from acm.properties on the classpath once, when the class is initialized, and
 * answers typed lookups in which a JVM system property with the same key wins over the file.
 * System properties are read on every call, so one set at runtime takes effect at once.
 */
package com.callaria.acm.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统配置：读取类路径上的acm.properties，同名的JVM系统属性优先。
 */
public final class SystemConfiguration {

	private static final String CONF_FILE = "/acm.properties";

	private static final Properties PROPERTIES = load();

	private SystemConfiguration() {
	}

	private static Properties load() {
		Properties props = new Properties();
		InputStream in = SystemConfiguration.class.getResourceAsStream(CONF_FILE);
		if (in != null) {
			try {
				props.load(in);
				in.close();
			} catch (IOException e) {
				// 读取失败时使用各配置项的默认值
			}
		}
		return props;
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String def) {
		String value = System.getProperty(key, PROPERTIES.getProperty(key));
		return value == null ? def : value.trim();
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean def) {
		String value = getString(key);
		return value == null ? def : Boolean.parseBoolean(value);
	}

	public static int getInt(String key, int def) {
		try {
			// A key missing from both sources reaches parseInt as null, which also throws
			// NumberFormatException, so it yields def just as "abc" does.
			return Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
