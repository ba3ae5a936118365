/*
 * Runs the login and logout flow shared by authentication services and leaves only the creation of
 * the session context to subclasses. login first checks the session count against the licensed
 * concurrency limit. It then has the lazily obtained AuthenticateLogic check the credentials,
 * builds the session context, calls onLogin, and stores the user's default domain as the session's
 * current domain. logout finds the session by id, reads the user and current domain, runs
 * onLogout, clears and removes the session, and then writes the audit entry. Both hooks publish an
 * event map through EventPublisher and may be overridden.
 */
package com.callaria.acm.authentication.service.impl;

import com.callaria.acm.authentication.entity.Authentication;
import com.callaria.acm.authentication.exception.AuthenticationException;
import com.callaria.acm.authentication.logic.AuthenticateLogic;
import com.callaria.acm.authentication.logic.AuthenticateLogicMgr;
import com.callaria.acm.authentication.service.AuthenticationService;
import com.callaria.acm.authentication.service.LicenseAuthentication;
import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionContext;
import com.callaria.acm.session.SessionKey;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.util.CommonUtil;
import com.callaria.acm.util.LogCollectionUtil;
import com.callaria.acm.util.SystemConfiguration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 身份认证服务类抽象基类
 */
public abstract class AbstractAuthenticationService implements AuthenticationService {
	// 日志对象
	private static final Log log = LogFactory.getLog(AbstractAuthenticationService.class);
	// 身份认证逻辑组件
	private AuthenticateLogic authenticateLogic;	

	/**
	 * 执行登录操作，自动创建和维护session对象、执行登录认证。创建session的实现类由抽象方法
	 * {@link #createSessionContext(Authentication)}
	 * 执行。在登录信息验证、以及创建session出错时，都将抛出{@link AuthenticationException}异常。
	 * 
	 * @param auth
	 *            登录验证信息
	 * @return 返回包含完整会话对象和身份信息的{@link SessionContext}对象，这个对象中包含本次登录的所有会话（session）信息，
	 *         应该将这些信息告知远程用户（即保存在用户端本地），以便该用户在今后通过{@link SessionContext}恢复session对象。
	 * @throws AuthenticationException
	 */
	@Override
	public SessionContext login(Authentication auth) throws AuthenticationException {
		// The count covers the sessions that exist before this login's session is made. Any
		// comparison result above zero rejects the login before credentials are checked, so no
		// session context is created.
		if (LicenseAuthentication.getInstance().compareLicenseConcurrent(
				SessionManagerFactory.getInstance().getSessionManager().listAllSessions().size()) > 0) {
			throw new AuthenticationException("\u5f53\u524d\u767b\u5f55\u6570\u5df2\u8fbe\u5230\u4e0a\u9650\uff0c\u4e0d\u5141\u8bb8\u767b\u5f55\uff01");
		}
		// If the authentication logic throws, the exception propagates before any session context
		// exists, so onLogin and the domain assignment never run.
		Authentication authInfo = getAuthenticateLogic().authenticate(auth);

		// The subclass builds the context from authInfo. onLogin later reads the account and
		// default domain from sessionContext.getAuthentication(), not from authInfo, so the
		// context must carry it.
		SessionContext sessionContext = createSessionContext(authInfo);
		if (log.isDebugEnabled()) {
			log.debug("\u7528\u6237 [account= " + auth.getPrincipal() + "] \u6210\u529f\u767b\u5f55\u7cfb\u7edf...");
		}
		// 触发登陆系统事件
		onLogin(auth, sessionContext);
		//拿到用户默认管理域
		Domain defaultDomain = CommonUtil.getUserDefaultDomain(authInfo.getUser());
		//将默认管理域设为当前会话的管理域
		CurrentDomainHolder.setCurrentDomain((String)sessionContext.getSessionId(), defaultDomain);
		// By this point the current domain is stored under the session id cast to String, and
		// logout reads it back under that same key for its audit entry.
		return sessionContext;
	}
	
	/**
	 * 触发登录事件。登录成功后触发本方法。你可以覆盖本方法，利用传入的参数进行自定义操作。
	 * 
	 * @param input
	 *            登录验证信息
	 * @param sessionContext
	 *            登录后创建的会话上下文
	 */
	protected void onLogin(Authentication input, SessionContext sessionContext) {
		// The stored authentication supplies the account and default domain id. The submitted
		// input is used only for the debug principal and the remote IP.
		Authentication result = sessionContext.getAuthentication();
		//登录日志，如果日志开关打开则记录
		if (SystemConfiguration.getBoolean("acm.auditLog.login.enabled")) {
			// Only the flag acm.auditLog.login.enabled decides whether a login entry is written,
			// and logout checks the same flag.
			String message = "\u7528\u6237\u3010" +  result.getUser().getAccount() + "\u3011\u767b\u5f55\u7cfb\u7edf";
			LogCollectionUtil.logCollection(result.getUser(), message, result.getUser().getDefaultDomainId());
		}
		
		//发布登录事件
		Map<String,String> map = new HashMap<String,String>();
		map.put("sessionId", sessionContext.getSessionId().toString());
		map.put("account", result.getUser().getAccount());
		// A null remote IP becomes an empty string, so the event map never holds null under
		// remoteIp.
		String remoteIp = "";
		if(input.getRemoteIp() != null){
			remoteIp = input.getRemoteIp().toString();
		}
		map.put("remoteIp", remoteIp);
		map.put("event", "login");
		// The login event carries sessionId, account, remoteIp and event = "login".
		EventPublisher.publishEvent(new Event(Event.EVENT_OTHER,map));
	}

