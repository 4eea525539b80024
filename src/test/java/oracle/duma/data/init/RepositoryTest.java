package oracle.duma.data.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.Arrays;

import oracle.duma.StandinDb;
import oracle.duma.data.common.Database;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.status.RepositoryStatus;

import org.junit.Before;
import org.junit.Test;

/**
 * The repository status the connect of both front ends reads from Repository.checkRepository,
 * which decides whether scans, upgrades or a reinstall are offered.
 */
public class RepositoryTest {

  private static final String SERVICE = "repository_test";

  private final ConnectionInfo m_ci = StandinDb.system(SERVICE);
  private final Repository m_repository = Database.getInstance(m_ci).getRepository();

  @Before
  public void dropRepository() throws Exception {
    new SQLScriptExecutor().dropRepository(m_ci, "drop_repository.sql");
  }

  /** The row of the database the installation writes */
  private void addDatabaseRow(double version, int mode) throws Exception {
    SQLUtil.getInstance().execute(m_ci, "insert into system.dum$database(version, dbid, ddbcs_id, operation, "
        + "udbcs_id) values(?, (select dbid from v$database), 0, ?, ?)", Arrays.asList(version, mode,
        Repository.CHARSET_AL32UTF8));
    SQLUtil.getInstance().commit(m_ci);
  }

  /** Creates the tables of the current version with the row of the database */
  private void install(double version, int mode) throws Exception {
    new SQLScriptExecutor().installRepository(m_ci, "create_repository.sql", "USERS");
    addDatabaseRow(version, mode);
  }

  /** The status the connect gives the project from checkRepository */
  private RepositoryStatus status() throws SQLException {
    try {
      m_repository.checkRepository();
      return RepositoryStatus.INSTALLED;
    }
    catch (NotInstalledException e) {
      return RepositoryStatus.NOT_INSTALLED;
    }
    catch (InvalidRepositoryException e) {
      return e.getRepositoryStatus();
    }
  }

  @Test
  public void installedOnlyWithEveryColumnOfTheCurrentVersion() throws Exception {
    assertEquals(RepositoryStatus.NOT_INSTALLED, status());
    install(8.0, Repository.MODE_CODE_MIGRATION);
    assertEquals(RepositoryStatus.INSTALLED, status());

    StandinDb.sql(SERVICE, "ALTER TABLE SYSTEM.DUM$SESSIONS DROP COLUMN ACTION_TIME");
    assertEquals(RepositoryStatus.ERROR, status());
    StandinDb.sql(SERVICE, "ALTER TABLE SYSTEM.DUM$SESSIONS ADD ACTION_TIME TIMESTAMP",
        "ALTER TABLE SYSTEM.DUM$TABLES ADD SPARE NUMBER");
    assertEquals(RepositoryStatus.ERROR, status());
  }

  @Test
  public void secondRowOfTheDatabaseIsAnError() throws Exception {
    install(8.0, Repository.MODE_CODE_MIGRATION);
    addDatabaseRow(8.0, Repository.MODE_CODE_MIGRATION);
    assertEquals(RepositoryStatus.ERROR, status());
  }

  @Test
  public void versionDecidesBetweenUpgradeAndReinstall() throws Exception {
    install(9.0, Repository.MODE_CODE_MIGRATION);
    assertEquals(RepositoryStatus.VERSION_TOO_NEW, status());
    m_repository.updateVersion(5.0);
    assertEquals(RepositoryStatus.VERSION_TOO_OLD_NOT_UPGRADE, status());
    // a 7.0 repository must hold the columns of 7.0, not those of 8.0
    m_repository.updateVersion(7.0);
    assertEquals(RepositoryStatus.ERROR, status());
  }

  /** An older repository is offered for upgrade; the upgrade brings it to the current version */
  @Test
  public void olderVersionIsUpgraded() throws Exception {
    install(7.0, Repository.MODE_CODE_MIGRATION);
    StandinDb.sql(SERVICE, "DROP TABLE SYSTEM.DUM$SESSION_HISTORY");
    assertEquals(RepositoryStatus.VERSION_TOO_OLD, status());

    // as the upgrade of the command line runs it
    m_repository.updateVersion(m_repository.getRepositoryVersionFromDB() + 1000.0);
    assertEquals(RepositoryStatus.VERSION_TOO_OLD, status());
    m_repository.upgradeRepository();
    m_repository.updateVersion(8.0);
    assertEquals(RepositoryStatus.INSTALLED, status());
  }

  /** The connect checks the mode of the repository against the character set of the database */
  @Test
  public void validationModeNeedsAUnicodeDatabase() throws Exception {
    Database database = Database.getInstance(m_ci);
    // the stand-in database has the single-byte character set WE8MSWIN1252
    install(8.0, Repository.MODE_CODE_VALIDATION);
    try {
      m_repository.checkModeConsistency(database.getOperationModeCode());
      fail();
    }
    catch (InvalidRepositoryException e) {
      assertEquals(RepositoryStatus.ERROR, e.getRepositoryStatus());
    }
  }
}
