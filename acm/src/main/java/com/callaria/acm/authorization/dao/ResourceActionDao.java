/*
 * Loads InnerResourceAction records through one parameterless list call.
 */
package com.callaria.acm.authorization.dao;

import com.callaria.acm.authorization.entity.internal.InnerResourceAction;

import java.util.List;

public interface ResourceActionDao {

	List<InnerResourceAction> getResourceActions();
}
