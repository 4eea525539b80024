/*
 * Part of the stand-in for the database server (see OracleDriver): one session, the connection a
 * caller holds. It passes each statement through the stand-in before H2 sees it.
 */
package oracle.jdbc.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleStatement;
import oracle.jdbc.standin.Sql.Tok;
import oracle.sql.ARRAY;
import oracle.sql.RAW;
import oracle.sql.ROWID;

/**
 * A session on an H2 database of the stand-in. Statements it makes are OracleStatements. Each
 * statement is looked at before it runs: calls, PL/SQL blocks and the other statements H2 can't
 * run are run by Block; other SQL is rewritten by Sql and run by H2, after the dictionary caught up with
 * the DDL before it. Numbers come back as BigDecimal, binary values as RAW and the column labelled
 * ROWID (the rowid pseudo-column) as a ROWID, as the server gives them; a ROWID or RAW bind value
 * is bound as its text or its bytes, and an array value comes as an ARRAY over its elements (an
 * object's value as a Struct). Errors carry the server's numbers.
 */
final class Session implements InvocationHandler {

  private final Server m_server;
  private final Connection m_h2;
  private final int m_sid;
  private Connection m_self;

  private Session(Server server, Connection h2, int sid) {
    m_server = server;
    m_h2 = h2;
    m_sid = sid;
  }

  /** The caller's connection for an H2 session with the session id sid */
  static Connection connection(Server server, Connection h2, int sid) {
    Session session = new Session(server, h2, sid);
    session.m_self = (Connection) Proxy.newProxyInstance(Session.class.getClassLoader(),
        new Class<?>[] { Connection.class }, session);
    return session.m_self;
  }

  Server server() {
    return m_server;
  }

  Connection h2() {
    return m_h2;
  }

  int sid() {
    return m_sid;
  }

  static String quote(String name) {
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }

  String schema() throws SQLException {
    return (String) execute("SELECT CURRENT_SCHEMA", Arrays.asList(), true)[0];
  }

  /** Makes the schema the session's current one; names not qualified are looked up there first */
  void setSchema(String schema) throws SQLException {
    try (Statement st = m_h2.createStatement()) {
      st.execute("SET SCHEMA " + quote(schema));
      st.execute("SET SCHEMA_SEARCH_PATH " + quote(schema) + ", SYS, PUBLIC");
    }
    catch (SQLException e) {
      throw Errors.map(e);
    }
  }

  /** Runs a statement without binds */
  void run(String sql) throws SQLException {
    execute(sql, Arrays.asList(), false);
  }

  /**
   * Runs a statement of SQL with its bind values through the stand-in.
   * 
   * @return the first row of a query (null when it has none), null for other statements
   */
  Object[] execute(String sql, List<?> binds, boolean query) throws SQLException {
    if (!query) {
      Prepared prepared = prepare(sql);
      m_server.catchUp();
      try (PreparedStatement ps = m_h2.prepareStatement(prepared.m_sql)) {
        for (int i = 0; i < binds.size(); i++) {
          ps.setObject(i + 1, bindable(binds.get(i)));
        }
        ps.execute();
        done(prepared);
        return null;
      }
      catch (SQLException e) {
        throw Errors.map(e);
      }
    }
    List<Object[]> rows = rows(sql, binds);
    return rows.isEmpty() ? null : rows.get(0);
  }

  /** Runs a query of SQL with its bind values through the stand-in: all its rows */
  List<Object[]> rows(String sql, List<?> binds) throws SQLException {
    Prepared prepared = prepare(sql);
    m_server.catchUp();
    try (PreparedStatement ps = m_h2.prepareStatement(prepared.m_sql)) {
      for (int i = 0; i < binds.size(); i++) {
        ps.setObject(i + 1, bindable(binds.get(i)));
      }
      try (ResultSet rs = ps.executeQuery()) {
        List<Object[]> rows = new ArrayList<Object[]>();
        while (rs.next()) {
          Object[] row = new Object[rs.getMetaData().getColumnCount()];
          for (int i = 0; i < row.length; i++) {
            row[i] = value(rs.getObject(i + 1));
          }
          rows.add(row);
        }
        return rows;
      }
    }
    catch (SQLException e) {
      throw Errors.map(e);
    }
  }

