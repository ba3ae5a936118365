/*
 * Stand-in for the maker's log module (com.callaria.module.log), which sends audit logs to a log
 * server. This replacement writes each log to the application log through commons-logging.
 */
package com.callaria.module.log;

import java.text.SimpleDateFormat;

import org.apache.commons.logging.LogFactory;

/**
 * 日志门面：把每条审计日志写入应用日志。
 */
public class LogFacade {

    private static final org.apache.commons.logging.Log LOG = LogFactory.getLog("com.callaria.module.log.audit");

    public void addLog(Log log) {
        String time = log.getTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(log.getTime());
        LOG.info("[" + log.getModule().getCode() + "][" + log.getDomainId() + "] " + time + " "
                + log.getOperator() + ": " + log.getContent());
    }
}
