/*
 * Carries a session id together with the authentication bound to it, and is itself serializable.
 */
package com.callaria.acm.session;

import com.callaria.acm.authentication.entity.Authentication;

import java.io.Serializable;

/**
 * 描述: <p>会话上下文，提供获取会话Id以及身份凭证.</p>
 */
public interface SessionContext extends Serializable {
    Serializable getSessionId();
    Authentication getAuthentication();
}
