package com.callaria.acm.util.pwd;

import java.util.Map;

/**
 * 访问密码生成器接口
 * 
 */
public interface PasswordMaker {
	/**
	 * 生成一个用户的访问密码
	 * 
	 * @return 返回用户密码
	 */
	String generate();
	
	/**
	 * 根据上下文环境，生成一个用户的访问密码
	 * 
	 * @param context 上下文环境
	 * @return 返回用户密码
	 */
	String generate(Map<String, Object> context);
	
	/**
	 * 计算密码时，返回的密码长度
	 * 
	 * @param passwordLength 密码长度
	 * @return 返回密码生成器对象
	 */
	PasswordMaker setPasswordLength(int passwordLength);
}