  /** A bind value as H2 takes it: a rowid as its text, a RAW value as its bytes */
  static Object bindable(Object v) {
    return v instanceof ROWID ? v.toString() : v instanceof RAW ? ((RAW) v).getBytes() : v;
  }

  /** A statement as H2 runs it, and for DDL what the dictionary must learn */
  static final class Prepared {
    String m_sql;
    boolean m_ddl;
    /** Owner, name and asked-for tablespace of the table a CREATE TABLE makes */
    String m_owner;
    String m_table;
    String m_tablespace;
    /** The new name of the table an ALTER TABLE ... RENAME TO renames (m_owner, m_table) */
    String m_newName;
    /**
     * Owner, table and column an ALTER TABLE ... MODIFY gives a VARCHAR2 or CHAR type, and its
     * length in characters (null for one in bytes)
     */
    String[] m_modified;
    Integer m_chars;
  }

  Prepared prepare(String sql) throws SQLException {
    Prepared p = new Prepared();
    List<Tok> toks = Sql.lex(sql);
    List<Tok> w = Sql.words(toks);
    String first = w.isEmpty() ? "" : w.get(0).m_text.toUpperCase();
    String[] tablespace = new String[1];
    p.m_sql = Sql.rewrite(sql, tablespace);
    p.m_ddl = Arrays.asList("CREATE", "DROP", "ALTER", "RENAME", "COMMENT", "GRANT", "REVOKE").contains(first);
    // CREATE [GLOBAL TEMPORARY] TABLE [owner.]name
    int table = 1;
    while (table < 3 && table < w.size() && first.equals("CREATE") && !w.get(table).is("TABLE")) {
      table++;
    }
    if (table + 1 < w.size() && first.equals("CREATE") && w.get(table).is("TABLE")) {
      boolean qualified = table + 3 < w.size() && w.get(table + 2).sym(".");
      p.m_owner = qualified ? w.get(table + 1).name() : schema();
      p.m_table = w.get(qualified ? table + 3 : table + 1).name();
      p.m_tablespace = tablespace[0];
      if (tablespace[0] != null && m_server.value("SELECT COUNT(*) FROM SYS.TS$ WHERE NAME = ?", tablespace[0])
          .toString().equals("0")) {
        throw Errors.oracle(959, "tablespace '" + tablespace[0] + "' does not exist");
      }
    }
    // ALTER TABLE [owner.]name RENAME TO new name
    int at = w.size() > 3 && w.get(3).sym(".") ? 5 : 3;
    if (first.equals("ALTER") && w.get(1).is("TABLE") && w.size() == at + 3 && w.get(at).is("RENAME")
        && w.get(at + 1).is("TO")) {
      p.m_owner = at == 5 ? w.get(2).name() : schema();
      p.m_table = w.get(at - 1).name();
      p.m_newName = w.get(at + 2).name();
    }
    // ALTER TABLE [owner.]name MODIFY [(] column VARCHAR2|CHAR(n [CHAR|BYTE]) [)]: H2 has no length
    // semantics, so its column of a VARCHAR2 of n characters takes 4n, the most bytes n characters
    // take in any character set and so the most characters the stand-in holds them in; a CHAR stays
    // n, H2 padding it to its length as the server pads it to n characters
    int c = at + 1 < w.size() && w.get(at + 1).sym("(") ? at + 2 : at + 1;
    if (first.equals("ALTER") && w.get(1).is("TABLE") && c + 4 < w.size() && w.get(at).is("MODIFY")
        && (w.get(c + 1).is("VARCHAR2") || w.get(c + 1).is("CHAR")) && w.get(c + 2).sym("(")
        && w.get(c + 3).m_kind == 'n') {
      p.m_modified = new String[] { at == 5 ? w.get(2).name() : schema(), w.get(at - 1).name(), w.get(c).name() };
      p.m_chars = w.get(c + 4).is("CHAR") ? Integer.valueOf(w.get(c + 3).m_text) : null;
      if (p.m_chars != null && w.get(c + 1).is("VARCHAR2")) {
        StringBuilder widened = new StringBuilder();
        for (Tok t : toks) {
          widened.append(t == w.get(c + 3) ? String.valueOf(4 * p.m_chars) : t.m_text);
        }
        p.m_sql = Sql.rewrite(widened.toString(), tablespace);
      }
    }
    return p;
  }

