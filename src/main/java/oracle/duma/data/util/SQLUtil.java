package oracle.duma.data.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleStatement;

/**
 * The program's only way to the database. It keeps the sessions of each connection, numbered: 0 is
 * the main session, the others are opened the first time a number is used and kept until
 * closeConnection. Sessions are opened through DriverManager with
 * jdbc:oracle:thin:@//HOST:PORT/SERVICE and do not commit on their own.
 * <p>
 * Parameters are bound in list order. A CallOutParameter in the list is an out parameter of a
 * call, and the NULL_* markers bind a null of their type.
 */
public class SQLUtil {

  /** Binds a null INTEGER */
  public static final Object NULL_INTEGER = new TypedNull(Types.INTEGER);

  /** Binds a null NUMERIC */
  public static final Object NULL_NUMERIC = new TypedNull(Types.NUMERIC);

  /** Binds a null ROWID */
  public static final Object NULL_ROWID = new TypedNull(Types.ROWID);

  /** Binds a null VARCHAR; told apart from other text by identity */
  public static final String NULL_VARCHAR = new String("NULL_VARCHAR");

  private static SQLUtil s_instance = new SQLUtil();

  /** Open sessions by connection (its toString) and session number */
  private final Map<String, Map<Integer, Connection>> m_sessions = new HashMap<String, Map<Integer, Connection>>();

  private SQLUtil() {
  }

  public static SQLUtil getInstance() {
    return s_instance;
  }

  public Connection getConnection(ConnectionInfo ci) throws SQLException {
    return getConnection(ci, 0);
  }

  /**
   * Returns the session with this number, opening it when it is not open yet.
   */
  public synchronized Connection getConnection(ConnectionInfo ci, int session) throws SQLException {
    Map<Integer, Connection> sessions = m_sessions.get(ci.toString());
    if (sessions == null) {
      sessions = new HashMap<Integer, Connection>();
      m_sessions.put(ci.toString(), sessions);
    }
    Connection connection = sessions.get(session);
    if (connection == null || connection.isClosed()) {
      String url = "jdbc:oracle:thin:@//" + ci.getHost() + ":" + ci.getPort() + "/" + ci.getDBServiceName();
      connection = DriverManager.getConnection(url, ci.getUser(), ci.getPassword());
      connection.setAutoCommit(false);
      sessions.put(session, connection);
    }
    return connection;
  }

  /**
   * Closes the session with this number; the next use opens a new one.
   */
  public synchronized void closeConnection(ConnectionInfo ci, int session) throws SQLException {
    Map<Integer, Connection> sessions = m_sessions.get(ci.toString());
    Connection connection = sessions == null ? null : sessions.remove(session);
    if (connection != null) {
      connection.close();
    }
  }

  /**
   * Closes every session of the connection. The first failure is thrown after all were tried.
   */
  public synchronized void closeAllConnections(ConnectionInfo ci) throws SQLException {
    Map<Integer, Connection> sessions = m_sessions.remove(ci.toString());
    SQLException failure = null;
    if (sessions != null) {
      for (Connection connection : sessions.values()) {
        try {
          connection.close();
        }
        catch (SQLException e) {
          failure = failure == null ? e : failure;
        }
      }
    }
    if (failure != null) {
      throw failure;
    }
  }

  /**
   * Gives a worker session back in its first state: the session is closed, so the events,
   * parameters and module its worker set end with it, and its next use opens a fresh one.
   */
  public void restoreSessionEnvironment(ConnectionInfo ci, int session) throws SQLException {
    closeConnection(ci, session);
  }

  /**
   * True when the error means the session is gone: killed (ORA-00028), not logged on (ORA-01012),
   * the channel to the server lost (ORA-03113, ORA-03114, ORA-03135), or an SQL state of class 08.
   */
  public boolean isConnectionCrashed(SQLException e) {
    int code = e.getErrorCode();
    return code == 28 || code == 1012 || code == 3113 || code == 3114 || code == 3135
        || (e.getSQLState() != null && e.getSQLState().startsWith("08"));
  }

  public void commit(ConnectionInfo ci) throws SQLException {
    commit(ci, 0);
  }

  public void commit(ConnectionInfo ci, int session) throws SQLException {
    getConnection(ci, session).commit();
  }

  public void rollback(ConnectionInfo ci) throws SQLException {
    rollback(ci, 0);
  }

