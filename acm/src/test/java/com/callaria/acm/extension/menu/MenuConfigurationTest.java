/*
 * MenuConfiguration reads menus from the XML file named by the system property
 * acm.extension.customMenuFile and keeps them in a static field named menus. The tests write XML
 * to a temp file, point the property at it and null that field by reflection, so the next
 * getMenus() reads the file afresh. After each test the field and the property are cleared again.
 * MenuRendererTest reuses the same helpers for that reason.
 */
package com.callaria.acm.extension.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class MenuConfigurationTest {

	@After
	public void forgetMenus() throws Exception {
		resetMenus();
		System.clearProperty("acm.extension.customMenuFile");
	}

	static void useMenuFile(String xml) throws Exception {
		File file = File.createTempFile("acm-menu", ".xml");
		// Each test makes its own temp file; deleteOnExit removes it when the JVM ends.
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// Written as UTF-8, so non-ASCII names survive the round trip.
		out.write(xml.getBytes("UTF-8"));
		out.close();
		System.setProperty("acm.extension.customMenuFile", file.getPath());
		// Without this reset, getMenus() would return a list cached by an earlier test instead of
		// reading the new file.
		resetMenus();
	}

	static void resetMenus() throws Exception {
		Field menus = MenuConfiguration.class.getDeclaredField("menus");
		menus.setAccessible(true);
		// Set with a null target because the field is static.
		menus.set(null, null);
	}

	@Test
	public void readsNestedMenusWithDefaults() throws Exception {
		useMenuFile("<menus id=\"custom\">"
				+ "<menu id=\"rep\" name=\"Reports\" visiableUsers=\"admin,auditor\">"
				+ "<menu id=\"daily\" name=\"Daily\" url=\"/rep/daily.do\"/>"
				+ "</menu>"
				+ "<menu name=\"Help\" url=\"/help.do\"/>"
				+ "</menus>");
		List<Menu> menus = MenuConfiguration.getMenus();
		assertEquals(2, menus.size());

		Menu reports = menus.get(0);
		assertEquals("rep", reports.getId());
		// A menu without a url gets "##" and is marked as using the default url, while an explicit
		// url clears that flag.
		assertEquals("##", reports.getUrl());
		assertTrue(reports.isUseDefaultUrl());
		assertEquals("admin,auditor", reports.getVisiableUsers());
		assertEquals(1, reports.getChildren().size());
		Menu daily = reports.getChildren().get(0);
		assertEquals("/rep/daily.do", daily.getUrl());
		assertFalse(daily.isUseDefaultUrl());
		// A menu without visiableUsers gets "admin,secman,auditor", even below a parent that
		// restricts it to admin and auditor.
		assertEquals("admin,secman,auditor", daily.getVisiableUsers());
		assertTrue(daily.getChildren().isEmpty());

		Menu help = menus.get(1);
		// A menu without id is given a generated id of 32 characters.
		assertEquals(32, help.getId().length());
		assertEquals("Help", help.getName());
	}

	@Test
	public void aMenuWithoutANameIsRefused() throws Exception {
		useMenuFile("<menus><menu url=\"/x.do\"/></menus>");
		// The only menu lacks a name, so getMenus() comes back empty instead of throwing.
		assertTrue(MenuConfiguration.getMenus().isEmpty());
	}

	@Test
	public void noMenusWithoutTheFile() throws Exception {
		// When the named file does not exist, getMenus() returns an empty list rather than
		// failing.
		System.setProperty("acm.extension.customMenuFile", "no-such-menu-file.xml");
		resetMenus();
		assertTrue(MenuConfiguration.getMenus().isEmpty());
	}
}
