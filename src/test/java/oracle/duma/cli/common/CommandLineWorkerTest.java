package oracle.duma.cli.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.duma.StandinDb;
import oracle.duma.cli.CommandLine;
import oracle.duma.data.recovery.DatabaseRecovery;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ConnectionXMLOperator;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The connect of the command line in each form of connection, and the failures that end it: a
 * user the database refuses, and a database another run holds. Without a repository the run ends
 * after the connect, refused the scan. The runs that connect first have the database to
 * themselves, as a user's run has, until the test holds it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommandLineWorkerTest {

  private static final String SERVICE = "cli_connect";

  private static void assertConnected(CommandLine run) {
    assertEquals(run.out, 1, run.code);
    assertTrue(run.out, run.out.contains("Connected:\n") && run.out.contains(" 19.0.0.0.0 - "));
    assertTrue(run.out, run.out.contains("DMU-60009: Couldn't perform operation 'SCAN' for repository status "
        + "'NOT_INSTALLED'."));
  }

  @Test
  public void a_connectsByEveryForm() throws Exception {
    CommandLine run = CommandLine.run("CONNECT_TO=system@//localhost:1521/" + SERVICE);
    assertTrue(run.out, run.out.contains("Password:"));
    assertConnected(run);
    assertConnected(CommandLine.run("CONNECT_TO=system@(DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(HOST=localhost)"
        + "(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=" + SERVICE + ")))"));
    // a script's run reads the password from its standard input
    assertConnected(CommandLine.run(false, "CONNECT_TO=system@//localhost:1521/" + SERVICE));

    ConnectionXMLOperator.saveConnection("cli test", "localhost", "1521", SERVICE, "system", "secret");
    run = CommandLine.run("CONNECTION=cli test");
    assertFalse(run.out, run.out.contains("Password:"));
    assertConnected(run);
  }

  @Test
  public void b_refusedConnectsEndTheRun() throws Exception {
    CommandLine run = CommandLine.run("CONNECT_TO=nobody@//localhost:1521/" + SERVICE);
    assertEquals(run.out, 4, run.code);
    assertTrue(run.out, run.out.contains("DMU-10005: Failed to connect to the database. \nORA-01017"));

    // another run holds the database
    assertTrue(new DatabaseRecovery(StandinDb.system(SERVICE)).acquireDatabaseLock());
    try {
      run = CommandLine.run("CONNECT_TO=system@//localhost:1521/" + SERVICE);
      assertEquals(run.out, 3, run.code);
      assertTrue(run.out, run.out.contains("DMU-10010"));
    }
    finally {
      SQLUtil.getInstance().closeAllConnections(StandinDb.system(SERVICE));
    }
  }
}
