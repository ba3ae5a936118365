package com.callaria.acm.authorization.logic;

import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.ResourcePermission;

/**
 * 授权的便捷操作方法，如验证授权
 * 
 */
public interface AuthorizeFacade {
	/**
	 * 验证用户是否有对应功能权限
	 * @param domainId 权限所处的域ID
	 * @param userId 用户ID
	 * @param functionPermission 功能权限
	 * @return true-有此权限，false-没有此权限
	 */
	public boolean hasPermission(String domainId, String userId, FunctionPermission functionPermission);
	/**
	 * 验证用户是否对特定资源拥有特定操作权限
	 * @param domainId 权限所处的域ID
	 * @param userId 用户ID
	 * @param resourcePermission 资源权限
	 * @return true-允许操作，false-禁止操作
	 */
	public boolean isPermitted(String domainId, String userId, ResourcePermission resourcePermission);
}
