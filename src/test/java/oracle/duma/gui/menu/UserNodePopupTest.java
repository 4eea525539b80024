/*
 * Connects to a database with a SCOTT schema holding one EMP row, installs the repository once for
 * all tests, and drives the items of SCOTT's navigator popup. s_node and s_scanned are shared by
 * the tests. scan() runs the wizard only on its first call, so the tests that need scan results
 * pass in any order. Tests that do not call scan() rely on the connection and repository alone.
 */
package oracle.duma.gui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.duma.StandinDb;
import oracle.duma.gui.common.ProjectNode;
import oracle.ide.Ide;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of a schema's popup menu in the navigator (UserNodePopup), on a connected database with
 * its repository installed.
 */
public class UserNodePopupTest {

  /**
   * The connection's node, through which item() finds SCOTT's popup.
   */
  private static ProjectNode s_node;
  /**
   * Set once the scan wizard has finished; read and written only inside the synchronized scan().
   */
  private static boolean s_scanned;

  @BeforeClass
  public static void start() throws Exception {
    // ENAME gets ten non-ASCII characters, filling its VARCHAR2(10) by character count.
    StandinDb.sql("popup", "CREATE SCHEMA SCOTT",
        "CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10), NOTE VARCHAR2(20))",
        "INSERT INTO SCOTT.EMP VALUES (7521, '\u00c4\u00d6\u00dc\u00c4\u00d6\u00dc\u00c4\u00d6\u00dc\u00c4', 'x')");
    Desktop.start();
    s_node = Desktop.connect("popup");
    Desktop.installRepository(s_node);
  }

  /** Opens the popup of SCOTT in the navigator as a right click does and returns the item */
  private static JMenuItem item(String text) throws Exception {
    return Desktop.popupItem(s_node, "SCOTT", text);
  }

  /** Chooses the item of SCOTT's popup */
  private static void choose(String text) throws Exception {
    JMenuItem item = item(text);
    // The click runs later on the Swing thread, so a dialog it opens does not hold up the test
    // thread. The caller then waits for that dialog.
    SwingUtilities.invokeLater(item::doClick);
  }

  /** Scans SCOTT through its popup, once */
  private static synchronized void scan() throws Exception {
    if (!s_scanned) {
      // Before any scan the report item is disabled. This holds only on the first call, which is
      // why the check sits inside the guard.
      assertFalse(item("Scan Report").isEnabled());
      choose("Scan Schema...");
      JDialog wizard = Desktop.dialog("Number of scanning processes");
      assertTrue(Desktop.onScreen(() -> Desktop.text(wizard)).contains("SCOTT"));
      Desktop.press(wizard, "Finish");
      Desktop.answer("Scan finished successfully", "OK");
      s_scanned = true;
    }
  }

  @Test
  public void scanEnablesReports() throws Exception {
    scan();
    assertTrue(item("Scan Report").isEnabled());
    assertTrue(item("Problem Data Report...").isEnabled());
  }

  @Test
  public void scanReportFocusesSchema() throws Exception {
    scan();
    choose("Scan Report");
    // The report table is picked by its "Need No Change" header and a selected row, whose first
    // cell must name SCOTT.
    assertEquals("SCOTT", Desktop.waitFor("the report on SCOTT", () -> Desktop.components(Ide.getMainWindow())
        .stream().filter(c -> c instanceof JTable && c.isShowing() && ((JTable) c).getSelectedRow() >= 0
            && ((JTable) c).getColumnName(1).equals("Need No Change"))
        .map(c -> String.valueOf(((JTable) c).getValueAt(((JTable) c).getSelectedRow(), 0))).findFirst()
        .orElse(null)));
  }

  @Test
  public void problemDataReportIsWritten() throws Exception {
    scan();
    File report = new File(Desktop.DIR, "scott.xls");
    choose("Problem Data Report...");
    JDialog wizard = Desktop.dialog("Bytes of cell data to show");
    Desktop.type(wizard, report.getPath());
    Desktop.press(wizard, "Finish");
    Desktop.answer("exported", "OK");
    assertTrue(report.length() > 0);
  }

  @Test
  public void propertiesShowSchema() throws Exception {
    choose("Properties");
    JDialog properties = Desktop.dialog("Scan status:");
    String shown = Desktop.onScreen(() -> Desktop.text(properties));
    // Expects a single table, EMP. refreshFollowsTheDictionary drops DEPT again and waits for it
    // to leave the repository, so this count holds in either order.
    assertTrue(shown, shown.contains("SCOTT") && shown.contains("Tables:\n1\n"));
  }

  @Test
  public void bulkCleansingWorksOnSchema() throws Exception {
    choose("Bulk Cleansing...");
    Desktop.answer("columns in SCOTT", "Schedule for Conversion");
    // EMP's two character columns, ENAME and NOTE, give "checked 2 columns".
    assertTrue(Desktop.answer("Bulk cleansing checked", "OK").contains("checked 2 columns"));
  }

  @Test
  public void refreshFollowsTheDictionary() throws Exception {
    StandinDb.sql("popup", "CREATE TABLE SCOTT.DEPT (DNAME VARCHAR2(14))");
    choose("Refresh");
    // Waits for both the Refreshing message to close and DEPT to appear in the repository, so the
    // next step starts after the refresh.
    Desktop.waitFor("DEPT in the repository", () -> Desktop.shown("Refreshing") == null
        && MigrationJobsTest.listed("popup", "DEPT"));
    StandinDb.sql("popup", "DROP TABLE SCOTT.DEPT");
    choose("Refresh");
    Desktop.waitFor("DEPT gone from the repository", () -> Desktop.shown("Refreshing") == null
        && !MigrationJobsTest.listed("popup", "DEPT"));
  }
}
