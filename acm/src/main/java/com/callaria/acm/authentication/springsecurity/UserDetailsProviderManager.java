/*
 * Loads a user for Spring Security by asking each UserDetailProvider in list order and keeping the
 * first non-null result. The account must then pass the found, disabled, expired and locked checks
 * in that order, each failing with its own ACM exception. It must also belong to a default domain.
 * The result is an AuthenticationUser holding the user and all of the user's roles in that domain.
 */
package com.callaria.acm.authentication.springsecurity;

import com.callaria.acm.authentication.exception.AccountDisabledException;
import com.callaria.acm.authentication.exception.AccountExpiredException;
import com.callaria.acm.authentication.exception.AccountLockedException;
import com.callaria.acm.authentication.exception.AccountNotFoundException;
import com.callaria.acm.authentication.exception.AuthenticationException;
import com.callaria.acm.authentication.logic.userdetails.UserDetailProvider;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * 用户详细信息提供器管理器，主要包装用户的所有UserDetailProvider，
 * 依照注入的顺序执行各个UserDetailProvider的功能。
 */
public class UserDetailsProviderManager implements UserDetailsService {
	//用户详细信息提供器列表
	private List<UserDetailProvider> userDetailProviders = new ArrayList<UserDetailProvider>();
	
	/**
	 * @see org.springframework.security.core.userdetails.UserDetailsService#loadUserByUsername(java.lang.String)
	 */
	@Override
	public UserDetails loadUserByUsername(String username)
			throws UsernameNotFoundException, DataAccessException {
		User user = null;
		//依序执行各个用户详细信息提供器
		for(UserDetailProvider provider : userDetailProviders) {
			// Once a provider returns a user, later providers are not asked. With no providers the
			// user stays null and the account is reported as not found.
			user = provider.loadUser(username);
			if(user != null)
				break;
		}
		
		if(user == null)
			throw new AccountNotFoundException("\u4e0d\u5b58\u5728\u7684\u8d26\u53f7'" + username + "'\uff01");
		
		// Because of the check order, an account that is both disabled and locked is reported as
		// disabled.
		if(user.isDisabled())
			throw new AccountDisabledException("\u8d26\u53f7'"+username+"'\u5df2\u88ab\u7981\u7528\uff01");
		
		if(user.isExpired())
			throw new AccountExpiredException("\u8d26\u53f7'"+username+"'\u5df2\u7ecf\u8fc7\u671f\uff01", user.getExpiredDate());
		
		if(user.isLocked())
			throw new AccountLockedException("\u8d26\u53f7'"+username+"'\u5df2\u88ab\u9501\u5b9a\uff01");
		
		return convertToUserDetail(user);
	}
	
	/**
	 * 将用户简单信息实体包装成Spring Security使用的用户详细信息
	 */
	protected UserDetails convertToUserDetail(User user) {
		// Roles are looked up only for the user's default domain, so roles held in other domains
		// do not become authorities.
		Domain domain = CommonUtil.getUserDefaultDomain(user);
		if(domain == null)
			throw new AuthenticationException("\u5e10\u53f7'" + user.getAccount() + 
					"'\u4e0d\u662f\u4efb\u4f55\u7ba1\u7406\u57df\u7684\u57df\u6210\u5458\uff0c\u4e0d\u80fd\u767b\u9646\u7cfb\u7edf\uff01");
		List<Role> roles = AuthorizeLogicManager.getInstance().getRoleLogic().getUserAllRoles(
				user.getId(), domain.getId());
		return new AuthenticationUser(user, roles);
	}
	
	/**
	 * 设置用户注入的用户详细信息提供器列表
	 * @param userDetailProviders 用户注入的用户详细信息提供器列表
	 */
	public void setUserDetailProviders(
			List<UserDetailProvider> userDetailProviders) {
		// A null or empty list is ignored and the current list, empty at first, is kept. A
		// non-empty list is stored as given, not copied.
		if(userDetailProviders != null && !userDetailProviders.isEmpty())
			this.userDetailProviders = userDetailProviders;
	}
	
}
