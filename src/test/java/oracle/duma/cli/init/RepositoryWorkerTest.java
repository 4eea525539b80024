package oracle.duma.cli.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.duma.StandinDb;
import oracle.duma.cli.CommandLine;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The repository operations of the command line on a database with a table of the test: install,
 * upgrade and uninstall one after the other on a single-byte database, and the installation of a
 * validation repository on a Unicode one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RepositoryWorkerTest {

  private static final String SERVICE = "cli_repository";
  private static final String UNICODE = "cli_unicode";

  /**
   * Puts the CONNECT_TO argument for the service first and copies the given arguments after it, so
   * every run connects as SYSTEM before its operation.
   */
  private static CommandLine run(String service, String... args) throws Exception {
    String[] all = new String[args.length + 1];
    all[0] = "CONNECT_TO=system@//localhost:1521/" + service;
    System.arraycopy(args, 0, all, 1, args.length);
    return CommandLine.run(all);
  }

  /**
   * The run's output is the assertion message, so a failure shows what the run printed.
   */
  private static void assertRun(CommandLine run, int code, String text) {
    assertEquals(run.out, code, run.code);
    assertTrue(run.out, run.out.contains(text));
  }

  /** The tables of the schema the repository lists */
  private static String repositoryTables(String service, String schema) throws Exception {
    // DUM$TABLES holds object and owner numbers, not names, so the query joins SYS.OBJ$ and
    // SYS.USER$ to filter by schema name; the result is one table name a line.
    return CommandLine.query(service, "SELECT o.NAME FROM SYSTEM.DUM$TABLES t JOIN SYS.OBJ$ o ON o.OBJ# = t.OBJ# "
        + "JOIN SYS.USER$ u ON u.USER# = o.OWNER# WHERE u.NAME = ?", schema);
  }

  @Test
  public void a_installsMigrationRepository() throws Exception {
    // The TS$ row gives the tablespace SMALL a block size of 4096, below the 8k the install
    // requires, and the FILE$ row ties a data file to it.
    StandinDb.sql(SERVICE, "CREATE SCHEMA SHOP", "CREATE TABLE SHOP.ITEMS(ID NUMBER PRIMARY KEY, LABEL VARCHAR2(20))",
        "INSERT INTO SYS.TS$ VALUES (5, 'SMALL', 1, 0, 4096, 0)", "INSERT INTO SYS.FILE$ VALUES (6, 5)");
    // No tablespace named NONE exists, so the install fails with exit code 1.
    assertRun(run(SERVICE, "OPERATION=INSTALL_MIGRATION_REPO", "REPO_TABLESPACE=NONE"), 1,
        "Failed to install repository:\nCouldn't find the specified tablespace.");
    assertRun(run(SERVICE, "OPERATION=INSTALL_MIGRATION_REPO", "REPO_TABLESPACE=SMALL"), 1,
        "must have a block size of 8k or above.");

    // The lowercase tablespace name is accepted, and the row checked next records the target
    // character set given here with operation 1.
    assertRun(run(SERVICE, "OPERATION=INSTALL_MIGRATION_REPO", "REPO_TABLESPACE=users", "REPO_TARGET_CHARSET=UTF8"), 0,
        "Repository has been installed successfully.");
    assertEquals("871 1\n", CommandLine.query(SERVICE, "SELECT UDBCS_ID, OPERATION FROM SYSTEM.DUM$DATABASE"));
    assertEquals("ITEMS\n", repositoryTables(SERVICE, "SHOP"));
  }

  @Test
  public void b_upgradesOlderRepository() throws Exception {
    // Dropping a table of the repository and setting VERSION back to 7.0 makes it look older; the
    // upgrade must recreate the table, empty, and set VERSION to 8.
    StandinDb.sql(SERVICE, "DROP TABLE SYSTEM.DUM$SESSION_HISTORY", "UPDATE SYSTEM.DUM$DATABASE SET VERSION = 7.0");
    assertRun(run(SERVICE, "OPERATION=UPGRADE_REPO"), 0, "Repository has been upgraded successfully.");
    assertEquals("8 0\n", CommandLine.query(SERVICE,
        "SELECT VERSION, (SELECT COUNT(*) FROM SYSTEM.DUM$SESSION_HISTORY) FROM SYSTEM.DUM$DATABASE"));
  }

  @Test
  public void c_uninstallsRepository() throws Exception {
    assertRun(run(SERVICE, "OPERATION=UNINSTALL_REPO"), 0, "Repository has been uninstalled successfully.");
    assertEquals("0\n", CommandLine.query(SERVICE,
        "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'SYSTEM' AND TABLE_NAME LIKE 'DUM%'"));
  }

  @Test
  public void d_installsValidationRepositoryOnUnicodeDatabase() throws Exception {
    // The property is set only while the first statements on the new service create its database,
    // and it is cleared in finally so that databases made later in this JVM are single-byte again.
    System.setProperty("standin.db.charset", "AL32UTF8");
    try {
      StandinDb.sql(UNICODE, "CREATE SCHEMA SHOP",
          "CREATE TABLE SHOP.ORDERS(ID NUMBER PRIMARY KEY, NOTE VARCHAR2(20))");
    }
    finally {
      System.clearProperty("standin.db.charset");
    }
    // A migration repository is refused on an AL32UTF8 database with exit code 1; the validation
    // repository is installed instead and recorded with operation 2.
    assertRun(run(UNICODE, "OPERATION=INSTALL_MIGRATION_REPO", "REPO_TABLESPACE=USERS"), 1,
        "The database character set must not be AL32UTF8 for installing repository in migration mode.");
    assertRun(run(UNICODE, "OPERATION=INSTALL_VALIDATION_REPO", "REPO_TABLESPACE=USERS"), 0,
        "Repository has been installed successfully.");
    assertEquals("873 2\n", CommandLine.query(UNICODE, "SELECT UDBCS_ID, OPERATION FROM SYSTEM.DUM$DATABASE"));
    assertEquals("ORDERS\n", repositoryTables(UNICODE, "SHOP"));
  }
}
