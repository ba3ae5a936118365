/*
 * Turns the configured menus into a comma-separated list of object literals for a JavaScript tree,
 * keeping only the menus the current user may see. It looks up the current domain and user, then
 * records in a map whether the user is admin, secman or auditor of that domain. Each menu's
 * visiableUsers is checked against that map. Menus with visible children are written recursively
 * with a children array, and all other menus are written as leaves.
 */
package com.callaria.acm.extension.menu;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.util.CommonUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MenuRenderer {
	private static final Log logger = LogFactory.getLog(MenuRenderer.class);
	private static final MessageFormat MENU_PATTERN_LEAF = new MessageFormat(
			"id:\"{0}\",text:\"{1}\",\"target\":\"page\",leaf:true,url:\"{2}\"");

	private static final MessageFormat MENU_PATTERN_NODE_PREFIX = new MessageFormat(
			"id:\"{0}\",text:\"{1}\",\"target\":\"page\",url:\"{2}\",singleClickExpand:{3},children:[");

	private static final String MENU_PATTERN_NODE_POSTFIX = "]}";

	/**
	 * 根据权限生成自定义菜单树的Javascript声明。若不支持自定义菜单，或出错，则返回空字符串，永不返回null。
	 * 
	 * @return 返回自定义菜单树的Javascript声明。
	 */
	public static String render() {
		List<Menu> menuList = MenuConfiguration.getMenus();
		if (menuList == null || menuList.isEmpty())
			return "";
		
		Domain currentDomain = CommonUtil.getCurrentDomain();
		User currentUser = CommonUtil.getCurrentAuthentication().getUser();
		if (currentDomain == null || currentUser == null) {
			logger.error("获取当前管理域、或当前用户信息失败。");
			return "";
		}

		boolean isAdmin = CommonUtil.isDomainAdmin(currentDomain.getId(),
				currentUser.getId());
		boolean isSecman = CommonUtil.isDomainSecMan(currentDomain.getId(),
				currentUser.getId());
		boolean isAuditor = CommonUtil.isDomainAuditor(currentDomain.getId(),
				currentUser.getId());

		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("admin", isAdmin);
		map.put("secman", isSecman);
		map.put("auditor", isAuditor);

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < menuList.size(); i++) {
			Menu menu = menuList.get(i);
			if (menu == null)
				continue;
			
			if (!checkVisibility(menu, map))
				continue;
			
			// Separators go only between rendered entries, so skipped menus leave no stray commas.
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(renderMenu(menu, map));
		}
		return sb.toString();
	}

	private static String renderMenu(Menu menu, Map<String, Boolean> map) {
		StringBuilder sb = new StringBuilder();
		
		List<Menu> children = filterMenus(menu.getChildren(), map);
		// A menu counts as a leaf when it has no visible children, so a node whose children are
		// all hidden is written as a leaf. For example, id "m1", name "Logs" and url "##" give
		// {id:"m1",text:"Logs","target":"page",leaf:true,url:"##"}.
		if (children == null || children.isEmpty()) {
			sb.append("{").append(
					MENU_PATTERN_LEAF.format(new String[] { menu.getId(),
							menu.getName(), menu.getUrl() }));
			sb.append("}");
		} else {
			sb.append("{").append(
					MENU_PATTERN_NODE_PREFIX.format(new String[] {
							menu.getId(), menu.getName(), menu.getUrl(),
							Boolean.toString(menu.isUseDefaultUrl()) }));
			for (int i = 0; i < children.size(); i++) {
				Menu child = children.get(i);
				if (!checkVisibility(menu, map))
					continue;
				
				// The test uses the position in the filtered list, so the first visible child has
				// no leading comma.
				if (i > 0)
					sb.append(", ");
				sb.append(renderMenu(child, map));
			}
			// This closes both the children array and the object opened by "{".
			sb.append(MENU_PATTERN_NODE_POSTFIX);
		}
		
		return sb.toString();
	}

	private static List<Menu> filterMenus(List<Menu> menus,
			Map<String, Boolean> map) {
		List<Menu> result = new ArrayList<Menu>();
		for(Menu menu : menus) {
			if(checkVisibility(menu, map))
				result.add(menu);
		}
		return result;
	}
	
	/**
	 * A menu with no visiableUsers is shown to everyone; otherwise it is shown when any listed
	 * name is a key mapped to true. With admin true and the other roles false, "secman,admin"
	 * passes at "admin" and "secman,auditor" fails. Only the whole string is trimmed, so each name
	 * after a comma must match a key exactly.
	 */
	private static boolean checkVisibility(Menu menu, Map<String, Boolean> map) {
		String users = menu.getVisiableUsers();
		if (users == null || "".equals(users))
			return true;
		
		users = users.trim();
		String[] userArray = users.split(",");
		for (String user : userArray) {
			if (map.containsKey(user) && map.get(user))
				return true;
		}

		return false;
	}
	
	public static void main(String[] args) {
		System.setProperty("acm.extension.customMenuFile", "D:\\conf.xml");
		System.out.println(MenuRenderer.render());
	}
	
}