  public void rollback(ConnectionInfo ci, int session) throws SQLException {
    getConnection(ci, session).rollback();
  }

  /**
   * A statement of the session, for execute(ConnectionInfo, int, OracleStatement, String).
   */
  public OracleStatement getStatement(ConnectionInfo ci, int session) throws SQLException {
    return (OracleStatement) getConnection(ci, session).createStatement();
  }

  /**
   * Runs the SQL on the given statement, which is closed afterwards.
   */
  public boolean execute(ConnectionInfo ci, int session, OracleStatement statement, String sql) throws SQLException {
    try {
      return statement.execute(sql);
    }
    finally {
      statement.close();
    }
  }

  public boolean execute(ConnectionInfo ci, String sql) throws SQLException {
    return execute(ci, 0, sql, null);
  }

  public boolean execute(ConnectionInfo ci, String sql, List<?> params) throws SQLException {
    return execute(ci, 0, sql, params);
  }

  public boolean execute(ConnectionInfo ci, int session, String sql) throws SQLException {
    return execute(ci, session, sql, null);
  }

  /**
   * Runs one statement.
   * 
   * @return true once the statement has run; a failure throws
   */
  public boolean execute(ConnectionInfo ci, int session, String sql, List<?> params) throws SQLException {
    PreparedStatement statement = prepare(ci, session, sql);
    try {
      bind(statement, params);
      statement.execute();
      return true;
    }
    finally {
      statement.close();
    }
  }

  public long executeUpdate(ConnectionInfo ci, String sql) throws SQLException {
    return executeUpdate(ci, sql, null);
  }

  /**
   * @return the number of rows the statement changed
   */
  public long executeUpdate(ConnectionInfo ci, String sql, List<?> params) throws SQLException {
    PreparedStatement statement = prepare(ci, 0, sql);
    try {
      bind(statement, params);
      return statement.executeUpdate();
    }
    finally {
      statement.close();
    }
  }

  /**
   * Runs the statements as one batch on the main session.
   */
  public void executeBatch(ConnectionInfo ci, List<String> sqls) throws SQLException {
    Statement statement = getConnection(ci, 0).createStatement();
    try {
      for (String sql : sqls) {
        statement.addBatch(sql);
      }
      statement.executeBatch();
    }
    finally {
      statement.close();
    }
  }

  /**
   * Runs the statement once for each parameter list, as one batch on the main session.
   */
  public void executeBatch(ConnectionInfo ci, String sql, List<List<Object>> paramsList) throws SQLException {
    PreparedStatement statement = getConnection(ci, 0).prepareStatement(sql);
    try {
      for (List<Object> params : paramsList) {
        bind(statement, params);
        statement.addBatch();
      }
      statement.executeBatch();
    }
    finally {
      statement.close();
    }
  }

  public void executeCall(ConnectionInfo ci, String sql, List<?> params) throws SQLException {
    executeCallWithMultiOutput(ci, 0, sql, params);
  }

  public void executeCall(ConnectionInfo ci, int session, String sql) throws SQLException {
    executeCallWithMultiOutput(ci, session, sql, null);
  }

  public void executeCall(ConnectionInfo ci, int session, String sql, List<?> params) throws SQLException {
    executeCallWithMultiOutput(ci, session, sql, params);
  }

  public void executeCallWithMultiOutput(ConnectionInfo ci, String sql, List<?> params) throws SQLException {
    executeCallWithMultiOutput(ci, 0, sql, params);
  }

  /**
   * Runs a call or PL/SQL block. After it, each CallOutParameter in the list holds the value the
   * call gave it.
   */
  public void executeCallWithMultiOutput(ConnectionInfo ci, int session, String sql, List<?> params)
      throws SQLException {
    CallableStatement statement = getConnection(ci, session).prepareCall(sql);
    try {
      bind(statement, params);
      statement.execute();
      for (int i = 0; params != null && i < params.size(); i++) {
        if (params.get(i) instanceof CallOutParameter) {
          CallOutParameter out = (CallOutParameter) params.get(i);
          out.setValue(readOut(statement, i + 1, out.getType()));
        }
      }
    }
    finally {
      statement.close();
    }
  }

  public Object executeCallReturnOneValue(ConnectionInfo ci, String sql, List<?> params, int type, int index)
      throws SQLException {
    return executeCallReturnOneValue(ci, 0, sql, params, type, index);
  }

