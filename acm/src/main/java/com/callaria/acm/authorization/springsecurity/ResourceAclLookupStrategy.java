/*
 * Answers Spring Security's ACL lookup one object identity at a time, reading the cache first and
 * otherwise building the ACL from ACM's entries for that resource. Each entry becomes a granting
 * ACE whose permission comes from the action's mask and whose Sid comes from toSid.
 */
package com.callaria.acm.authorization.springsecurity;

import com.callaria.acm.authorization.entity.PrincipalType;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.ResourceAction;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.security.acls.domain.AclImpl;
import org.springframework.security.acls.domain.ConsoleAuditLogger;
import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.acls.domain.PermissionFactory;
import org.springframework.security.acls.jdbc.LookupStrategy;
import org.springframework.security.acls.model.Acl;
import org.springframework.security.acls.model.AclCache;
import org.springframework.security.acls.model.MutableAcl;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.Sid;

/**
 * 由ACM的资源访问控制单元构造Spring Security的ACL：ACL的ID即资源ID；角色的单元对应GrantedAuthoritySid（角色ID），
 * 用户、用户组和部门的单元对应SubjectSid。构造的ACL保存在共用的AclCache中，资源的访问控制单元改变时按资源ID清除。
 */
public class ResourceAclLookupStrategy implements LookupStrategy {

	private final AclCache aclCache;

	private final PermissionFactory permissionFactory;

	/**
	 * One strategy and one logger instance serve every ACL this object builds.
	 */
	private final NullAclAuthorizationStrategy authorizationStrategy = new NullAclAuthorizationStrategy();

	private final ConsoleAuditLogger auditLogger = new ConsoleAuditLogger();

	public ResourceAclLookupStrategy(AclCache aclCache, PermissionFactory permissionFactory) {
		this.aclCache = aclCache;
		this.permissionFactory = permissionFactory;
	}

	public Map<ObjectIdentity, Acl> readAclsById(List<ObjectIdentity> objects, List<Sid> sids) {
		Map<ObjectIdentity, Acl> acls = new HashMap<ObjectIdentity, Acl>();
		for (ObjectIdentity oid : objects) {
			// Assumes the identifier is a Long; any other type fails with ClassCastException.
			Long resourceId = (Long) oid.getIdentifier();
			// A cache hit skips the entry query entirely.
			MutableAcl acl = aclCache.getFromCache(resourceId);
			if (acl == null) {
				acl = new AclImpl(oid, resourceId, authorizationStrategy, auditLogger);
				List<ResourceAclEntry> entries = AuthorizeLogicManager.getInstance().getResourceAclEntryLogic()
						.getEntriesByResource(resourceId);
				for (ResourceAclEntry entry : entries) {
					ResourceAction action = entry.getPermission().getResourceAction();
					// Entries without a resolved action are skipped; each other entry is appended
					// at the current end, so ACE order follows getEntriesByResource, all as
					// grants.
					if (action != null)
						acl.insertAce(acl.getEntries().size(), permissionFactory.buildFromMask(action.getMask()),
								toSid(entry), true);
				}
				// Stored before returning so the next lookup of this resource is served from the
				// cache.
				aclCache.putInCache(acl);
			}
			acls.put(oid, acl);
		}
		return acls;
	}

	private Sid toSid(ResourceAclEntry entry) {
		// A ROLE entry r1 becomes GrantedAuthoritySid r1, matching the authority
		// AuthenticationUser builds from the role id; a USER entry u1 becomes SubjectSid(USER,
		// u1).
		if (entry.getPrincipalType() == PrincipalType.ROLE)
			return new GrantedAuthoritySid(entry.getPrincipalId());
		return new SubjectSid(entry.getPrincipalType(), entry.getPrincipalId());
	}
}
