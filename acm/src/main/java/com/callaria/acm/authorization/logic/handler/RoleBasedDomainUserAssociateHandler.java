/*
 * Links users to domains through roles: a user belongs to each domain in which one of their roles
 * is defined. getDomainsByUser resolves the domain of each of the user's roles. getUsersByDomain
 * pages through the users holding roles of the domain, inherited roles included. An empty or null
 * id returns an empty list without a query.
 */
package com.callaria.acm.authorization.logic.handler;

import com.callaria.acm.authorization.dao.RoleSubjectDao;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.logic.DomainUserAssociateHandler;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 基于角色的域用户关联实现类，提供关联用户及查找用户所属域的实现
 * 
 */
public class RoleBasedDomainUserAssociateHandler implements DomainUserAssociateHandler {
	/**
	 * Package-visible and set through setRoleSubjectDao; both lookups depend on it.
	 */
	RoleSubjectDao roleSubjectDao;

	@Override
	public List<Domain> getDomainsByUser(String userId) {
		if (StringUtils.isEmpty(userId)) {
			return Collections.emptyList();
		}
		List<Role> roles = roleSubjectDao.getUserAllRoles(userId, null);
		if (roles == null || roles.isEmpty()) {
			return Collections.emptyList();
		}
		// A set collapses repeated domains when several roles share one, as Domain.equals and
		// hashCode decide. HashSet order is unspecified, so the returned list has no set order.
		Set<Domain> domains = new HashSet<Domain>();
		Domain domain = null;
		for (Role role : roles) {
			domain = DomainLogicManager.getInstance().getDomainLogic().getDomainById(role.getDomainId());
			// A role whose domain cannot be found is skipped rather than causing a failure.
			if (domain != null) {
				domains.add(domain);
			}
		}
		return new ArrayList<Domain>(domains);
	}

	@Override
	public List<User> getUsersByDomain(String domainId, User condition, PageInfoWrapper pageInfo) {
		if (StringUtils.isEmpty(domainId)) {
			return Collections.emptyList();
		}
		// A Role with only the domain id set serves as the query condition.
		Role role = new Role();
		role.setDomainId(domainId);
		return roleSubjectDao.getUsersByRolesIncludeInherits(role, condition, pageInfo);
	}

	public RoleSubjectDao getRoleSubjectDao() {
		return roleSubjectDao;
	}

	public void setRoleSubjectDao(RoleSubjectDao roleSubjectDao) {
		this.roleSubjectDao = roleSubjectDao;
	}
}
