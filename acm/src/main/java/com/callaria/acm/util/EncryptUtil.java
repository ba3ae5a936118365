/*
 * MD5 hashing and comparison helpers for strings. toMD5 digests the string's bytes, Base64-encodes
 * the 16-byte digest and wraps it in a prefix and postfix, which default to square brackets.
 * equalsByMD5 treats any input already wrapped in that prefix and postfix as a hash and hashes
 * every other input first, so plain text can be compared against a stored hash.
 */
package com.callaria.acm.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

public abstract class EncryptUtil {
	//默认MD5前缀和后缀
	public static final String DEFAULT_PREFIX = "["; 
	public static final String DEFAULT_POSFIX = "]";
	
	
	/**
	 * 默认
	 * 把字符串进行不可逆加密处理成MD5格式字符串，本待签名系统格式为"开始符（可自定义）" + MD5密文 + "结束符（可自定义）"
	 * @param str
	 * @return
	 */
	public static String toMD5(String str){
		return toMD5(str,DEFAULT_PREFIX,DEFAULT_POSFIX);
	}
	
	/**
	 * The string is converted with the platform default charset. Example: the 16-byte digest
	 * Base64-encodes to 24 characters ending in "==", and with the default brackets the result is
	 * 26 characters long.
	 */
	public static String toMD5(String str, String prefix, String postfix){
		MessageDigest md = null;
		try{
			md = MessageDigest.getInstance("MD5");
		}catch(NoSuchAlgorithmException e){
			// The checked exception is rethrown as an unchecked IllegalStateException, so callers
			// need no try block.
			throw new IllegalStateException("字符串加密处理时出错！");
		}
		String newStr = new String(Base64.encodeBase64(md.digest(str.getBytes())));
		if(StringUtils.isNotEmpty(prefix))
			newStr = prefix + newStr;
		if(StringUtils.isNotEmpty(postfix))
			newStr = newStr + postfix;
		return newStr;
	}
	
	/**
	 * 比较两个字符串的加密结果是否相等<br>
	 * 在比较中，如果此段字符串以开始符开头并以结束符结尾，则默认为已加密密文，不做处理，
	 * 如果是明文，将按照明文处理进行加密后比较<br>
	 * 默认已加密密文开始符以"["开头，结束符以"]"结尾
	 * @param firstStr
	 * @param secondStr
	 * @return
	 */
	public static boolean equalsByMD5(String firstStr, String secondStr){
		return equalsByMD5(firstStr,secondStr,DEFAULT_PREFIX,DEFAULT_POSFIX);
	}
	
	/**
	 * Both strings must be non-null. A null prefix or postfix is normalized to an empty string
	 * before the wrapping checks.
	 */
	public static boolean equalsByMD5(String firstStr, String secondStr, String prefix, String postfix){
		String firstHashed = "";
		String secondHashed = "";
		if(prefix == null)
			prefix = "";
		if(postfix == null)
			postfix = "";
		// With an empty prefix and postfix every string counts as already hashed, so the
		// comparison falls back to plain string equality.
		if(firstStr.startsWith(prefix) && firstStr.endsWith(postfix))
			firstHashed = firstStr;
		else
			firstHashed = toMD5(firstStr,prefix,postfix);
		if(secondStr.startsWith(prefix) && secondStr.endsWith(postfix))
			secondHashed = secondStr;
		else
			secondHashed = toMD5(secondStr,prefix,postfix);
		
		return firstHashed.equals(secondHashed);
	}

}
