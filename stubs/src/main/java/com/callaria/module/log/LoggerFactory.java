/*
 * Stand-in for the maker's log module (com.callaria.module.log), which sends audit logs to a log
 * server. This replacement writes each log to the application log through commons-logging.
 */
package com.callaria.module.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        final Log log = LogFactory.getLog(clazz);
        return new Logger() {
            public void warn(String message) {
                log.warn(message);
            }

            public void debug(String message, Throwable t) {
                log.debug(message, t);
            }
        };
    }
}
