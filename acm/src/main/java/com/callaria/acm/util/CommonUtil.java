/*
 * Static helpers that carry per-request security state and answer domain role questions. A
 * thread-local map holds the current Authentication and ACM session id, which getCurrentDomain
 * reads through CurrentDomainHolder, so the setters must run earlier on the same thread. Role
 * checks build a role id from a prefix constant, a separator and the domain id, and ask the role
 * logic whether the user has that role. Session lookup throws instead of returning null, so
 * callers either get an Authentication or an exception.
 */
package com.callaria.acm.util;

import com.callaria.acm.AcmException;
import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authentication.exception.AuthenticationException;
import com.callaria.acm.authorization.AuthorizationConstants;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionKey;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.UserLogicManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 通用工具类
 *
 */
public class CommonUtil {
    /**
     * Each thread gets its own map, created lazily by initialValue, so get() never returns null
     * and the getters simply return null for keys that were never set.
     */
    private static final ThreadLocal<Map<String, Object>> threadLocal = new ThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            return new HashMap<String, Object>();
        }
    };

    public static void setCurrentAuthentication(Authentication auth) {
        threadLocal.get().put("_currentAuthentication_", auth);
    }

    public static Authentication getCurrentAuthentication() {
        return (Authentication) threadLocal.get().get("_currentAuthentication_");
    }

    public static void setAcmSessionId(String sessionId) {
        threadLocal.get().put("_sessionId_", sessionId);
    }

    public static String getAcmSessionId() {
        return (String) threadLocal.get().get("_sessionId_");
    }

    /**
     * Empties the map but keeps it bound to the thread; the filter calls this at the start of
     * every request.
     */
    public static void clearThreadLocal() {
        threadLocal.get().clear();
    }

    /**
     * Returns a domain only when setAcmSessionId has already run on this thread; otherwise a null
     * session id is passed to CurrentDomainHolder.
     */
    public static Domain getCurrentDomain() {
        return CurrentDomainHolder.getCurrentDomain(getAcmSessionId());
    }

    /**
     * The user's configured default domain wins; if its id is empty or no domain has that id, the
     * first domain of the user is used, and null is returned when the user belongs to none.
     */
    public static Domain getUserDefaultDomain(User user) {
        Domain defaultDomain = null;
        if (!StringUtils.isEmpty(user.getDefaultDomainId()))
            defaultDomain = DomainLogicManager.getInstance().getDomainLogic().getDomainById(user.getDefaultDomainId());
        if (defaultDomain == null) {
            List<Domain> domains = UserLogicManager.getInstance().getUserLogic().getUserDomains(user.getId());
            if (domains.isEmpty())
                return null;
            defaultDomain = domains.get(0);
        }
        return defaultDomain;
    }

    /**
     * Never returns null: a missing session manager raises AcmException, while a missing session
     * or missing token raises AuthenticationException, which the filter turns into a relogin
     * redirect.
     */
    public static Authentication getAuthenticationBySessionId(String sessionId) {
        SessionManager sessionManager = SessionManagerFactory.getInstance().getSessionManager();
        if (sessionManager == null)
            throw new AcmException("获取会话管理器失败，请确认ACM集成是否正确：acm.com-common.jar 在整个WEB容器中只能共用一份。");
        Session session = sessionManager.getSession(sessionId);
        if (session == null)
            throw new AuthenticationException("指定的会话（id=" + sessionId + "）已经被销毁，请重新登录！");
        Authentication auth = (Authentication) session.getAttribute(SessionKey.AUTHENTICATION_TOKEN);
        if (auth == null)
            throw new AuthenticationException("指定的会话（id=" + sessionId + "）已经被销毁，请重新登录！");
        return auth;
    }

    /**
     * For domain "d1" this asks whether the user holds ROLE_PREFIX_ADMIN + ROLE_SEPARATOR + "d1";
     * an empty domain id becomes an empty role id.
     */
    public static boolean isDomainAdmin(String domainId, String userId) {
        return AuthorizeLogicManager.getInstance().getRoleLogic().hasRole(userId, getDomainManagerRoleId(domainId));
    }

    public static boolean isDomainSecMan(String domainId, String userId) {
        return AuthorizeLogicManager.getInstance().getRoleLogic().hasRole(userId, getDomainSecManRoleId(domainId));
    }

    public static boolean isDomainAuditor(String domainId, String userId) {
        return AuthorizeLogicManager.getInstance().getRoleLogic().hasRole(userId, getDomainAuditorRoleId(domainId));
    }


    /**
     * Fetches every role of the user with a null second argument and returns true at the first
     * admin, security-manager or auditor role of the given domain.
     */
    public static boolean isDomainManager(String domainId, String userId) {
        List<Role> roles = AuthorizeLogicManager.getInstance().getRoleLogic().getUserAllRoles(userId, null);
        for (Role role : roles) {
            if (isDomainManagerRole(role.getId(), domainId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as above, but an empty domain makes isDomainManagerRole accept the manager roles
     * of any domain.
     */
    public static boolean isDomainManager(String userId) {
        List<Role> roles = AuthorizeLogicManager.getInstance().getRoleLogic().getUserAllRoles(userId, null);
        for (Role role : roles) {
            if (isDomainManagerRole(role.getId(), null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断该角色是否是领域管理员的管理角色
     *
     * @param roleId
     * @param domainId
     * @return true为是,false为不是
     */
    public static boolean isDomainManagerRole(String roleId, String domainId) {
        // A null or empty domainId is treated as no domain and switches from exact matching to
        // prefix matching.
        String[] domainManagerRoleIds = null;
        boolean isDomainPassed = StringUtils.isNotEmpty(domainId);
        if (isDomainPassed) {
            domainManagerRoleIds = new String[]{
                    CommonUtil.getDomainManagerRoleId(domainId),
                    CommonUtil.getDomainSecManRoleId(domainId),
                    CommonUtil.getDomainAuditorRoleId(domainId),
            };
        } else
            // 未指定领域时按角色ID前缀匹配任意领域
            domainManagerRoleIds = new String[]{
                    AuthorizationConstants.ROLE_PREFIX_ADMIN + AuthorizationConstants.ROLE_SEPARATOR,
                    AuthorizationConstants.ROLE_PREFIX_SECMAN + AuthorizationConstants.ROLE_SEPARATOR,
                    AuthorizationConstants.ROLE_PREFIX_AUDITOR + AuthorizationConstants.ROLE_SEPARATOR,
            };
        // With domain "d1" only the three exact ids ending in "d1" match; with no domain, a role
        // such as ROLE_PREFIX_SECMAN + ROLE_SEPARATOR + "d2" matches because it starts with the
        // security-manager prefix. roleId must not be null in the prefix branch.
        for (String domainManagerRoleId : domainManagerRoleIds) {
            if (isDomainPassed && domainManagerRoleId.equals(roleId)) {
                return true;
            }
            if (!isDomainPassed && roleId.startsWith(domainManagerRoleId))
                return true;
        }
        return false;
    }

    /**
     * The three builders share the same shape and all return an empty string for an empty domain
     * id instead of a role id with nothing after the separator.
     */
    public static String getDomainManagerRoleId(String domainId) {
        if (StringUtils.isEmpty(domainId))
            return "";
        return AuthorizationConstants.ROLE_PREFIX_ADMIN + AuthorizationConstants.ROLE_SEPARATOR + domainId;
    }

    public static String getDomainSecManRoleId(String domainId) {
        if (StringUtils.isEmpty(domainId))
            return "";
        return AuthorizationConstants.ROLE_PREFIX_SECMAN + AuthorizationConstants.ROLE_SEPARATOR + domainId;
    }

    public static String getDomainAuditorRoleId(String domainId) {
        if (StringUtils.isEmpty(domainId))
            return "";
        return AuthorizationConstants.ROLE_PREFIX_AUDITOR + AuthorizationConstants.ROLE_SEPARATOR + domainId;
    }

    /**
     * 获取web容器根路径
     */
    public static String getWebRootDir() {
        // Reads the acm.root system property and returns null when it is not set.
        return System.getProperty("acm.root", null);
    }

}
