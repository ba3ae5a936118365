/*
 * Registers, removes and looks up sessions by id, and exposes the caller's current session and the
 * full list of sessions.
 */
package com.callaria.acm.session;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: <p>会话管理器，它是会话对外的接口，用来添加，删除，查询会话.</p>
 */
public interface SessionManager {
    void addSession(Session session);
    void removeSession(Session session);
    Session getSession(Serializable sessionId);
    Session getCurrentSession();
    List<Session> listAllSessions();
}
