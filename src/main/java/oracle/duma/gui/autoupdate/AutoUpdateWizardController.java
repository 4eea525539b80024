package oracle.duma.gui.autoupdate;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import oracle.duma.gui.menu.ProjectAction;
import oracle.duma.util.DUMAClientConstant;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ideimpl.webupdate.UpdateInfo;

/**
 * Tells the user whether the update center offers a version other than the running one.
 */
public class AutoUpdateWizardController {

	private static final ResourceBundle s_bundle = ResourceBundle.getBundle(AutoUpdateTranslations.class.getName());

	/**
	 * @param updateInfo the update found by an earlier check, or null to ask the update center
	 *          now, under a progress dialog
	 */
	public static void runWizard(UpdateInfo updateInfo) {
		String title = s_bundle.getString("WIZARD_TITLE");
		if (updateInfo == null) {
			final Context context = Context.newIdeContext(null);
			final boolean[] available = new boolean[1];
			ProjectAction.runWithoutCancel(title, new Runnable() {
				public void run() {
					available[0] = AutoUpdate.getUpdateInfo(context);
				}
			});
			if (!available[0]) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), s_bundle.getString("UPDATE_CENTER_NOT_AVAILABLE"), title,
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			updateInfo = (UpdateInfo) context.getProperty("UPDATEINFO");
		}

		// As in AutoUpdate.checkForUpdates, any version other than the running one is offered.
		String currentVersion = DUMAClientConstant.getDMUVersionName();
		String message;
		if (updateInfo == null || updateInfo.getVersion().toString().equals(currentVersion)) {
			message = String.format(s_bundle.getString("NO_UPDATE_AVAILABLE"), currentVersion);
		} else {
			message = String.format(s_bundle.getString("UPDATE_OFFER"), updateInfo.getVersion(), currentVersion);
		}
		JOptionPane.showMessageDialog(Ide.getMainWindow(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
