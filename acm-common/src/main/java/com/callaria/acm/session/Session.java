/*
 * Defines a session: an id, creation and last-access times, a timeout, and a map-like store of
 * attributes keyed by arbitrary objects.
 */
package com.callaria.acm.session;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * 描述: <p>会话对象，一个会话对象封装了多个用户属性数据.</p>
 */
public interface Session {
    Serializable getId();

    Date getCreationTime();

    Date getLastAccessTime();

    long getTimeout();

    void setAttribute(Object key, Object value);

    Object getAttribute(Object key);

    void removeAttribute(Object key);

    Collection<Object> getAttributeKeys();

    void clear();
}