  /**
   * After a statement ran: DDL is shown in the dictionary before the next statement runs, with the
   * length semantics a MODIFY gave a column. A renamed table keeps its object number and the
   * lengths in characters of its columns, as on the server.
   */
  void done(Prepared p) throws SQLException {
    if (p != null && p.m_modified != null) {
      m_server.update("DELETE FROM STANDIN.CHAR_LENGTHS WHERE OWNER = ? AND NAME = ? AND COL = ?",
          (Object[]) p.m_modified);
      if (p.m_chars != null) {
        m_server.update("INSERT INTO STANDIN.CHAR_LENGTHS VALUES (?, ?, ?, ?)", p.m_modified[0], p.m_modified[1],
            p.m_modified[2], p.m_chars);
      }
    }
    if (p != null && p.m_newName != null) {
      m_server.update("DELETE FROM STANDIN.IDS WHERE KIND IN ('2', '21') AND OWNER = ? AND NAME = ?", p.m_owner,
          p.m_newName);
      m_server.update("UPDATE STANDIN.IDS SET NAME = ? WHERE KIND IN ('2', '21') AND OWNER = ? AND NAME = ?",
          p.m_newName, p.m_owner, p.m_table);
      m_server.update("UPDATE STANDIN.SEGMENT_TS SET NAME = ? WHERE OWNER = ? AND NAME = ?", p.m_newName, p.m_owner,
          p.m_table);
      m_server.update("UPDATE STANDIN.CHAR_LENGTHS SET NAME = ? WHERE OWNER = ? AND NAME = ?", p.m_newName,
          p.m_owner, p.m_table);
      m_server.changed(null, null, null);
    }
    else if (p != null && p.m_ddl) {
      m_server.changed(p.m_owner, p.m_table, p.m_tablespace);
    }
  }

