/*
 * Part of the stand-in for the database server (see OracleDriver): one database, an embedded H2
 * file database in Oracle mode, standing for one service.
 */
package oracle.jdbc.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The database of one service: the H2 file SERVICE.mv.db in the folder named by the system
 * property standin.db.dir (default ./standin-db), opened with AUTO_SERVER=TRUE so that H2's shell
 * can work on it while the program runs. A new database is seeded with seed.sql, its character
 * set taken from standin.db.charset (default WE8MSWIN1252) and the block size of its tablespaces
 * from standin.db.blocksize (default 8192). Each schema is a user; a session of a user opens an H2
 * session of the H2 user of that name, made when first needed with an empty password. The
 * dictionary is filled from H2's catalog (refresh.sql) when a session connects and again before
 * the first statement after DDL through the driver. The stand-in's own work runs on one internal
 * session of SYS, the H2 user that made the database (empty password). VALUE is no keyword in
 * these sessions, as the server's dictionary has columns of that name. Whichever process opened
 * the file first runs the engine for all: H2's shell needs the stand-in's classes on its class
 * path to run the server's functions (Functions) for the program. As a server runs apart from its
 * clients, the stand-in opens a file no process has open (it has no lock file) first in an engine
 * process of its own (main), so the program's sessions outlive H2's JVM exit hook and the
 * program's own exit hook can still end them.
 */
public final class Server {

  private static final Map<String, Server> s_servers = new HashMap<String, Server>();

  private final String m_url;
  private final String m_file;
  private final Connection m_sys;
  /** The engine process, if this process started one; held so that its standard input stays open */
  private final Process m_engine;
  private volatile boolean m_dirty;

  private Server(String path, String service) throws SQLException {
    m_file = path + ".mv.db";
    m_url = "jdbc:h2:file:" + path + ";MODE=Oracle;AUTO_SERVER=TRUE;NON_KEYWORDS=VALUE";
    m_engine = new File(path + ".lock.db").exists() ? null : engine(m_url);
    m_sys = DriverManager.getConnection(m_url, "SYS", "");
    if (value("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'SYS' AND TABLE_NAME = 'PROPS$'")
        .toString().equals("0")) {
      seed(service);
    }
    try (Statement st = m_sys.createStatement()) {
      st.execute("SET SCHEMA_SEARCH_PATH SYS, PUBLIC");
    }
  }

  /**
   * The engine process: opens the H2 database at the URL args[0], says so with a line, and holds it
   * open until its standard input ends, that is until the process that started it has ended.
   */
  public static void main(String[] args) throws Exception {
    try (Connection c = DriverManager.getConnection(args[0], "SYS", "")) {
      System.out.println("open");
      while (System.in.read() >= 0) {
      }
    }
  }

