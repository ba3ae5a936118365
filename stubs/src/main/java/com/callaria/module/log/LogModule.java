/*
 * Stand-in for the maker's log module (com.callaria.module.log), which sends audit logs to a log
 * server. This replacement writes each log to the application log through commons-logging.
 */
package com.callaria.module.log;

import java.io.Serializable;

/**
 * 日志所属的模块。
 */
public class LogModule implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String code;
    private final String name;

    public LogModule(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