	/**
	 * 创建{@link SessionContext}对象。子类实现本方法，实现自己的工作方式。<br>
	 * 例如：web上采用设置session的方式，客户端采用设置本地变量的方式，等等。
	 * 
	 * @param authInfo
	 *            登录验证信息
	 * @return 返回包含完整会话对象和身份信息的SessionContext对象。
	 */
	protected abstract SessionContext createSessionContext(Authentication authInfo);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void logout(Serializable sessionId) {
		Session session = getSessionManager().getSession(sessionId);
		// A session that is not found only logs a warning and returns, so a second logout with the
		// same id does nothing further.
		if(session == null) {
			log.warn("\u767b\u51fa\u5931\u8d25\uff0c\u627e\u4e0d\u5230\u5bf9\u5e94\u7684\u4f1a\u8bdd\u5bf9\u8c61\uff0c\u8be5\u4f1a\u8bdd\u53ef\u80fd\u5df2\u7ecf\u8fdb\u884c\u8fc7\u767b\u51fa\u5904\u7406\u3002");
			return;			
		}
		// The user, message and domain id are captured here, before the session is cleared and
		// removed, so the audit entry written after removal can still use them.
		Authentication auth = (Authentication) session.getAttribute(SessionKey.AUTHENTICATION_TOKEN);
		String message = "\u7528\u6237\u3010" +  auth.getUser().getAccount() + "\u3011\u767b\u51fa\u7cfb\u7edf";
		User user = auth.getUser();
		// The domain comes from the current domain holder for this session, which may differ from
		// the default set at login if it was changed since.
		String domainId = CurrentDomainHolder.getCurrentDomain((String)sessionId).getId();
		
		// onLogout runs first because it reads the authentication from the session attributes.
		// Only after it returns is the session cleared and removed from the manager.
		onLogout(session);
		session.clear();
		getSessionManager().removeSession(session);
		
		//登出日志，如果日志开关打开则记录
		if (SystemConfiguration.getBoolean("acm.auditLog.login.enabled")) {
			LogCollectionUtil.logCollection(user, message, domainId);
		}
	}

	/**
	 * 触发登出事件。用户登出后触发本方法。你可以覆盖本方法，利用传入的参数进行自定义操作。
	 * 
	 * @param session
	 *            正在登出的会话对象
	 */
	protected void onLogout(Session session) {
		// This hook reads the session attributes, so it has to be called before session.clear().
		Authentication auth = (Authentication) session.getAttribute(SessionKey.AUTHENTICATION_TOKEN);
		if (log.isDebugEnabled()) {
			log.debug("\u7528\u6237 [account= " + auth.getPrincipal() + "] \u6210\u529f\u767b\u51fa\u7cfb\u7edf...");
		}
		
		//发布登出事件
		Map<String,String> map = new HashMap<String,String>();
		// Unlike the login event, the logout event carries only sessionId and event = "logout".
		map.put("sessionId", session.getId().toString());
		map.put("event", "logout");
		EventPublisher.publishEvent(new Event(Event.EVENT_OTHER,map));
	}
	
	/**
	 * 返回当前环境的Session管理器对象
	 * 
	 * @return
	 */
	private SessionManager getSessionManager() {
		// The manager is fetched from the factory on every call rather than kept in a field.
		return SessionManagerFactory.getInstance().getSessionManager();
	}

	/**
	 * 返回本类登录时进行登录认证所使用的逻辑组件
	 * 
	 * @return
	 */
	public AuthenticateLogic getAuthenticateLogic() {
		// The first call takes the logic from AuthenticateLogicMgr unless setAuthenticateLogic
		// supplied one. Setting null makes the next call fetch it again.
		if(authenticateLogic == null)
			authenticateLogic = AuthenticateLogicMgr.getInstance().getAuthenticationLogic();
		return authenticateLogic;
	}
	
	/**
	 * 设置本类登录时进行登录认证所使用的逻辑组件。
	 */
	public void setAuthenticateLogic(AuthenticateLogic authenticateLogic) {
		this.authenticateLogic = authenticateLogic;
	}
}
