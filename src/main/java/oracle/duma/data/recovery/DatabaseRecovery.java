package oracle.duma.data.recovery;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.duma.data.common.DatabaseSQL;
import oracle.duma.data.conversion.DatabaseConversionSQL;
import oracle.duma.data.util.CallOutParameter;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.util.DMULogger;

/**
 * Keeps the tool's sessions on a database apart and lets a session pick up after an earlier one.
 * <p>
 * Locks: the database lock, held by the main session for as long as it lives, lets only one run
 * of the tool work on a database; the thread lock is a second lock that a run takes and gives back
 * to find out whether another session holds it. Both are exclusive user locks of DBMS_LOCK,
 * requested without waiting; result 0 of DBMS_LOCK.REQUEST means granted and 4 means already held
 * by this session.
 * <p>
 * Action trace: each session records what it is doing (a ProcessingState) in its row of
 * SYSTEM.DUM$SESSIONS, with the time of the last change; the state of the previous session is the
 * most recently changed row of another session.
 */
public class DatabaseRecovery {

  private static final int DATABASE_LOCK_ID = 1073741801;
  private static final int THREAD_LOCK_ID = 1073741802;
  /** Exclusive lock mode of DBMS_LOCK */
  private static final int EXCLUSIVE_MODE = 6;

  /** The temporary columns of a change of a column to CLOB: DUM$O$name$intcol# and DUM$name$intcol# */
  private static final Pattern TEMP_COLUMN = Pattern.compile("DUM\\$(O\\$)?(.+)\\$(\\d+)");

  /** Binds: state, sid, serial# */
  private static final String INSERT_STATE = "insert into system.dum$sessions(processing_state, sid, serial#, "
      + "action_time) values (?, ?, ?, SYS_EXTRACT_UTC(systimestamp))";
  private static final String UPDATE_STATE = "update system.dum$sessions set processing_state = ?, "
      + "action_time = SYS_EXTRACT_UTC(systimestamp) where sid = ? and serial# = ?";

  private static DMULogger s_logger = DMULogger.getLogger(DatabaseRecovery.class.getName());

  private final ConnectionInfo m_connectionInfo;
  private boolean m_showMessage = true;

  /** sid and serial# of the main session, read when first needed */
  private BigDecimal m_sid;
  private BigDecimal m_serial;

  public DatabaseRecovery(ConnectionInfo connectionInfo) {
    m_connectionInfo = connectionInfo;
  }

  /**
   * Whether the recovery logs what it repaired.
   */
  public void setShowMessage(boolean showMessage) {
    m_showMessage = showMessage;
  }

  /**
   * @return false when another run of the tool holds the database lock
   */
  public boolean acquireDatabaseLock() throws SQLException {
    return requestLock(DATABASE_LOCK_ID);
  }

  /**
   * @return false when the thread lock is held elsewhere or cannot be requested
   */
  public boolean acquireThreadLock() {
    try {
      return requestLock(THREAD_LOCK_ID);
    }
    catch (SQLException e) {
      return false;
    }
  }

  public void releaseThreadLock() throws SQLException {
    List<Object> params = new ArrayList<Object>(2);
    params.add(new CallOutParameter(Types.INTEGER));
    params.add(THREAD_LOCK_ID);
    SQLUtil.getInstance().executeCallReturnOneValue(m_connectionInfo, "{? = call DBMS_LOCK.RELEASE(?)}", params,
        Types.INTEGER, 1);
  }

  private boolean requestLock(int lockId) throws SQLException {
    List<Object> params = new ArrayList<Object>(4);
    params.add(new CallOutParameter(Types.INTEGER));
    params.add(lockId);
    params.add(EXCLUSIVE_MODE);
    params.add(0);
    Integer result = (Integer) SQLUtil.getInstance().executeCallReturnOneValue(m_connectionInfo,
        "{? = call DBMS_LOCK.REQUEST(?, ?, ?, FALSE)}", params, Types.INTEGER, 1);
    return result != null && (result.intValue() == 0 || result.intValue() == 4);
  }

