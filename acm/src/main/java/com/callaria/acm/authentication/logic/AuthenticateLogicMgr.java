/*
 * Process-wide holder for the AuthenticateLogic in use: getInstance creates the manager on first
 * call, and getAuthenticationLogic returns null until setAuthenticationLogic has run.
 */
package com.callaria.acm.authentication.logic;

/**
 * 认证逻辑管理器类。
 */
public class AuthenticateLogicMgr {
	private static AuthenticateLogicMgr INSTANCE;

	public static AuthenticateLogicMgr getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AuthenticateLogicMgr();
		}
		return INSTANCE;
	}

	private AuthenticateLogicMgr() {
		
	}

	private AuthenticateLogic authenticationLogic;

	public AuthenticateLogic getAuthenticationLogic() {
		return authenticationLogic;
	}

	public void setAuthenticationLogic(AuthenticateLogic authenticationLogic) {
		this.authenticationLogic = authenticationLogic;
	}

}
