/*
 * Runs the Migration and Tools jobs against one database, with the desktop started, connected and
 * its repository installed once for the class. SCOTT.EMP holds three rows, two with non-ASCII
 * letters. Tests that need scan results call scan, which scans at most once. reportTable and
 * column are shared with LatestScanTest, and listed with NavigatorTest.
 */
package oracle.duma.gui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import oracle.duma.StandinDb;
import oracle.duma.gui.common.ProjectNode;
import oracle.ide.Ide;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Migration and Tools menus on a connected database with its repository
 * installed, holding a table whose data needs conversion and one value that outgrows its column in
 * AL32UTF8.
 */
public class MigrationJobsTest {

  private static ProjectNode s_node;
  /**
   * True once a scan has run; scan checks it, so the class scans only once, whichever of its tests
   * comes first.
   */
  private static boolean s_scanned;

  @BeforeClass
  public static void start() throws Exception {
    // The ENAME of 7521 is ten non-ASCII letters: 10 characters but 20 bytes in AL32UTF8, the one
    // value over its VARCHAR2(10) limit.
    StandinDb.sql("jobs", "CREATE SCHEMA SCOTT",
        "CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10), NOTE VARCHAR2(20))",
        "INSERT INTO SCOTT.EMP VALUES (7369, 'SMITH', 'plain')",
        "INSERT INTO SCOTT.EMP VALUES (7499, 'M\u00dcLLER', 'caf\u00e9')",
        "INSERT INTO SCOTT.EMP VALUES (7521, '\u00c4\u00d6\u00dc\u00c4\u00d6\u00dc\u00c4\u00d6\u00dc\u00c4', 'na\u00efve')");
    Desktop.start();
    s_node = Desktop.connect("jobs");
    Desktop.installRepository(s_node);
  }

  /** Migration > Scan... with the wizard's values; a scan enables the reports and the conversion */
  private static synchronized void scan() throws Exception {
    if (!s_scanned) {
      Desktop.scanDatabase();
      s_scanned = true;
    }
  }

  /** The text of the file */
  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  /** The scan report's table, once it shows */
  static JTable reportTable() throws Exception {
    // Yields null until a showing table whose first column is Name appears, which keeps waitFor
    // polling.
    return Desktop.waitFor("the scan report", () -> (JTable) Desktop.components(Ide.getMainWindow()).stream()
        .filter(c -> c instanceof JTable && c.isShowing() && ((JTable) c).getColumnName(0).equals("Name"))
        .findFirst().orElse(null));
  }

  /** The position of the column in the table, or -1 */
  static int column(JTable table, String name) {
    for (int i = 0; i < table.getColumnCount(); i++) {
      if (table.getColumnName(i).equals(name)) {
        return i;
      }
    }
    return -1;
  }

  @Test
  public void scanEnablesReportsAndConversion() throws Exception {
    scan();
    assertTrue(Desktop.enabledItems("MIGRATION_ID").containsAll(Arrays.asList("Database Scan Report", "Problem Data Report...", "Convert Database...")));
  }

  @Test
  public void statusShowsInstalledRepository() throws Exception {
    Desktop.run("dmu.openMigrationStatusPanel");
    assertEquals("INSTALLED", Desktop.waitFor("the status editor", () -> {
      for (java.awt.Component c : Desktop.components(Ide.getMainWindow())) {
        // The loop condition carries the type and visibility checks, so any other component runs
        // no rows.
        for (int row = 0; c instanceof JTable && c.isShowing() && row < ((JTable) c).getRowCount(); row++) {
          if ("Repository".equals(((JTable) c).getValueAt(row, 0))) {
            return ((JTable) c).getValueAt(row, 1).toString();
          }
        }
      }
      return null;
    }));
  }

  @Test
  public void scanReportShowsCustomizesAndExports() throws Exception {
    scan();
    Desktop.run("dmu.databaseScanReport");
    JTable table = reportTable();
    // The first row is expected to count 3 cells needing conversion and 1 cell, the long ENAME,
    // over the column limit.
    assertEquals("3 1", Desktop.onScreen(() -> table.getValueAt(0, column(table, "Need Conversion")) + " "
        + table.getValueAt(0, column(table, "Over Column Limit"))));

    Desktop.press(Ide.getMainWindow(), "Customize Scan Report");
    JDialog customize = Desktop.dialog("Number of Rows");
    // press clicks the control whose text is Number of Rows, turning that column on before OK.
    Desktop.press(customize, "Number of Rows");
    Desktop.press(customize, "OK");
    // Greater than 0 rather than not -1: column 0 holds Name, so the added column can only be
    // found above it.
    Desktop.waitFor("the added column", () -> column(table, "Number of Rows") > 0);

    File report = new File(Desktop.DIR, "scan_report.html");
    Desktop.exportScanReport(report);
    assertTrue(read(report).contains("EMP"));
  }

