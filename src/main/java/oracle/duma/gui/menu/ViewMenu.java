/*
 * Handles the View menu: the navigator command opens the navigation view and the properties
 * command shows the node property panel. The first update hides every View item whose text is not
 * contained in the allowed list, using FileMenu.isHave. It also hides the "Customize Main Toolbar"
 * entry of the Toolbars submenu. Caching the menu in s_view limits this to one pass.
 */
package oracle.duma.gui.menu;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.duma.gui.panel.NavigationPanel;
import oracle.duma.gui.panel.NodePropertyPanel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;

public class ViewMenu implements Controller {

	public static final int VIEW_NAVIGATOR_ID = Ide.findCmdID("dmu.navigator");
	public static final int VIEW_PROPERTIES_ID = Ide.findCmdID("Ide.INSPECTOR_CMD_ID");

	private static JMenu s_view = null;

	@Override
	public boolean handleEvent(IdeAction a, Context c) {
		int commandId = a.getCommandId();
		if (commandId == VIEW_NAVIGATOR_ID) {
			NavigationPanel.makeSureViewOpened();
			return true;
		} else if (commandId == VIEW_PROPERTIES_ID) {
			NodePropertyPanel.getInstance().show();
			return true;
		}
		return false;
	}

	@Override
	public boolean update(IdeAction a, Context c) {

		if (s_view == null) {

			s_view = MenuManager.getJMenu("View");
			JMenuItem item = null;
			Component[] components = s_view.getMenuComponents();
			String mname = "";
			String[] mnameList = { "Show Status Bar", "Show Toolbars", "Properties", "Log", "Navigator" };
			for (int i = 0; i < components.length; i++) {
				if (!(components[i] instanceof JMenuItem)) {
					continue;
				}
				item = (JMenuItem) components[i];
				mname = item.getText();
				if (!FileMenu.isHave(mnameList, mname)) {
					// Items are hidden rather than removed, so they stay in the menu and keep
					// their positions.
					components[i].setVisible(false);
				}
			}

			/** 屏蔽二级主菜单Toolbars --->Customize */
			JMenu menu = MenuManager.getJMenu("ViewToolbars");
			Component[] subcomponents = menu.getMenuComponents();
			JMenuItem subItem = null;
			String subMname = "";
			for (int i = 0; i < subcomponents.length; i++) {
				if (!(subcomponents[i] instanceof JMenuItem)) {
					continue;
				}
				subItem = (JMenuItem) subcomponents[i];
				subMname = subItem.getText();
				// Only the first exact match is hidden; the loop stops there.
				if (subMname.equals("Customize Main Toolbar")) {
					subcomponents[i].setVisible(false);
					break;
				}
			}

		}
		return false;
	}

}