  /** Starts the engine process for the URL and waits until it has the database open */
  private static Process engine(String url) throws SQLException {
    try {
      Process engine = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
          System.getProperty("java.class.path"), Server.class.getName(), url).redirectError(Redirect.INHERIT).start();
      engine.getInputStream().read();
      return engine;
    }
    catch (IOException e) {
      throw new SQLException("The stand-in cannot start its database engine", e);
    }
  }

  /** The database of the service */
  public static synchronized Server get(String service) throws SQLException {
    File dir = new File(System.getProperty("standin.db.dir", "standin-db")).getAbsoluteFile();
    String path = new File(dir, service.toLowerCase()).getPath();
    Server server = s_servers.get(path);
    if (server == null) {
      server = new Server(path, service);
      s_servers.put(path, server);
    }
    return server;
  }

  /**
   * Opens a session of the user (a schema of the database; the password is not checked), with
   * the session's program from the system property oracle.jdbc.v$session.program.
   */
  public Connection connect(String user) throws SQLException {
    String name = user == null ? "" : user.toUpperCase();
    if (value("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?", name).toString().equals("0")) {
      throw Errors.oracle(1017, "invalid username/password; logon denied");
    }
    synchronized (this) {
      try (Statement st = m_sys.createStatement()) {
        st.execute("CREATE USER IF NOT EXISTS " + Session.quote(name) + " PASSWORD '' ADMIN");
      }
    }
    Connection h2 = DriverManager.getConnection(m_url, name, "");
    int sid;
    try (Statement st = h2.createStatement(); ResultSet rs = st.executeQuery("SELECT SESSION_ID()")) {
      rs.next();
      sid = rs.getInt(1);
    }
    Connection session = Session.connection(this, h2, sid);
    update("DELETE FROM STANDIN.SESSIONS WHERE SID = ? OR SID NOT IN (SELECT SESSION_ID FROM STANDIN.OPEN_SESSIONS())",
        sid);
    update("DELETE FROM STANDIN.LOCKS WHERE SID = ?", sid);
    update("INSERT INTO STANDIN.SESSIONS(SID, SERIAL#, USERNAME, OSUSER, MACHINE, PROGRAM) "
        + "VALUES (?, NEXT VALUE FOR STANDIN.SERIAL_SEQ, ?, ?, ?, ?)", sid, name, System.getProperty("user.name"),
        host(), System.getProperty("oracle.jdbc.v$session.program", "JDBC Thin Client"));
    refresh();
    try (Statement st = h2.createStatement()) {
      st.execute("SET SCHEMA " + Session.quote(name));
      st.execute("SET SCHEMA_SEARCH_PATH " + Session.quote(name) + ", SYS, PUBLIC");
    }
    return session;
  }

  Connection internal() {
    return m_sys;
  }

  /** Runs a statement with parameters on the internal session, committed at once */
  synchronized int update(String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = m_sys.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++) {
        ps.setObject(i + 1, params[i]);
      }
      return ps.executeUpdate();
    }
    catch (SQLException e) {
      throw Errors.map(e);
    }
  }

  /** The first value of a query on the internal session, or null */
  synchronized Object value(String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = m_sys.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++) {
        ps.setObject(i + 1, params[i]);
      }
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? Session.value(rs.getObject(1)) : null;
      }
    }
    catch (SQLException e) {
      throw Errors.map(e);
    }
  }

  /**
   * DDL ran: the dictionary is refreshed before the next statement. A CREATE TABLE names its
   * owner and table, and the tablespace it asked for (null for the owner's).
   */
  synchronized void changed(String owner, String table, String tablespace) throws SQLException {
    if (table != null) {
      update("DELETE FROM STANDIN.SEGMENT_TS WHERE OWNER = ? AND NAME = ?", owner, table);
      if (tablespace != null) {
        update("INSERT INTO STANDIN.SEGMENT_TS SELECT ?, ?, TS# FROM SYS.TS$ WHERE NAME = ?", owner, table, tablespace);
      }
    }
    m_dirty = true;
  }

  /** Brings the dictionary up to date after DDL */
  void catchUp() throws SQLException {
    if (m_dirty) {
      refresh();
    }
  }

  /** The session ended */
  void ended(int sid) throws SQLException {
    update("DELETE FROM STANDIN.SESSIONS WHERE SID = ?", sid);
    update("DELETE FROM STANDIN.LOCKS WHERE SID = ?", sid);
  }

  /** Ends the session sid with the serial number serial; false when there is none */
  boolean kill(int sid, long serial) throws SQLException {
    if (value("SELECT COUNT(*) FROM V$SESSION WHERE SID = ? AND SERIAL# = ?", sid, serial).toString().equals("0")) {
      return false;
    }
    value("SELECT ABORT_SESSION(?)", sid);
    ended(sid);
    return true;
  }

  /** Fills the dictionary from H2's catalog, and the sizes and counts of the machine */
  synchronized void refresh() throws SQLException {
    m_dirty = false;
    try {
      m_sys.setAutoCommit(false);
      for (String name : Packages.packages()) {
        update("MERGE INTO STANDIN.PACKAGES KEY(NAME) VALUES (?)", name);
      }
      update("UPDATE SYS.V$PARAMETER SET \"VALUE\" = ? WHERE NAME = 'cpu_count'",
          String.valueOf(Runtime.getRuntime().availableProcessors()));
      update("DELETE FROM SYS.DBA_DATA_FILES");
      update("INSERT INTO SYS.DBA_DATA_FILES SELECT ?, f.FILE#, t.NAME, ?, 'YES', 'ONLINE' FROM SYS.FILE$ f "
          + "JOIN SYS.TS$ t ON t.TS# = f.TS#", m_file, new File(m_file).length());
      update("DELETE FROM SYS.DBA_FREE_SPACE");
      update("INSERT INTO SYS.DBA_FREE_SPACE SELECT t.NAME, ? FROM SYS.FILE$ f JOIN SYS.TS$ t ON t.TS# = f.TS#",
          new File(m_file).getAbsoluteFile().getParentFile().getUsableSpace());
      script("refresh.sql");
      m_sys.commit();
    }
    catch (SQLException e) {
      m_sys.rollback();
      m_dirty = true;
      throw e;
    }
    finally {
      m_sys.setAutoCommit(true);
    }
  }

  /** Makes the dictionary of a new database */
  private void seed(String service) throws SQLException {
    script("seed.sql");
    String charset = System.getProperty("standin.db.charset", "WE8MSWIN1252").toUpperCase();
    Functions.nlsCharsetId(charset);
    update("INSERT INTO SYS.PROPS$ VALUES ('NLS_CHARACTERSET', ?)", charset);
    update("UPDATE SYS.TS$ SET BLOCKSIZE = ?", Integer.parseInt(System.getProperty("standin.db.blocksize", "8192")));
    update("INSERT INTO SYS.FILE$ SELECT TS# + 1, TS# FROM SYS.TS$ WHERE CONTENTS$ <> 1");
    String name = service.split("\\.")[0].toUpperCase();
    update("INSERT INTO SYS.V$DATABASE VALUES (?, ?, ?, 'NO')", new Random().nextInt(Integer.MAX_VALUE),
        name.length() > 9 ? name.substring(0, 9) : name, System.getProperty("os.name") + " " + System.getProperty(
            "os.arch"));
    update("INSERT INTO SYS.V$INSTANCE VALUES (?, ?, '19.0.0.0.0', 'NO')", service.toLowerCase(), host());
    File dpdump = new File(m_file.substring(0, m_file.length() - ".mv.db".length()) + "_dpdump");
    dpdump.mkdirs();
    update("INSERT INTO SYS.DBA_DIRECTORIES VALUES ('SYS', 'DATA_PUMP_DIR', ?, 0)", dpdump.getPath());
    update("INSERT INTO SYS.V$PARAMETER VALUES ('cpu_count', ?), ('db_unique_name', ?)",
        String.valueOf(Runtime.getRuntime().availableProcessors()), service.toLowerCase());
  }

  /** Runs a script of this package, its statements ending with a semicolon at the end of a line */
  private void script(String name) throws SQLException {
    String text;
    try (InputStream in = Server.class.getResourceAsStream(name)) {
      text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new SQLException("The stand-in cannot read " + name, e);
    }
    try (Statement st = m_sys.createStatement()) {
      for (String sql : text.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
        if (!sql.trim().isEmpty()) {
          st.execute(sql);
        }
      }
    }
    catch (SQLException e) {
      throw Errors.map(e);
    }
  }

  private static String host() {
    try {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (IOException e) {
      return "localhost";
    }
  }
}
