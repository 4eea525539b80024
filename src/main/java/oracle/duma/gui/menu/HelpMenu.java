/*
 * Sends the "CheckForUpdates" command to the update wizard and reports every other command as
 * unhandled. update always returns false and leaves the action's state alone.
 */
package oracle.duma.gui.menu;

import oracle.duma.gui.autoupdate.AutoUpdateWizardController;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class HelpMenu implements Controller {

	public static final int CHECK_UPDATE_ID = Ide.findOrCreateCmdID("CheckForUpdates");

	public HelpMenu() {
		super();
	}

	@Override
	public boolean handleEvent(IdeAction a, Context c) {
		if (a.getCommandId() == CHECK_UPDATE_ID) {
			AutoUpdateWizardController.runWizard(null);
			return true;
		}
		return false;
	}

	@Override
	public boolean update(IdeAction a, Context c) {
		return false;
	}

}
