/*
 * Turns a login identifier into a User; the account, email and mobile providers implement it.
 */
package com.callaria.acm.authentication.logic.userdetails;

import com.callaria.acm.authentication.exception.MultiUserFoundException;
import com.callaria.acm.user.entity.User;

/**
 * 提供用户信息
 */
public interface UserDetailProvider {
	User loadUser(String identifier) throws MultiUserFoundException;
}
