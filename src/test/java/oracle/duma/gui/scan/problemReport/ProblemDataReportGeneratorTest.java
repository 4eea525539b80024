package oracle.duma.gui.scan.problemReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import oracle.duma.StandinDb;
import oracle.duma.data.scan.CommandLineScan;
import oracle.duma.data.scan.problemReport.ProblemDataReportModel;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.properties.TableProperties;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The problem data report as the command line exports it for PROBLEM_DATA_LENGTH: each problem
 * cell with its lengths, its data cut to that many bytes and their hexadecimal value.
 */
public class ProblemDataReportGeneratorTest {

  private static Project s_project;

  /** Both values grow over their column's limit in the target character set */
  @BeforeClass
  public static void scan() throws Exception {
    s_project = CommandLineScan.connect("problem_data", "CREATE SCHEMA APP",
        "CREATE TABLE APP.WIDE(LONG_TEXT VARCHAR2(40), SHORT_TEXT VARCHAR2(3))",
        "INSERT INTO APP.WIDE VALUES ('ab' || REPEAT('\u00e9', 30), '\u00e9\u00e9\u00e9')");
    CommandLineScan.worker(s_project, "SCHEMAS=APP");
    CommandLineScan.plan(s_project, "APP");
    CommandLineScan.scan(s_project);
  }

  @AfterClass
  public static void release() throws Exception {
    CommandLineScan.release(s_project);
  }

  @Test
  public void cellDataIsCutAtTheProblemDataLength() throws Exception {
    // as ProblemDataWorker builds the model of TABLES=APP.WIDE with its two problem cells
    ProblemDataReportModel model = new ProblemDataReportModel(DUMAContext.getContext().getCurrentDBProperties(),
        DUMAContext.getContext().getCurrentDBProperties());
    LinkedList<TableProperties> tables = new LinkedList<TableProperties>();
    for (TableProperties table : PropertiesCache.getPropertiesCache(s_project).getAllTableProperties()) {
      if (table.getName().equals("WIDE")) {
        tables.add(table);
      }
    }
    model.setSelectedTablePropertiesList(tables);
    model.setProblemCellDataAmount(new BigDecimal(2));
    ProblemDataReportGenerator generator = new ProblemDataReportGenerator(model);
    File file = new File(StandinDb.DIR, "ProblemData.xls");
    generator.setExportFile(file.getPath());
    generator.setPreviewDataLength("4");
    assertNull(generator.exportSilently());

    try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file))) {
      Sheet overColumnLimit = book.getSheetAt(1);
      assertEquals("Cell Data (first 4 bytes)", overColumnLimit.getRow(0).getCell(7).getStringCellValue());
      Map<String, Row> rows = new HashMap<String, Row>();
      for (int i = 1; i <= overColumnLimit.getLastRowNum(); i++) {
        rows.put(overColumnLimit.getRow(i).getCell(2).getStringCellValue(), overColumnLimit.getRow(i));
      }
      assertEquals(Set.of("LONG_TEXT", "SHORT_TEXT"), rows.keySet());
      // lengths of the whole value, its first four bytes
      Row row = rows.get("LONG_TEXT");
      assertEquals(32, (int) row.getCell(5).getNumericCellValue());
      assertEquals(62, (int) row.getCell(6).getNumericCellValue());
      assertEquals("ab\u00e9\u00e9", row.getCell(7).getStringCellValue());
      assertEquals("6162e9e9", row.getCell(8).getStringCellValue());
      // shorter than the cut: whole
      row = rows.get("SHORT_TEXT");
      assertEquals(3, (int) row.getCell(5).getNumericCellValue());
      assertEquals("\u00e9\u00e9\u00e9", row.getCell(7).getStringCellValue());
      assertEquals("e9e9e9", row.getCell(8).getStringCellValue());
    }

    // the extension in upper case, as a user may give it
    generator = new ProblemDataReportGenerator(model);
    file = new File(StandinDb.DIR, "ProblemData.XLS");
    generator.setExportFile(file.getPath());
    assertNull(generator.exportSilently());
    assertTrue(file.isFile());
  }
}
