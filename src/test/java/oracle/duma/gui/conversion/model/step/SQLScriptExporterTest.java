/*
 * Checks the scripts SQLScriptExporter writes into DIR, which setUp records as the
 * script_directory of the repository. setUp installs the repository and builds the shared project
 * once for the class. emptyDir clears DIR before each test, so script(prefix) can require exactly
 * one matching file. exporter() fetches the exporter for the service and resets its file path from
 * the project before each test writes.
 */
package oracle.duma.gui.conversion.model.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import oracle.duma.StandinDb;
import oracle.duma.data.init.SQLScriptExecutor;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.conversion.model.step.SQLScriptExporter.ExportSQLType;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.gui.panel.SQLDetailModel.ActionType;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scripts the conversion exports into the script directory of the repository: each statement
 * ends with a line holding "/", so the script runs as it is.
 */
public class SQLScriptExporterTest {

  private static final String SERVICE = "sqlexport";
  private static final File DIR = new File(StandinDb.DIR, "scripts");
  /**
   * Each script is expected to hold this note at most once.
   */
  private static final String DBA_NOTE = "REM Run this script as a user with the DBA role";
  private static Project s_project;

  @BeforeClass
  public static void setUp() throws Exception {
    ConnectionInfo ci = StandinDb.system(SERVICE);
    new SQLScriptExecutor().installRepository(ci, "create_repository.sql", "USERS");
    // The directory path is passed as a bind parameter.
    SQLUtil.getInstance().execute(ci, "insert into system.dum$database(version, sdbcs_id, udbcs_id, operation, "
        + "script_directory) values (8.0, 178, 873, 1, ?)", Arrays.asList(DIR.getPath()));
    // The commit makes the row visible to sessions other than this one.
    SQLUtil.getInstance().commit(ci);
    s_project = new Project(ci);
    s_project.setRepositoryStatus(RepositoryStatus.INSTALLED);
    s_project.refreshFlags();
  }

  @Before
  public void emptyDir() {
    File[] files = DIR.listFiles();
    // listFiles returns null when DIR does not exist yet, for example before any script has been
    // written. Only the files directly in DIR are deleted.
    for (int i = 0; files != null && i < files.length; i++) {
      files[i].delete();
    }
  }

  @Test
  public void generatedScriptHoldsTheLatestStatementsOfItsKind() throws Exception {
    SQLScriptExporter exporter = exporter();
    // The first statement has two leading blanks and a trailing newline. The expected end shows it
    // trimmed, then a "/" line and a blank line.
    exporter.appendSQLScriptToFile(Arrays.asList("  BEGIN DBMS_MVIEW.REFRESH('SCOTT.MV1'); END;\n",
        "BEGIN DBMS_MVIEW.REFRESH('SCOTT.MV2'); END;"), ExportSQLType.READONLY_MV);
    String script = script("RefreshRoMV_");
    assertTrue(script.contains("REM Statements that refresh the read-only materialized views after the conversion"));
    assertTrue(script.endsWith("\nBEGIN DBMS_MVIEW.REFRESH('SCOTT.MV1'); END;\n/\n\n"
        + "BEGIN DBMS_MVIEW.REFRESH('SCOTT.MV2'); END;\n/\n\nSHOW ERRORS\n"));

    // A second list of the same kind replaces the earlier content: MV1 is gone, and still only one
    // RefreshRoMV_ file matches.
    exporter.appendSQLScriptToFile(Arrays.asList("BEGIN DBMS_MVIEW.REFRESH('SCOTT.MV3'); END;"),
        ExportSQLType.READONLY_MV);
    script = script("RefreshRoMV_");
    assertFalse(script.contains("MV1"));
    assertTrue(script.endsWith("\nBEGIN DBMS_MVIEW.REFRESH('SCOTT.MV3'); END;\n/\n\nSHOW ERRORS\n"));
  }

  @Test
  public void failedStatementsAreAddedToOneScriptOfTheirKind() throws Exception {
    SQLScriptExporter exporter = exporter();
    // Failed create and rebuild statements of indexes both go into the one FailedOtherIndex_
    // script, in the order they were appended.
    exporter.appendSQLScriptToFile(new SQLDetailModel("CREATE INDEX \"SCOTT\".\"I1\" ON \"SCOTT\".\"EMP\"(\"NAME\")",
        ActionType.ACTION_CREATE_INDEX));
    exporter.appendSQLScriptToFile(new SQLDetailModel("ALTER INDEX \"SCOTT\".\"I2\" REBUILD",
        ActionType.ACTION_REBUILD_INDEX));
    String script = script("FailedOtherIndex_");
    assertTrue(script.contains("REM Index statements that failed during the conversion"));
    // The first and last positions are equal only if the note is written at most once, however
    // many statements are appended.
    assertEquals(script.indexOf(DBA_NOTE), script.lastIndexOf(DBA_NOTE));
    assertTrue(script.endsWith("\nCREATE INDEX \"SCOTT\".\"I1\" ON \"SCOTT\".\"EMP\"(\"NAME\")\n/\n\n"
        + "ALTER INDEX \"SCOTT\".\"I2\" REBUILD\n/\n\n"));
  }

  private static SQLScriptExporter exporter() {
    SQLScriptExporter exporter = SQLScriptExporter.getInstance(s_project, SERVICE);
    exporter.resetExportFilePath(s_project);
    return exporter;
  }

  /** The one script in the directory whose name starts with the prefix */
  private static String script(String prefix) throws Exception {
    File[] files = DIR.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".sql"));
    // Exactly one file must match, which relies on emptyDir having run before the test.
    assertEquals(1, files.length);
    return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
  }
}
