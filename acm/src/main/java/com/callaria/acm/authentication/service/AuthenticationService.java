package com.callaria.acm.authentication.service;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authentication.exception.AuthenticationException;
import com.callaria.acm.session.SessionContext;

import java.io.Serializable;

/**
 * 认证服务接口，负责例如登录、注销等认证相关的业务逻辑，不同的认证方式根据不同的环境提供不同的服务实现类
 */
public interface AuthenticationService {

	/**
	 * 根据认证对象登录
	 * 
	 * @param authentication
	 *            认证对象
	 * @return 登录成功，返回对应的会话对象，否则抛出<code>AuthenticationException</code>表明失败原因
	 * @throws AuthenticationException
	 *             如果出现与身份认证有关的异常，则抛出<code>AuthenticationException</code>
	 */
	public SessionContext login(Authentication authentication) throws AuthenticationException;

	/**
	 * 根据会话ID退出登录
	 * 
	 * @param sessionId
	 *            会话ID
	 */
	public void logout(Serializable sessionId);
}
