package com.callaria.acm.authorization.logic;

import com.callaria.acm.authorization.entity.FunctionPermission;

import java.util.List;

/**
 * 功能权限内置角色接口
 * 
 */
public interface FunctionPermissionLogic {
	/**
	 * 根据权限节点ID获取权限对象
	 * 
	 * @param id
	 * @return
	 */
	public FunctionPermission getPermissionById(String id);

	/**
	 * 获取权限树根节点
	 * 
	 * @return 权限树根节点对象集合
	 */
	public List<FunctionPermission> getRootPermissions();

	/**
	 * 获取指定节点的孩子节点
	 * 
	 * @param id
	 *            父节点ID
	 * @return 指定父节点的孩子节点对象集合
	 */
	public List<FunctionPermission> getChildrenPermissions(String id);

	/**
	 * 根据功能权限ID获取包括自身及其所有可到达子权限节点集合 
	 * 
	 * @param id 权限节点ID
	 * @return 权限集合
	 */
	public List<FunctionPermission> getReachablePermissions(String id);
}
