/*
 * Connects a command-line project to a database with three tables in schema APP, flags one of them
 * in the repository, and plans the scan with different PROCESSES values to see which tables are
 * split into rowid ranges. The chunked plan is then scanned twice, and the convertible count the
 * repository records for each table is compared with its row count. The project is shared by the
 * whole class and released after it.
 */
package oracle.duma.data.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.scan.plan.TableScanPlan;
import oracle.duma.gui.scan.plan.TableScanPlanChunk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Splitting tables into rowid chunks for the scan processes (PROCESSES), as ScannerWorker has
 * DatabaseScanner and TableSplitWorker prepare the plans, and the scan of the chunks.
 */
public class TableSplitTest {

  private static Project s_project;

  /** BIG and KEPT take several blocks each, SMALL one; KEPT is set never to be split */
  @BeforeClass
  public static void connect() throws Exception {
    s_project = CommandLineScan.connect("table_split", "CREATE SCHEMA APP",
        "CREATE TABLE APP.BIG(V VARCHAR2(20))", "INSERT INTO APP.BIG SELECT 'caf\u00e9 ' || X FROM SYSTEM_RANGE(1, 6000)",
        "CREATE TABLE APP.KEPT(V VARCHAR2(20))", "INSERT INTO APP.KEPT SELECT V FROM APP.BIG",
        "CREATE TABLE APP.SMALL(V VARCHAR2(20))", "INSERT INTO APP.SMALL VALUES ('abc')");
    SQLUtil.getInstance().execute(s_project.getConnectionInfo(), "update system.dum$tables set split_over_threshold = 0 "
        + "where obj# = (select obj# from sys.obj$ where name = ?)", Arrays.asList((Object) "KEPT"));
    // Committed before any plan is built.
    SQLUtil.getInstance().commit(s_project.getConnectionInfo());
  }

  @AfterClass
  public static void release() throws Exception {
    CommandLineScan.release(s_project);
  }

  /**
   * The worker returned by CommandLineScan.worker is not used here; the call matters for the
   * arguments it parses and validates. The map is keyed by table name, which works because the
   * three names in APP differ.
   */
  private static Map<String, List<TableScanPlanChunk>> chunks(String... args) throws Exception {
    CommandLineScan.worker(s_project, args);
    Map<String, List<TableScanPlanChunk>> chunks = new HashMap<String, List<TableScanPlanChunk>>();
    for (TableScanPlan plan : CommandLineScan.plan(s_project, "APP")) {
      chunks.put(plan.getTable().getName(), plan.getChunks());
    }
    return chunks;
  }

  /**
   * A table scanned whole is one chunk whose minimum and maximum rowid are both null.
   */
  private static void assertWhole(List<TableScanPlanChunk> chunks) {
    assertEquals(1, chunks.size());
    assertNull(chunks.get(0).getMinROWID());
    assertNull(chunks.get(0).getMaxROWID());
  }

  /**
   * Each table here has the single column V, so the query matches one column row.
   */
  private static BigDecimal convertible(String table) throws Exception {
    return (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(s_project.getConnectionInfo(),
        "select c.convertible from system.dum$columns c, sys.obj$ o where o.obj# = c.obj# and o.name = ?",
        Arrays.asList((Object) table), Types.DECIMAL);
  }

  @Test
  public void tablesOverTheirShareOfTheProcessesAreScannedInChunks() throws Exception {
    // one process: no table is over the whole
    Map<String, List<TableScanPlanChunk>> chunks = chunks("SCHEMAS=APP", "PROCESSES=1");
    assertWhole(chunks.get("BIG"));
    assertWhole(chunks.get("KEPT"));

    chunks = chunks("SCHEMAS=APP", "PROCESSES=3");
    // With three processes BIG is cut into two or three chunks, each bounded by rowids at both
    // ends, while KEPT stays whole for its flag and SMALL for its size.
    assertTrue(chunks.get("BIG").size() > 1);
    assertTrue(chunks.get("BIG").size() <= 3);
    for (TableScanPlanChunk chunk : chunks.get("BIG")) {
      assertNotNull(chunk.getMinROWID());
      assertNotNull(chunk.getMaxROWID());
    }
    assertWhole(chunks.get("KEPT"));
    assertWhole(chunks.get("SMALL"));

    // the chunks together hold every row once, in a first scan and in a rescan
    CommandLineScan.scan(s_project);
    // Every one of the 6000 inserted rows holds a non-ASCII character, so each counts as
    // convertible.
    assertEquals(6000, convertible("BIG").intValue());
    assertEquals(6000, convertible("KEPT").intValue());
    // The scan status is no longer NOT_SCANNED, so CommandLineScan.scan clears the old results;
    // the count must stay 6000 rather than double.
    CommandLineScan.scan(s_project);
    assertEquals(6000, convertible("BIG").intValue());
  }
}
