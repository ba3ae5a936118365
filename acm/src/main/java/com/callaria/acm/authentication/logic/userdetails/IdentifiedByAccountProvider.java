/*
 * User-detail provider that treats the identifier as an account name and returns the user lookup
 * by account unchanged.
 */
package com.callaria.acm.authentication.logic.userdetails;

import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.UserLogicManager;

/**
 * 根据用户帐号构造用户信息
 *
 */
public class IdentifiedByAccountProvider implements UserDetailProvider {
	public User loadUser(String username) {
		return UserLogicManager.getInstance().getUserLogic().getUserByAccount(username);
	}
}
