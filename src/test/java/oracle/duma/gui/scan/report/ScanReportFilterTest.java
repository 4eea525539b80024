package oracle.duma.gui.scan.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.duma.StandinDb;
import oracle.duma.data.scan.CommandLineScan;
import oracle.duma.data.scan.ScanReportCache;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.MigrationProperties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Which objects the scan reports show: the exported report for SCAN_REPORT_TYPE NON_CHANGELESS
 * and ALL, as ScannerWorker exports it, and the report view's filter of objects with issues.
 */
public class ScanReportFilterTest {

  private static final Pattern ROW = Pattern.compile("<tr class=\"OraTableCellText\" >\\s*<td>(.*?)</td>", Pattern.DOTALL);

  private static Project s_project;

  /** PLAIN needs no change, CONV only conversion, WIDE holds text too large for its column */
  @BeforeClass
  public static void scan() throws Exception {
    s_project = CommandLineScan.connect("scan_report", "CREATE SCHEMA APP",
        "CREATE TABLE APP.PLAIN(SAME_TEXT VARCHAR2(10))", "INSERT INTO APP.PLAIN VALUES ('abc')",
        "CREATE TABLE APP.CONV(NEW_BYTES VARCHAR2(10))", "INSERT INTO APP.CONV VALUES ('caf\u00e9')",
        "CREATE TABLE APP.WIDE(SAME_TOO VARCHAR2(10), TOO_WIDE VARCHAR2(3))",
        "INSERT INTO APP.WIDE VALUES ('abc', '\u00e9\u00e9')");
    CommandLineScan.worker(s_project, "SCHEMAS=APP");
    CommandLineScan.plan(s_project, "APP");
    CommandLineScan.scan(s_project);
  }

  @AfterClass
  public static void release() throws Exception {
    CommandLineScan.release(s_project);
  }

  /** The names in the rows of the report exported as for the type, in report order */
  private static List<String> export(String type) throws Exception {
    CommandLineScan.worker(s_project, "OPERATION=SCAN_REPORT", "SCAN_REPORT_TYPE=" + type);
    ScanReportCache.initInstance(s_project.getConnectionInfo());
    ScanReportTable table = new ScanReportTable(new ScanReportTableModel(DUMAContext.getContext().getCurrentDBProperties()));
    // ScannerWorker leaves out the changeless objects unless the type is ALL
    FullReportGenerator generator = new FullReportGenerator(table, !type.equals("ALL"));
    File dir = new File(StandinDb.DIR, "scan-report-" + type);
    dir.mkdirs();
    generator.setExportDir(dir.getPath());
    generator.setExportFile("report.html");
    assertNull(generator.exportSilently());
    String html = new String(Files.readAllBytes(new File(dir, "report.html").toPath()), StandardCharsets.UTF_8);
    List<String> names = new ArrayList<String>();
    for (Matcher m = ROW.matcher(html); m.find();) {
      names.add(m.group(1).replaceAll("<[^>]*>|&nbsp;", "").trim());
    }
    return names;
  }

  @Test
  public void nonChangelessReportLeavesOutWhatNeedsNoChange() throws Exception {
    // ALL first: an export loads the tree's table nodes with the columns it shows
    List<String> names = export("ALL");
    assertTrue(names.toString(), names.containsAll(List.of("PLAIN", "SAME_TEXT", "CONV", "NEW_BYTES", "WIDE",
        "SAME_TOO", "TOO_WIDE")));

    names = export("NON_CHANGELESS");
    assertTrue(names.toString(), names.containsAll(List.of("APP", "CONV", "NEW_BYTES", "WIDE", "TOO_WIDE")));
    assertTrue(names.toString(), !names.contains("PLAIN") && !names.contains("SAME_TEXT") && !names.contains("SAME_TOO"));
  }

  @Test
  public void issueFilterShowsOnlyTablesWithDataThatCannotBeConverted() throws Exception {
    ScanReportTableModel model = new ScanReportTableModel(DUMAContext.getContext().getCurrentDBProperties());
    model.setFilter(ScanReportFilter.FilterType.WITH_SOME_ISSUE);
    List<String> tables = new ArrayList<String>();
    for (MigrationProperties table : model.getTablesToScan()) {
      tables.add(table.getName());
    }
    assertEquals(List.of("WIDE"), tables);

    model.setFilter(ScanReportFilter.FilterType.ALL);
    tables.clear();
    for (MigrationProperties table : model.getTablesToScan()) {
      tables.add(table.getName());
    }
    assertTrue(tables.toString(), tables.containsAll(List.of("PLAIN", "CONV", "WIDE")));
  }
}
