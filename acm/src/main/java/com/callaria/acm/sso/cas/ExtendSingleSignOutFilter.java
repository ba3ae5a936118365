/*
 * Handles single sign-out for a CAS-style SSO server, one request at a time. A request that
 * carries a ticket parameter has its HTTP session stored under that ticket in a static mapping. A
 * later POST whose logoutRequest XML names the ticket in SessionIndex removes that mapping and
 * invalidates the session. Because the mapping is static, every instance of the filter and any
 * code that calls getSessionMappingStorage share it. Errors in this work are logged at debug level
 * only, and the request always goes on down the chain.
 */
package com.callaria.acm.sso.cas;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jasig.cas.client.session.HashMapBackedSessionMappingStorage;
import org.jasig.cas.client.session.SessionMappingStorage;
import org.jasig.cas.client.util.AbstractConfigurationFilter;
import org.jasig.cas.client.util.CommonUtils;
import org.jasig.cas.client.util.XmlUtils;

/**
 * 说明：这个过滤器仅仅完成单点登出功能。<br>
 * 该类使用一个静态的SessionMappingStorage来存储会话信息，所以要完成单点登出功能，必须使用拦截过滤器拦截所有请求。<br>
 * 注意：本类只提供单点登出功能，并没有集成单点登录功能。
 */
public class ExtendSingleSignOutFilter extends AbstractConfigurationFilter {
	private static final Log logger = LogFactory.getLog(ExtendSingleSignOutFilter.class); 
    private String artifactParameterName = "ticket";
    /**
     * Static and replaceable through setSessionMappingStorage, so replacing it from one filter
     * instance changes it for all of them.
     */
    private static SessionMappingStorage SESSION_MAPPING_STORAGE = new HashMapBackedSessionMappingStorage();
    
    public void init(FilterConfig filterConfig) throws ServletException {
        //参数中没有artifact name时，使用默认值
    	setArtifactParameterName(getPropertyFromInitParams(filterConfig, "artifactParameterName", "ticket"));
    	// Checks that the parameter name and the storage are not null after configuration; a null
    	// value makes CommonUtils.assertNotNull throw.
    	init();
    }

    public void init() {
        CommonUtils.assertNotNull(this.artifactParameterName, "artifactParameterName cannot be null.");
        CommonUtils.assertNotNull(SESSION_MAPPING_STORAGE, "sessionMappingStorage cannote be null.");
    }
    
	public void setArtifactParameterName(final String artifactParameterName) {
        this.artifactParameterName = artifactParameterName;
    }

    /**
     * 取得Session ID，请注意：只会在POST的时候返回Session ID
     */
    public static String getSessionIdentifier(final ServletRequest req) {
    	HttpServletRequest request = (HttpServletRequest) req;
    	
    	// Only a POST with a non-blank logoutRequest parameter counts as a logout. For example, a
    	// GET carrying logoutRequest returns null and is handled as an ordinary request.
    	if ("POST".equals(request.getMethod())) {
    		String logoutRequest = request.getParameter("logoutRequest");
    		if (CommonUtils.isNotBlank(logoutRequest))
    			return XmlUtils.getTextForElement(logoutRequest, "SessionIndex");
    	}
    	return null;
    }

    public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse, final FilterChain filterChain)
        throws IOException, ServletException {

    	try {
    		// The filter work is wrapped so that any failure, including IllegalStateException from
    		// a session that is already invalid, never blocks the request.
    		doFilter(servletRequest, servletResponse);
    	}
    	catch (java.lang.IllegalStateException e) {
    		if (logger.isDebugEnabled())
    			logger.debug("Http会话已经失效！");
    	}
    	catch (Throwable e) {
    		if (logger.isDebugEnabled())
    			logger.debug("单点登出失败！", e);
    	}
    	
        // Runs for both logout and ordinary requests, after the mapping or invalidation has been
        // handled.
        filterChain.doFilter(servletRequest, servletResponse);
    }

    private void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse)
    {
        final HttpServletRequest request = (HttpServletRequest) servletRequest;
        
        final String sessionIdentifier = getSessionIdentifier(servletRequest);

        if (sessionIdentifier != null) {
            // Removing the mapping first means a repeat logout for the same index finds no session
            // and does nothing.
            final HttpSession session = SESSION_MAPPING_STORAGE.removeSessionByMappingId(sessionIdentifier);
            if (logger.isDebugEnabled())
            	logger.debug("接收到SSO服务端发出的单点登出信息。");
            
            try {
	            if (session != null) {
	                // Invalidating a session that has already ended throws IllegalStateException,
	                // which the catch below ignores.
	                session.invalidate();
		            if (logger.isDebugEnabled())
		            	logger.debug("清除会话成功。");
	            }
            }
            catch (java.lang.IllegalStateException e) {
            	//忽略
            }
        } else {
        	// 存储ticket与会话的对应关系，供POST登出时找到相应的session
            final String artifact = request.getParameter(this.artifactParameterName);
            // getSession() creates a session when there is none, so a request with no ticket still
            // gets one.
            final HttpSession session = request.getSession();
            // Requests without a ticket, or with a blank one, add no mapping.
            if (CommonUtils.isNotBlank(artifact)) {
                SESSION_MAPPING_STORAGE.addSessionById(artifact, session);
            }
        }
    }
    
    public void setSessionMappingStorage(SessionMappingStorage storage)
    {
    	SESSION_MAPPING_STORAGE = storage;
    }
    
    public static SessionMappingStorage getSessionMappingStorage()
    {
    	return SESSION_MAPPING_STORAGE;
    }
    
    public void destroy() {
    	// 没有使用，故这里什么也不需要做
    }
}
