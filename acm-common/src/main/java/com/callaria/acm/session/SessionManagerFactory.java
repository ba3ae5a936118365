/*
 * Holds one process-wide SessionManager reference: callers set it on the factory instance, which
 * is created lazily on first access, and later read it back from there.
 */
package com.callaria.acm.session;

public class SessionManagerFactory {
    private static SessionManagerFactory INSTANCE;

    private SessionManager sessionManager = null;

    private SessionManagerFactory() {
    }

    public static SessionManagerFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SessionManagerFactory();
        }
        return INSTANCE;
    }

    /**
     * Returns null until setSessionManager has been called.
     */
    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void setSessionManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
}