  /**
   * Runs a call and returns the out value at the 1-based position index, read as the given
   * java.sql.Types type.
   */
  public Object executeCallReturnOneValue(ConnectionInfo ci, int session, String sql, List<?> params, int type,
      int index) throws SQLException {
    CallableStatement statement = getConnection(ci, session).prepareCall(sql);
    try {
      bind(statement, params);
      statement.execute();
      return readOut(statement, index, type);
    }
    finally {
      statement.close();
    }
  }

  public Object executeReturnOneValue(ConnectionInfo ci, String sql, int type) throws SQLException {
    return executeReturnOneValue(ci, 0, sql, null, type);
  }

  public Object executeReturnOneValue(ConnectionInfo ci, String sql, List<?> params, int type) throws SQLException {
    return executeReturnOneValue(ci, 0, sql, params, type);
  }

  public Object executeReturnOneValue(ConnectionInfo ci, int session, String sql, int type) throws SQLException {
    return executeReturnOneValue(ci, session, sql, null, type);
  }

  /**
   * Returns the first column of the first row read as the given java.sql.Types type: INTEGER
   * gives an Integer, DECIMAL and NUMERIC a BigDecimal, VARCHAR a String, DATE a Timestamp, any
   * other type the driver's object. Null when there is no row or the value is null.
   */
  public Object executeReturnOneValue(ConnectionInfo ci, int session, String sql, List<?> params, int type)
      throws SQLException {
    ResultSet rs = getResultSet(ci, session, sql, params);
    try {
      if (!rs.next()) {
        return null;
      }
      switch (type) {
      case Types.INTEGER:
        int value = rs.getInt(1);
        return rs.wasNull() ? null : Integer.valueOf(value);
      case Types.DECIMAL:
      case Types.NUMERIC:
        return rs.getBigDecimal(1);
      case Types.VARCHAR:
        return rs.getString(1);
      case Types.DATE:
        return rs.getTimestamp(1);
      default:
        return rs.getObject(1);
      }
    }
    finally {
      close(rs);
    }
  }

  public HashMap<String, Object> executeReturnHashMap(ConnectionInfo ci, String sql) throws SQLException {
    return executeReturnHashMap(ci, 0, sql, null);
  }

  public HashMap<String, Object> executeReturnHashMap(ConnectionInfo ci, String sql, List<?> params)
      throws SQLException {
    return executeReturnHashMap(ci, 0, sql, params);
  }

  public HashMap<String, Object> executeReturnHashMap(ConnectionInfo ci, int session, String sql)
      throws SQLException {
    return executeReturnHashMap(ci, session, sql, null);
  }

  /**
   * Returns every value of the result under the key "row.COLUMN", the row counted from 0 and the
   * column by its label: "0.VERSION" is the VERSION of the first row.
   */
  public HashMap<String, Object> executeReturnHashMap(ConnectionInfo ci, int session, String sql, List<?> params)
      throws SQLException {
    HashMap<String, Object> result = new HashMap<String, Object>();
    List<Map<String, Object>> rows = readRows(ci, session, sql, params, 0, Integer.MAX_VALUE);
    for (int row = 0; row < rows.size(); row++) {
      for (Map.Entry<String, Object> column : rows.get(row).entrySet()) {
        result.put(row + "." + column.getKey(), column.getValue());
      }
    }
    return result;
  }

  @SuppressWarnings("rawtypes")
  public ArrayList executeReturnArrayList(ConnectionInfo ci, String sql) throws SQLException {
    return executeReturnArrayList(ci, 0, sql, null, 0, Integer.MAX_VALUE);
  }

  @SuppressWarnings("rawtypes")
  public ArrayList executeReturnArrayList(ConnectionInfo ci, String sql, List<?> params) throws SQLException {
    return executeReturnArrayList(ci, 0, sql, params, 0, Integer.MAX_VALUE);
  }

  @SuppressWarnings("rawtypes")
  public ArrayList executeReturnArrayList(ConnectionInfo ci, int session, String sql) throws SQLException {
    return executeReturnArrayList(ci, session, sql, null, 0, Integer.MAX_VALUE);
  }

  @SuppressWarnings("rawtypes")
  public ArrayList executeReturnArrayList(ConnectionInfo ci, int session, String sql, List<?> params)
      throws SQLException {
    return executeReturnArrayList(ci, session, sql, params, 0, Integer.MAX_VALUE);
  }

