/*
 * Encodes and compares passwords with MD5 through EncryptUtil for Spring Security. encodePassword
 * returns null unchanged and also leaves values carrying EncryptUtil's prefix and suffix
 * unchanged; everything else is hashed. isPasswordValid always hashes the submitted value before
 * comparing, so a submitted digest is hashed again instead of matching the stored one.
 */
package com.callaria.acm.authentication.springsecurity;

import com.callaria.acm.util.EncryptUtil;

import org.springframework.dao.DataAccessException;
import org.springframework.security.authentication.encoding.PasswordEncoder;

/**
 * 口令编码器。当传入的口令不是MD5密文时，对其进行MD5加密
 */
public class Md5PasswordEncoder implements PasswordEncoder {
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see org.springframework.security.authentication.encoding.PasswordEncoder#encodePassword(java.lang.String, java.lang.Object)
	 */
	@Override
	public String encodePassword(final String rawPass, final Object salt) throws DataAccessException {
		if(rawPass == null)
			return rawPass;
		if(rawPass.startsWith(EncryptUtil.DEFAULT_PREFIX) && rawPass.endsWith(EncryptUtil.DEFAULT_POSFIX)) //已经是密文 
			return rawPass;
		return EncryptUtil.toMD5(rawPass);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see org.springframework.security.authentication.encoding.PasswordEncoder#isPasswordValid(java.lang.String, java.lang.String, java.lang.Object)
	 */
	@Override
	public boolean isPasswordValid(String encPass, final String rawPass, final Object salt)	throws DataAccessException {
		// 提交的口令总按明文加密后比较，密文不能代替口令
		return EncryptUtil.equalsByMD5(encPass, EncryptUtil.toMD5(rawPass));
	}
}
