/*
 * User-detail provider that finds a user by mobile number, querying with a User that has only the
 * mobile set as the example.
 */
package com.callaria.acm.authentication.logic.userdetails;

import com.callaria.acm.authentication.exception.MultiUserFoundException;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.UserLogicManager;

import java.util.List;

/**
 * 根据登录用户手机号构造用户信息
 *
 */
public class IdentifiedByMobileProvider implements UserDetailProvider {
	public User loadUser(String identifier) throws MultiUserFoundException {
		User user = new User();
		user.setMobile(identifier);
		List<User> userList = UserLogicManager.getInstance().getUserLogic().queryAllUser(user, null);
		// No match gives null, and more than one match throws MultiUserFoundException, so any
		// returned user is the only match.
		if (userList == null || userList.isEmpty())
			return null;
		if (userList.size() > 1)
			throw new MultiUserFoundException("获取用户信息失败，根据手机号码：" + identifier + " 找到了多个用户！");
		return userList.get(0);
	}
}
