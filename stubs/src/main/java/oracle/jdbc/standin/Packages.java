/*
 * Part of the stand-in for the database server (see OracleDriver): the server-side packages the
 * program calls, answered in plain Java over the stand-in's own data.
 */
package oracle.jdbc.standin;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The procedures and functions of server packages, by name ("DBMS_LOCK.REQUEST"). A call names
 * its arguments by position or by parameter name; the handler gets their values in parameter
 * order, stores the values of OUT parameters into the same array and returns the function result
 * (null for a procedure). A package with at least one procedure here exists in the dictionary
 * (SYS.OBJ$, type 9, owner SYS). A name not registered is not declared, as on the server.
 */
final class Packages {

  /** A procedure or function of a server package */
  interface Procedure {
    Object call(Session session, Object[] args) throws SQLException;
  }

  private static final Map<String, String[]> s_params = new HashMap<String, String[]>();
  private static final Map<String, Procedure> s_procedures = new HashMap<String, Procedure>();
  /**
   * The DBMS_METADATA and DBMS_DATAPUMP handles open: object type, filters, parse item, transform;
   * job name, files and filters
   */
  private static final Map<Integer, Map<String, Object>> s_browsing =
      new ConcurrentHashMap<Integer, Map<String, Object>>();
  private static final AtomicInteger s_handles = new AtomicInteger();