  /**
   * Returns the rows of the query as maps from column label to value, skipping the first skip
   * rows and returning at most maxRows. The list is raw: callers take it as a list of
   * Map&lt;String, Object&gt;.
   */
  @SuppressWarnings("rawtypes")
  public ArrayList executeReturnArrayList(ConnectionInfo ci, int session, String sql, List<?> params, int skip,
      int maxRows) throws SQLException {
    return readRows(ci, session, sql, params, skip, maxRows);
  }

  public ResultSet getResultSet(ConnectionInfo ci, String sql) throws SQLException {
    return getResultSet(ci, 0, sql, null);
  }

  public ResultSet getResultSet(ConnectionInfo ci, int session, String sql) throws SQLException {
    return getResultSet(ci, session, sql, null);
  }

  /**
   * Runs the query and returns its open result set; close(ResultSet) closes it with its statement.
   */
  public ResultSet getResultSet(ConnectionInfo ci, int session, String sql, List<?> params) throws SQLException {
    PreparedStatement statement = prepare(ci, session, sql);
    try {
      bind(statement, params);
      return statement.executeQuery();
    }
    catch (SQLException e) {
      statement.close();
      throw e;
    }
  }

  /**
   * Closes the result set and its statement; a failure to close is ignored.
   */
  public void close(ResultSet rs) {
    if (rs == null) {
      return;
    }
    try {
      Statement statement = rs.getStatement();
      rs.close();
      if (statement != null) {
        statement.close();
      }
    }
    catch (SQLException e) {
      // nothing more can be done with it
    }
  }

  private ArrayList<Map<String, Object>> readRows(ConnectionInfo ci, int session, String sql, List<?> params,
      int skip, int maxRows) throws SQLException {
    ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    ResultSet rs = getResultSet(ci, session, sql, params);
    try {
      ResultSetMetaData meta = rs.getMetaData();
      for (int row = 0; rows.size() < maxRows && rs.next(); row++) {
        if (row < skip) {
          continue;
        }
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
          values.put(meta.getColumnLabel(i), rs.getObject(i));
        }
        rows.add(values);
      }
    }
    finally {
      close(rs);
    }
    return rows;
  }

  /**
   * A call in {call ...} form and a PL/SQL block are prepared as calls, other SQL as statements.
   */
  private PreparedStatement prepare(ConnectionInfo ci, int session, String sql) throws SQLException {
    Connection connection = getConnection(ci, session);
    String start = sql.trim().toUpperCase();
    return start.startsWith("{") || start.startsWith("DECLARE") || start.startsWith("BEGIN") ? connection
        .prepareCall(sql) : connection.prepareStatement(sql);
  }

  private void bind(PreparedStatement statement, List<?> params) throws SQLException {
    for (int i = 0; params != null && i < params.size(); i++) {
      Object param = params.get(i);
      if (param instanceof CallOutParameter) {
        CallOutParameter out = (CallOutParameter) param;
        if (out.getTypeName() == null) {
          ((CallableStatement) statement).registerOutParameter(i + 1, out.getType());
        }
        else {
          ((CallableStatement) statement).registerOutParameter(i + 1, out.getType(), out.getTypeName());
        }
      }
      else if (param instanceof TypedNull) {
        statement.setNull(i + 1, ((TypedNull) param).m_type);
      }
      else if (param == NULL_VARCHAR || param == null) {
        statement.setNull(i + 1, Types.VARCHAR);
      }
      else {
        statement.setObject(i + 1, param);
      }
    }
  }

  private Object readOut(CallableStatement statement, int index, int type) throws SQLException {
    switch (type) {
    case Types.INTEGER:
      int value = statement.getInt(index);
      return statement.wasNull() ? null : Integer.valueOf(value);
    case Types.DECIMAL:
    case Types.NUMERIC:
      return statement.getBigDecimal(index);
    case Types.VARCHAR:
      return statement.getString(index);
    case Types.CLOB:
      return statement.getClob(index);
    case Types.ARRAY:
      return statement.getArray(index);
    default:
      return statement.getObject(index);
    }
  }

  /**
   * A null of one java.sql.Types type, bound by the NULL_* markers
   */
  private static class TypedNull {
    private final int m_type;

    TypedNull(int type) {
      m_type = type;
    }
  }
}
