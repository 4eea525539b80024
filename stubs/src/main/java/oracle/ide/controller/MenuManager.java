/*
 * Stand-in for the IDE platform's menu registry (oracle.ide.controller.MenuManager), written from
 * its callers.
 */
package oracle.ide.controller;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;

/**
 * The menus the host built from the extension manifest, by their ids.
 */
public class MenuManager {

	private static final Map<String, JMenu> s_menus = new HashMap<String, JMenu>();

	public static synchronized JMenu getJMenu(String id) {
		return s_menus.get(id);
	}

	public static synchronized void register(String id, JMenu menu) {
		s_menus.put(id, menu);
	}
}
