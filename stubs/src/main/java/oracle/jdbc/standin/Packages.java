/*
 * Part of the stand-in for the database server (see OracleDriver): the server-side packages the
 * program calls, answered in plain Java over the stand-in's own data.
 */
package oracle.jdbc.standin;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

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

  /** The name without the owner SYS, which owns every server package */
  private static String key(String name) {
    String key = name.toUpperCase(Locale.ROOT);
    return key.startsWith("SYS.") ? key.substring(4) : key;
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
      server.update("DELETE FROM STANDIN.LOCKS WHERE SID NOT IN (SELECT SESSION_ID FROM INFORMATION_SCHEMA.SESSIONS)");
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
