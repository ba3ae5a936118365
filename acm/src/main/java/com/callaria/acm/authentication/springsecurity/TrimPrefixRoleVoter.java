/*
 * Votes on access like RoleVoter, but strips the role prefix from each configuration attribute
 * before comparing it with the granted authorities. With the prefix ROLE_, for example, the
 * attribute ROLE_admin matches an authority named admin.
 */
package com.callaria.acm.authentication.springsecurity;

import java.util.Collection;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.vote.RoleVoter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

/**
 * 修改RoleVoter，使角色名称在投票时不验证角色名称的前缀
 */
public class TrimPrefixRoleVoter extends RoleVoter {
	public int vote(Authentication authentication, Object object,
			Collection<ConfigAttribute> attributes) {
		// The vote stays abstain if no attribute is supported and becomes denied once a supported
		// one is seen. The first authority that matches any supported attribute grants access at
		// once.
		int result = ACCESS_ABSTAIN;
		Collection<GrantedAuthority> authorities = authentication.getAuthorities();

		for (ConfigAttribute attribute : attributes) {
			if (this.supports(attribute)) {
				result = ACCESS_DENIED;

				// Attempt to find a matching granted authority
				for (GrantedAuthority authority : authorities) {
					if (isAttributeEqualsAuthority(attribute, authority)) {
						return ACCESS_GRANTED;
					}
				}
			}
		}

		return result;
	}

	/**
	 * 判断去掉前缀后的配置属性attribute是否与授权authority相同
	 * @param attribute 配置属性
	 * @param authority 授权对象
	 * @return 如果相同，返回true；否则返回false
	 */
	private boolean isAttributeEqualsAuthority(ConfigAttribute attribute,
			GrantedAuthority authority) {
		return getConfigAttribute(attribute).equals(authority.getAuthority());
	}

	/**
	 * 返回去掉角色前缀后的ConfigAttribute属性值
	 * @param attr ConfigAttribute属性
	 * @return ConfigAttribute属性的值
	 */
	private String getConfigAttribute(ConfigAttribute attr) {
		String attrVal = attr.getAttribute();
		if(getRolePrefix() != null && !"".equals(getRolePrefix())) {
			// supports() has already required the attribute to begin with the prefix, so cutting
			// off that many characters leaves the role name. With a null or empty prefix, the
			// value is compared as it is.
			attrVal = attrVal == null ? attrVal : attrVal.substring(getRolePrefix().length());
		}
		return attrVal;
	}
}
