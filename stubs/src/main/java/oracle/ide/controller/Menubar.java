/*
 * Stand-in for the IDE platform's main menu bar (the type Ide.getMenubar() returns), written
 * from its callers.
 */
package oracle.ide.controller;

import javax.swing.JMenuBar;

/**
 * The main window's menu bar; its components are the top-level menus in manifest order.
 */
public class Menubar {

	private final JMenuBar m_bar;

	public Menubar(JMenuBar bar) {
		m_bar = bar;
	}

	/**
	 * The JMenuBar. The flag is not used: the bar always exists.
	 */
	public Object getGUI(boolean create) {
		return m_bar;
	}
}
