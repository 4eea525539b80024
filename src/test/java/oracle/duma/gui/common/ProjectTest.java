/*
 * Builds the project of a database with schemas APP1 (tables T1, T2) and APP2 (table T3) and a
 * migration repository to AL32UTF8. One test checks how the project's mode flags and repository
 * status follow the database row of the repository and the installed flag of the properties. The
 * other writes column scan results and checks how they combine into statuses for tables, schemas
 * and the database node. The repository is installed once for the class; the instance fields are
 * set up again for each test, but repository rows changed by one test remain for the next.
 */
package oracle.duma.gui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import oracle.duma.StandinDb;
import oracle.duma.data.common.Database;
import oracle.duma.data.init.Repository;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.common.status.ScanStatus;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The project of a connection as the command line builds it: its flags as the connect reads them
 * from the repository, and the scan status of its tree.
 */
public class ProjectTest {

  private static final String SERVICE = "project_test";

  private final ConnectionInfo m_ci = StandinDb.system(SERVICE);
  private final ProjectNode m_node = ProjectTree.getProjectTree().addProjectNode(m_ci);
  private final Project m_project = m_node.getProject();
  private final DatabaseProperties m_props = m_node.getDatabaseMigrationProperties();

  /** Two schemas of tables and a repository in migration mode to AL32UTF8 */
  @BeforeClass
  public static void installRepository() throws Exception {
    StandinDb.sql(SERVICE, "CREATE SCHEMA APP1", "CREATE TABLE APP1.T1(C VARCHAR2(10))",
        "CREATE TABLE APP1.T2(C VARCHAR2(10))", "CREATE SCHEMA APP2", "CREATE TABLE APP2.T3(C VARCHAR2(10))");
    Database.getInstance(StandinDb.system(SERVICE)).getRepository().installRepository("USERS",
        Repository.CHARSET_AL32UTF8, Repository.MODE_CODE_MIGRATION);
    // the sizes are calculated in the background
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      // Thread.getAllStackTraces lists only live threads, so this waits for the TABS threads
      // running at this point.
      if (thread.getName().equals("TABS")) {
        thread.join();
      }
    }
  }

  /**
   * Updates every row of dum$database; checkRepository counts a second row as an error, so there
   * is one. The character set is given by name and turned into its id by nls_charset_id.
   */
  private void setMode(int operation, String migrationCharset) throws Exception {
    SQLUtil.getInstance().execute(m_ci, "update system.dum$database set operation = ?, udbcs_id = nls_charset_id(?)",
        Arrays.asList(operation, migrationCharset));
    SQLUtil.getInstance().commit(m_ci);
  }

  @Test
  public void flagsFollowTheRepository() throws Exception {
    // The installed flag Yes gives INSTALLED here; at 791 the flag No gives NOT_INSTALLED.
    m_props.setRepositoryInstalled(ExtBoolean.Yes);
    assertEquals(RepositoryStatus.INSTALLED, m_project.getRepositoryStatus());
    assertFalse(m_project.isValidationMode());
    assertFalse(m_project.isPostConversionMode());
    // The freshly installed mode: migration to AL32UTF8, neither validation nor post-conversion.
    assertEquals("AL32UTF8", m_project.getMigrationCharsetName());

    // the database already has the character set it is migrated to
    setMode(Repository.MODE_CODE_MIGRATION, m_project.getDatabase().getDBCharacterSet());
    // refreshFlags is called after each change so the project reads the updated row.
    m_project.refreshFlags();
    // A migration to the database's own character set is reported as post-conversion mode.
    assertTrue(m_project.isPostConversionMode());

    setMode(Repository.MODE_CODE_VALIDATION, m_project.getDatabase().getDBCharacterSet());
    m_project.refreshFlags();
    // Validation mode to the same character set is validation only, not post-conversion.
    assertTrue(m_project.isValidationMode());
    assertFalse(m_project.isPostConversionMode());

    // a repository to upgrade keeps its status, and no mode of it counts
    m_project.setRepositoryStatus(RepositoryStatus.VERSION_TOO_OLD);
    // Setting the installed flag again leaves VERSION_TOO_OLD in place instead of turning it into
    // INSTALLED.
    m_props.setRepositoryInstalled(ExtBoolean.Yes);
    assertEquals(RepositoryStatus.VERSION_TOO_OLD, m_project.getRepositoryStatus());
    assertFalse(m_project.isValidationMode());

    m_props.setRepositoryInstalled(ExtBoolean.No);
    assertEquals(RepositoryStatus.NOT_INSTALLED, m_project.getRepositoryStatus());
  }

  /** As the scanner finishes a table: the results of its columns, then its status from them */
  private void scan(TableProperties table, int invalidCells) throws Exception {
    // Marks every column of the table as scanned, with no convertible, too large or over-limit
    // cells and the given number of invalid cells; a nonzero count gives EXCEPTION_FOUND.
    // computeScanStatus derives the table status from these rows, and updateScanStatus stores it
    // on the table properties.
    SQLUtil.getInstance().execute(m_ci, "update system.dum$columns set scan_status = 1, scan_start = systimestamp, "
        + "scan_end = systimestamp, changeless = 1, convertible = 0, too_large = 0, over_limit = 0, invalid = ? "
        + "where obj# = ?", Arrays.asList(invalidCells, table.getTable().getObjID()));
    SQLUtil.getInstance().commit(m_ci);
    table.updateScanStatus(m_project.getDBScanner().computeScanStatus(table));
  }

  private MigrationProperties schema(String name) {
    // Schema nodes sit two levels below the database properties, under folder nodes; an unknown
    // name fails the test with an AssertionError that names it.
    for (MigrationProperties folder : m_props.getChildren()) {
      for (MigrationProperties schema : folder.getChildren()) {
        if (schema.getName().equals(name)) {
          return schema;
        }
      }
    }
    throw new AssertionError(name);
  }

  @Test
  public void scanStatusCombinesFromColumnsToTheDatabase() throws Exception {
    Map<String, TableProperties> tables = new HashMap<String, TableProperties>();
    for (TableProperties table : PropertiesCache.getPropertiesCache(m_project).getAllTableProperties()) {
      tables.put(table.getName(), table);
    }
    scan(tables.get("T1"), 0);
    assertEquals(ScanStatus.SCANNED, tables.get("T1").getScanStatus());
    // With T1 scanned and T2 not yet scanned, APP1 is only partially scanned.
    assertEquals(ScanStatus.PARTIALLY_SCANNED, schema("APP1").getScanStatus());

    scan(tables.get("T2"), 0);
    scan(tables.get("T3"), 1);
    assertEquals(ScanStatus.EXCEPTION_FOUND, tables.get("T3").getScanStatus());
    // Both APP1 tables are now scanned, while T3 has an invalid cell.
    assertEquals(ScanStatus.SCANNED, schema("APP1").getScanStatus());
    // the dictionary is not scanned; the highest status wins
    assertEquals(ScanStatus.EXCEPTION_FOUND, m_props.getScanStatusFromChildren());

    // read again from the repository
    m_project.clearCache();
    // After clearCache the statuses come from the rows scan wrote, and they combine the same way.
    assertEquals(ScanStatus.SCANNED, schema("APP1").getScanStatus());
    assertEquals(ScanStatus.EXCEPTION_FOUND, m_props.getScanStatusFromChildren());
  }
}
