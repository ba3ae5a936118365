/*
 * When a domain is added, creates three built-in roles for it: administrator, security officer and
 * auditor, with sort orders 1, 2 and 3. Each role id is a fixed prefix constant, then the role
 * separator, then the domain id. This gives each domain its own set of ids.
 */
package com.callaria.acm.authorization.logic.handler;

import com.callaria.acm.authorization.AuthorizationConstants;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.RoleLogic;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainAddingHandler;

public class DefaultRoleCreationHandler implements DomainAddingHandler {
	public void handle(Domain domain) {
		RoleLogic roleLogic = AuthorizeLogicManager.getInstance().getRoleLogic();

		Role role = new Role();
		role.setDomainId(domain.getId());
		role.setId(computeRoleId(domain.getId(), AuthorizationConstants.ROLE_PREFIX_ADMIN));
		role.setName("域管理员");
		role.setDescription(domain.getName() + "的域管理员");
		role.setSort(1);
		role.setBuiltin(true);
		roleLogic.addRole(role);
		
		// Uses a new Role for each addRole call, so the object passed to the earlier call is left
		// unchanged.
		role = new Role();
		role.setDomainId(domain.getId());
		role.setId(computeRoleId(domain.getId(), AuthorizationConstants.ROLE_PREFIX_SECMAN));
		role.setName("域安全员");
		role.setDescription(domain.getName() + "的域安全员");
		role.setSort(2);
		role.setBuiltin(true);
		roleLogic.addRole(role);

		role = new Role();
		role.setDomainId(domain.getId());
		role.setId(computeRoleId(domain.getId(), AuthorizationConstants.ROLE_PREFIX_AUDITOR));
		role.setName("域审计员");
		role.setDescription(domain.getName() + "的域审计员");
		role.setSort(3);
		role.setBuiltin(true);
		roleLogic.addRole(role);
	}

	/**
	 * Only the prefix length is checked, and any prefix longer than 60 characters throws. The
	 * domain id and separator are not counted. For example, prefix P and domain d give P, then the
	 * separator, then d.
	 */
	protected String computeRoleId(String domainId, String basicRoleId) {
		if (basicRoleId.length() > 60)
			throw new com.callaria.acm.IllegalArgumentException("内置角色的ID长度不能超过64个字符！");
		return basicRoleId + AuthorizationConstants.ROLE_SEPARATOR + domainId;
	}
}
