/*
 * Handles two Tools-menu commands and sets up the Tools menu on its first update. Creating a
 * diagnostic package needs a current project node from the project tree. Opening preferences
 * filters the registered preference pages once, then runs the settings command. The first update
 * finds the "Create Diagnostic Package..." item by its label and caches the menu, the item and its
 * position in static fields. It then hands them to ToolsMenuShow, which recomputes the item's
 * enabled state each time the menu opens.
 */
package oracle.duma.gui.menu;

import java.awt.Component;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.init.DiagPackageWizardController;
import oracle.duma.gui.menu.actions.DMUSettingsCommand;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.IdeSettings;
import oracle.ide.config.SettingsUIRegistry;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.panels.Navigable;

public class ToolsMenu implements Controller, Addin {

	public static int TOOLS_ID = Ide.findOrCreateCmdID("Tools");
	public static final int CREATE_DIAGNOSTIC_PACKAGE_ID = Ide.findCmdID("dmu.createDiagnosticPackage");
	public static final int PREFERENCES_NAVIGATOR_ID = Ide.findCmdID("Ide.IDE_SETTINGS_CMD_ID");
	public final static String CREATE_DIAGNOSTIC_PACKAGE_LABEL = "Create Diagnostic Package...";

	private static Collection<Navigable> s_navigables = null;

	private static DMULogger s_logger = LogUtil.getInstance().getLogger(ToolsMenu.class.getName());

	public static JMenu TOOLS_MENU = null;
	public static JMenuItem CREATE_DIAGNOSTIC_PACKAGE = null;
	private static int INDEX = -1;

	@Override
	public void initialize() {
	}

	@Override
	public boolean handleEvent(IdeAction a, Context c) {

		int commandId = a.getCommandId();
		if (commandId == CREATE_DIAGNOSTIC_PACKAGE_ID) {

			ProjectTree projectTree = ProjectTree.getProjectTree();
			ProjectNode node = projectTree.getCurrentProjectNode();
			// With no current project node, the command is reported as unhandled and no wizard
			// opens.
			if (node == null) {
				return false;
			}
			DiagPackageWizardController.runDiagPakcageWizard(node.getDatabaseMigrationProperties());
			return true;

		} else if (commandId == PREFERENCES_NAVIGATOR_ID) {
			// This block runs once: after the filter the navigables stay cached, so later calls go
			// straight to the settings command.
			if (s_navigables == null) {
				String[] mnameList = { "Cleansing Editor", "Memory Settings", "Log" };
				Set<String> trustedShortLabels = new HashSet<String>();
				for (String label : mnameList) {
					trustedShortLabels.add(label);
				}

				s_navigables = SettingsUIRegistry.getExtensionNavigables("/preferences");
				// Pages under "/preferences" whose short label is in the allowed set are
				// registered, and every other page there is deregistered, so only the listed pages
				// remain from that set.
				for (Navigable navigable : s_navigables) {
					if (trustedShortLabels.contains(navigable.getShortLabel())) {
						IdeSettings.registerUI(navigable);
					} else {
						IdeSettings.deregisterUI(navigable);
					}
				}
			}

			DMUSettingsCommand command = new DMUSettingsCommand();
			// If the settings command fails, the exception is logged and the command still counts
			// as handled.
			try {
				command.doit();
			} catch (Exception e) {
				LogUtil.logException(s_logger, e);
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean update(IdeAction a, Context c) {
		if (TOOLS_MENU == null) {
			TOOLS_MENU = MenuManager.getJMenu("Tools");
			JMenuItem item = null;
			if (-1 == INDEX) {
				Component[] components = TOOLS_MENU.getMenuComponents();
				String mname = "";
				// The position counts every menu component, separators included, which is the
				// index getItem expects.
				for (int i = 0; i < components.length; i++) {
					if (!(components[i] instanceof JMenuItem)) {
						continue;
					}
					item = (JMenuItem) components[i];
					mname = item.getText();
					if (mname.equals(CREATE_DIAGNOSTIC_PACKAGE_LABEL)) {
						INDEX = i;
						break;
					}
				}
			}
			CREATE_DIAGNOSTIC_PACKAGE = TOOLS_MENU.getItem(INDEX);
			// 添加多菜单项的显示处理。
			ToolsMenuShow tms = new ToolsMenuShow(TOOLS_MENU, CREATE_DIAGNOSTIC_PACKAGE);
			tms.showMenuItems();
		}
		return true;
	}
}
