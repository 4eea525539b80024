package oracle.duma.gui.menu.actions;

import oracle.duma.gui.menu.ToolsMenu;
import oracle.ide.config.IdeSettings;
import oracle.ide.controller.Command;

/**
 * Opens the preferences dialog on the pages IdeSettings holds.
 */
public class DMUSettingsCommand extends Command {

	public DMUSettingsCommand() {
		super(ToolsMenu.PREFERENCES_NAVIGATOR_ID, 0, "Preferences");
	}

	/**
	 * Returns when the dialog is closed.
	 */
	public int doit() throws Exception {
		IdeSettings.showDialog();
		return 0;
	}
}
