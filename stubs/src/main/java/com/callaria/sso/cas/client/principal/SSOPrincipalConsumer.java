/*
 * Stand-in for the maker's CAS client (com.callaria.sso.cas.client), which this repository lacks.
 * Only the members ACM calls.
 */
package com.callaria.sso.cas.client.principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 单点登录成功后由 CAS 客户端调用，使应用接收 SSO 用户。
 */
public interface SSOPrincipalConsumer {

    void consumePrincipal(SSOUser user, String client, HttpServletRequest request, HttpServletResponse response);
}
