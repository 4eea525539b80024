package oracle.duma.cli.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.duma.StandinDb;
import oracle.duma.cli.CommandLine;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The scan of the command line in its scopes and settings, then the scan report and the problem
 * data report of its results, on a single-byte database (WE8MSWIN1252) with a migration
 * repository to AL32UTF8. CUSTOMERS holds a convertible name, a name with a byte the character
 * set does not define (0x81) and cities that outgrow their column after conversion.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScannerWorkerTest {

  private static final String SERVICE = "cli_scan";
  private static final File REPORTS = new File(StandinDb.DIR, "reports");

  @BeforeClass
  public static void installRepository() throws Exception {
    StandinDb.sql(SERVICE, "CREATE SCHEMA APP",
        "CREATE TABLE APP.PLAIN(ID NUMBER PRIMARY KEY, NAME VARCHAR2(10))",
        "INSERT INTO APP.PLAIN VALUES (1, 'SMITH'), (2, 'JONES')",
        "CREATE TABLE APP.CUSTOMERS(ID NUMBER PRIMARY KEY, NAME VARCHAR2(10), CITY VARCHAR2(3))",
        "INSERT INTO APP.CUSTOMERS VALUES (1, 'Zo\u00eb', 'K\u00f6l'), (2, 'Bob', 'NYC'), (3, 'Bad\u0081', '\u00c5re')",
        "CREATE TABLE APP.SKIPPED(ID NUMBER PRIMARY KEY, NOTE VARCHAR2(10))",
        "INSERT INTO APP.SKIPPED VALUES (1, 'Caf\u00e9')");
    REPORTS.mkdirs();
    assertEquals(0, run("OPERATION=INSTALL_MIGRATION_REPO", "REPO_TABLESPACE=USERS").code);
  }

  private static CommandLine run(String... args) throws Exception {
    String[] all = new String[args.length + 1];
    all[0] = "CONNECT_TO=system@//localhost:1521/" + SERVICE;
    System.arraycopy(args, 0, all, 1, args.length);
    return CommandLine.run(all);
  }

  /** Per column of the table: its name, scan state, then changeless, convertible, too large, over limit, invalid */
  private static String counts(String table) throws Exception {
    return CommandLine.query(SERVICE, "SELECT c.NAME, d.SCAN_STATUS, d.CHANGELESS, d.CONVERTIBLE, d.TOO_LARGE, "
        + "d.OVER_LIMIT, d.INVALID FROM SYSTEM.DUM$COLUMNS d JOIN SYS.COL$ c ON c.OBJ# = d.OBJ# AND c.INTCOL# = "
        + "d.INTCOL# JOIN SYS.OBJ$ o ON o.OBJ# = d.OBJ# WHERE o.NAME = ? ORDER BY c.NAME", table);
  }

  /** The rows of the application schemas in a report page, without markup */
  private static String text(String name) throws Exception {
    String html = new String(Files.readAllBytes(new File(REPORTS, name).toPath()), StandardCharsets.UTF_8);
    html = html.replaceAll("<[^>]*>|&nbsp;", " ").replaceAll("\\s+", " ");
    return html.substring(html.indexOf("Application Schemas"));
  }

  @Test
  public void a_scansEachScope() throws Exception {
    // columns, the byte 0x81 taken as valid in the assumed character set, no rowids collected
    CommandLine run = run("COLUMNS=app.customers.name,app.customers.city", "ASSUMED_CHARSET=WE8ISO8859P1",
        "ROWIDS_COLLECTION=NONE", "SCAN_REPORT_TYPE=NONE");
    assertEquals(run.out, 2, run.code);
    assertTrue(run.out, run.out.contains("Process 1 scanning APP.CUSTOMERS"));
    assertTrue(run.out, run.out.contains("The scan is complete, elapsed time: 00:"));
    assertEquals("CITY 1 1 0 2 0 0\nNAME 1 1 2 0 0 0\n", counts("CUSTOMERS"));
    assertEquals("0\n", CommandLine.query(SERVICE, "SELECT COUNT(*) FROM SYSTEM.DUM$EXCEPTIONS"));

    // the schema by one process, a table excluded, no assumed character set
    run = run("SCHEMAS=APP", "EXCLUDE=app.skipped", "PROCESSES=1", "ASSUMED_CHARSET=NONE", "REPORT_DIR=reports",
        "REPORT_NAME=scan");
    assertEquals(run.out, 2, run.code);
    assertTrue(run.out, run.out.contains("Process 1 scanning APP.PLAIN"));
    assertTrue(run.out, run.out.contains("Process 1 scanning APP.CUSTOMERS"));
    assertFalse(run.out, run.out.contains("Process 2") || run.out.contains("APP.SKIPPED"));
    assertEquals("CITY 1 1 0 2 0 0\nNAME 1 1 1 0 0 1\n", counts("CUSTOMERS"));
    assertEquals("NAME 1 2 0 0 0 0\n", counts("PLAIN"));
    assertEquals("NOTE 0 null null null null null\n", counts("SKIPPED"));
    assertEquals("CITY 2\nCITY 2\nNAME 8\n", CommandLine.query(SERVICE, "SELECT c.NAME, e.TYPE "
        + "FROM SYSTEM.DUM$EXCEPTIONS e JOIN SYS.COL$ c ON c.OBJ# = e.OBJ# AND c.INTCOL# = e.INTCOL# ORDER BY 1"));
    // the sessions of the run ended as the program disconnected
    assertEquals("0\n", CommandLine.query(SERVICE, "SELECT COUNT(*) FROM SYSTEM.DUM$SESSIONS"));
    assertTrue(text("scan.html").contains(" CUSTOMERS 2 1 1 2 0 "));

    // of the tables, what is left to scan
    run = run("TABLES=app.plain,app.skipped", "EXCLUDE_SCANNED=TRUE", "BUFFER=65536", "SCAN_REPORT_TYPE=NONE");
    assertEquals(run.out, 0, run.code);
    assertTrue(run.out, run.out.contains("Process 1 scanning APP.SKIPPED"));
    assertFalse(run.out, run.out.contains("APP.PLAIN"));
    assertEquals("NOTE 1 0 1 0 0 0\n", counts("SKIPPED"));
    assertEquals("1 65536\n",
        CommandLine.query(SERVICE, "SELECT SCANNING_PROCESSES, SCAN_BUFFER_SIZE FROM SYSTEM.DUM$DATABASE"));
  }

  @Test
  public void b_reportsTheScan() throws Exception {
    CommandLine run = run("OPERATION=SCAN_REPORT", "SCAN_REPORT_TYPE=ALL", "REPORT_DIR=reports", "REPORT_NAME=all");
    assertEquals(run.out, 0, run.code);
    assertTrue(run.out, run.out.contains("Scan report has been generated successfully."));
    String all = text("all.html");
    assertTrue(all, all.contains(" APP 4 2 1 2 0 "));
    assertTrue(all, all.contains(" CUSTOMERS 2 1 1 2 0 NAME 1 1 1 0 0 CITY 1 0 0 2 0 "));
    assertTrue(all, all.contains(" PLAIN 2 0 0 0 0 "));
    // the report after the scan leaves out what needs no change
    assertFalse(text("scan.html").contains(" PLAIN "));
  }

  @Test
  public void c_reportsTheProblemData() throws Exception {
    CommandLine run = run("OPERATION=PROBLEM_DATA_REPORT", "TABLES=app.customers", "PROBLEM_DATA_LENGTH=2",
        "REPORT_DIR=reports", "REPORT_NAME=problems");
    assertEquals(run.out, 0, run.code);
    try (HSSFWorkbook report = new HSSFWorkbook(Files.newInputStream(new File(REPORTS, "problems.xls").toPath()))) {
      assertEquals("APP CUSTOMERS NAME 3 Ba\n", rows(report.getSheet("Invalid Representation")));
      assertEquals("APP CUSTOMERS CITY 1 K\u00f6\nAPP CUSTOMERS CITY 3 \u00c5r\n",
          rows(report.getSheet("Over Column Limit")));
    }

    run = run("OPERATION=PROBLEM_DATA_REPORT", "TABLES=app.plain");
    assertEquals(run.out, 1, run.code);
    assertTrue(run.out, run.out.contains("DMU-60013"));
  }

  /** Schema, table, column, rowid and preview of each row below the heading */
  private static String rows(Sheet sheet) {
    StringBuilder rows = new StringBuilder();
    for (Row row : sheet) {
      if (row.getRowNum() > 0) {
        for (int i : new int[] { 0, 1, 2, 4, 7 }) {
          rows.append(i > 0 ? " " : "").append(row.getCell(i).toString());
        }
        rows.append('\n');
      }
    }
    return rows.toString();
  }
}
