/*
 * Servlet filter that prepares per-thread security context before each request reaches the rest of
 * the chain. It reads the ACM session id from the HTTP session, clears thread-local state left
 * over from an earlier request on the same pooled thread, and resolves the Authentication through
 * CommonUtil. If the session is gone it redirects to the login page and stops the chain. Otherwise
 * it stores the authentication and session id in CommonUtil, sets the event executor, and writes
 * six role flags into the HTTP session for later pages to read.
 */
package com.callaria.acm.util;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authentication.exception.AuthenticationException;
import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.session.SessionKey;
import com.callaria.acm.user.entity.User;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 通用处理过滤器，用来在每次操作一开始处理一些通用的功能
 *
 */
public class CommonProcessFilter implements Filter {
    /**
     * Needs no configuration; init and destroy are empty.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void destroy() {

    }

    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;

        String sessionId = (String) request.getSession().getAttribute(SessionKey.SESSION_ID);
        Authentication auth = null;
        // Container threads are reused between requests, so both thread-local stores are cleared
        // before anything is set; without this a failed lookup could leave the previous user's
        // identity visible.
        CommonUtil.clearThreadLocal();
        EventPublisher.clearContextVariables();
        try {
            // An AuthenticationException means the session was destroyed or holds no token, so the
            // user is sent to login with command=relogin. An AcmException for a missing session
            // manager is not caught and propagates out of the filter.
            auth = CommonUtil.getAuthenticationBySessionId(sessionId);
        } catch (AuthenticationException e) {
            ((HttpServletResponse) resp).sendRedirect(request.getContextPath() + "/login.jsp?command=relogin");
            return;
        }
        // The authentication and session id must be stored before saveUserIdentity runs, because
        // that method reads both back through CommonUtil.getCurrentAuthentication and
        // getCurrentDomain.
        CommonUtil.setCurrentAuthentication(auth);
        CommonUtil.setAcmSessionId(sessionId);
        EventPublisher.setExecutor(auth.getUser());
        saveUserIdentity(request);
        chain.doFilter(req, resp);
    }

    /**
     * Computes admin, security-manager and auditor flags for the current domain and for the root
     * domain, then stores them as Boolean session attributes, which are overwritten on every
     * request.
     */
    private void saveUserIdentity(HttpServletRequest request) {
        Domain topDomain = DomainLogicManager.getInstance().getDomainLogic().getRootDomain();
        Domain currentDomain = CommonUtil.getCurrentDomain();
        User currentUser = CommonUtil.getCurrentAuthentication().getUser();
        boolean isAdmin = CommonUtil.isDomainAdmin(currentDomain.getId(), currentUser.getId());
        boolean isSecMan = CommonUtil.isDomainSecMan(currentDomain.getId(), currentUser.getId());
        boolean isAuditor = CommonUtil.isDomainAuditor(currentDomain.getId(), currentUser.getId());
        // isTopAdmin also requires the current domain to equal the root domain, while isTopSecMan
        // and isTopAuditor only check role membership in the root domain.
        boolean isTopAdmin = CommonUtil.isDomainAdmin(topDomain.getId(), currentUser.getId()) && CommonUtil.getCurrentDomain().equals(topDomain);
        boolean isTopSecMan = CommonUtil.isDomainSecMan(topDomain.getId(), currentUser.getId());
        boolean isTopAuditor = CommonUtil.isDomainAuditor(topDomain.getId(), currentUser.getId());
        request.getSession().setAttribute("isAdmin", isAdmin);
        request.getSession().setAttribute("isSecMan", isSecMan);
        request.getSession().setAttribute("isAuditor", isAuditor);
        request.getSession().setAttribute("isTopAdmin", isTopAdmin);
        request.getSession().setAttribute("isTopSecMan", isTopSecMan);
        request.getSession().setAttribute("isTopAuditor", isTopAuditor);
    }
}
