package oracle.duma.gui.common;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.gui.autoupdate.AutoUpdate;
import oracle.duma.gui.common.event.EventDispatcher;
import oracle.duma.gui.common.preferences.AutoUpdatePreferences;
import oracle.duma.gui.doc.startpage.StartPage;
import oracle.duma.gui.menu.MigrationMenu;
import oracle.duma.gui.panel.NavigationPanel;
import oracle.duma.gui.panel.StatusPanel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;

/**
 * The addin the platform initializes first. It opens the navigator with the project tree listing
 * the stored connections, unconnected, registers the status editor, and the migration menu and
 * the project tree as event handlers, hides the Validation menu until a database in validation
 * mode is connected, and, once every addin is initialized, opens the start page and starts the
 * automatic update check when it is on.
 */
public class DUMAAddin extends EditorAddin {

	/**
	 * Positions of the Migration and Validation menus in the menu bar, which the extension
	 * manifest orders File, View, Migration, Validation, Tools, Help.
	 */
	public static final int INDEX_MIGRATION_PANEL = 2;
	public static final int INDEX_VALIDATION_PANEL = 3;

	@Override
	public void initialize() {
		super.initialize();
		NavigationPanel.makeSureViewOpened();
		for (ConnectionInfo connInfo : ConnectionXMLOperator.getConnections()) {
			ProjectTree.getProjectTree().addProjectNode(connInfo);
		}
		EditorManager.getEditorManager().register(this, new Class[] { StatusPanel.StatusNode.class });
		EventDispatcher.getInstance().registerHandler(MigrationMenu.getMenu());
		EventDispatcher.getInstance().registerHandler(ProjectTree.getProjectTree());

		JMenuBar menuBar = (JMenuBar) Ide.getMenubar().getGUI(false);
		menuBar.getComponent(INDEX_VALIDATION_PANEL).setVisible(false);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new StartPage().open();
			}
		});
		if (AutoUpdatePreferences.getInstance(Preferences.getPreferences()).getAutoCheck()) {
			Thread check = new Thread("AutoUpdate") {
				@Override
				public void run() {
					AutoUpdate.checkForUpdates(Context.newIdeContext(null));
				}
			};
			check.setDaemon(true);
			check.start();
		}
	}
}
