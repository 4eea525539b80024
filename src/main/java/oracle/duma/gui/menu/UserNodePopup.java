/*
 * Provides the single shared context menu for schema (user) nodes in the project tree. The
 * instance is built when the class loads, using the connected project node at that moment. Each
 * show call binds the clicked UserNode, recomputes which items are enabled from the main
 * connection and the project's phase, then pops up. Item actions work on the bound node: scanning
 * refreshes the repository and starts the scan wizard, refresh reloads the schema under a progress
 * monitor, the reports open for the node's migration properties, and Properties opens an editor
 * through PropertyItem.
 */
package oracle.duma.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import oracle.duma.data.init.Repository;
import oracle.duma.data.scan.problemReport.ProblemDataReportModel;
import oracle.duma.gui.common.DBObjectNode;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.Node;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.UserNode;
import oracle.duma.gui.common.components.ProgressMonitor;
import oracle.duma.gui.common.event.DUMAEvent;
import oracle.duma.gui.common.event.EventDispatcher;
import oracle.duma.gui.common.event.EventID;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.SchemaPropertiesInfoPanel;
import oracle.duma.gui.common.properties.XMLTypeInfo;
import oracle.duma.gui.common.status.ConversionStatus;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.menu.actions.ColumnBulkCleansingAction;
import oracle.duma.gui.scan.report.ScanReportAddin;
import oracle.duma.gui.scan.wizard.ScanWizardController;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;
import oracle.ide.Ide;

/**
 * User节点弹出菜单
 * 
 */
public class UserNodePopup extends JPopupMenu {

	/**
	 * Created eagerly, so the constructor's lookup of the connected project node runs when the
	 * class is first used, and that node must exist then.
	 */
	private static UserNodePopup pop = new UserNodePopup();
	private UserNodePopup.PropertyItem m_propertyMenuItem;
	private UserNode m_node;
	private JMenuItem m_scanItem;
	private JMenuItem m_scanreport;
	private JMenuItem m_pItem;
	private JMenuItem m_refresh;
	private JMenuItem m_problemDataReport;
	private JMenuItem m_bulk_cleansing;
	private ResourceBundle m_bundle;

	public static UserNodePopup getUserNodePopup() {
		return pop;
	}

	public void show(UserNode node, JTree tree, Object event) {
		this.m_node = node;
		// The property listener gets the node here, so Properties opens the node the menu was last
		// shown for.
		this.m_propertyMenuItem.setUserNode(node);
		this.m_scanItem.setText(this.m_bundle.getString("MENU_SCAN_SCHEMA"));

		// This first pass covers scan, scan report, bulk cleansing and properties only. The
		// problem data report and refresh items keep their earlier state until the branch below
		// sets them.
		boolean enabled = DUMAContext.getContext().isMainConnectionAvailable();

		this.m_scanItem.setEnabled(enabled);
		this.m_scanreport.setEnabled(enabled);
		this.m_bulk_cleansing.setEnabled(enabled);
		this.m_pItem.setEnabled(enabled);

		// After conversion only Properties stays usable, even without a main connection; refresh
		// is left as it was.
		if (this.m_node.getProject().isPostConversionMode()) {
			this.m_scanItem.setEnabled(false);
			this.m_scanreport.setEnabled(false);
			this.m_problemDataReport.setEnabled(false);
			this.m_bulk_cleansing.setEnabled(false);
			this.m_pItem.setEnabled(true);
		} else {
			Project project = this.m_node.getProject();
			// idle is true only when no conversion, bulk cleansing or scan is running and the
			// conversion is not suspended by the user.
			boolean idle = !project.isConverting() && !project.isBulkCleansingInProcess() && !project.isScanning()
					&& (project.getConversionStatus() != ConversionStatus.SUSPEND_BY_USER);
			// These settings override the connection-based ones above, so a running scan disables
			// scanning even when the main connection is available. Properties keeps the connection
			// result.
			this.m_scanItem.setEnabled(idle);
			this.m_refresh.setEnabled(idle);
			this.m_bulk_cleansing.setEnabled(idle);
			// Both reports also need scan results: the project must be past the before-scanning
			// phase and the schema's scan status must not be NOT_SCANNED.
			this.m_problemDataReport.setEnabled(idle
					&& (!project.isBeforeScanning() && this.m_node.getMigrationProperties().getScanStatus() != ScanStatus.NOT_SCANNED));
			this.m_scanreport.setEnabled(idle
					&& (!project.isBeforeScanning() && this.m_node.getMigrationProperties().getScanStatus() != ScanStatus.NOT_SCANNED));
		}

		// Mouse events place the menu at the click point and key events use a fixed offset in the
		// tree. Any other event type leaves the menu hidden.
		if (event instanceof MouseEvent) {
			super.show(tree, ((MouseEvent) event).getX(), ((MouseEvent) event).getY());
		}
		if (event instanceof KeyEvent) {
			// Where is the current selected node in the tree?
			super.show(tree, 8, 8);
		}
	}

	/**
	 * Opens the schema properties editor for whichever node show last bound.
	 */
	private class PropertyItem implements ActionListener {

		private UserNode m_userNode;

		public void setUserNode(UserNode node) {
			this.m_userNode = node;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			new SchemaPropertiesInfoPanel(this.m_userNode.getMigrationProperties()).openAsEditor();
		}
	}

