/*
 * Spring Security permission factory whose permissions come from the configured resource actions.
 * On first use it creates one permission per ResourceAction mask and indexes it both by mask and
 * by action name. Each build method triggers that one-time initialization, then reads the maps and
 * throws IllegalArgumentException for an unknown mask or name. After initialization the maps are
 * only read.
 */
package com.callaria.acm.authorization.springsecurity;

import com.callaria.acm.authorization.entity.ResourceAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.domain.PermissionFactory;
import org.springframework.security.acls.model.Permission;
import org.springframework.util.Assert;

public class ResourceActionBuilder implements PermissionFactory {

	// ~ Instance fields
	// ================================================================================================

	private final Map<Integer, Permission> registeredPermissionsByInteger = new HashMap<Integer, Permission>();

	// 唯一name构成, 如: action
	private final Map<String, Permission> registeredPermissionsByName = new HashMap<String, Permission>();

	/**
	 * Volatile so that a thread seeing true also sees the map entries written before the flag was
	 * set in the synchronized initializer. Callers test it without locking, and the initializer
	 * tests it again under the lock.
	 */
	private volatile boolean initialized = false;

	public Permission buildFromMask(int mask) {
		if(!initialized)
		{
			initPermissionByResourceAction();
		}
		if (registeredPermissionsByInteger.containsKey(mask)) {
			return registeredPermissionsByInteger.get(Integer.valueOf(mask));
		}
		throw new IllegalArgumentException("未定义的资源操作（mask='"+mask+"'），请确认在ACM-resourceAction.xml中配置过！");
	}

	public Permission buildFromName(String name) {
		if(!initialized)
		{
			initPermissionByResourceAction();
		}
		Permission p = registeredPermissionsByName.get(name);

		if (p == null) {
			throw new IllegalArgumentException("未定义的权限(action='"+name+"')，请确认在ACM-resourceAction.xml中配置过！");
		} else {
			return p;
		}
	}

	/**
	 * Locates the bit-wise permissions for the given string list; must be
	 * unambiguous.
	 *
	 * @param names a collections of strings (typically the bit names)
	 *
	 * @return a list of corresponding permissions in the same iteration order
	 */
	public List<Permission> buildFromNames(List<String> names) {
		if(!initialized)
		{
			initPermissionByResourceAction();
		}
		// Null or empty input gives an immutable empty list. Otherwise any unknown name aborts the
		// whole call with buildFromName's exception, and the result follows the input order.
		if ((names == null) || (names.size() == 0)) {
			return Collections.emptyList();
		}

		List<Permission> permissions = new ArrayList<Permission>(names.size());

		for (String name : names) {
			permissions.add(buildFromName(name));
		}

		return permissions;
	}

	protected synchronized void initPermissionByResourceAction()
	{
		if(this.initialized)
			return;
		// Each action name gets a new ActionPermission carrying that action's mask; two actions
		// that share a mask fail the assertions in registerPermission.
		Map<String, ResourceAction> actionMap = ResourceAction.getAllActions();
		Iterator<String> it = actionMap.keySet().iterator();
		while(it.hasNext())
		{
			String action = it.next();
			BasePermission permission = new ActionPermission(actionMap.get(action).getMask());
			registerPermission(permission,action);
		}
		initialized = true;
	}
	
	protected void registerPermission(Permission perm, String permissionName) {
		// Spring's Assert throws IllegalArgumentException, so a null permission, a blank name, or
		// an already registered mask or name stops registration before either map is written.
		Assert.notNull(perm, "Permission required");
		Assert.hasText(permissionName, "Permission name required");

		Integer mask = Integer.valueOf(perm.getMask());

		Assert.isTrue(!registeredPermissionsByInteger.containsKey(mask),
				"An existing Permission already provides mask " + mask);
		Assert.isTrue(!registeredPermissionsByName.containsKey(permissionName),
				"An existing Permission already provides name '" + permissionName
						+ "'");

		registeredPermissionsByInteger.put(mask, perm);
		registeredPermissionsByName.put(permissionName, perm);
	}
	/**
	 * Subclass that exposes BasePermission's protected mask constructor, so masks read from
	 * resource actions can become permissions.
	 */
	private class ActionPermission extends BasePermission
	{
		private static final long serialVersionUID = -6688618297258714161L;

		public ActionPermission(int mask) {
			super(mask);
		}
	}
}
