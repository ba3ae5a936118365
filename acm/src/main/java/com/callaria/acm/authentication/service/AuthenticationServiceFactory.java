/*
 * Picks the AuthenticationService implementation from the acm.authenticationService.type setting:
 * "simple" or a missing setting gives SimpleAuthenticationService, "servlet" gives
 * ServletAuthenticationService, and any other value is rejected.
 */
package com.callaria.acm.authentication.service;

import com.callaria.acm.authentication.service.impl.ServletAuthenticationService;
import com.callaria.acm.authentication.service.impl.SimpleAuthenticationService;
import com.callaria.acm.util.SystemConfiguration;

/**
 * 认证服务工厂，根据认证方式构造相应的服务类实体
 */
public class AuthenticationServiceFactory {
	public static final String SERVICE_TYPE_SIMPLE = "simple";

	public static final String SERVICE_TYPE_SERVLET = "servlet";

	private static AuthenticationService authService;

	// 默认以简单方式进行认证
	private static String authenticationServiceType = SERVICE_TYPE_SIMPLE;

	/**
	 * 获得相应的认证服务，不负责登录成功后的账号或Token校验，只负责从合法的登录信息到会话上下文之间的转换。
	 *
	 * 
	 * @return 认证服务类实例
	 * @throws com.callaria.acm.IllegalArgumentException
	 *             如果认证方式不是合法的类型抛出此异常
	 */
	public static AuthenticationService getAuthenticationService() {
		String configType = SystemConfiguration.getString("acm.authenticationService.type");
		// A stored authService is reused only while the remembered type equals the configured one;
		// a null setting never matches, because equals(null) is false.
		if (authService != null && authenticationServiceType.equals(configType))
			return authService;
		// Records the chosen type before the checks below, so an unsupported value stays recorded
		// even though it then fails.
		authenticationServiceType = configType == null ? SERVICE_TYPE_SIMPLE : configType;

		if (SERVICE_TYPE_SIMPLE.equals(authenticationServiceType)) {
			return new SimpleAuthenticationService();
		}
		if (SERVICE_TYPE_SERVLET.equals(authenticationServiceType)) {
			return new ServletAuthenticationService();
		}
		// Any other type, such as "ldap", ends here with a message naming simple and servlet.
		throw new com.callaria.acm.IllegalArgumentException("构造认证服务类失败，服务类别只支持：{0}, {1}", SERVICE_TYPE_SIMPLE, SERVICE_TYPE_SERVLET);
	}
}
