/*
 * Stand-in for the maker's log module (com.callaria.module.log), which sends audit logs to a log
 * server. This replacement writes each log to the application log through commons-logging.
 */
package com.callaria.module.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志门面的初始化参数。
 */
public class LogFacadeInitialContext {

    private static final LogFacadeInitialContext CONTEXT = new LogFacadeInitialContext();

    private final Map<String, String> values = new ConcurrentHashMap<String, String>();

    public static LogFacadeInitialContext createContext() {
        return CONTEXT;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
