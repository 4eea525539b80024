/*
 * Drives the Migration and Validation menus of the IDE for the connected database project. The IDE
 * calls update to decide whether a command is enabled. On its first call, update caches the items
 * of both menus by position. Each call then goes through setPopupMenuVisible, which relabels the
 * items and enables or disables each one from the connected project's repository, scan and
 * conversion state. handleEvent sends chosen command ids to private helpers that open wizards,
 * panels or ProjectAction operations, and handlEvent swaps which of the two menus the main menu
 * bar shows. The cached items are static and shared, so update must have run before
 * setPopupMenuVisible or the enable helpers touch them.
 */
package oracle.duma.gui.menu;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import oracle.duma.data.scan.problemReport.ProblemDataReportModel;
import oracle.duma.gui.common.DUMAAddin;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.FolderNode;
import oracle.duma.gui.common.Node;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.event.DUMAEvent;
import oracle.duma.gui.common.event.EventHandler;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.status.ConversionStatus;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.doc.startpage.StartPage;
import oracle.duma.gui.menu.actions.ColumnBulkCleansingAction;
import oracle.duma.gui.panel.StatusPanel;
import oracle.duma.gui.scan.problemReport.ProblemDataReportWizardController;
import oracle.duma.gui.scan.wizard.ScanWizardController;
import oracle.duma.util.StringUtil;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;

/**
 * Singleton menu that also acts as the IDE controller, the add-in and a listener for DUMA events.
 */
public class MigrationMenu extends JMenu implements Controller, Addin, EventHandler {

	/**
	 * Command ids whose string keys also name the two menus; update finds the menus with these
	 * same keys.
	 */
	public static int MIGRATION_ID = Ide.findOrCreateCmdID("MIGRATION_ID");
	public static int VALIDATION_ID = Ide.findOrCreateCmdID("VALIDATION_ID");
	
	/**
	 * Ids of the individual commands; handleEvent compares the chosen action's id against these.
	 */
	public static int MIGRATION_OPEN_STATUS_ID = Ide.findOrCreateCmdID("dmu.openMigrationStatusPanel");
	public static int MIGRATION_CONIFG_REPOSITORY_ID = Ide.findOrCreateCmdID("dmu.configRepository");
	public static int MIGRATION_REFRESH_REPOSITORY_ID = Ide.findOrCreateCmdID("dmu.refreshRepository");
	public static int MIGRATION_SCAN_DATABASE_ID = Ide.findOrCreateCmdID("dmu.scanDatabase");
	public static int MIGRATION_DATABASE_SCAN_REPORT_ID = Ide.findOrCreateCmdID("dmu.databaseScanReport");
	public static int MIGRATION_PROBLEM_DATA_REPORT_ID = Ide.findOrCreateCmdID("dmu.problemDataReport");
	public static int MIGRATION_BULKCLEANSING_ID = Ide.findOrCreateCmdID("dmu.bulkCleansing");
	public static int MIGRATION_CONVERT_DATABASE_ID = Ide.findOrCreateCmdID("dmu.convertDatabase");
	public static int MIGRATION_EXPORT_PROFILE_ID = Ide.findOrCreateCmdID("dmu.exportMigrationProfile");
	public static int MIGRATION_GENPARAMS_ID = Ide.findOrCreateCmdID("dmu.generateGoldenGateParameters");

	/**
	 * Cached migration menu and items, null until update fills them once from positions 0 to 9 of
	 * that menu.
	 */
	public static JMenu MIGRATION_MENU = null;
	public static JMenuItem MIGRAION_OPEN_STATUS = null;
	public static JMenuItem MIGRATION_CONFIGURE_REPOSITORY = null;
	public static JMenuItem MIGRATION_REFRESH = null;
	public static JMenuItem MIGRATION_SCANDB = null;
	public static JMenuItem MIGRATION_SCAN_RESULTS = null;
	public static JMenuItem MIGRATION_PROBLEM_DATA_REPORT = null;
	public static JMenuItem MIGRATION_BULK_CLEANSING = null;
	public static JMenuItem MIGRATION_CONVERT = null;
	public static JMenuItem MIGRATION_EXPORT_PROFILE = null;
	public static JMenuItem MIGRATION_GENPARAMS = null;
	
	/**
	 * Cached validation menu and items, filled by update from positions 0 to 7; this menu has no
	 * export or parameter items.
	 */
	public static JMenu VALIDATION_MENU = null;
	public static JMenuItem VALIDATION_OPEN_STATUS = null;
	public static JMenuItem VALIDATION_CONFIGURE_REPOSITORY = null;
	public static JMenuItem VALIDATION_REFRESH = null;
	public static JMenuItem VALIDATION_SCANDB = null;
	public static JMenuItem VALIDATION_SCAN_RESULTS = null;	
	public static JMenuItem VALIDATION_PROBLEM_DATA_REPORT = null;
	public static JMenuItem VALIDATION_BULK_CLEANSING = null;
	public static JMenuItem VALIDATION_CONVERT = null;
	
