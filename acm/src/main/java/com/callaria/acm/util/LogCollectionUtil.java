/*
 * Sends user-operation audit entries to the log facade. The shorter overloads supply the current
 * user and the current domain id. The three-argument method checks the audit switch, builds an
 * INFO Log that names the operator as account(name), and sends it. Send failures are logged as
 * warnings and are not rethrown.
 */
package com.callaria.acm.util;

import com.callaria.acm.user.entity.User;
import com.callaria.module.log.Log;
import com.callaria.module.log.LogFacadeInitialContext;
import com.callaria.module.log.LogFacadeManager;
import com.callaria.module.log.LogLevel;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.LogType;
import com.callaria.module.log.Logger;
import com.callaria.module.log.LoggerFactory;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 审计日志收集工具类
 *
 */
public class LogCollectionUtil {

	private static final Logger logger = LoggerFactory.getLogger(LogCollectionUtil.class);
	
    /**
     * 记录审计日志。操作者为当前登录用户。
     * @param operationContent 日志内容。
     */
    public static void logCollection(String operationContent) {
        // getCurrentAuthentication is called twice; when it returns null the user is null, and the
        // final overload only logs a warning and records nothing.
        User user = CommonUtil.getCurrentAuthentication() != null ? CommonUtil.getCurrentAuthentication().getUser() : null;
        logCollection(user, operationContent);
    }
    
    /**
     * 记录审计日志。
     * @param user 操作者。
     * @param operationContent 日志内容。
     */
	public static void logCollection(User user, String operationContent) {
        // The current domain id is read here eagerly; the final overload reads it again only when
        // this value is empty.
        logCollection(user, operationContent, CommonUtil.getCurrentDomain().getId());
    }
    
    /**
     * 记录审计日志。
     * @param user 操作者。
     * @param operationContent 日志内容。
     * @param domainId 日志所属域ID
     */
    public static void logCollection(User user, String operationContent, String domainId) {
        if (!SystemConfiguration.getBoolean("acm.auditLog.enabled"))
            return;
        if (user == null) {
            logger.warn("无法获取系统当前用户。");
            return;
        }

        String operator = user.getAccount() + "(" + user.getName() + ")";
        LogModule logModule = new LogModule("COSS_MODULE_USERMANAGEMENT", null);
        if(StringUtils.isEmpty(operationContent))
            operationContent = "[无详细信息]";
        // Longer text is cut to 1330 characters plus three dots, so a 2000-character text ends up
        // exactly 1333 characters long.
        if (operationContent.length() > 1333) {
        	operationContent = operationContent.substring(0, 1330);
        	operationContent += "...";
        }
        if (StringUtils.isEmpty(domainId)) {
        	domainId = CommonUtil.getCurrentDomain().getId();
        	// An empty string from getId is kept as it is; only null becomes rootDomain.
        	domainId = domainId == null ? "rootDomain" : domainId;
        }
        Log log = new Log(operator, new Date(), LogType.USER_OPERATION, LogLevel.INFO, logModule, operationContent, domainId);
        // An initial context is created and given a JMS client id only when no facade exists yet,
        // and this happens before getLogFacade runs.
        if (!LogFacadeManager.isLogFacadeExists()) {
            LogFacadeInitialContext ctx = LogFacadeInitialContext.createContext();
            ctx.setValue("platform.module.log.jms.clientId", "auditLog-producer-acm");
        }
        try {
            LogFacadeManager.getLogFacade().addLog(log);
        }
        catch (Exception e) {
            logger.warn("记录审计日志时发生异常：" + e.getMessage());
            logger.debug("异常堆栈：", e);
        }
    }

}