  static {
    register("DBMS_APPLICATION_INFO.SET_MODULE", new String[] { "MODULE_NAME", "ACTION_NAME" },
        (session, args) -> {
          session.server().update("UPDATE STANDIN.SESSIONS SET MODULE = ?, ACTION = ? WHERE SID = ?", args[0],
              args[1], session.sid());
          return null;
        });
    register("DBMS_STATS.GATHER_TABLE_STATS", new String[] { "OWNNAME", "TABNAME", "NO_INVALIDATE", "FORCE" },
        (session, args) -> {
          session.run("ANALYZE TABLE " + Session.quote((String) args[0]) + "." + Session.quote((String) args[1]));
          return null;
        });
    register("DBMS_LOCK.REQUEST", new String[] { "ID", "LOCKMODE", "TIMEOUT", "RELEASE_ON_COMMIT" },
        (session, args) -> lock(session, args[0], args[2]));
    register("DBMS_LOCK.RELEASE", new String[] { "ID" },
        (session, args) -> session.server().update("DELETE FROM STANDIN.LOCKS WHERE ID = ? AND SID = ?", args[0],
            session.sid()) > 0 ? 0 : 4);
    register("DBMS_SPACE.UNUSED_SPACE", new String[] { "SEGMENT_OWNER", "SEGMENT_NAME", "SEGMENT_TYPE",
      "TOTAL_BLOCKS", "TOTAL_BYTES", "UNUSED_BLOCKS", "UNUSED_BYTES", "LAST_USED_EXTENT_FILE_ID",
      "LAST_USED_EXTENT_BLOCK_ID", "LAST_USED_BLOCK", "PARTITION_NAME" }, Packages::unusedSpace);
    register("DBMS_METADATA.GET_DDL", new String[] { "OBJECT_TYPE", "NAME", "SCHEMA" },
        (session, args) -> Functions.getDdl(session.h2(), (String) args[0], (String) args[1], (String) args[2]));
    register("DBMS_METADATA.OPEN", new String[] { "OBJECT_TYPE", "VERSION", "MODEL", "NETWORK_LINK" },
        (session, args) -> open("OBJECT_TYPE", args[0]));
    register("DBMS_METADATA.SET_FILTER", new String[] { "HANDLE", "NAME", "VALUE", "OBJECT_TYPE_PATH" },
        (session, args) -> set(args[0], (String) args[1], args[2]));
    register("DBMS_METADATA.SET_PARSE_ITEM", new String[] { "HANDLE", "NAME", "OBJECT_TYPE" },
        (session, args) -> set(args[0], "PARSE_ITEM", args[1]));
    register("DBMS_METADATA.SET_COUNT", new String[] { "HANDLE", "VALUE", "OBJECT_TYPE_PATH" },
        (session, args) -> set(args[0], "COUNT", args[1]));
    register("DBMS_METADATA.ADD_TRANSFORM", new String[] { "HANDLE", "NAME", "ENCODING", "OBJECT_TYPE" },
        (session, args) -> {
          set(args[0], "TRANSFORM", args[1]);
          return BigDecimal.ONE;
        });
    register("DBMS_METADATA.FETCH_DDL", new String[] { "HANDLE" }, (session, args) -> Functions.fetchDdl(
        session.h2(), browse(args[0])));
    register("DBMS_METADATA.CLOSE", new String[] { "HANDLE" }, (session, args) -> close(args[0]));
    register("UTL_FILE.FREMOVE", new String[] { "LOCATION", "FILENAME" }, (session, args) -> {
      File dir = Functions.directory(session.h2(), (String) args[0]);
      if (dir == null) {
        throw Errors.oracle(29280, "invalid directory path");
      }
      if (!new File(dir, (String) args[1]).delete()) {
        throw Errors.oracle(29283, "invalid file operation");
      }
      return null;
    });
    register("DBMS_DATAPUMP.KU$_FILE_TYPE_DUMP_FILE", new String[0], (session, args) -> "DUMP_FILE");
    register("DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE", new String[0], (session, args) -> "LOG_FILE");
    register("DBMS_DATAPUMP.OPEN", new String[] { "OPERATION", "JOB_MODE", "REMOTE_LINK", "JOB_NAME", "VERSION" },
        (session, args) -> open("JOB_NAME", args[3]));
    register("DBMS_DATAPUMP.ADD_FILE", new String[] { "HANDLE", "FILENAME", "DIRECTORY", "FILESIZE", "FILETYPE" },
        (session, args) -> {
          File dir = Functions.directory(session.h2(), (String) args[2]);
          File file = dir == null ? null : new File(dir, (String) args[1]);
          if (file == null || ("DUMP_FILE".equals(args[4]) && file.exists())) {
            throw Errors.oracle(31641, "unable to create dump file \"" + args[1] + "\"");
          }
          return set(args[0], (String) args[4], file);
        });
    register("DBMS_DATAPUMP.METADATA_FILTER", new String[] { "HANDLE", "NAME", "VALUE" }, (session, args) -> {
      if ("NAME_EXPR".equals(args[1])) {
        browse(args[0]).merge("NAME_EXPR", " AND TABLE_NAME " + args[2], (before, added) -> before + (String) added);
        return null;
      }
      return set(args[0], (String) args[1], args[2]);
    });
    register("DBMS_DATAPUMP.START_JOB", new String[] { "HANDLE" }, Packages::export);
    register("DBMS_DATAPUMP.DETACH", new String[] { "HANDLE" }, (session, args) -> close(args[0]));
    Duma.register();
  }

