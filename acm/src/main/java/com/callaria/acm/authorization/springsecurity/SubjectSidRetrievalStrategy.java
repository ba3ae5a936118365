/*
 * Extends Spring's SID retrieval so ACL checks also match entries granted to the user's own ID,
 * the user's groups and the user's department. This applies only when the authentication is an
 * AuthenticationWrapper.
 */
package com.callaria.acm.authorization.springsecurity;

import com.callaria.acm.authentication.springsecurity.AuthenticationWrapper;
import com.callaria.acm.authorization.entity.PrincipalType;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.logic.UserLogicManager;

import java.util.List;

import org.springframework.security.acls.domain.SidRetrievalStrategyImpl;
import org.springframework.security.acls.model.Sid;
import org.springframework.security.core.Authentication;
import org.springframework.util.StringUtils;

public class SubjectSidRetrievalStrategy extends SidRetrievalStrategyImpl{
	public List<Sid> getSids(Authentication authentication) {
		// The base list of principal and authority SIDs is appended to; for other authentication
		// types it is returned unchanged.
		List<Sid> sids = super.getSids(authentication);
		if(authentication instanceof AuthenticationWrapper){
			AuthenticationWrapper authWrapper =((AuthenticationWrapper) authentication);
			User user = authWrapper.getAuthentication().getUser();
			// SIDs are added in this order: the user, then each group from the group logic, then
			// the department only when the user's department ID has text.
			sids.add(new SubjectSid(PrincipalType.USER, user.getId()));
			List<UserGroup> groups = UserLogicManager.getInstance().getUserGroupLogic().getGroupsByUser(user.getId());
			for(UserGroup group:groups){			
				sids.add(new SubjectSid(PrincipalType.USER_GROUP, group.getId()));
			}
			if(StringUtils.hasText(user.getDeptId()))
				sids.add(new SubjectSid(PrincipalType.DEPARTMENT, user.getDeptId()));
		}
		return sids;
	}
}
