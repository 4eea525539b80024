/*
 * Collects scan settings in a one-page wizard and then starts a scan of the selected database,
 * schema or objects. The public entry points turn tree nodes into a list of MigrationProperties
 * and pass it to runScan. runScan saves the chosen settings on the Project, expands the selection
 * into tables and builds one TableScanPlan per table through the project's DatabaseScanner. It
 * then prepares the plans and calls startScan, which records the scanning state, attaches a
 * ScannerMonitor and starts the scanner. The monitor's property changes reach scanEvent, which
 * sets the final project status and shows the result in a dialog.
 */
package oracle.duma.gui.scan.wizard;

import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.duma.cli.common.CommandLineTranslations;
import oracle.duma.cli.scan.ScannerWorker;
import oracle.duma.data.recovery.ProcessingState;
import oracle.duma.data.scan.DatabaseScanner;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.FolderNode;
import oracle.duma.gui.common.Node;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.UserNode;
import oracle.duma.gui.common.components.ProgressMonitor;
import oracle.duma.gui.common.event.DUMAEvent;
import oracle.duma.gui.common.event.EventDispatcher;
import oracle.duma.gui.common.event.EventID;
import oracle.duma.gui.common.properties.CellLogLevel;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.scan.ScanTranslations;
import oracle.duma.gui.scan.plan.ScannerMonitor;
import oracle.duma.gui.scan.plan.TableScanPlan;
import oracle.duma.util.DMULogger;
import oracle.ide.Ide;

/**
 * The scan wizard: asks for the number of scanning processes, the scan buffer size and whether
 * rowids are collected, then starts the scan of the chosen objects the way the command line does.
 * The scan runs on in the background; its end is reported in a dialog.
 */
public class ScanWizardController {

    private static ResourceBundle s_bundle = ResourceBundle.getBundle(ScanTranslations.class.getName());

    private static DMULogger s_logger = DMULogger.getLogger(ScanWizardController.class.getName());

    /**
     * Scans the whole connected database.
     */
    public static void runScanWizard() {
        ProjectNode node = ProjectTree.getProjectTree().getConnectedProjectNode();
        // The whole database is passed as a single selection, and the scan is not marked as
        // partial.
        runScan(node.getProject(), Collections.<MigrationProperties>singletonList(node.getDatabaseMigrationProperties()),
                  false);
    }

    /**
     * Scans the tables of one schema.
     */
    public static void runScanWizard(UserNode node, TreePath path) {
        // A schema is scanned as a partial scan, so the partial flag is true here.
        runScan(node.getProject(), Collections.<MigrationProperties>singletonList(node.getMigrationProperties()), true);
    }

    /**
     * Scans the given objects; nodes that were not found (null) are skipped.
     */
    public static void runScanWizard(List<Node> nodes, Boolean isPartiallyScan) {
        List<MigrationProperties> selected = new ArrayList<MigrationProperties>();
        for (Node node : nodes) {
            if (node != null) {
                // Every non-null node must be a FolderNode, or this cast throws
                // ClassCastException.
                selected.add(((FolderNode)node).getMigrationProperties());
            }
        }
        // isPartiallyScan is unboxed here, so a null flag throws NullPointerException.
        runScan(ProjectTree.getProjectTree().getConnectedProjectNode().getProject(), selected,
                  isPartiallyScan.booleanValue());
    }

