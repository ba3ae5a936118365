/*
 * Works out which actions a resource supports by reading a comma-separated action list from the
 * resource group itself, or from the resource class of an instance, and mapping each name to a
 * ResourceAction. getAllResourceActions bypasses this and returns whatever the DAO holds.
 */
package com.callaria.acm.authorization.logic.impl;

import com.callaria.acm.authorization.dao.ResourceActionDao;
import com.callaria.acm.authorization.entity.ResourceAction;
import com.callaria.acm.authorization.entity.internal.InnerResourceAction;
import com.callaria.acm.authorization.logic.ResourceActionLogic;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.acm.resource.entity.ResourceClass;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.logic.ResourceLogicManager;
import com.callaria.acm.user.UserConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * @see ResourceAction
 * @see ResourceActionDao
 */
public class ResourceActionLogicImpl implements ResourceActionLogic {

	private ResourceActionDao resActionDao;
	
	@Override
	public List<InnerResourceAction> getAllResourceActions() {
		return this.resActionDao.getResourceActions();
	}

	/**
	 * Dispatches on the runtime type; any resource that is neither an instance nor a group,
	 * including null, gets an empty list.
	 */
	@Override
	public List<ResourceAction> getResourceSupportedActions(Resource resource) {
		if (resource instanceof ResourceInstance)
			return getResourceActions((ResourceInstance)resource);
		else if (resource instanceof ResourceGroup)
			return getResourceActions((ResourceGroup)resource);
		else
			return Collections.emptyList();
	}

	/**
	 * Instances take their actions from their resource class, looked up by the class id they
	 * store; an unknown class, or the built-in organization class, yields an empty list.
	 */
	protected List<ResourceAction> getResourceActions(ResourceInstance resInst) {
		ResourceClass resClass = ResourceLogicManager.getInstance().getResClassLogic().getResClassById(resInst.getResourceClassId());
		
		//未知资源类或内置的组织机构资源类不返回任何操作
		if(resClass == null || UserConstants.RESOURCE_CLASS_ID_ORGANIZATION.equals(resClass.getId())){
			return Collections.emptyList();
		}
		
		return getResourceActions(resClass.getSupportActions());
	}

	protected List<ResourceAction> getResourceActions(ResourceGroup resGroup) {
		return getResourceActions(resGroup.getSupportActions());
	}
	
	/**
	 * Splits on commas and trims each name, so "a, b" looks up "a" and "b"; names for which
	 * ResourceAction.getResourceAction returns null are dropped, and duplicates are kept in order.
	 */
	private List<ResourceAction> getResourceActions(String actions) {
		if (StringUtils.isEmpty(actions))
			return Collections.emptyList();
		
		List<ResourceAction> actionList = new ArrayList<ResourceAction>();
		String[] actionArray = actions.split(",");
		
		ResourceAction resourceAction = null;
		for (String action : actionArray) {
			resourceAction = ResourceAction.getResourceAction(StringUtils.trim(action));
			if (resourceAction != null)
				actionList.add(resourceAction);
		}
		
		return actionList;
	}

	public void setResActionDao(ResourceActionDao resActionDao) {
		this.resActionDao = resActionDao;
	}
	
	

}
