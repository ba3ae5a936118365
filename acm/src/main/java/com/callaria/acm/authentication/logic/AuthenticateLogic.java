package com.callaria.acm.authentication.logic;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authentication.exception.AuthenticationException;

/**
 * 认证逻辑接口
 */
public interface AuthenticateLogic {
	/**
	 * 认证，如果认证成功则返回<code>Authentication</code>对象，否则抛出身份认证异常
	 * 
	 * @param authentication
	 *            需要认证的身份对象
	 * @return 如果认证成功则返回认证后的身份对象，否则抛出相应的异常
	 */
	public Authentication authenticate(Authentication authentication)
			throws AuthenticationException;
}
