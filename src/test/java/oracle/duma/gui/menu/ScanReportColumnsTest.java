/*
 * Drives the desktop through a scan of a five-row SALES.CUSTOMERS table, schedules a cleansing on
 * that table, and checks the scan report's chosen columns on screen and in the exported HTML.
 * shown reads a row of the tree table and exported reads the same row from the HTML file, and both
 * join the cells as name|cell|cell. That shared form lets one expected string serve both checks.
 * customize is called twice: first for the five COLUMNS, then for every column, to check that the
 * name column keeps its width. The scan must run before the schedule, and the report must open
 * after both.
 */
package oracle.duma.gui.menu;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTree;

import oracle.duma.StandinDb;
import oracle.duma.data.cleansing.ScheduleColumnModification;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.scan.report.ScanReportTable;
import oracle.ide.Ide;

import org.junit.Test;

/**
 * Migration > Database Scan Report showing the columns of rows, conversion method, cleansing and
 * cell information, after a scan of a table of five rows, three of which need conversion, and a
 * cleansing scheduled for one of its columns.
 */
public class ScanReportColumnsTest {

  /**
   * The order matters: the first entry must become column 1, which is what the test waits on after
   * customizing.
   */
  private static final List<String> COLUMNS = Arrays.asList("Rows to Be Converted", "Number of Rows",
      "Scheduled Cleansing Action", "Conversion Method", "Available Cell Information");

  /** The report's cells of the object's row joined by |, or null while it has no such row */
  private static String shown(ScanReportTable table, String name) {
    // Rows are found by the text of column 0, and only the first match is returned.
    for (int row = 0; row < table.getRowCount(); row++) {
      if (table.getValueAt(row, 0).toString().equals(name)) {
        StringBuilder cells = new StringBuilder(name);
        for (int column = 1; column < table.getColumnCount(); column++) {
          Object value = table.getValueAt(row, column);
          // A null cell becomes empty, so CUSTOMERS with no scheduled action reads
          // "CUSTOMERS|3|5||COPY_TABLE|...".
          cells.append('|').append(value == null ? "" : value);
        }
        return cells.toString();
      }
    }
    return null;
  }

  /** The exported report's cells of the object's row, as shown gives them, or null */
  private static String exported(File report, String name) throws Exception {
    // Splitting on "<tr" gives one piece per table row, plus the text before the first row.
    for (String row : new String(Files.readAllBytes(report.toPath()), "UTF-8").split("<tr")) {
      String[] cells = row.split("</td>");
      StringBuilder text = new StringBuilder();
      // The piece after the last "</td>" holds no cell, so it is skipped.
      for (int i = 0; i < cells.length - 1; i++) {
        // (?s).*<td> drops everything up to the cell's opening tag, across line breaks. The other
        // alternatives remove the remaining tags and &nbsp;, leaving the bare cell text.
        text.append(i == 0 ? "" : "|").append(cells[i].replaceAll("(?s).*<td>|<[^>]*>|&nbsp;", "").trim());
      }
      // The "|" keeps a name from matching a row whose name merely starts with it.
      if (text.toString().startsWith(name + "|")) {
        return text.toString();
      }
    }
    return null;
  }

  /** Ticks the columns the dialog offers that are chosen, unticks the others, and presses OK */
  private static void customize(JDialog customize, Predicate<String> chosen) throws Exception {
    Desktop.onScreen(() -> {
      Desktop.components(customize).stream().filter(c -> c instanceof AbstractButton)
          .forEach(c -> ((AbstractButton) c).setSelected(chosen.test(((AbstractButton) c).getText())));
      return null;
    });
    Desktop.press(customize, "OK");
  }

