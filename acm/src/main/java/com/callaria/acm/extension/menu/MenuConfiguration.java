/*
 * Loads a custom menu tree from an XML file and caches it in a static list. The file is named by
 * the acm.extension.customMenuFile system property, or else is acm-menu-conf.xml under the working
 * directory. Each nested menu element becomes a Menu with defaults filled in, and its parent id is
 * taken from the enclosing element. A missing file, an unreadable document or a menu without a
 * name all leave the list empty, so callers get an empty list instead of an error.
 */
package com.callaria.acm.extension.menu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MenuConfiguration {
	private static final Log logger = LogFactory.getLog(MenuConfiguration.class);
	/**
	 * 自定义菜单配置文件
	 */
	private static final String MENU_CONF_FILE = "/acm-menu-conf.xml";

	/**
	 * Null means not loaded. It stays null after a load only when the root element has no menu
	 * children, and in that case the next getMenus call reads the file again.
	 */
	private static List<Menu> menus;

	/**
	 * 返回配置的自定义菜单。若菜单配置不存在，或出错，则返回空的List对象，从不返回null。
	 * 
	 * @return 返回配置的自定义菜单。
	 */
	public static List<Menu> getMenus() {
		load();
		return menus == null ? new ArrayList<Menu>() : Collections
				.unmodifiableList(menus);

	}

	private static synchronized void load() {
		if (menus != null)
			return;
		SAXReader reader = new SAXReader();
		// This is set before any early return, so a missing or unparsable file is not looked up
		// again on later calls.
		menus = Collections.emptyList();
		
		String confFile = System.getProperty("acm.extension.customMenuFile");
		File file = null;
		if (confFile != null) {
			file = new File(confFile);
			if (!file.exists()) {
				logger.info("指定的自定义菜单文件不存在：" + confFile);
				return;
			}
		} else {
			file = new File(System.getProperty("user.dir")
					+ MENU_CONF_FILE);
			if (!file.exists())
				return;
		}
		
		Document dom;
		try {
			dom = reader.read(file);
		} catch (DocumentException e) {
			logger.debug("", e);
			logger.error("解析菜单文件时发生错误，将不显示自定义菜单。");
			return;
		}
		try {
			menus = parseSubMenus(dom.getRootElement());
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage());
		}
	}

	private static List<Menu> parseSubMenus(Element el) {
		if (el == null)
			return null;
		String id = el.attributeValue("id");
		List<?> subMenuEls = el.elements("menu");
		if (subMenuEls == null || subMenuEls.isEmpty())
			return null;
		
		List<Menu> subMenus = new ArrayList<Menu>();
		for (Iterator<?> it = subMenuEls.iterator(); it.hasNext();) {
			Element subMenuEl = (Element) it.next();
			Menu menu = parseMenu(subMenuEl);
			if (menu != null) {
				// The parent id comes from the enclosing element's id attribute. It therefore
				// replaces any parentId attribute, and it is null under an element without an id,
				// even though parseMenu generated an id for that element.
				menu.setParentId(id);
				subMenus.add(menu);
			}
			
			List<Menu> children = parseSubMenus(subMenuEl);
			if (children != null)
				menu.setChildren(children);
		}
		return subMenus;
	}

	private static Menu parseMenu(Element el) {
		if (el == null)
			return null;
		
		String id = el.attributeValue("id");
		String name = el.attributeValue("name");
		String parentId = el.attributeValue("parentId");
		String url = el.attributeValue("url");
		String visiableUsers = el.attributeValue("visiableUsers");
		
		if (id == null || "".equals(id))
			id = UUID.randomUUID().toString().replaceAll("-", "");

		if (name == null || "".equals(name))
			throw new IllegalArgumentException("解析自定义菜单配置文件失败，节点的name必须指定：" + el.asXML());
		
		if (url == null || "".equals(url))
			url = "##";

		// This default lists all three role keys that MenuRenderer checks.
		if (visiableUsers == null || "".equals(visiableUsers))
			visiableUsers = "admin,secman,auditor";

		Menu menu = new Menu(id, name, url, visiableUsers);
		menu.setParentId(parentId);
		return menu;
	}

	public static void main(String[] args) {
		System.setProperty("acm.extension.customMenuFile", "D:\\conf.xml");
		load();
		System.out.println(MenuConfiguration.getMenus().size());
	}
	
}
