/*
 * Builds a registry of password makers keyed by name once, when the class loads, and returns the
 * one named by configuration or by the caller. Both makers get the configured length, 6 by
 * default. Callers always receive the same instances, so calling setPasswordLength on the fixed
 * maker changes it for every later caller.
 */
package com.callaria.acm.util.pwd;

import com.callaria.acm.util.SystemConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 访问密码生成器工厂
 * 
 */
public class PasswordMakerFactory {
	// 密码生成器实现类
	private static Map<String, PasswordMaker> makers = new HashMap<String, PasswordMaker>();

	static {
		makers = new HashMap<String, PasswordMaker>();
		
		// 默认生成6位的
		int passwordLength=SystemConfiguration.getInt("pwd.defaultPassword.length", 6);

		makers.put("random", new RandomPasswordMaker(passwordLength));
		makers.put("fixed", new FixedPasswordMaker(passwordLength));
	}

	/**
	 * 获取缺省的密码生成器，它在配置文件中指定为pwd.passwordMaker
	 * @return 返回密码生成器接口对象
	 */
	public static PasswordMaker getPasswordMaker() {
		// Falls back to the random maker when pwd.passwordMaker is unset.
		String makerName = SystemConfiguration.getString("pwd.passwordMaker", "random");
		return getPasswordMaker(makerName);
	}
	
	/**
	 * 获取指定名称的密码生成器
	 * 
	 * @param makerName 密码生成器名称
	 * @return 返回密码生成器接口对象
	 */
	public static PasswordMaker getPasswordMaker(String makerName) {
		if (makers.containsKey(makerName))
			return makers.get(makerName);
		else {
			// An unknown name fails with a message that lists each registered name, in HashMap
			// iteration order.
			StringBuilder sb = new StringBuilder("\u6307\u5b9a\u7684\u5bc6\u7801\u7b56\u7565\u4e0d\u5b58\u5728\uff0c\u8bf7\u4ece\u4ee5\u4e0b\u7b56\u7565\u4e2d\u9009\u62e9\u4e00\u4e2a\uff1a");
			Iterator<String> it = makers.keySet().iterator();
			while (it.hasNext())
				sb.append(" ").append(it.next());
			throw new IllegalArgumentException(sb.toString());
		}
	}

}
