/*
 * Registry and value type for resource actions. initAction fills two static maps once from the
 * supplied definitions: mask to action name, and action name to a ResourceAction built from the
 * name, display name and mask. The lookups getActionByMask and getResourceAction return null until
 * then. Instances can only be created through that registration, because both constructors are
 * private. Equality compares only the action string.
 */
package com.callaria.acm.authorization.entity;

import com.callaria.acm.authorization.entity.internal.InnerResourceAction;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceAction implements Serializable {

	private static final long serialVersionUID = -4290261445583510442L;

	private static transient Map<Integer, String> actionMaskMap = new HashMap<Integer, String>();

	private static transient Map<String, ResourceAction> actionMap = new HashMap<String, ResourceAction>();

	/**
	 * Volatile, so that a thread which sees true after registration also sees the filled maps.
	 */
	private static transient volatile boolean initialized = false;

	private String action;

	private String description;

	public static void initAction(List<InnerResourceAction> actions) {
		// A second successful call is a no-op, so the first list that is not empty decides the
		// registry for good.
		if (initialized)
			return;
		// A null or empty list leaves initialized false, so a later call can still fill the maps.
		if (actions == null || actions.isEmpty())
			return;
		for (InnerResourceAction action : actions) {
			// If two definitions share a mask or an action name, the later one overwrites the
			// earlier.
			actionMaskMap.put(action.getMask(), action.getAction());
			actionMap.put(action.getAction(), new ResourceAction(action));
		}
		initialized = true;
	}

	public static Map<String, ResourceAction> getAllActions() {
		return Collections.unmodifiableMap(actionMap);
	}

	public static ResourceAction getActionByMask(int mask) {
		// An unregistered mask yields a null name, and the second lookup then returns null.
		String action = actionMaskMap.get(mask);
		return actionMap.get(action);
	}

	public static ResourceAction getResourceAction(String action) {
		return actionMap.get(action);
	}

	/**
	 * -1 is only the initializer; both constructors overwrite it.
	 */
	private int mask = -1;

	private ResourceAction(String action, String description, int mask) {
		// An empty or null action is rejected because equals and hashCode dereference it.
		if (action == null || "".equals(action)) {
			throw new IllegalArgumentException("参数'action'的值必须不为空！");
		}
		this.action = action;
		// A null description becomes an empty string, so hashCode can call description.hashCode()
		// safely.
		this.description = description == null ? "" : description;
		this.mask = mask;
	}

	private ResourceAction(InnerResourceAction action) {
		this(action.getAction(), action.getName(), action.getMask());
	}

	public boolean equals(ResourceAction action) {
		if (action == null)
			return false;
		// Only the action name is compared; description and mask are ignored.
		return this.action.equals(action.getAction());
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof ResourceAction))
			return false;
		return equals((ResourceAction) obj);
	}

	public int hashCode() {
		// Starts from 0x1f and XORs in the hashes of action and description together with the
		// mask.
		int code = 0x1f;

		code ^= action.hashCode();
		code ^= mask;
		code ^= description.hashCode();

		return code;
	}

	public String toString() {
		return "{action=\"" + action + "\" description=\"" + description + "\" mask=" + mask + "}";
	}

	public String getAction() {
		return action;
	}

	public String getDescription() {
		return description;
	}

	public int getMask() {
		return mask;
	}

}
