/*
 * Defines the integer user status codes, checks a user's status against them, and maps each code
 * to a Chinese display label.
 */
package com.callaria.acm.user.entity;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: <p>用户状态.</p>
 */
public final class UserStatus {
    /**
     * 正常
     */
    public static final int NORMAL = 0;
    /**
     * 禁用
     */
    public static final int DISABLED = 1;
    /**
     * 临时
     */
    public static final int TEMPORARY = 2;
    /**
     * 过期
     */
    public static final int EXPIRED = 3;
    /**
     * 锁定
     */
    public static final int LOCKED = 4;

    public static boolean isDisabled(User user) {
        return DISABLED == user.getStatus();
    }

    public static boolean isTemporary(User user) {
        return TEMPORARY == user.getStatus();
    }

    /**
     * Expired either by explicit status or, for a temporary user, once its expiry date is at or
     * before now; a temporary user with no date never expires. For example, an expiry one second
     * ago gives -1000 ms, so the result is true.
     */
    public static boolean isExpired(User user) {
        if (EXPIRED == user.getStatus()) {
            return true;
        }
        if ( TEMPORARY == user.getStatus()) {
            Date expiredDate = user.getExpiredDate();
            return expiredDate!= null && expiredDate.getTime() - new Date().getTime() <= 0;
        }
        return false;
    }

    public static boolean isLocked(User user) {
        return LOCKED == user.getStatus();
    }

    private static Map<Integer, String> labelMapping = new HashMap<Integer, String>();

    static {
        labelMapping.put(NORMAL, "正常");
        labelMapping.put(DISABLED, "禁用");
        labelMapping.put(TEMPORARY, "临时");
        labelMapping.put(EXPIRED, "过期");
        labelMapping.put(LOCKED, "锁定");
    }

    /**
     * Returns a read-only view; writes through it throw UnsupportedOperationException.
     */
    public static Map<Integer, String> getLabelMapping() {
        return Collections.unmodifiableMap(labelMapping);
    }

    /**
     * Returns null for codes outside 0 to 4, such as 5.
     */
    public static String getLabel(int status) {
        return labelMapping.get(status);
    }
}
