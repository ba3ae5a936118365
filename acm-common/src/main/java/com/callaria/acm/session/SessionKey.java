/*
 * Holds string key names for the authentication token and the session id.
 */
package com.callaria.acm.session;

/**
 * 描述: <p>会话相关的键名称.</p>
 */
public interface SessionKey {
    String AUTHENTICATION_TOKEN = "callaria.acm.session.authenticationToken";
    String SESSION_ID = "callaria.acm.sessionId";
}