  /**
   * Records a new row for this session with the state.
   */
  public void storeActionTrace(ProcessingState state) throws SQLException {
    SQLUtil.getInstance().execute(m_connectionInfo, INSERT_STATE, sessionParams(state));
    SQLUtil.getInstance().commit(m_connectionInfo);
  }

  /**
   * Records the state in this session's row, adding the row when there is none.
   */
  public void updateActionTrace(ProcessingState state) throws SQLException {
    updateActionTrace(state, 0);
  }

  /**
   * As updateActionTrace(ProcessingState), written through the given session of the connection.
   */
  public void updateActionTrace(ProcessingState state, int session) throws SQLException {
    List<Object> params = sessionParams(state);
    SQLUtil util = SQLUtil.getInstance();
    BigDecimal rows = (BigDecimal) util.executeReturnOneValue(m_connectionInfo, session,
        "select count(*) from system.dum$sessions where sid = ? and serial# = ?", params.subList(1, 3), Types.DECIMAL);
    util.execute(m_connectionInfo, session, rows.signum() == 0 ? INSERT_STATE : UPDATE_STATE, params);
    util.commit(m_connectionInfo, session);
  }

  /**
   * Runs a statement on this session's row; its two binds are the sid and the serial# of the
   * session.
   */
  public void updateActionTrace(String sql) throws SQLException {
    List<Object> params = sessionParams(null);
    SQLUtil.getInstance().execute(m_connectionInfo, sql, params.subList(1, 3));
    SQLUtil.getInstance().commit(m_connectionInfo);
  }

  /**
   * Removes the rows of all sessions, when no work is left unfinished.
   */
  public void clearActionTrace() throws SQLException {
    SQLUtil.getInstance().execute(m_connectionInfo, "delete from system.dum$sessions");
    SQLUtil.getInstance().commit(m_connectionInfo);
  }

  /**
   * @return the state most recently recorded by another session, idle when there is none or the
   *         repository cannot be read
   */
  public ProcessingState getPreviousSessionState() {
    return readState(true);
  }

  /**
   * @return the state most recently recorded by any session, this one too, idle when there is none
   *         or the repository cannot be read
   */
  public ProcessingState getLastState() {
    return readState(false);
  }

