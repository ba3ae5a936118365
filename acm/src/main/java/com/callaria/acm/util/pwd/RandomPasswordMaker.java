/*
 * Builds passwords by drawing each character independently and uniformly from a fixed alphabet
 * with SecureRandom. The context map is ignored, and the length set by the constructor or by
 * setPasswordLength applies to every later call.
 */
package com.callaria.acm.util.pwd;

import java.security.SecureRandom;
import java.util.Map;

/**
 * 随机密码生成器
 * 
 */
public class RandomPasswordMaker implements PasswordMaker {

	/**
	 * 56 characters: letters without I, O, l and o, and the digits 2 to 9.
	 */
	private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	private int passwordLength = 10;

	/**
	 * @param passwordLength 密码的长度
	 */
	public RandomPasswordMaker(int passwordLength) {
		this.passwordLength = passwordLength;
	}

	public String generate() {
		StringBuilder builder = new StringBuilder(passwordLength);
		for (int i = 0; i < passwordLength; i++)
			builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		return builder.toString();
	}

	public String generate(Map<String, Object> context) {
		return generate();
	}

	public PasswordMaker setPasswordLength(int length) {
		if (length <= 0)
			throw new IllegalArgumentException("\u5bc6\u7801\u7684\u957f\u5ea6\u503c\u5fc5\u987b\u5927\u4e8e0.");
		this.passwordLength = length;
		return this;
	}
}