  /**
   * The BLOB a query gives, as the server's locator: when the query is a SELECT ... FOR UPDATE of
   * one table, the bytes written through setBinaryStream(pos) replace the value from pos on in the
   * rows the query selects once the stream is closed (an UPDATE of the query's own table and
   * conditions with its bind values). Other BLOBs are read only, as H2 gives them.
   */
  Blob locator(Blob blob, String column, String query, Map<Integer, Object> binds) throws SQLException {
    List<Tok> w = Sql.words(Sql.lex(query));
    int from = -1;
    int where = -1;
    int marks = 0;
    for (int i = 0, depth = 0; i < w.size(); i++) {
      depth += w.get(i).sym("(") ? 1 : w.get(i).sym(")") ? -1 : 0;
      from = depth == 0 && from < 0 && w.get(i).is("FROM") ? i : from;
      where = depth == 0 && where < 0 && w.get(i).is("WHERE") ? i : where;
      marks += from < 0 && w.get(i).m_kind == '?' ? 1 : 0;
    }
    int n = w.size();
    if (n < 3 || !w.get(n - 2).is("FOR") || !w.get(n - 1).is("UPDATE") || from < 0 || where < from + 2) {
      return blob;
    }
    List<Object> values = new ArrayList<Object>();
    values.add(null);
    for (int i = marks + 1; binds.containsKey(i); i++) {
      values.add(bindable(binds.get(i)));
    }
    String update = "UPDATE " + Sql.join(w.subList(from + 1, where)) + " SET " + quote(column) + " = ? WHERE "
        + Sql.join(w.subList(where + 1, n - 2));
    return (Blob) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] { Blob.class },
        (proxy, method, args) -> {
          if (!method.getName().equals("setBinaryStream")) {
            return forward(blob, method, args);
          }
          byte[] kept = blob.getBytes(1, (int) Math.min(blob.length(), (Long) args[0] - 1));
          return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
              byte[] bytes = Arrays.copyOf(kept, kept.length + count);
              System.arraycopy(buf, 0, bytes, kept.length, count);
              values.set(0, bytes);
              try {
                execute(update, values, false);
              }
              catch (SQLException e) {
                throw new IOException(e);
              }
            }
          };
        });
  }

  /** A value as the server gives it: every exact number a BigDecimal without needless zeros */
  static Object value(Object v) {
    if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
      return BigDecimal.valueOf(((Number) v).longValue());
    }
    if (v instanceof BigInteger) {
      return new BigDecimal((BigInteger) v);
    }
    if (v instanceof BigDecimal) {
      BigDecimal d = ((BigDecimal) v).stripTrailingZeros();
      return d.scale() < 0 ? d.setScale(0) : d;
    }
    return v instanceof byte[] ? new RAW((byte[]) v) : v;
  }

  private static Object forward(Object target, Method method, Object[] args) throws SQLException {
    try {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      if (e.getCause() instanceof SQLException) {
        throw Errors.map((SQLException) e.getCause());
      }
      throw new SQLException(e.getCause());
    }
    catch (IllegalAccessException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    String name = method.getName();
    if (name.equals("createStatement")) {
      return Statements.statement(this, (Statement) forward(m_h2, method, args), null);
    }
    if (name.equals("prepareStatement") || name.equals("prepareCall")) {
      String sql = (String) args[0];
      if (Block.isOwn(sql) || name.equals("prepareCall")) {
        return Statements.call(this, sql);
      }
      Prepared prepared = prepare(sql);
      Object[] h2Args = args.clone();
      h2Args[0] = prepared.m_sql;
      return Statements.statement(this, (Statement) forward(m_h2, method, h2Args), prepared);
    }
    if (name.equals("close") && !m_h2.isClosed()) {
      m_server.ended(m_sid);
    }
    return forward(m_h2, method, args);
  }

  /** The handlers of the statements and results of a session */
  static final class Statements implements InvocationHandler {
    private final Session m_session;
    private final Statement m_h2;
    private final Prepared m_prepared;
    private Object m_proxy;
    private boolean m_ddlBatch;

    // a statement run by the stand-in: its text, bind values and OUT values
    private final String m_own;
    private final Map<Integer, Object> m_in = new HashMap<Integer, Object>();
    private final Map<Integer, Object> m_out = new HashMap<Integer, Object>();
    private Object m_last;

    private Statements(Session session, Statement h2, Prepared prepared, String own) {
      m_session = session;
      m_h2 = h2;
      m_prepared = prepared;
      m_own = own;
    }

    static Statement statement(Session session, Statement h2, Prepared prepared) {
      Class<?> type = h2 instanceof PreparedStatement ? PreparedStatement.class : Statement.class;
      Statements handler = new Statements(session, h2, prepared, null);
      handler.m_proxy = Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] { type,
          OracleStatement.class }, handler);
      return (Statement) handler.m_proxy;
    }

    /** A statement the stand-in runs itself, usable as a CallableStatement */
    static CallableStatement call(Session session, String sql) {
      Statements handler = new Statements(session, null, null, sql);
      handler.m_proxy = Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] {
          CallableStatement.class, OracleStatement.class }, handler);
      return (CallableStatement) handler.m_proxy;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      return m_own != null ? own(method, args) : h2(method, args);
    }

    private Object h2(Method method, Object[] args) throws Throwable {
      String name = method.getName();
      if (name.equals("getConnection")) {
        return m_session.m_self;
      }
      boolean runs = name.startsWith("execute");
      Prepared prepared = m_prepared;
      if (name.equals("setObject") || name.equals("setNull")) {
        args = args.clone();
        args[1] = name.equals("setNull") && (Integer) args[1] == Types.ROWID ? (Object) Types.VARCHAR
            : bindable(args[1]);
      }
      if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
        m_in.put((Integer) args[0], name.equals("setNull") ? null : args[1]);
      }
      if ((runs || name.equals("addBatch")) && args != null && args.length > 0 && args[0] instanceof String) {
        String sql = (String) args[0];
        if (Block.isOwn(sql) && runs) {
          Block.run(m_session, sql, null);
          return name.equals("execute") ? (Object) false : name.contains("Large") ? (Object) 0L : (Object) 0;
        }
        prepared = m_session.prepare(sql);
        args = args.clone();
        args[0] = prepared.m_sql;
        m_ddlBatch |= name.equals("addBatch") && prepared.m_ddl;
      }
      if (runs) {
        m_session.m_server.catchUp();
      }
      Object result = Session.forward(m_h2, method, args);
      if (runs) {
        m_session.done(prepared);
      }
      if (name.equals("executeBatch") && m_ddlBatch) {
        m_session.m_server.changed(null, null, null);
      }
      return result instanceof ResultSet ? results((ResultSet) result, prepared) : result;
    }

    private Object results(ResultSet rs, Prepared prepared) {
      Object statement = m_proxy;
      return Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] { ResultSet.class },
          (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("getStatement")) {
              return statement;
            }
            Object v = Session.forward(rs, method, args);
            if (name.equals("getBlob") && v != null && prepared != null) {
              int column = args[0] instanceof Integer ? (Integer) args[0] : rs.findColumn((String) args[0]);
              return m_session.locator((Blob) v, rs.getMetaData().getColumnName(column), prepared.m_sql,
                  new HashMap<Integer, Object>(m_in));
            }
            if (v instanceof java.sql.Array) {
              return new ARRAY(((java.sql.Array) v).getArray());
            }
            if (name.equals("getObject") && args.length == 1 && v != null && "ROWID".equals(args[0] instanceof
                Integer ? rs.getMetaData().getColumnLabel((Integer) args[0]) : args[0].toString().toUpperCase())) {
              return new ROWID(v.toString());
            }
            if ((name.equals("getObject") || name.equals("getBigDecimal")) && args.length == 1) {
              return value(v);
            }
            if (name.equals("getString") && v != null) {
              Object number = value(args[0] instanceof Integer ? rs.getObject((Integer) args[0])
                  : rs.getObject((String) args[0]));
              return number instanceof BigDecimal ? ((BigDecimal) number).toPlainString() : v;
            }
            return v;
          });
    }

    private Object own(Method method, Object[] args) throws Throwable {
      String name = method.getName();
      if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
        m_in.put((Integer) args[0], name.equals("setNull") ? null : args[1]);
        return null;
      }
      if (name.equals("registerOutParameter")) {
        m_out.put((Integer) args[0], null);
        return null;
      }
      if (name.startsWith("execute")) {
        Block.run(m_session, m_own, new Block.Binds() {
          public Object in(int index) throws SQLException {
            if (!m_in.containsKey(index) && !m_out.containsKey(index)) {
              throw Errors.oracle(17041, "Missing IN or OUT parameter at index:: " + index);
            }
            return m_in.get(index);
          }

          public void out(int index, Object value) {
            if (m_out.containsKey(index)) {
              m_out.put(index, value(value));
            }
          }
        });
        return name.equals("execute") ? (Object) false : name.contains("Large") ? (Object) 0L : (Object) 0;
      }
      if (name.startsWith("get") && args != null && args.length == 1 && args[0] instanceof Integer) {
        m_last = m_out.get(args[0]);
        Object v = m_last;
        switch (name) {
        case "getInt":
          return v == null ? 0 : ((Number) v).intValue();
        case "getLong":
          return v == null ? 0L : ((Number) v).longValue();
        case "getString":
          return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v == null ? null : v.toString();
        default:
          return v;
        }
      }
      switch (name) {
      case "wasNull":
        return m_last == null;
      case "clearParameters":
        m_in.clear();
        return null;
      case "getConnection":
        return m_session.m_self;
      case "getUpdateCount":
        return -1;
      case "getResultSet":
      case "getWarnings":
        return null;
      case "getMoreResults":
      case "isClosed":
        return false;
      case "close":
      case "clearWarnings":
      case "setQueryTimeout":
      case "setEscapeProcessing":
        return null;
      default:
        throw new SQLException("The stand-in does not support " + name + " on a call");
      }
    }
  }
}
