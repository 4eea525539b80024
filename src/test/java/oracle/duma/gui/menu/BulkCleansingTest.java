package oracle.duma.gui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JTable;

import oracle.duma.StandinDb;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.FolderNode;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.ide.Ide;
import oracle.ide.editor.EditorManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Migration > Bulk Cleansing... on a table selected in the navigator whose VARCHAR2 columns of
 * byte length semantics hold values that outgrow them in AL32UTF8 (each table a choice of its
 * question), and the scan report after a new scan.
 */
public class BulkCleansingTest {

  private static ProjectNode s_node;

  @BeforeClass
  public static void start() throws Exception {
    StandinDb.sql("bulk", "CREATE SCHEMA SALES");
    for (String table : new String[] { "CUSTOMERS", "SUPPLIERS" }) {
      StandinDb.sql("bulk", "CREATE TABLE SALES." + table + " (ID NUMBER PRIMARY KEY, NAME VARCHAR2(10), "
          + "CITY VARCHAR2(6))", "INSERT INTO SALES." + table + " VALUES (1, 'Zo\u00eb M\u00fcller', 'V\u00e4xj\u00f6'), "
          + "(2, 'Bob', 'K\u00f6ln')");
    }
    Desktop.start();
    s_node = Desktop.connect("bulk");
    Desktop.installRepository(s_node);
  }

  /**
   * Selects the table of SALES in the navigator, answers the question of Bulk Cleansing on it with
   * the choice and scans the database anew
   */
  private static void cleanse(String table, String choice) throws Exception {
    Desktop.onScreen(() -> {
      FolderNode node = s_node;
      for (String text : new String[] { "Application Schemas", "SALES", "Tables", table }) {
        ProjectTree.getProjectTree().expandPath(node.getTreePath());
        node = Desktop.child(node, text);
      }
      ProjectTree.getProjectTree().setSelectionPath(node.getTreePath());
      return null;
    });
    Desktop.enabledItems("MIGRATION_ID");
    Desktop.run("dmu.bulkCleansing");
    Desktop.answer("VARCHAR2 and CHAR columns in " + table, choice);
    assertTrue(Desktop.answer("Bulk cleansing checked", "OK").contains("checked 2 columns"));
    Desktop.scanDatabase();
  }

  /** The scan report's values of the table's row in the columns, blank between them */
  private static String reported(JTable report, String table, String... columns) throws Exception {
    Desktop.press(Ide.getMainWindow(), "Expand All");
    return Desktop.waitFor("the row of " + table, () -> {
      for (int row = 0; row < report.getRowCount(); row++) {
        if (table.equals(String.valueOf(report.getValueAt(row, 0)))) {
          StringBuilder values = new StringBuilder();
          for (String column : columns) {
            values.append(values.length() > 0 ? " " : "").append(report.getValueAt(row, MigrationJobsTest.column(
                report, column)));
          }
          return values.toString();
        }
      }
      return null;
    });
  }

  /** Closes the scan report, so that the next test's report is the one that shows */
  @After
  public void closeReport() throws Exception {
    Desktop.onScreen(() -> {
      EditorManager.getEditorManager().closeEditors(EditorManager.getEditorManager().getAllEditors());
      return null;
    });
  }

  /** The number of the table's columns of character length semantics */
  private static int inCharacters(String table) throws Exception {
    return ((BigDecimal) SQLUtil.getInstance().executeReturnOneValue(StandinDb.system("bulk"),
        "select count(*) from sys.col$ c, sys.obj$ o where c.obj# = o.obj# and o.name = ? "
            + "and bitand(c.property, 8388608) <> 0", Arrays.asList(table), Types.DECIMAL)).intValue();
  }

  @Test
  public void applyNowAltersColumnsToCharacters() throws Exception {
    cleanse("CUSTOMERS", "Apply Now");
    assertEquals(2, inCharacters("CUSTOMERS"));
    Desktop.run("dmu.databaseScanReport");
    assertEquals("3 0", reported(MigrationJobsTest.reportTable(), "CUSTOMERS", "Need Conversion",
        "Over Column Limit"));
  }

  @Test
  public void scheduleCountsColumnsAsScheduledAndLeavesThem() throws Exception {
    cleanse("SUPPLIERS", "Schedule for Conversion");
    assertEquals(0, inCharacters("SUPPLIERS"));
    assertEquals("40 10", SQLUtil.getInstance().executeReturnOneValue(StandinDb.system("bulk"),
        "select dc.scheduled_byte_length || ' ' || dc.scheduled_char_length from system.dum$columns dc, sys.col$ c, "
            + "sys.obj$ o where dc.obj# = c.obj# and dc.intcol# = c.intcol# and c.obj# = o.obj# "
            + "and o.name = 'SUPPLIERS' and c.name = 'NAME'", Types.VARCHAR));
    Desktop.run("dmu.databaseScanReport");
    JTable report = MigrationJobsTest.reportTable();
    Desktop.press(Ide.getMainWindow(), "Customize Scan Report");
    JDialog customize = Desktop.dialog("Over Column Limit (Scheduled)");
    Desktop.press(customize, "Need Conversion (Scheduled)");
    Desktop.press(customize, "Over Column Limit (Scheduled)");
    Desktop.press(customize, "OK");
    Desktop.waitFor("the scheduled columns", () -> MigrationJobsTest.column(report, "Over Column Limit (Scheduled)")
        > 0);
    assertEquals("1 2 3 0", reported(report, "SUPPLIERS", "Need Conversion", "Over Column Limit",
        "Need Conversion (Scheduled)", "Over Column Limit (Scheduled)"));
  }
}
