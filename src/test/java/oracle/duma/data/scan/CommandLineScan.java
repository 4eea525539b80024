package oracle.duma.data.scan;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oracle.duma.StandinDb;
import oracle.duma.cli.scan.ScannerWorker;
import oracle.duma.cli.util.CmdUtil;
import oracle.duma.cli.util.ParameterParser;
import oracle.duma.data.init.Repository;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.scan.plan.ScannerMonitor;
import oracle.duma.gui.scan.plan.TableScanPlan;

/**
 * Test support: a stand-in service connected the way the command line connects it, with the
 * migration repository the program installs, and a scan run by the steps ScannerWorker takes
 * (its run ends the process, so the steps are taken here one by one).
 */
public final class CommandLineScan {

  private CommandLineScan() {
  }

  /** Fills the service with the statements, connects to it and installs the repository */
  public static Project connect(String service, String... statements) throws Exception {
    StandinDb.sql(service, statements);
    CmdUtil.setCmd(true);
    // the command line has one connected project: another one left connected would be taken for it
    for (ProjectNode other; (other = ProjectTree.getProjectTree().getConnectedProjectNode()) != null;) {
      other.getProject().setConnected(false);
    }
    ProjectNode node = ProjectTree.getProjectTree().addProjectNode(StandinDb.system(service));
    Project project = node.getProject();
    project.getDatabase().connect();
    DUMAContext.getContext().setCurrentProject(project);
    DUMAContext.getContext().setCurrentDBProperties(node.getDatabaseMigrationProperties());
    project.setConnected(true);
    project.getDatabase().getRepository().installRepository("USERS", Repository.CHARSET_AL32UTF8,
        Repository.MODE_CODE_MIGRATION);
    node.getDatabaseMigrationProperties().setRepositoryInstalled(ExtBoolean.Yes);
    node.getDatabaseMigrationProperties().initCpuInfo();
    node.getDatabaseMigrationProperties().initProjectInfo();
    return project;
  }

  /** Disconnects as the command line does at its end */
  public static void release(Project project) throws Exception {
    project.getDatabase().disconnect(true);
    project.setConnected(false);
    DUMAContext.clean();
    ScanReportCache.clearCache();
    CmdUtil.setCmd(false);
  }

  /** Parses and checks the arguments as Launcher does, then builds the scanner worker of them */
  public static ScannerWorker worker(Project project, String... args) throws Exception {
    ParameterParser parser = new ParameterParser();
    parser.clean();
    parser.parse(new String[] { "CONNECT_TO=system@//localhost:1521/" + project.getConnectionInfo().getDBServiceName() });
    parser.parse(args);
    ParameterParser.getParameters().validate();
    return new ScannerWorker(project);
  }

  /** Plans of the schema's tables, sized and split as ScannerWorker prepares them */
  public static List<TableScanPlan> plan(Project project, String schema) {
    project.getDatabase().getRepository().calculateTableSize(true);
    ScannerWorker.loadPropertyCache(project);
    List<TableScanPlan> plans = new ArrayList<TableScanPlan>();
    for (TableProperties table : PropertiesCache.getPropertiesCache(project).getAllTableProperties()) {
      if (table.getDBObject().getUser().getName().equals(schema)) {
        plans.add(new TableScanPlan(table, true, null));
      }
    }
    project.getDBScanner().prepareTableScanPlan(project, plans, new HashSet<>(), new HashSet<>(), true);
    return plans;
  }

  /** Scans the prepared plans as ScannerWorker.startScan does, until the scan has ended */
  public static void scan(Project project) throws Exception {
    ScanStatus before = project.getScanStatus();
    project.setScanStatus(ScanStatus.IN_PROGRESS);
    DatabaseScanner scanner = project.getDBScanner();
    scanner.deleteObservers();
    scanner.resumeScan();
    ScannerMonitor monitor = new ScannerMonitor(project);
    CountDownLatch end = new CountDownLatch(1);
    monitor.addPropertyChangeListener(e -> {
      if (e.getPropertyName().equals("FINISH_ALL")) {
        end.countDown();
      }
    });
    scanner.addObserver(monitor);
    monitor.start();
    if (before != ScanStatus.NOT_SCANNED) {
      scanner.sortChunksBySize();
      scanner.clearOldScanResult(project);
      scanner.clearPropertyChangeListener();
    } else {
      scanner.prepareBeforeScan(project);
    }
    scanner.disablePrimaryKey();
    scanner.startScan();
    assertTrue("scan ended", end.await(60, TimeUnit.SECONDS));
  }
}
