/*
 * Handles the IDE's File menu. handleEvent opens a new ConnectionDialog for the "dmu.new" command.
 * The first call to update strips the File menu down to a fixed set of entries, and caching the
 * menu in FILE_MENU means this pruning runs only once. isHave is the name test that ViewMenu also
 * uses.
 */
package oracle.duma.gui.menu;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.duma.gui.dialog.ConnectionDialog;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;

public class FileMenu implements Controller, Addin {

	public static final int FILE_NEW_ID = Ide.findCmdID("dmu.new");
	public static JMenu FILE_MENU = null;

	@Override
	public void initialize() {
	}

	@Override
	public boolean handleEvent(IdeAction a, Context c) {
		int commandId = a.getCommandId();
		if (commandId == FILE_NEW_ID) {
			new ConnectionDialog().initialize();
			return true;
		}
		return false;
	}

	@Override
	public boolean update(IdeAction a, Context c) {
		if (FILE_MENU == null) {
			JMenuItem item = null;
			FILE_MENU = MenuManager.getJMenu("File");
			Component[] components = FILE_MENU.getMenuComponents();
			String[] mnameList = { "Exit", "Close", "Close All",
					"Create New Connection" };
			for (int i = 0; i < components.length; i++) {
				if (!(components[i] instanceof JMenuItem)) {
					continue;
				}
				item = (JMenuItem) components[i];
				// Items are kept by containment: an item stays when its text appears inside any
				// list entry, so "Close" is kept because of both "Close" and "Close All".
				if (!FileMenu.isHave(mnameList, item.getText())) {
					FILE_MENU.remove(components[i]);
				}
			}
		}
		return false;
	}

	/**
	 * Returns true at the first entry that contains name, and false when the list is empty.
	 */
	public static boolean isHave(String[] mnameList, String name) {
		for (int i = 0; i < mnameList.length; i++) {
			if (mnameList[i].indexOf(name) != (-1)) {
				return true;
			}
		}
		return false;
	}

}
