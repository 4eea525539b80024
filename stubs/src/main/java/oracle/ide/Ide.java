/*
 * Stand-in for the IDE platform's central class (oracle.ide.Ide), written from its callers:
 * command ids and a plain Swing main window. The host's start is IdeMain.
 */
package oracle.ide;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import oracle.ide.controller.Menubar;

/**
 * Hands out command ids and holds the main window. Each command name gets one id, given on first
 * use, so findCmdID, findOrCreateCmdID and createCmdID agree whatever order classes load in.
 * The main window is a JFrame with the menu bar on top and the status bar at the bottom
 * (BorderLayout.SOUTH); the EditorManager puts the open editors in the CENTER, and WEST and
 * EAST are free for views such as a navigator.
 */
public class Ide {

	private static final Map<String, Integer> s_cmdIds = new HashMap<String, Integer>();
	private static JFrame s_mainWindow;
	private static Menubar s_menubar;
	private static StatusBar s_statusBar;

	public static synchronized int findOrCreateCmdID(String name) {
		Integer id = s_cmdIds.get(name);
		if (id == null) {
			id = s_cmdIds.size() + 1;
			s_cmdIds.put(name, id);
		}
		return id;
	}

	public static int findCmdID(String name) {
		return findOrCreateCmdID(name);
	}

	public static int createCmdID(String name) {
		return findOrCreateCmdID(name);
	}

	public static synchronized JFrame getMainWindow() {
		if (s_mainWindow == null) {
			s_menubar = new Menubar(new JMenuBar());
			s_statusBar = new StatusBar();
			s_mainWindow = new JFrame();
			s_mainWindow.setJMenuBar((JMenuBar) s_menubar.getGUI(false));
			s_mainWindow.getContentPane().add(s_statusBar.getToolbar(), BorderLayout.SOUTH);
			s_mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			s_mainWindow.setSize(1024, 768);
		}
		return s_mainWindow;
	}

	public static synchronized Menubar getMenubar() {
		getMainWindow();
		return s_menubar;
	}

	public static synchronized StatusBar getStatusBar() {
		getMainWindow();
		return s_statusBar;
	}

	/**
	 * Ends the program.
	 */
	public static void quit() {
		System.exit(0);
	}
}
