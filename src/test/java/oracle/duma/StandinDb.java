package oracle.duma;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.duma.data.init.SQLScriptExecutor;
import oracle.duma.data.util.ConnectionInfo;

/**
 * Test support: a fresh stand-in database per service name, in a temporary folder shared by the
 * test JVM, and the system properties the program's launcher sets (user.conf, ide.startingcwd).
 */
public final class StandinDb {

  /** The temporary folder of this test JVM: databases, configuration, reports */
  public static final File DIR;

  static {
    try {
      DIR = Files.createTempDirectory("duma-test").toFile();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    new File(DIR, "product").mkdirs();
    System.setProperty("standin.db.dir", new File(DIR, "db").getPath());
    System.setProperty("user.conf", new File(DIR, "product/dmu.conf").getPath());
    System.setProperty("ide.startingcwd", DIR.getPath() + "/");
    System.setProperty("java.awt.headless", System.getProperty("java.awt.headless", "true"));
  }

  private StandinDb() {
  }

  /** The URL of a service of the stand-in */
  public static String url(String service) {
    return "jdbc:oracle:thin:@//localhost:1521/" + service;
  }

  /** The connection of SYSTEM to the service, as the program makes it */
  public static ConnectionInfo system(String service) {
    return new ConnectionInfo(service, "localhost", "1521", service, "system", "x", false);
  }

  /** Runs statements as SYS on the service (creating and seeding its database when new) */
  public static void sql(String service, String... statements) throws SQLException {
    try (Connection c = DriverManager.getConnection(url(service), "sys", "x");
        Statement st = c.createStatement()) {
      for (String s : statements) {
        st.execute(s);
      }
    }
  }

  /**
   * Creates SCOTT.EMP(columns) and installs the repository by its script, as a migration of the
   * WE8MSWIN1252 database to AL32UTF8 that lists EMP for conversion by method 2.
   */
  public static ConnectionInfo repositoryWithEmp(String service, String columns) throws Exception {
    sql(service, "CREATE SCHEMA SCOTT", "CREATE TABLE SCOTT.EMP(" + columns + ")");
    ConnectionInfo ci = system(service);
    new SQLScriptExecutor().installRepository(ci, "create_repository.sql", "USERS");
    sql(service, "insert into system.dum$database(version, sdbcs_id, ddbcs_id, udbcs_id, operation) "
        + "values (8.0, 178, 0, 873, 1)",
        "insert into system.dum$tables(obj#, owner#, dictionary, convert_method) "
            + "select obj#, owner#, 0, 2 from sys.obj$ where name = 'EMP'");
    return ci;
  }
}
