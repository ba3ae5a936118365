/*
 * Binds a logged-in user's Authentication to the current thread so code later on that thread can
 * read it without passing it around. setAuthentication looks the session up through the session
 * manager and checks that it carries an authenticated Authentication with a user before storing
 * it. getAuthentication reads the stored value back, and clearAuthentication resets it. A value
 * that is set and never cleared stays visible to whatever runs next on the same thread.
 */
package com.callaria.acm.user.logic;

import com.callaria.acm.AcmException;
import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionKey;
import com.callaria.acm.session.SessionManagerFactory;

import java.io.Serializable;

/**
 * 登录用户信息存储器，用于在线程内临时存放当前登录用户的验证信息。
 */
public class AuthenticationHolder {
    /**
     * A static ThreadLocal, so each thread sees only its own value, which is null until it is set.
     */
    private final static ThreadLocal<Authentication> holder = new ThreadLocal<Authentication>();

    /**
     * 获取当前已设定的登录用户信息(当前线程内)。如果未设定则返回null。
     * 
     * @see #setAuthentication(Serializable)
     * @see #clearAuthentication()
     */
    public static Authentication getAuthentication() {
        return holder.get();
    }

    /**
     * 根据会话ID，设置当前线程所代表的登录用户信息。
     * 
     * @throws AcmException 如果无法获取到相应的会话或登录用户信息，将抛出此异常。
     */
    public static Authentication setAuthentication(Serializable sessionId) {
        Session session = SessionManagerFactory.getInstance()
                .getSessionManager().getSession(sessionId);
        if (session == null) {
            // 未找到相应的会话信息，抛出异常
            throw new AcmException("获取会话对象[id=" + sessionId + "]失败！");
        }
        // 在session中获取登入信息
        Authentication auth = (Authentication) session
                .getAttribute(SessionKey.AUTHENTICATION_TOKEN);
        // All three checks must pass. On failure the holder keeps its previous value, because set
        // runs only after validation.
        if (auth == null || !auth.isAuthenticated() || auth.getUser() == null) {
            // 未找到相应的登录用户信息，抛出异常。
            throw new AcmException("获取当前登录用户失败，请确认已经登录到系统！");
        }
        holder.set(auth);
        return auth;
    }

    /**
     * 清理当前线程内的登录用户标识。
     */
    public static void clearAuthentication() {
        holder.set(null);
    }
}
