/*
 * Checks the text MenuRenderer.render() produces for users who hold different built-in roles of a
 * new domain. Each call runs on a thread set up the way the request filter would set it. The
 * output joins one object literal per visible menu with ", ". A menu with no visible children
 * renders as a leaf, and one with visible children expands to them. After each test the menu
 * cache, the property, the thread-locals and the WebFixture sessions are all cleared.
 */
package com.callaria.acm.extension.menu;

import static org.junit.Assert.assertEquals;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.util.CommonUtil;
import com.callaria.acm.util.WebFixture;

import org.junit.After;
import org.junit.Test;

public class MenuRendererTest {

	@After
	public void forget() throws Exception {
		MenuConfigurationTest.resetMenus();
		System.clearProperty("acm.extension.customMenuFile");
		CommonUtil.clearThreadLocal();
		WebFixture.closeSessions();
	}

	/** render() during a request of the user's session, with the thread set up as CommonProcessFilter does */
	private static String renderFor(User user, Domain domain) {
		String sessionId = WebFixture.openSession(user, domain);
		// render() depends on the current authentication and ACM session id held on the thread.
		// Both come from the session just opened.
		CommonUtil.setCurrentAuthentication(CommonUtil.getAuthenticationBySessionId(sessionId));
		CommonUtil.setAcmSessionId(sessionId);
		return MenuRenderer.render();
	}

	@Test
	public void rendersTheMenusTheUsersRolesInTheCurrentDomainMaySee() throws Exception {
		MenuConfigurationTest.useMenuFile("<menus id=\"custom\">"
				+ "<menu id=\"rep\" name=\"Reports\" visiableUsers=\"admin,auditor\">"
				+ "<menu id=\"daily\" name=\"Daily\" url=\"/rep/daily.do\" visiableUsers=\"auditor\"/>"
				+ "<menu id=\"monthly\" name=\"Monthly\" url=\"/rep/monthly.do\" visiableUsers=\"secman,auditor\"/>"
				+ "</menu>"
				+ "<menu id=\"users\" name=\"Users\" url=\"/users.do\" visiableUsers=\"admin\"/>"
				+ "<menu id=\"help\" name=\"Help\" url=\"/help.do\"/>"
				+ "</menus>");
		Domain domain = WebFixture.newDomain();
		// Help has no visiableUsers, so it takes the default of all three built-in roles and ends
		// every non-empty result.
		String help = "{id:\"help\",text:\"Help\",\"target\":\"page\",leaf:true,url:\"/help.do\"}";

		// the admin sees Reports without children, so as a leaf
		assertEquals("{id:\"rep\",text:\"Reports\",\"target\":\"page\",leaf:true,url:\"##\"}, "
				+ "{id:\"users\",text:\"Users\",\"target\":\"page\",leaf:true,url:\"/users.do\"}, " + help,
				renderFor(WebFixture.newUser(domain, "admin@" + domain.getId()), domain));

		// The auditor sees Reports with both children, because daily and monthly each list
		// auditor. Users is hidden because it lists only admin. The branch form carries
		// singleClickExpand and children in place of leaf.
		assertEquals("{id:\"rep\",text:\"Reports\",\"target\":\"page\",url:\"##\",singleClickExpand:true,children:["
				+ "{id:\"daily\",text:\"Daily\",\"target\":\"page\",leaf:true,url:\"/rep/daily.do\"}, "
				+ "{id:\"monthly\",text:\"Monthly\",\"target\":\"page\",leaf:true,url:\"/rep/monthly.do\"}]}, " + help,
				renderFor(WebFixture.newUser(domain, "auditor@" + domain.getId()), domain));

		// a user with none of the roles in the current domain (admin of the root domain only) sees nothing
		assertEquals("", renderFor(WebFixture.newUser(domain, "admin@rootDomain"), domain));
	}
}
