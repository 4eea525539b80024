/*
 * Checks that a rescan replaces what the scan report and the Validation menu show. Each test works
 * on its own database, with the desktop started once for the class.
 */
package oracle.duma.gui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;

import oracle.duma.StandinDb;
import oracle.duma.gui.common.ProjectTree;
import oracle.ide.Ide;
import oracle.ide.editor.EditorManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scan report's rows and the menus follow the latest scan.
 */
public class LatestScanTest {

  @BeforeClass
  public static void start() throws Exception {
    Desktop.start();
  }

  @After
  public void disconnect() {
    // Disconnects after each test, so the next test's connect starts with no database connected.
    new ProjectAction().disconnect(ProjectTree.getProjectTree().getConnectedProjectNode());
  }

  /**
   * Opens the scan report, expands it and gives the name, Need Conversion and Over Column Limit of
   * its rows from Application Schemas down to the table C, then closes it
   */
  private static String report() throws Exception {
    Desktop.run("dmu.databaseScanReport");
    JTable table = MigrationJobsTest.reportTable();
    Desktop.press(Ide.getMainWindow(), "Expand All");
    // Polls until the C row shows after Expand All. Rows above Application Schemas are skipped,
    // then each row adds its name and its two counts, and null is returned until C appears.
    String shown = Desktop.waitFor("the row of C", () -> {
      StringBuilder values = new StringBuilder();
      for (int row = 0; row < table.getRowCount(); row++) {
        String name = String.valueOf(table.getValueAt(row, 0));
        if (values.length() > 0 || name.equals("Application Schemas")) {
          values.append(name).append(' ').append(table.getValueAt(row, MigrationJobsTest.column(table,
              "Need Conversion"))).append(' ').append(table.getValueAt(row, MigrationJobsTest.column(table,
              "Over Column Limit"))).append('\n');
          if (name.equals("C")) {
            return values.toString();
          }
        }
      }
      return null;
    });
    Desktop.onScreen(() -> {
      // Closing every editor makes the next call open a fresh report, so reportTable finds the
      // table of the latest scan.
      EditorManager.getEditorManager().closeEditors(EditorManager.getEditorManager().getAllEditors());
      return null;
    });
    return shown;
  }

  @Test
  public void reportRowsShowRescan() throws Exception {
    // Each value has two non-ASCII letters in four characters, so the two non-ASCII values take 6
    // and 5 bytes in AL32UTF8, over VARCHAR2(4). That gives 0 cells needing conversion and 2 over
    // the limit.
    StandinDb.sql("rescan", "CREATE SCHEMA SHOP", "CREATE TABLE SHOP.C (NOTE VARCHAR2(4))",
        "INSERT INTO SHOP.C VALUES ('Gr\u00fc\u00df'), ('ok'), ('Br\u00fch')");
    Desktop.installRepository(Desktop.connect("rescan"));
    Desktop.scanDatabase();
    assertEquals("Application Schemas 0 2\nSHOP 0 2\nTables 0 2\nC 0 2\n", report());
    // The new value has one non-ASCII letter in three characters, 4 bytes, so all 3 rows now fit:
    // 3 need conversion and 0 are over the limit.
    StandinDb.sql("rescan", "UPDATE SHOP.C SET NOTE = 'T\u00fcr'");
    Desktop.scanDatabase();
    assertEquals("Application Schemas 3 0\nSHOP 3 0\nTables 3 0\nC 3 0\n", report());
  }

  @Test
  public void validationMenuOffersCleansingAfterScanFindsInvalidData() throws Exception {
    // The charset property is set only while this database is created, so the lone surrogate value
    // is stored in an AL32UTF8 database; it is cleared before anything else runs.
    System.setProperty("standin.db.charset", "AL32UTF8");
    StandinDb.sql("invalid", "CREATE SCHEMA APP", "CREATE TABLE APP.T (NAME VARCHAR2(10))",
        "INSERT INTO APP.T VALUES (U&'Bad\\D800')");
    System.clearProperty("standin.db.charset");
    Desktop.connect("invalid");
    Desktop.configureRepository("Install the repository in validation mode", null);
    Desktop.answer("installed successfully", "OK");
    // Before any scan the Cleanse item is not offered; only the scan that finds the invalid value
    // may enable it.
    assertFalse(Desktop.enabledItems("VALIDATION_ID").contains("Cleanse Invalid Data..."));
    Desktop.scanDatabase();
    assertTrue(Desktop.enabledItems("VALIDATION_ID").contains("Cleanse Invalid Data..."));
  }
}
