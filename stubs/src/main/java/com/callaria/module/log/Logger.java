/*
 * Stand-in for the maker's log module (com.callaria.module.log), which sends audit logs to a log
 * server. This replacement writes each log to the application log through commons-logging.
 */
package com.callaria.module.log;

public interface Logger {

    void warn(String message);

    void debug(String message, Throwable t);
}
