package oracle.duma.data.recovery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.duma.StandinDb;
import oracle.duma.data.common.Database;
import oracle.duma.data.util.ConnectionInfo;

import org.junit.After;
import org.junit.Test;

/**
 * The locks the connect takes so that only one run of the tool works on a database.
 */
public class DatabaseRecoveryTest {

  private static final String SERVICE = "recovery_test";

  /** Two runs of the tool on the same database */
  private final Database m_first = Database.getInstance(StandinDb.system(SERVICE));
  private final Database m_second = Database.getInstance(new ConnectionInfo("second", "localhost", "1521", SERVICE,
      "system", "x", false));

  @After
  public void disconnect() throws Exception {
    m_first.disconnect(false);
    m_second.disconnect(false);
  }

  /** The connect takes the database lock and probes the thread lock, as both front ends do */
  @Test
  public void databaseLockKeepsASecondRunOutUntilTheFirstEnds() throws Exception {
    DatabaseRecovery first = m_first.getDBRecovery();
    assertTrue(first.acquireDatabaseLock());
    assertTrue(first.acquireThreadLock());
    first.releaseThreadLock();
    assertFalse(m_second.getDBRecovery().acquireDatabaseLock());
    m_first.disconnect(false);
    assertTrue(m_second.getDBRecovery().acquireDatabaseLock());
  }

  @Test
  public void threadLockPassesOnWhenReleased() throws Exception {
    assertTrue(m_first.getDBRecovery().acquireThreadLock());
    assertFalse(m_second.getDBRecovery().acquireThreadLock());
    m_first.getDBRecovery().releaseThreadLock();
    assertTrue(m_second.getDBRecovery().acquireThreadLock());
  }
}
