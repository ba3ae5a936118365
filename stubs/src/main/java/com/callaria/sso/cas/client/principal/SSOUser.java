/*
 * Stand-in for the maker's CAS client (com.callaria.sso.cas.client), which this repository lacks.
 * Only the members ACM calls.
 */
package com.callaria.sso.cas.client.principal;

import java.io.Serializable;

/**
 * 单点登录用户，带有在 SSO 端创建的 ACM 会话ID。
 */
public class SSOUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String sessionId;

    public SSOUser(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