	StartPage s_page = null;

	
    /**
     * Must be declared before instance, because static fields initialize in textual order and the
     * constructor reads its label from this bundle; below instance it would still be null there.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(MenuTranslations.class.getName());
	
	/**
	 * Created eagerly at class load; getMenu hands out this one object.
	 */
	private static MigrationMenu instance = new MigrationMenu();

	public static MigrationMenu getMenu() {
		return instance;
	}

	/**
	 * singleton
	 */
	private MigrationMenu() {
		super(bundle.getString("MENU_MIGRATION"));
	}

	public void initialize() {
	}

	/**
	 * Returns true only for the open-status and configure-repository ids, and only while a project
	 * node is connected; every other id returns false. The enabled state of the other items is set
	 * directly by setPopupMenuVisible.
	 */
	@Override
	public boolean update(IdeAction cmd,Context context) {
		
		// look up the menu items of the IDE menus once
		if( MIGRATION_MENU == null){
			// The index lookups below depend on the items being declared in this order, so
			// inserting an item into either menu shifts every later position.
			MIGRATION_MENU = MenuManager.getJMenu("MIGRATION_ID");
			VALIDATION_MENU = MenuManager.getJMenu("VALIDATION_ID");
			
			MIGRAION_OPEN_STATUS = MIGRATION_MENU.getItem(0);
			VALIDATION_OPEN_STATUS = VALIDATION_MENU.getItem(0);
			
			MIGRATION_CONFIGURE_REPOSITORY = MIGRATION_MENU.getItem(1);
			VALIDATION_CONFIGURE_REPOSITORY = VALIDATION_MENU.getItem(1);
			
			MIGRATION_REFRESH= MIGRATION_MENU.getItem(2);
			VALIDATION_REFRESH = VALIDATION_MENU.getItem(2);
			
			MIGRATION_SCANDB= MIGRATION_MENU.getItem(3);
			VALIDATION_SCANDB = VALIDATION_MENU.getItem(3);
			
			MIGRATION_SCAN_RESULTS= MIGRATION_MENU.getItem(4);
			VALIDATION_SCAN_RESULTS = VALIDATION_MENU.getItem(4);
			
			MIGRATION_PROBLEM_DATA_REPORT= MIGRATION_MENU.getItem(5);
			VALIDATION_PROBLEM_DATA_REPORT = VALIDATION_MENU.getItem(5);
			
			MIGRATION_BULK_CLEANSING= MIGRATION_MENU.getItem(6);
			VALIDATION_BULK_CLEANSING = VALIDATION_MENU.getItem(6);
			// Both bulk-cleansing items share one action and are tagged with the SOURCE client
			// property set to MigrationMenu before the action is attached.
			IdeAction action =  ColumnBulkCleansingAction.getAction();
			MIGRATION_BULK_CLEANSING.putClientProperty("SOURCE", "MigrationMenu");
			MIGRATION_BULK_CLEANSING.setAction(action);			
			VALIDATION_BULK_CLEANSING.putClientProperty("SOURCE", "MigrationMenu");
			VALIDATION_BULK_CLEANSING.setAction(action);			
			
			MIGRATION_CONVERT= MIGRATION_MENU.getItem(7);
			VALIDATION_CONVERT = VALIDATION_MENU.getItem(7);
			
			MIGRATION_EXPORT_PROFILE = MIGRATION_MENU.getItem(8);
			MIGRATION_GENPARAMS = MIGRATION_MENU.getItem(9);
			
		}
		
		int id = cmd.getCommandId();
		
		// With no connected project, every component of both menus is disabled and false is
		// returned before any per-state rules run.
		Component[] comps = MIGRATION_MENU.getMenuComponents();
        ProjectNode dbNode = ProjectTree.getProjectTree().getConnectedProjectNode();
        if(dbNode ==null){
		   for(int i=0;i<comps.length;i++){
			   comps[i].setEnabled(false);
		   }
		   comps = VALIDATION_MENU.getMenuComponents();
		   for(int i=0;i<comps.length;i++){
			   comps[i].setEnabled(false);
		   }
		   return false;
        }
        // Reuses the popup hook so that labels and per-item enablement are recomputed on each
        // update.
        setPopupMenuVisible(true);
		
		if(id == MIGRATION_OPEN_STATUS_ID || id == MIGRATION_CONIFG_REPOSITORY_ID ){
			return true;
		}
		else
			return false;
	}

