/*
 * Stand-in for the maker's log module (com.callaria.module.log), which sends audit logs to a log
 * server. This replacement writes each log to the application log through commons-logging.
 */
package com.callaria.module.log;

import java.io.Serializable;
import java.util.Date;

/**
 * 一条审计日志。
 */
public class Log implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String operator;
    private final Date time;
    private final LogType type;
    private final LogLevel level;
    private final LogModule module;
    private final String content;
    private final String domainId;

    public Log(String operator, Date time, LogType type, LogLevel level, LogModule module, String content,
            String domainId) {
        this.operator = operator;
        this.time = time;
        this.type = type;
        this.level = level;
        this.module = module;
        this.content = content;
        this.domainId = domainId;
    }

    public String getOperator() {
        return operator;
    }

    public Date getTime() {
        return time;
    }

    public LogType getType() {
        return type;
    }

    public LogLevel getLevel() {
        return level;
    }

    public LogModule getModule() {
        return module;
    }

    public String getContent() {
        return content;
    }

    public String getDomainId() {
        return domainId;
    }
}