  @Test
  public void problemDataReportListsValueOverColumnLimit() throws Exception {
    scan();
    File report = new File(Desktop.DIR, "problems.xls");
    Desktop.run("dmu.problemDataReport");
    JDialog wizard = Desktop.dialog("Bytes of cell data to show");
    Desktop.type(wizard, report.getPath());
    Desktop.press(wizard, "Finish");
    Desktop.answer("exported", "OK");
    // Row and cell indexes are zero-based, so this reads the third cell of the second row of the
    // Over Column Limit sheet.
    try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(report))) {
      assertEquals("ENAME", book.getSheet("Over Column Limit").getRow(1).getCell(2).getStringCellValue());
    }
  }

  @Test
  public void exportMigrationProfileWritesTables() throws Exception {
    File profile = new File(Desktop.DIR, "jobs_profile.xml");
    Desktop.run("dmu.exportMigrationProfile");
    JDialog chooser = Desktop.dialog("File Name:");
    Desktop.type(chooser, profile.getPath());
    Desktop.press(chooser, "Save");
    Desktop.answer("has been written", "OK");
    assertTrue(read(profile).contains("<table tableName=\"EMP\" userName=\"SCOTT\"/>"));
  }

  @Test
  public void generateReplicationParametersWritesTheFiles() throws Exception {
    File dir = new File(Desktop.DIR, "replication");
    Desktop.run("dmu.generateGoldenGateParameters");
    JDialog form = Desktop.dialog("Output directory");
    Desktop.type(form, dir.getPath());
    Desktop.press(form, "OK");
    Desktop.answer("have been written", "OK");
    assertTrue(read(new File(dir, "dirprm/rep.prm")).contains("MAP \"SCOTT\".\"EMP\", TARGET \"SCOTT\".\"EMP\";"));
  }

  /** Whether the repository lists the table of SCOTT, as a session other than the program's sees it */
  static boolean listed(String service, String table) throws Exception {
    // Uses its own JDBC session as sys, apart from the program's connection. It joins the
    // repository's table list to the dictionary's objects and users, and is true only for exactly
    // one match, so a duplicate entry fails as well.
    try (Connection c = DriverManager.getConnection(StandinDb.url(service), "sys", "x");
        PreparedStatement st = c.prepareStatement("select count(*) from system.dum$tables t, sys.obj$ o, "
            + "sys.user$ u where t.obj# = o.obj# and o.owner# = u.user# and u.name = 'SCOTT' and o.name = ?")) {
      st.setString(1, table);
      try (ResultSet rs = st.executeQuery()) {
        return rs.next() && rs.getInt(1) == 1;
      }
    }
  }

  @Test
  public void refreshFollowsTheDictionary() throws Exception {
    StandinDb.sql("jobs", "CREATE TABLE SCOTT.DEPT (DNAME VARCHAR2(14))");
    // Opens the Migration menu first, so its items' enabled state is computed for the connected
    // database before the command runs.
    Desktop.enabledItems("MIGRATION_ID");
    Desktop.run("dmu.refreshRepository");
    // Waits both for the Refreshing progress to close and for the new table to appear in the
    // repository as the separate session sees it.
    Desktop.waitFor("DEPT in the repository", () -> Desktop.shown("Refreshing") == null
        && listed("jobs", "DEPT"));
    StandinDb.sql("jobs", "DROP TABLE SCOTT.DEPT");
    Desktop.run("dmu.refreshRepository");
    Desktop.waitFor("DEPT gone from the repository", () -> Desktop.shown("Refreshing") == null
        && !listed("jobs", "DEPT"));
  }

  @Test
  public void diagnosticPackageExportsRepositoryAgainUnderItsName() throws Exception {
    // The dump is looked for in jobs_dpdump under the folder named by the standin.db.dir property.
    File dump = new File(System.getProperty("standin.db.dir"), "jobs_dpdump/diag.dmp");
    // Exports twice under the same name diag, so the second run must succeed where the first one's
    // files already exist.
    for (int i = 0; i < 2; i++) {
      Desktop.run("dmu.createDiagnosticPackage");
      JDialog wizard = Desktop.dialog("Database directory object:");
      // A null leaves the first editable field as the wizard filled it, and diag goes into the
      // second.
      Desktop.type(wizard, null, "diag");
      Desktop.press(wizard, "Finish");
      Desktop.answer("has started", "OK");
    }
    assertTrue(read(dump).contains("\"DUM$DATABASE\""));
    assertTrue(read(new File(dump.getParentFile(), "diag.log")).contains("successfully completed"));
  }
}