  /**
   * DBMS_DATAPUMP.START_JOB of an export: the tables its filters choose (SCHEMA_EXPR and each
   * NAME_EXPR are conditions on the schema and table name, applied as SQL as the server does) go
   * to its dump file in the stand-in's own format, an H2 script of their definitions and rows, and
   * its log file gets a line per table with its row count. The job ends before the call returns;
   * the script holds no statistics, so EXCLUDE_PATH_EXPR has nothing to leave out.
   */
  private static Object export(Session session, Object[] args) throws SQLException {
    Map<String, Object> job = browse(args[0]);
    String where = "TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA " + job.get("SCHEMA_EXPR") + job.getOrDefault(
        "NAME_EXPR", "");
    List<Object[]> tables = session.rows("SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE "
        + where + " ORDER BY 1, 2", Arrays.asList());
    if (tables.isEmpty()) {
      throw Errors.oracle(31655, "no data or metadata objects selected for job");
    }
    StringBuilder names = new StringBuilder();
    StringBuilder log = new StringBuilder("Starting \"" + job.get("JOB_NAME") + "\"\n");
    for (Object[] table : tables) {
      String name = Session.quote((String) table[0]) + "." + Session.quote((String) table[1]);
      names.append(names.length() > 0 ? ", " : "").append(name);
      log.append(". . exported ").append(name).append(' ').append(session.rows("SELECT COUNT(*) FROM " + name,
          Arrays.asList()).get(0)[0]).append(" rows\n");
    }
    try (Statement st = session.h2().createStatement()) {
      st.execute("SCRIPT NOPASSWORDS TO '" + job.get("DUMP_FILE").toString().replace("'", "''") + "' TABLE " + names);
    }
    try {
      Files.write(((File) job.get("LOG_FILE")).toPath(), log.append("Job \"").append(job.get("JOB_NAME"))
          .append("\" successfully completed\n").toString().getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw Errors.oracle(29283, "invalid file operation");
    }
    return null;
  }

  private Packages() {
  }

  /** Makes a procedure or function known under its package-qualified name */
  static void register(String name, String[] params, Procedure procedure) {
    s_params.put(name.toUpperCase(Locale.ROOT), params);
    s_procedures.put(name.toUpperCase(Locale.ROOT), procedure);
  }

  /** The parameter names of a registered procedure; null when it is not declared */
  static String[] params(String name) {
    return s_params.get(key(name));
  }

  static Procedure procedure(String name) {
    return s_procedures.get(key(name));
  }

  /** The names of the packages that have procedures here */
  static Set<String> packages() {
    Set<String> names = new TreeSet<String>();
    for (String name : s_params.keySet()) {
      names.add(name.substring(0, name.indexOf('.')));
    }
    return names;
  }

  /** A new handle whose first setting is the one given (DBMS_METADATA.OPEN, DBMS_DATAPUMP.OPEN) */
  private static Object open(String name, Object value) {
    Map<String, Object> settings = new HashMap<String, Object>();
    settings.put(name, value);
    int handle = s_handles.incrementAndGet();
    s_browsing.put(handle, settings);
    return BigDecimal.valueOf(handle);
  }

  /** Forgets an open handle (DBMS_METADATA.CLOSE, DBMS_DATAPUMP.DETACH); the result of a procedure, null */
  private static Object close(Object handle) throws SQLException {
    browse(handle);
    s_browsing.remove(((Number) handle).intValue());
    return null;
  }

  /** Sets a setting of an open handle; the result of a procedure, null */
  private static Object set(Object handle, String name, Object value) throws SQLException {
    browse(handle).put(name, value);
    return null;
  }

  /** The settings of an open handle */
  private static Map<String, Object> browse(Object handle) throws SQLException {
    Map<String, Object> browse = handle instanceof Number ? s_browsing.get(((Number) handle).intValue()) : null;
    if (browse == null) {
      throw Errors.oracle(31600, "invalid input value " + handle + " for parameter HANDLE");
    }
    return browse;
  }

  /** The name without the owner SYS, which owns every server package */
  private static String key(String name) {
    String key = name.toUpperCase(Locale.ROOT);
    return key.startsWith("SYS.") ? key.substring(4) : key;
  }

  /**
   * DBMS_SPACE.UNUSED_SPACE of a TABLE or LOB segment: the segment takes whole blocks of its
   * tablespace for the bytes of its values (of the table's columns but its LOBs, or of the LOB
   * column), at least one, and has none unused; its one extent starts at the table's header block.
   * Another segment is not there.
   */
  private static Object unusedSpace(Session session, Object[] args) throws SQLException {
    String type = String.valueOf(args[2]);
    List<Object[]> rows = session.rows(type.equals("LOB")
        ? "SELECT u.NAME, t.NAME, c.NAME, tb.FILE#, tb.BLOCK#, ts.BLOCKSIZE FROM SYS.OBJ$ l "
            + "JOIN SYS.USER$ lu ON lu.USER# = l.OWNER# JOIN SYS.LOB$ lob ON lob.LOBJ# = l.OBJ# "
            + "JOIN SYS.OBJ$ t ON t.OBJ# = lob.OBJ# JOIN SYS.USER$ u ON u.USER# = t.OWNER# "
            + "JOIN SYS.COL$ c ON c.OBJ# = lob.OBJ# AND c.INTCOL# = lob.INTCOL# JOIN SYS.TAB$ tb ON tb.OBJ# = t.OBJ# "
            + "JOIN SYS.TS$ ts ON ts.TS# = tb.TS# WHERE lu.NAME = ? AND l.NAME = ? AND l.TYPE# = 21"
        : "SELECT u.NAME, o.NAME, c.NAME, tb.FILE#, tb.BLOCK#, ts.BLOCKSIZE FROM SYS.OBJ$ o "
            + "JOIN SYS.USER$ u ON u.USER# = o.OWNER# JOIN SYS.TAB$ tb ON tb.OBJ# = o.OBJ# "
            + "JOIN SYS.TS$ ts ON ts.TS# = tb.TS# LEFT JOIN SYS.COL$ c ON c.OBJ# = o.OBJ# AND c.TYPE# NOT IN (112, 113) "
            + "WHERE u.NAME = ? AND o.NAME = ? AND o.TYPE# = 2 AND ? = 'TABLE'",
        type.equals("LOB") ? Arrays.asList(args[0], args[1]) : Arrays.asList(args[0], args[1], type));
    if (rows.isEmpty()) {
      throw Errors.oracle(942, "table or view does not exist");
    }
    StringBuilder sql = new StringBuilder("SELECT COALESCE(SUM(0");
    for (Object[] row : rows) {
      sql.append(row[2] == null ? "" : " + COALESCE(OCTET_LENGTH(CAST(" + Session.quote((String) row[2])
          + " AS VARCHAR)), 0)");
    }
    Object[] first = rows.get(0);
    sql.append("), 0) FROM ").append(Session.quote((String) first[0])).append('.').append(Session.quote(
        (String) first[1]));
    long bytes = ((Number) session.rows(sql.toString(), Arrays.asList()).get(0)[0]).longValue();
    long blockSize = ((Number) first[5]).longValue();
    long blocks = Math.max(1, (bytes + blockSize - 1) / blockSize);
    Object[] out = { blocks, blocks * blockSize, 0, 0, first[3], first[4], blocks };
    System.arraycopy(out, 0, args, 3, out.length);
    return null;
  }

  /**
   * DBMS_LOCK.REQUEST of a user lock by number, exclusive: 0 granted, 1 held by another session
   * until the timeout (seconds) ran out, 4 held by this session already. A lock lives until it is
   * released or its session ends.
   */
  private static Object lock(Session session, Object id, Object timeout) throws SQLException {
    long end = System.currentTimeMillis() + 1000L * (timeout == null ? 0 : ((Number) timeout).longValue());
    Server server = session.server();
    while (true) {
      server.update("DELETE FROM STANDIN.LOCKS WHERE SID NOT IN (SELECT SESSION_ID FROM STANDIN.OPEN_SESSIONS())");
      try {
        server.update("INSERT INTO STANDIN.LOCKS(ID, SID) VALUES (?, ?)", id, session.sid());
        return 0;
      }
      catch (SQLException e) {
        if (e.getErrorCode() != 1) {
          throw e;
        }
      }
      Object holder = server.value("SELECT SID FROM STANDIN.LOCKS WHERE ID = ?", id);
      if (holder != null && ((Number) holder).intValue() == session.sid()) {
        return 4;
      }
      if (holder != null && System.currentTimeMillis() >= end) {
        return 1;
      }
      try {
        Thread.sleep(holder == null ? 0 : 100);
      }
      catch (InterruptedException e) {
        return 1;
      }
    }
  }
}
