/*
 * Domain-change listener that reloads a session's roles for the newly current domain and replaces
 * the roles on that session's authentication.
 */
package com.callaria.acm.authentication.logic;

import com.callaria.acm.authentication.entity.impl.InternalAuthentication;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.common.CurrentDomainChangeListener;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.util.CommonUtil;

import java.util.List;

/**
 * 默认的当前域改变监听器
 * 
 */
public class DefaultDomainChangeListener implements CurrentDomainChangeListener {
	@Override
	public void action(String sessionId, Domain before, Domain after) {
		// The cast means any other Authentication type fails with ClassCastException; a session
		// without an authentication is left untouched.
		InternalAuthentication auth = (InternalAuthentication) CommonUtil.getAuthenticationBySessionId(sessionId);
		if (auth == null)
			return;

		List<Role> roles = AuthorizeLogicManager.getInstance().getRoleLogic().getUserAllRoles(auth.getUser().getId(), after.getId());
		// A null or empty role list becomes an empty array, so the authentication never keeps the
		// previous domain's roles.
		if (roles != null && !roles.isEmpty()) {
			auth.setRoles(roles.toArray(new Role[roles.size()]));
		} else {
			auth.setRoles(new Role[0]);
		}
	}
}