	private UserNodePopup() {
		this.m_propertyMenuItem = new UserNodePopup.PropertyItem();
		this.initMenu();
	}

	private void initMenu() {

		ProjectTree tree = ProjectTree.getProjectTree();
		ProjectNode projectNode = tree.getConnectedProjectNode();
		Project project = projectNode.getProject();

		this.m_bundle = ResourceBundle.getBundle(MenuTranslations.class.getName());

		this.m_scanItem = new JMenuItem(this.m_bundle.getString("NODE_SCAN_OBJECT"));
		this.m_scanItem.setToolTipText(this.m_bundle.getString("TOOLTIPS_SCAN_OBJECT"));
		this.add(this.m_scanItem);

		this.m_scanreport = new JMenuItem(this.m_bundle.getString("USER_NODE_SCANREPORT"));
		this.add(this.m_scanreport);
		this.m_scanreport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MigrationProperties migrationProperties = UserNodePopup.this.m_node.getMigrationProperties();
				ScanReportAddin.openReport(migrationProperties);
			}
		});

		this.m_problemDataReport = new JMenuItem(this.m_bundle.getString("PROBLEM_DATA_REPORT"));
		this.m_problemDataReport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				openProblemDataReport();
			}
		});
		this.add(this.m_problemDataReport);
		this.add(new JSeparator());

		this.m_bulk_cleansing = new JMenuItem(ColumnBulkCleansingAction.getAction());
		// Decided once for the shared instance: if the project was in post-conversion mode when
		// the menu was built, bulk cleansing never appears, though show still sets its enabled
		// state.
		if (!project.isPostConversionMode()) {
			this.add(this.m_bulk_cleansing);
		}
		this.add(new JSeparator());

		this.m_pItem = new JMenuItem(this.m_bundle.getString("PROJECT_NODE_PROPERTY"));
		this.m_scanItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				scanUser();
			}
		});
		this.m_pItem.addActionListener(this.m_propertyMenuItem);

		this.add(this.m_pItem);
		this.m_refresh = new JMenuItem(this.m_bundle.getString("MENU_REFRESH"));
		this.add(this.m_refresh);
		this.m_refresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				refreshUser();
			}
		});
		this.m_scanItem.setMnemonic(KeyEvent.VK_S);
		this.m_scanreport.setMnemonic(KeyEvent.VK_A);
		this.m_problemDataReport.setMnemonic(KeyEvent.VK_O);
		this.m_bulk_cleansing.setMnemonic(KeyEvent.VK_B);
		this.m_pItem.setMnemonic(KeyEvent.VK_P);
		this.m_refresh.setMnemonic(KeyEvent.VK_R);
	}

	private void refreshUser() {
		String msg = String.format(DialogConstants.getString("REFRESH_USER_WAITING_INFO"), new Object[] { this.m_node
				.getDBobject().getName() });
		ProgressMonitor pm = new ProgressMonitor(Ide.getMainWindow(), msg);
		pm.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					// The steps run in order: the repository reloads the schema, listeners then
					// get SCHEMA_REFRESHED, scan status on database nodes is refreshed, table
					// sizes are recomputed and XML type info is reset. An SQLException at any step
					// is logged and skips the remaining steps.
					Repository repo = UserNodePopup.this.m_node.getProject().getDatabase().getRepository();
					repo.refreshUser(UserNodePopup.this.m_node.getMigrationProperties());
					EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.SCHEMA_REFRESHED, UserNodePopup.this.m_node
							.getMigrationProperties()));
					new ProjectAction().refreshDBNodeScanStatus();

					repo.calculateTableSize(true);
					XMLTypeInfo.getInstance(UserNodePopup.this.m_node.getProject().getConnectionInfo())
							.initXMLTypeInfo(0);
				} catch (SQLException e) {
					DMULogger logger = LogUtil.getInstance().getLogger(UserNodePopup.class.getName());
					LogUtil.logException(logger, e);
				}
			}
		});
	}

	private void scanUser() {
		ProjectAction action = new ProjectAction();

		// The tree path is captured before the repository refresh and passed to the scan wizard.
		TreePath path = this.m_node.getTreePath();
		action.refreshRepository(this.m_node.getProjectNode().getDatabaseMigrationProperties(), false);

		// If the user cancels the repository refresh, no scan wizard is opened.
		if (action.isCancel()) {
			return;
		}
		ScanWizardController.runScanWizard(this.m_node, path);
	}

	public void openProblemDataReport() {
		// Works from the tree's current selection, not from the bound node. A selection that is
		// not a DBObjectNode opens nothing.
		ProjectTree tree = ProjectTree.getProjectTree();
		TreePath path = tree.getSelectionPath();
		Node node = tree.getNode(path);
		if (node instanceof DBObjectNode) {
			DBObjectNode dbObjNode = (DBObjectNode) node;
			MigrationProperties migrationProperties = dbObjNode.getMigrationProperties();
			DUMAContext context = DUMAContext.getContext();
			// The report pairs the current database properties from the shared context with the
			// selected object's migration properties.
			ProblemDataReportModel model = new ProblemDataReportModel(context.getCurrentDBProperties(),
					migrationProperties);

			new ProjectAction().openProblemDataReport(model);
		}

	}
}