    private static void runScan(final Project project, List<MigrationProperties> selected, final boolean isPartiallyScan) {
        JSpinner processes = new JSpinner(new SpinnerNumberModel(project.getScanProcessNumber(), 1, 9999, 1));
        JSpinner buffer =
            new JSpinner(new SpinnerNumberModel(Long.valueOf(project.getScanBufferSize()), Long.valueOf(1),
                                                Long.valueOf(9999999999L), Long.valueOf(1024)));
        JCheckBox collectRowids = new JCheckBox(s_bundle.getString("COLLECT_ROWIDS"), true);

        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
        fields.add(new JLabel(s_bundle.getString("SCAN_OBJECTS")));
        // A single selection is shown by its name. Any other count, zero included, is shown
        // through the SCAN_OBJECT_COUNT format, for example with 3 inserted.
        fields.add(new JLabel(selected.size() == 1 ? selected.get(0).getName()
                                                   : String.format(s_bundle.getString("SCAN_OBJECT_COUNT"), selected.size())));
        fields.add(new JLabel(s_bundle.getString("SCAN_PROCESSES")));
        fields.add(processes);
        fields.add(new JLabel(s_bundle.getString("SCAN_BUFFER")));
        fields.add(buffer);
        fields.add(collectRowids);
        if (!runWizard(s_bundle.getString("SCAN_WIZARD_TITLE"), s_bundle.getString("SCAN_PARAMETERS"), fields)) {
            return;
        }

        project.setScanProcessNumber((Integer)processes.getValue());
        project.setScanBufferSize((Long)buffer.getValue());
        // A full database scan needs exactly one selection that is a DatabaseProperties. A single
        // schema or two selections both give false.
        project.setFullDatabaseScan(selected.size() == 1 && selected.get(0) instanceof DatabaseProperties);

        final DatabaseScanner scanner = project.getDBScanner();
        final List<TableScanPlan> plans = scanner.generateScanPlans(getTables(project, selected));
        // When no tables are found, the message comes from the command-line bundle and nothing is
        // changed beyond the settings saved above.
        if (plans.isEmpty()) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(), ResourceBundle.getBundle(CommandLineTranslations.class.getName())
                                          .getString("NO_OBJECT_TO_SCAN"));
            return;
        }
        if (!collectRowids.isSelected()) {
            // As with ROWIDS_COLLECTION=NONE: only special dictionary tables keep logging all cells.
            for (TableScanPlan plan : plans) {
                plan.setLoggingLevel(plan.getTable().isSpecialDictinaryTable() ? CellLogLevel.All : CellLogLevel.None);
            }
        }

        // Preparation and the start both run inside this one Runnable, so startScan begins only
        // after prepareTableScanPlan has returned.
        new ProgressMonitor(Ide.getMainWindow(), DialogConstants.PROGRESS_PENDING_INFO,
                            s_bundle.getString("PREPARE_TO_SCAN"), scanner).invokeAndWait(new Runnable() {
                public void run() {
                    scanner.prepareTableScanPlan(project, plans, new HashSet<BigDecimal>(), new HashSet<BigDecimal>(),
                                                 isPartiallyScan);
                    startScan(project, scanner, plans);
                }
            });
    }

    /**
     * Shows a wizard of one page holding the fields and waits until it is closed.
     *
     * @return whether the user finished it, rather than cancelled it
     */
    public static boolean runWizard(String title, String pageName, JPanel fields) {
        WizardPage page = new WizardPage();
        page.setName(pageName);
        page.add(fields);
        // An anonymous subclass can capture only effectively final locals, so a one-element array
        // carries the result out of doFinish. If the wizard is cancelled, doFinish is not called
        // and the value stays false.
        final boolean[] finished = { false };
        Wizard wizard = new Wizard() {
            protected void doFinish() {
                finished[0] = true;
                super.doFinish();
            }
        };
        wizard.addPage(page);
        wizard.runDialog(Ide.getMainWindow(), title);
        return finished[0];
    }

    /**
     * The tables chosen directly and those below the other chosen objects.
     */
    public static List<TableProperties> getTables(Project project, List<MigrationProperties> selected) {
        List<TableProperties> tables = new ArrayList<TableProperties>();
        for (final MigrationProperties mp : selected) {
            if (mp instanceof TableProperties) {
                tables.add((TableProperties)mp);
            } else {
                // The project's properties cache is loaded before it is read, once for each
                // selection that is not a table.
                ScannerWorker.loadPropertyCache(project);
                // This keeps every cached table that the selected object contains, such as all
                // tables of a selected schema.
                tables.addAll(PropertiesCache.getPropertiesCache(project).getTableProperties(p -> mp.isAncestorOf(p)));
            }
        }
        return tables;
    }

    /**
     * The steps of the command line's scan start, with the old results cleared unless the
     * database was never scanned.
     */
    private static void startScan(final Project project, final DatabaseScanner scanner, final List<TableScanPlan> plans) {
        ScanStatus scanStatus = project.getScanStatus();
        try {
            project.getDatabase().getDBRecovery().updateActionTrace(ProcessingState.STATE_SCANNING);
        } catch (SQLException e) {
            s_logger.logException(Level.SEVERE, e);
            // If the action trace cannot be written, the method returns before any status,
            // observer or flag is changed.
            return;
        }
        project.setScanStatus(ScanStatus.IN_PROGRESS);
        scanner.deleteObservers();
        scanner.resumeScan();
        ScannerMonitor monitor = new ScannerMonitor(project);
        monitor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                scanEvent(project, scanner, plans, evt.getPropertyName());
            }
        });
        scanner.addObserver(monitor);
        monitor.start();
        // A project that has been scanned before has its chunks sorted and its old results and
        // listeners cleared. A project that has never been scanned only gets prepareBeforeScan.
        if (scanStatus != ScanStatus.NOT_SCANNED) {
            scanner.sortChunksBySize();
            scanner.clearOldScanResult(project);
            scanner.clearPropertyChangeListener();
        } else {
            scanner.prepareBeforeScan(project);
        }
        scanner.disablePrimaryKey();
        try {
            scanner.startScan();
            project.setBeforeScanning(false);
            project.setScanning(true);
        } catch (SQLException e) {
            s_logger.logException(Level.SEVERE, e);
        }
        EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.SCANNING_START, scanner));
    }

    /**
     * At the end the scan status of the database is derived from its objects again and the final
     * status is shown.
     */
    private static void scanEvent(Project project, DatabaseScanner scanner, List<TableScanPlan> plans, String name) {
        if ("FINISH_ALL".equals(name)) {
            try {
                project.getDatabase().getDBRecovery().updateActionTrace(ProcessingState.STATE_IDLE);
            } catch (SQLException e) {
                s_logger.logException(Level.SEVERE, e);
            }
            DatabaseProperties dbProps = DUMAContext.getContext().getCurrentDBProperties();
            // A null result keeps the current database and project status unchanged.
            ScanStatus status = dbProps.getScanStatusFromChildren();
            if (status != null) {
                dbProps.setScanStatus(status);
                project.setScanStatus(status);
            }
            boolean failed = false;
            boolean unfinished = false;
            // An error in any plan makes the result an error, even if other plans are unfinished.
            // Otherwise, any plan that is neither FINISHED nor FINISHED_WITH_ERROR gives the plain
            // SCAN_FINISHED text. For example, plans FINISHED and RUNNING give SCAN_FINISHED,
            // while FINISHED and FINISHED_WITH_ERROR give SCAN_FINISHED_WITH_ERROR.
            for (TableScanPlan plan : plans) {
                failed |= plan.getStatus() == RunStatus.FINISHED_WITH_ERROR;
                unfinished |= plan.getStatus() != RunStatus.FINISHED && plan.getStatus() != RunStatus.FINISHED_WITH_ERROR;
            }
            String finalStatus =
                s_bundle.getString(failed ? "SCAN_FINISHED_WITH_ERROR" : unfinished ? "SCAN_FINISHED" : "SCAN_FINISHED_SUCCESSFULLY");
            scanner.setFinalScanStatus(finalStatus);
            project.setScanning(false);
            showMessage(finalStatus);
        } else if ("CLEAR_ERROR".equals(name)) {
            project.setScanStatus(ScanStatus.FAILED);
            project.setScanning(false);
            showMessage(s_bundle.getString("CLEAR_SCAN_RESULT_FAILED"));
        } else if ("COULD_NOT_START".equals(name) || "ABORT_ALL".equals(name)) {
            project.setScanning(false);
        }
    }

    private static void showMessage(final String message) {
        // showMessageDialog blocks until the dialog is closed. Using invokeLater runs it on the
        // event dispatch thread and lets scanEvent return right away.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), message, DialogConstants.SCAN_FINISH_DIALOG_TITLE,
                                              JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }
}