  @Test
  public void chosenColumnsShowTheirValuesInReportAndExport() throws Exception {
    // Rows 3 to 5 hold non-ASCII data, which gives CUSTOMERS its 3 rows to be converted. Only
    // 'Köl' falls in CITY, so CITY shows 1 of 5.
    StandinDb.sql("cols", "CREATE SCHEMA SALES",
        "CREATE TABLE SALES.CUSTOMERS (ID NUMBER PRIMARY KEY, NAME VARCHAR2(10), CITY VARCHAR2(3))",
        "INSERT INTO SALES.CUSTOMERS VALUES (1, 'Bob', 'NYC'), (2, 'Ann', 'Rom'), (3, 'Zo\u00eb', 'Ulm'),"
            + " (4, U&'Bad\\0081', 'Ulm'), (5, 'Max', 'K\u00f6l')");
    Desktop.start();
    Desktop.installRepository(Desktop.connect("cols"));
    Desktop.scanDatabase();
    // Reads the table's object number from the dictionary, which ScheduleColumnModification needs.
    BigDecimal customers = (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(StandinDb.system("cols"),
        "select obj# from sys.obj$ where name = ?", Arrays.asList("CUSTOMERS"), Types.DECIMAL);
    // Schedules the cleansing before the report opens, so CITY's row shows Change_Data_Type.
    new ScheduleColumnModification(StandinDb.system("cols"), customers).migrate(BigDecimal.valueOf(3), 1, 1, -1, 3,
        BigDecimal.valueOf(8388608), false);

    Desktop.run("dmu.databaseScanReport");
    ScanReportTable table = Desktop.waitFor("the scan report", () -> (ScanReportTable) Desktop
        .components(Ide.getMainWindow()).stream().filter(c -> c instanceof ScanReportTable && c.isShowing())
        .findFirst().orElse(null));
    // The name column's width as the report first opened, compared again at the end.
    int nameWidth = Desktop.onScreen(() -> table.getColumnModel().getColumn(0).getWidth());
    Desktop.press(Ide.getMainWindow(), "Customize Scan Report");
    JDialog customize = Desktop.dialog("Number of Rows");
    customize(customize, COLUMNS::contains);
    // Column 1 changing to "Rows to Be Converted" shows that the dialog's choice has reached the
    // table.
    Desktop.waitFor("the chosen columns", () -> table.getColumnName(1).equals(COLUMNS.get(0)));
    Desktop.onScreen(() -> {
      JTree tree = table.getTree();
      // getRowCount is read on every pass, so children revealed by expanding a row are visited
      // later in the same loop. This walks from Application Schemas down to CUSTOMERS, whose
      // expansion shows CITY.
      for (int row = 0; row < tree.getRowCount(); row++) {
        if (Arrays.asList("Application Schemas", "SALES", "Tables", "CUSTOMERS")
            .contains(tree.getPathForRow(row).getLastPathComponent().toString())) {
          tree.expandRow(row);
        }
      }
      return null;
    });
    String rows = "CUSTOMERS|3|5||COPY_TABLE|Only_Exception_Cells\nCITY|1|5|Change_Data_Type||Only_Exception_Cells";
    // waitFor gets null until CITY has a row, and then the two rows joined by a line break.
    assertEquals(rows, Desktop.waitFor("the table's column", () -> shown(table, "CITY") == null ? null
        : shown(table, "CUSTOMERS") + "\n" + shown(table, "CITY")));

    File report = new File(Desktop.DIR, "columns.html");
    Desktop.exportScanReport(report);
    // The same expected string proves the export writes the cells the view shows.
    assertEquals(rows, exported(report, "CUSTOMERS") + "\n" + exported(report, "CITY"));

    // every column shown: the name column keeps the width it opened with
    Desktop.press(Ide.getMainWindow(), "Customize Scan Report");
    customize(Desktop.dialog("Number of Rows"), name -> true);
    // The name column plus the five chosen columns make 6, so a count above 6 means more columns
    // were added.
    Desktop.waitFor("all columns, the name column as wide as before", () -> table.getColumnCount() > 6
        && table.getColumnModel().getColumn(0).getWidth() == nameWidth);
  }
}
