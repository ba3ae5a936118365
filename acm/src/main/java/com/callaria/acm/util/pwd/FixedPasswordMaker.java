/*
 * Produces the same password for every user: the pwd.defaultPassword setting, or 123456 when it is
 * unset, cut or zero-padded to the target length, which defaults to 10.
 */
package com.callaria.acm.util.pwd;

import com.callaria.acm.util.SystemConfiguration;

import java.util.Map;

/**
 * 固定密码生成器
 * 
 */
public class FixedPasswordMaker implements PasswordMaker {

	private int passwordLength=10;
	
	public FixedPasswordMaker(){
	}
	
	/**
	 * @param passwordLength 密码的长度
	 */
	public FixedPasswordMaker(int passwordLength){
		this.passwordLength=passwordLength;
	}

	/**
	 * The setting is looked up on each call rather than held in this object.
	 */
	public String generate() {
		String defaultPassword = SystemConfiguration.getString("pwd.defaultPassword", "123456");
		return ensureLength(defaultPassword);
	}
	
	public String generate(Map<String, Object> context) {
		return generate();
	}
	
	/**
	 * With length 6, 123456 is returned as is, 12345678 becomes 123456, and 1234 becomes 123400.
	 */
	private String ensureLength(String password) {
		int pwdLength = password.length();
		if (pwdLength == passwordLength)
			return password;
		else if (pwdLength > passwordLength) 
			return password.substring(0, passwordLength);
		else {
			StringBuilder builder = new StringBuilder(password);
			for (int i = pwdLength; i < passwordLength; i++)
				builder.append("0");
			return builder.toString();
		}				
	}

	/**
	 * Changes this instance in place and returns it for chaining; a zero or negative length is
	 * rejected.
	 */
	public PasswordMaker setPasswordLength(int length) {
		if(length<=0)
			throw new IllegalArgumentException("\u5bc6\u7801\u7684\u957f\u5ea6\u503c\u5fc5\u987b\u5927\u4e8e0.");
		this.passwordLength=length;
		return this;
	}

}