	/**
	 * Runs the command with the given id and returns true when a branch handled it; unknown ids
	 * fall through to false. The bulk-cleansing id has no branch here, because its items carry the
	 * action set in update. Open status, configure and refresh act on the current project node,
	 * while scan, reports and export act on the connected one.
	 */
	@Override
	public boolean handleEvent(IdeAction cmd,Context cntx) {
		int iid = cmd.getCommandId();
		
		if (iid == MIGRATION_OPEN_STATUS_ID) {
			// With no current node, an error dialog is shown and the command reports that it was
			// not handled.
			ProjectNode node = ProjectTree.getProjectTree().getCurrentProjectNode();
			if(node== null){
				JOptionPane.showMessageDialog(Ide.getMainWindow(), bundle.getString("NO_DATABASE_SELECTED"),  bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			StatusPanel.openAsEditor(node.getDatabaseMigrationProperties());
			return true;
		}
		
		else if (iid == MIGRATION_CONIFG_REPOSITORY_ID) {
			configureRepository();
			return true;
		}
		else if(iid == MIGRATION_REFRESH_REPOSITORY_ID){
			refresh();
			return true;
		}
		else if (iid == MIGRATION_SCAN_DATABASE_ID){
			scanSelected();
			return true;
		}
		else if(iid == MIGRATION_DATABASE_SCAN_REPORT_ID){
			openScanReport();
			return true;
		}
		else if(iid == MIGRATION_PROBLEM_DATA_REPORT_ID){
			problemDataReportSelected();
			return true;
		}
		else if(iid == MIGRATION_CONVERT_DATABASE_ID){
				convert();
				return true;
		}
		else if(iid == MIGRATION_EXPORT_PROFILE_ID){
			exportMigrationProfile();
			return true;
		}		
		else if(iid == MIGRATION_GENPARAMS_ID){
			generateParams();
			return true;
		}
		
		return false;
	}

	/**
	 * For connect, disconnect and repository install, uninstall or refresh events, shows the
	 * migration menu and hides the validation menu, then swaps them when the connected project is
	 * in validation mode. Other events are ignored, and the result is always 0.
	 */
	@Override
	public int handlEvent(DUMAEvent e){
		switch(e.getEventID()){
			case DB_CONNECT:
			case REPOSITORY_INSTALLED:
			case REPOSITORY_REFHRESHED:
			case DB_DISCONNECT:
			case REPOSITORY_UNINSTALLED:
				// The two menus are found by the fixed indexes DUMAAddin holds for the menu bar's
				// components.
				JMenuBar main = (JMenuBar) Ide.getMenubar().getGUI(false);
           		 Component[] comps = main.getComponents();
           		 comps[DUMAAddin.INDEX_MIGRATION_PANEL].setVisible(true);
           		 comps[DUMAAddin.INDEX_VALIDATION_PANEL].setVisible(false);
           		 ProjectNode pnode = ProjectTree.getProjectTree().getConnectedProjectNode();
           		 if(pnode!=null && isValidationMode(pnode.getDatabaseMigrationProperties())){
           			comps[DUMAAddin.INDEX_MIGRATION_PANEL].setVisible(false);
	           		comps[DUMAAddin.INDEX_VALIDATION_PANEL].setVisible(true);
           		 }
				break;
		}
		return 0;
	}
	
	/**
	 * Refreshes labels, shows the popup, then sets each item's enablement through a fixed sequence
	 * of checks. The first failing guard disables the migration items and returns, so later rules
	 * never run. This method relies on update having filled the static items.
	 */
	@Override
	public void setPopupMenuVisible(boolean b) {
		updateMenuText();
		super.setPopupMenuVisible(b);
		// Export and parameter items are made visible on every pass because the verification-mode
		// branch hides them; without this they would stay hidden after leaving that mode.
		setVisible(true, MIGRATION_GENPARAMS, MIGRATION_EXPORT_PROFILE);
		// Items apply only when the tree selection is the connected project or a folder below it.
		if(!isBlongToConnectedDBNode()) {
			setEnable(false, 
					MIGRAION_OPEN_STATUS,
					MIGRATION_CONVERT,MIGRATION_GENPARAMS,
					MIGRATION_CONFIGURE_REPOSITORY,
					MIGRATION_REFRESH, 
					MIGRATION_SCAN_RESULTS,
					MIGRATION_SCANDB, 
					MIGRATION_BULK_CLEANSING,
					MIGRATION_PROBLEM_DATA_REPORT, 
					MIGRATION_EXPORT_PROFILE);
			return;
		}
		
		ProjectNode node = ProjectTree.getProjectTree().getConnectedProjectNode();
		if(node == null){
			setEnable(false, 
					MIGRAION_OPEN_STATUS,
					MIGRATION_CONVERT,MIGRATION_GENPARAMS,
					MIGRATION_CONFIGURE_REPOSITORY,
					MIGRATION_REFRESH, 
					MIGRATION_SCAN_RESULTS,
					MIGRATION_SCANDB, 
					MIGRATION_BULK_CLEANSING,
					MIGRATION_PROBLEM_DATA_REPORT, 
					MIGRATION_EXPORT_PROFILE);
			return;
		}
		
		DatabaseProperties p = node.getDatabaseMigrationProperties();
		
		if(!p.getProject().isConnected()){
			setEnable(false, 
					MIGRAION_OPEN_STATUS,
					MIGRATION_CONVERT,MIGRATION_GENPARAMS,
					MIGRATION_CONFIGURE_REPOSITORY,
					MIGRATION_REFRESH, 
					MIGRATION_SCAN_RESULTS,
					MIGRATION_SCANDB, 
					MIGRATION_BULK_CLEANSING,
					MIGRATION_PROBLEM_DATA_REPORT, 
					MIGRATION_EXPORT_PROFILE);
			return;
		}
		
		DUMAContext dumaCon = DUMAContext.getContext();
		// This guard is the only one that also disables the validation items; the earlier guards
		// leave them as they were.
		if(!dumaCon.isMainConnectionAvailable()){
			setEnable(false, 
					MIGRAION_OPEN_STATUS,
					MIGRATION_CONVERT,MIGRATION_GENPARAMS,
					MIGRATION_CONFIGURE_REPOSITORY,
					MIGRATION_REFRESH, 
					MIGRATION_SCAN_RESULTS,
					MIGRATION_SCANDB, 
					MIGRATION_BULK_CLEANSING,
					MIGRATION_PROBLEM_DATA_REPORT, 
					MIGRATION_EXPORT_PROFILE);
			setEnable(false,VALIDATION_OPEN_STATUS, VALIDATION_CONVERT,  VALIDATION_CONFIGURE_REPOSITORY, VALIDATION_REFRESH, VALIDATION_SCAN_RESULTS,VALIDATION_SCANDB, VALIDATION_BULK_CLEANSING ,VALIDATION_PROBLEM_DATA_REPORT);
				return;
		}
		
		// Migration configure stays enabled in every later case unless a branch below turns it
		// off, so a missing or invalid repository can still be set up.
		MIGRATION_CONFIGURE_REPOSITORY.setEnabled(true);

		ExtBoolean repositoryInstalled = p.isRepositoryInstalled();
		boolean isRepositoryValid = p.getProject().isRepositoryValid();
		boolean isSharded = p.getProject().getDatabase().isShardedDB();
		
		// A repository that is not installed (ExtBoolean other than Yes), or one that is invalid,
		// leaves only the status items and migration configure enabled, whichever of the two
		// sub-cases applies.
		if (repositoryInstalled!= ExtBoolean.Yes || !isRepositoryValid) {
			
			if(!isRepositoryValid) {
				setEnable(true, MIGRAION_OPEN_STATUS,VALIDATION_OPEN_STATUS);
				setEnable(false, MIGRATION_CONVERT, VALIDATION_CONVERT, MIGRATION_GENPARAMS, MIGRATION_SCAN_RESULTS, VALIDATION_SCAN_RESULTS, MIGRATION_SCANDB,
						VALIDATION_SCANDB,MIGRATION_BULK_CLEANSING,VALIDATION_BULK_CLEANSING, MIGRATION_PROBLEM_DATA_REPORT,VALIDATION_PROBLEM_DATA_REPORT,MIGRATION_REFRESH,VALIDATION_REFRESH,MIGRATION_EXPORT_PROFILE);
			}
			else {
				setEnable(true, MIGRAION_OPEN_STATUS, VALIDATION_OPEN_STATUS);
				setEnable(false, MIGRATION_CONVERT, VALIDATION_CONVERT, MIGRATION_GENPARAMS, MIGRATION_SCAN_RESULTS,VALIDATION_SCAN_RESULTS, MIGRATION_SCANDB, VALIDATION_SCANDB,
						MIGRATION_BULK_CLEANSING,VALIDATION_BULK_CLEANSING, MIGRATION_PROBLEM_DATA_REPORT,VALIDATION_PROBLEM_DATA_REPORT,MIGRATION_REFRESH, VALIDATION_REFRESH, MIGRATION_EXPORT_PROFILE);
			}
		} else {
			// With a valid, installed repository, everything starts enabled and each state below
			// narrows the set.
			setEnable(true, 
					MIGRAION_OPEN_STATUS,  
					VALIDATION_OPEN_STATUS,
					MIGRATION_CONVERT, 
					VALIDATION_CONVERT, 
					MIGRATION_GENPARAMS, 
					MIGRATION_REFRESH, 
					VALIDATION_REFRESH, 
					MIGRATION_SCAN_RESULTS, 
					VALIDATION_SCAN_RESULTS, 
					MIGRATION_BULK_CLEANSING, 
					VALIDATION_BULK_CLEANSING, 
					MIGRATION_PROBLEM_DATA_REPORT, 
					VALIDATION_PROBLEM_DATA_REPORT, 
					MIGRATION_SCANDB, 
					VALIDATION_SCANDB,
					MIGRATION_EXPORT_PROFILE
					);
			// Migration convert also requires that isPDBDisableCon is false and the database is
			// not sharded.
			setEnable(!p.getProject().isPDBDisableCon()&&!isSharded, MIGRATION_CONVERT);
			
			// Verification mode: convert also needs isConvertInvalidColumnsItemEnable and the
			// convert flag already set. Converting, bulk cleansing and post-conversion are then
			// checked in that order, and the first match wins.
			if(node.isVerificationMode()){
				ProjectAction act = new ProjectAction();
				boolean enable = act.isConvertInvalidColumnsItemEnable();
				setEnable(enable && MIGRATION_CONVERT.isEnabled(), MIGRATION_CONVERT, VALIDATION_CONVERT);
				if(p.getProject().isConverting()) {
					setEnable(false, 
							MIGRATION_CONVERT,
							VALIDATION_CONVERT, 
							MIGRATION_SCANDB,
							VALIDATION_SCANDB, 
							MIGRATION_SCAN_RESULTS, VALIDATION_SCAN_RESULTS,
							MIGRATION_BULK_CLEANSING, VALIDATION_BULK_CLEANSING,
							MIGRATION_REFRESH,  VALIDATION_REFRESH,
							MIGRATION_CONFIGURE_REPOSITORY, VALIDATION_CONFIGURE_REPOSITORY,
							MIGRATION_PROBLEM_DATA_REPORT,VALIDATION_PROBLEM_DATA_REPORT,
							MIGRATION_EXPORT_PROFILE);
				}
				else if( p.getProject().isBulkCleansingInProcess()){
					setEnable(false, MIGRATION_CONVERT, MIGRATION_CONFIGURE_REPOSITORY, 
							MIGRATION_SCANDB, MIGRATION_SCAN_RESULTS,  
							MIGRATION_PROBLEM_DATA_REPORT,MIGRATION_BULK_CLEANSING,  
							MIGRATION_REFRESH,MIGRATION_EXPORT_PROFILE);
					setEnable(false,VALIDATION_CONVERT, VALIDATION_CONFIGURE_REPOSITORY, 
							VALIDATION_SCANDB, VALIDATION_SCAN_RESULTS,
							VALIDATION_PROBLEM_DATA_REPORT,VALIDATION_BULK_CLEANSING,  
							VALIDATION_REFRESH);	
				}
				else if(p.getProject().isPostConversionMode()){
					setEnable(true, MIGRAION_OPEN_STATUS, VALIDATION_OPEN_STATUS);
					setEnable(false, MIGRATION_CONVERT, VALIDATION_CONVERT, MIGRATION_REFRESH, 
							VALIDATION_REFRESH, MIGRATION_SCAN_RESULTS,VALIDATION_SCAN_RESULTS, 
							MIGRATION_BULK_CLEANSING,VALIDATION_BULK_CLEANSING , MIGRATION_PROBLEM_DATA_REPORT,
							VALIDATION_PROBLEM_DATA_REPORT, MIGRATION_SCANDB, VALIDATION_SCANDB,
							MIGRATION_EXPORT_PROFILE);
				}
				else {

					// For example, a scan status of NOT_SCANNED turns convert off even when
					// everything else allowed it. Results and reports also need no scan,
					// conversion, pending scan or bulk cleansing in progress. Scan, refresh, bulk
					// cleansing and configure only need no scan running.
					setEnable(MIGRATION_CONVERT.isEnabled() && p.getScanStatus()!=ScanStatus.NOT_SCANNED && !p.getProject().isScanning(),MIGRATION_CONVERT, VALIDATION_CONVERT);
					setEnable((!node.getProject().isScanning() && !node.getProject().isConverting() && !node.getProject().isBeforeScanning() && !node.getProject().isBulkCleansingInProcess()) && p.getScanStatus()!=ScanStatus.NOT_SCANNED, 
							MIGRATION_SCAN_RESULTS, VALIDATION_SCAN_RESULTS, MIGRATION_PROBLEM_DATA_REPORT, VALIDATION_PROBLEM_DATA_REPORT);
					setEnable(!p.getProject().isScanning(), MIGRATION_BULK_CLEANSING,VALIDATION_BULK_CLEANSING, MIGRATION_SCANDB, VALIDATION_SCANDB, MIGRATION_REFRESH, VALIDATION_REFRESH, MIGRATION_CONFIGURE_REPOSITORY, VALIDATION_CONFIGURE_REPOSITORY);
				}
				// Verification mode never shows the export or parameter items.
				setVisible(false, MIGRATION_GENPARAMS, MIGRATION_EXPORT_PROFILE);
			}
			else if(p.getProject().getConversionStatus()==ConversionStatus.ABORTED){
				setEnable(true, MIGRAION_OPEN_STATUS, VALIDATION_OPEN_STATUS);
				setEnable(false, MIGRATION_CONVERT, MIGRATION_GENPARAMS, MIGRATION_REFRESH, MIGRATION_SCAN_RESULTS, MIGRATION_SCANDB,MIGRATION_BULK_CLEANSING, MIGRATION_PROBLEM_DATA_REPORT,MIGRATION_CONFIGURE_REPOSITORY,MIGRATION_EXPORT_PROFILE);
				setEnable(false, VALIDATION_CONVERT, VALIDATION_REFRESH, VALIDATION_SCAN_RESULTS, VALIDATION_SCANDB,VALIDATION_BULK_CLEANSING, VALIDATION_PROBLEM_DATA_REPORT,VALIDATION_CONFIGURE_REPOSITORY );
			}
			else if(p.getProject().isPostConversionMode()){	
				setEnable(true, MIGRAION_OPEN_STATUS, MIGRATION_EXPORT_PROFILE);
				setEnable(false, MIGRATION_CONVERT, MIGRATION_GENPARAMS, MIGRATION_REFRESH, MIGRATION_SCAN_RESULTS, 
							MIGRATION_BULK_CLEANSING,MIGRATION_PROBLEM_DATA_REPORT, MIGRATION_SCANDB);
				setEnable(false, VALIDATION_CONVERT, VALIDATION_REFRESH, VALIDATION_SCAN_RESULTS,
						VALIDATION_BULK_CLEANSING,VALIDATION_PROBLEM_DATA_REPORT, VALIDATION_SCANDB);
			}
			else if (p.getProject().isConverting() || p.getProject().getConversionStatus() == ConversionStatus.SUSPEND_BY_USER){
				setEnable(false, MIGRATION_CONVERT, MIGRATION_GENPARAMS,MIGRATION_SCANDB, 
						MIGRATION_SCAN_RESULTS,MIGRATION_BULK_CLEANSING, MIGRATION_REFRESH,
						MIGRATION_CONFIGURE_REPOSITORY, MIGRATION_PROBLEM_DATA_REPORT,MIGRATION_EXPORT_PROFILE);
				setEnable(false, VALIDATION_CONVERT, VALIDATION_SCANDB, 
						VALIDATION_SCAN_RESULTS,VALIDATION_BULK_CLEANSING, VALIDATION_REFRESH,
						VALIDATION_CONFIGURE_REPOSITORY, VALIDATION_PROBLEM_DATA_REPORT);
			}
			else if(p.getProject().isBulkCleansingInProcess()){
				setEnable(false, MIGRATION_CONVERT, MIGRATION_GENPARAMS, MIGRATION_CONFIGURE_REPOSITORY, 
						MIGRATION_SCANDB, MIGRATION_SCAN_RESULTS, MIGRATION_PROBLEM_DATA_REPORT,
						MIGRATION_BULK_CLEANSING,MIGRATION_REFRESH, MIGRATION_EXPORT_PROFILE);
				setEnable(false,VALIDATION_CONVERT, VALIDATION_CONFIGURE_REPOSITORY, 
						VALIDATION_SCANDB, VALIDATION_SCAN_RESULTS,
						VALIDATION_PROBLEM_DATA_REPORT,VALIDATION_BULK_CLEANSING,  
						VALIDATION_REFRESH);
			}
			else {
				// Ordinary state: convert, results and reports need a completed scan that is
				// neither running nor pending. Bulk cleansing, scan, refresh, configure,
				// parameters and export only need no scan running. The last call reapplies the PDB
				// and sharding limits to migration convert, since the first call may have turned
				// it back on.
				setEnable(p.getScanStatus()!=ScanStatus.NOT_SCANNED && !p.getProject().isScanning()&&
							!node.getProject().isBeforeScanning(),MIGRATION_CONVERT, VALIDATION_CONVERT, MIGRATION_SCAN_RESULTS,
						VALIDATION_SCAN_RESULTS, MIGRATION_PROBLEM_DATA_REPORT,VALIDATION_PROBLEM_DATA_REPORT);
				setEnable(!p.getProject().isScanning(), MIGRATION_BULK_CLEANSING,
						VALIDATION_BULK_CLEANSING, MIGRATION_SCANDB, VALIDATION_SCANDB,
						MIGRATION_REFRESH, VALIDATION_REFRESH, 
						MIGRATION_CONFIGURE_REPOSITORY, VALIDATION_CONFIGURE_REPOSITORY, MIGRATION_GENPARAMS, MIGRATION_EXPORT_PROFILE);
						
				setEnable(p.getScanStatus()!=ScanStatus.NOT_SCANNED && !p.getProject().isScanning()&&
						!node.getProject().isBeforeScanning() && !node.getProject().isPDBDisableCon() && !isSharded, MIGRATION_CONVERT);
			}
			
		}

		// Hides the parameter item when StringUtil.compare, splitting on dots, ranks the connected
		// database's version below 11.0.0.0. A SQLException while reading the version leaves the
		// visibility as set above.
		try {
			String version = ProjectTree.getProjectTree().getConnectedProjectNode().getProject().getDatabase().getDBVersion();
			if((StringUtil.compare(version, "11.0.0.0", "\\.") < 0)){
				MIGRATION_GENPARAMS.setVisible(false);
			}
		} catch(SQLException e){
			
		}
	}
	
	/**
	 * Relabels items from the bundle according to whether the connected project is in validation
	 * mode. Until update has cached the items, it only repaints. In validation mode, only the
	 * validation items are relabeled and this menu's own title is left unchanged.
	 */
	public void updateMenuText(){
		boolean isVM = false;
		ProjectNode dbNode = ProjectTree.getProjectTree().getConnectedProjectNode();
		if(dbNode!=null)
			isVM = isValidationMode(dbNode.getDatabaseMigrationProperties());
		if(MIGRATION_MENU!=null){
			if(isVM){
				VALIDATION_OPEN_STATUS.setText(bundle.getString("PROJECT_NODE_VALIDATION_PANEL"));
				VALIDATION_OPEN_STATUS.setMnemonic(KeyEvent.VK_V);
				VALIDATION_REFRESH.setText(bundle.getString("PROJECT_NODE_REFRESH"));
				VALIDATION_SCANDB.setText(bundle.getString("PROJECT_NODE_SCAN_DB"));
				VALIDATION_SCAN_RESULTS.setText(bundle.getString("PROJECT_NODE_SCANREPORT"));
				VALIDATION_PROBLEM_DATA_REPORT.setText(bundle.getString("PROBLEM_DATA_REPORT"));
				VALIDATION_CONVERT.setText(bundle.getString("VM_PROJECT_NODE_CONVERT"));
			}
			else{
				setText(bundle.getString("MENU_MIGRATION"));
				MIGRAION_OPEN_STATUS.setText(bundle.getString("PROJECT_NODE_MIGRATION_PANEL"));
				MIGRATION_REFRESH.setText(bundle.getString("PROJECT_NODE_REFRESH"));
				MIGRATION_SCANDB.setText(bundle.getString("PROJECT_NODE_SCAN_DB"));
				MIGRATION_SCAN_RESULTS.setText(bundle.getString("PROJECT_NODE_SCANREPORT"));
				MIGRATION_PROBLEM_DATA_REPORT.setText(bundle.getString("PROBLEM_DATA_REPORT"));
				MIGRATION_CONVERT.setText(bundle.getString("PROJECT_NODE_CONVERT"));
				MIGRATION_GENPARAMS.setText(bundle.getString("PROJECT_NODE_GENPARAMS"));
			}
		}
		repaint();
	}

    /**
     * True only when the selected tree node is the connected project node, or a FolderNode whose
     * ancestors reach it. No selection or any other node type gives false. For example, a folder
     * two levels under project A gives true only if A is the connected node.
     */
    private boolean isBlongToConnectedDBNode(){
    	ProjectTree projectTree = ProjectTree.getProjectTree();
    	ProjectNode connectdNode = projectTree.getConnectedProjectNode();
    	TreePath selectPath = projectTree.getSelectionPath();
    	if(selectPath==null)
    		return false;

    	Node selectNode = (Node)selectPath.getLastPathComponent();
    	
    	
    	if(selectNode instanceof ProjectNode){
    		return selectNode.equals(connectdNode);
    	}
    	else if(selectNode instanceof FolderNode){
    		Node n = selectNode;
    		// Climbs parents until a ProjectNode is reached; each cast assumes the ancestor is a
    		// Node.
    		while(!(n instanceof ProjectNode)){
    			n = (Node)n.getParent();
    		}
    		return n.equals(connectdNode);
    	}
    	
    	return false;
    }
	
	/**
	 * Refreshes the repository first and stops if that was cancelled. Only then are table sizes
	 * calculated with true and the scan wizard started, so the wizard always follows a completed
	 * refresh.
	 */
	private void scanSelected() {
		ProjectNode node = ProjectTree.getProjectTree().getConnectedProjectNode();
    	
    	if(node==null)
    		return;

    	ProjectAction projectAction = new ProjectAction();
    	projectAction.refreshRepository(node.getDatabaseMigrationProperties(), false);
    	if(projectAction.isCancel())
    		return;
    	
    	node.getProject().getDatabase().getRepository().calculateTableSize(true);
       	ScanWizardController.runScanWizard();
    }
	
	/**
	 * Builds the report model from the context's current database properties and the connected
	 * node's migration properties.
	 */
	private void problemDataReportSelected() {
		ProjectNode node = ProjectTree.getProjectTree().getConnectedProjectNode();
    	
    	if(node==null)
    		return;

    	ProblemDataReportWizardController.runProblemDataWizard(
    			new ProblemDataReportModel(
    					DUMAContext.getContext().getCurrentDBProperties(), 
    					node.getDatabaseMigrationProperties()));   	
    }
	
	/**
	 * Called by OpenMigrationStatusCommand; shows an error dialog and opens nothing when no
	 * project node is current.
	 */
	private void openStatusPanel() {
		ProjectNode node = ProjectTree.getProjectTree().getCurrentProjectNode();
		if(node== null){
			JOptionPane.showMessageDialog(Ide.getMainWindow(), bundle.getString("NO_DATABASE_SELECTED"),  bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		StatusPanel.openAsEditor(node.getDatabaseMigrationProperties());
	}
	
	private void convert() {
		ProjectAction.openConvertPanel();
	}
	
	private void generateParams() {
		ProjectAction.generateParams();
	}

    /**
     * Acts on the current node rather than the connected one, and returns silently when there is
     * none.
     */
    private void configureRepository() {
    	ProjectNode node = ProjectTree.getProjectTree().getCurrentProjectNode();
    	
    	if(node==null)
    		return;

    	ProjectAction projectAction = new ProjectAction();
    	projectAction.configureRepository(node.getDatabaseMigrationProperties());

	}
    
    private void exportMigrationProfile(){
    	ProjectNode node = ProjectTree.getProjectTree().getConnectedProjectNode();
    	
    	if(node==null)
    		return;

    	ProjectAction projectAction = new ProjectAction();
    	projectAction.exportMigrationProfile(node.getDatabaseMigrationProperties());
    }
    
    /**
     * Unlike scanSelected, this does not check the refresh for cancellation, and it calculates
     * table sizes with false.
     */
    private void refresh() {
    	ProjectNode node = ProjectTree.getProjectTree().getCurrentProjectNode();
    	
    	if(node==null)
    		return;

    	ProjectAction projectAction = new ProjectAction();
    	projectAction.refreshRepository(node.getDatabaseMigrationProperties());
    	node.getProject().getDatabase().getRepository().calculateTableSize(false);
	}
    
    private void openScanReport() {
    	ProjectNode node = ProjectTree.getProjectTree().getConnectedProjectNode();
    	
    	if(node==null)
    		return;

    	ProjectAction projectAction = new ProjectAction();
    	projectAction.openScanReport(node.getDatabaseMigrationProperties());
	}

	/**
	 * IDE command bound to the open-status id; doit opens the status panel and returns 0.
	 */
	public class OpenMigrationStatusCommand extends Command {
	    public OpenMigrationStatusCommand() {
	        super(MIGRATION_OPEN_STATUS_ID, 2, bundle.getString("OPEN_STATUS_PANEL"));
	    }

	    public int doit() throws Exception {
	    	openStatusPanel();
	        return 0;
	    }
	}

	/**
	 * Applies one enabled flag to every given item; a null item throws, which is why update must
	 * fill the statics first.
	 */
	private void setEnable(boolean enable, JMenuItem... items){
		for (JMenuItem item:items)
			item.setEnabled(enable);
	}
	
	private void setVisible(boolean visible, JMenuItem... items){
		for (JMenuItem item:items)
			item.setVisible(visible);
	}
	
	/**
	 * A disconnected project never counts as being in validation mode, whatever its stored flag
	 * says.
	 */
	private static boolean isValidationMode(DatabaseProperties dp){
		if(!dp.getProject().isConnected())
			return false;
	
		return dp.getProject().isValidationMode();
	}


}