  private ProcessingState readState(boolean otherSessions) {
    try {
      List<Object> params = otherSessions ? sessionParams(null).subList(1, 3) : new ArrayList<Object>();
      List<?> rows = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo,
          "select processing_state from system.dum$sessions "
              + (otherSessions ? "where not (sid = ? and serial# = ?) " : "") + "order by action_time desc", params);
      if (rows.isEmpty() || ((Map<?, ?>) rows.get(0)).get("PROCESSING_STATE") == null) {
        return ProcessingState.STATE_IDLE;
      }
      return ProcessingState.valueOf(((BigDecimal) ((Map<?, ?>) rows.get(0)).get("PROCESSING_STATE")).intValue());
    }
    catch (SQLException e) {
      return ProcessingState.STATE_IDLE;
    }
  }

  /**
   * Enables the primary key of SYSTEM.DUM$EXCEPTIONS again, which a scan disables while it writes
   * and an interrupted scan leaves disabled. A failure leaves the key as it is.
   */
  public void recoverPKOfException() {
    try {
      SQLUtil.getInstance().execute(m_connectionInfo, DatabaseConversionSQL.ENABLE_DUM$EXCEPTION_PRIMARY_KEY);
    }
    catch (SQLException e) {
      // the key stays as it is
    }
  }

  /**
   * Repairs the tables left by an interrupted change of a CHAR or VARCHAR2 column to CLOB, which
   * renames the column to DUM$O$name$intcol#, adds the CLOB as DUM$name$intcol#, copies the data,
   * sets the old column unused and renames the CLOB to the column's name. While the old column is
   * there it still holds all data: the CLOB is dropped and the old column gets its name back. When
   * only the CLOB is left it holds all data: it gets the name, and its repository row the new
   * intcol#. The name is taken from the temporary name, which holds its first 15 characters. A
   * table that cannot be repaired is left as it is.
   */
  public void recoveryCharToClob() {
    List<Object> params = new ArrayList<Object>(1);
    params.add("DUM$%");
    Map<BigDecimal, List<Map<String, Object>>> tables = new HashMap<BigDecimal, List<Map<String, Object>>>();
    try {
      List<?> rows = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo,
          "select o.obj#, u.name owner, o.name table_name, c.name column_name "
              + "from sys.col$ c, sys.obj$ o, sys.user$ u "
              + "where c.obj# = o.obj# and o.owner# = u.user# and c.name like ?", params);
      for (Object item : rows) {
        @SuppressWarnings("unchecked")
        Map<String, Object> row = (Map<String, Object>) item;
        if (TEMP_COLUMN.matcher((String) row.get("COLUMN_NAME")).matches()) {
          BigDecimal objID = (BigDecimal) row.get("OBJ#");
          if (!tables.containsKey(objID)) {
            tables.put(objID, new ArrayList<Map<String, Object>>());
          }
          tables.get(objID).add(row);
        }
      }
    }
    catch (SQLException e) {
      return;
    }
    for (List<Map<String, Object>> columns : tables.values()) {
      try {
        repairTable(columns);
      }
      catch (SQLException e) {
        // left for a later recovery
      }
    }
  }

  private void repairTable(List<Map<String, Object>> columns) throws SQLException {
    List<String> names = new ArrayList<String>();
    for (Map<String, Object> column : columns) {
      names.add((String) column.get("COLUMN_NAME"));
    }
    Map<String, Object> first = columns.get(0);
    String table = "\"" + first.get("OWNER") + "\".\"" + first.get("TABLE_NAME") + "\"";
    SQLUtil util = SQLUtil.getInstance();
    for (String name : names) {
      Matcher matcher = TEMP_COLUMN.matcher(name);
      matcher.matches();
      String original = matcher.group(2);
      String clob = "DUM$" + original + "$" + matcher.group(3);
      if (matcher.group(1) != null) {
        if (names.contains(clob)) {
          util.execute(m_connectionInfo, "ALTER TABLE " + table + " DROP COLUMN \"" + clob + "\"");
        }
        util.execute(m_connectionInfo, "ALTER TABLE " + table + " RENAME COLUMN \"" + name + "\" TO \"" + original + "\"");
      }
      else if (!names.contains("DUM$O$" + original + "$" + matcher.group(3))) {
        util.execute(m_connectionInfo, "ALTER TABLE " + table + " RENAME COLUMN \"" + name + "\" TO \"" + original + "\"");
        List<Object> params = new ArrayList<Object>(5);
        params.add(first.get("OBJ#"));
        params.add(original);
        params.add(new BigDecimal(matcher.group(3)));
        params.add(first.get("OBJ#"));
        params.add(new BigDecimal(matcher.group(3)));
        util.execute(m_connectionInfo, "update system.dum$columns set intcol# = (select intcol# from sys.col$ "
            + "where obj# = ? and name = ?), old_intcol# = ? where obj# = ? and intcol# = ?", params);
        util.commit(m_connectionInfo);
      }
      else {
        continue;
      }
      if (m_showMessage) {
        s_logger.logMessage(Level.INFO, "DMU-09999", "Column " + original + " of " + table + " restored");
      }
    }
  }

  /**
   * @return the state's value (when a state is given), the sid and the serial# of the main session
   */
  private List<Object> sessionParams(ProcessingState state) throws SQLException {
    if (m_sid == null) {
      Map<String, Object> row = SQLUtil.getInstance().executeReturnHashMap(m_connectionInfo,
          DatabaseSQL.GET_SESSION_INFO);
      m_sid = (BigDecimal) row.get("0.SID");
      m_serial = (BigDecimal) row.get("0.SERIAL#");
    }
    List<Object> params = new ArrayList<Object>(3);
    params.add(state == null ? null : state.getValue());
    params.add(m_sid);
    params.add(m_serial);
    return params;
  }
}
