/*
 * Stand-in for the maker's log module (com.callaria.module.log), which sends audit logs to a log
 * server. This replacement writes each log to the application log through commons-logging.
 */
package com.callaria.module.log;

public final class LogFacadeManager {

    private static volatile LogFacade facade;

    private LogFacadeManager() {
    }

    public static boolean isLogFacadeExists() {
        return facade != null;
    }

    public static synchronized LogFacade getLogFacade() {
        if (facade == null)
            facade = new LogFacade();
        return facade;
    }
}
