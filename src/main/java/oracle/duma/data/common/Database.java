package oracle.duma.data.common;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.duma.data.init.Repository;
import oracle.duma.data.init.RepositorySQL;
import oracle.duma.data.recovery.DatabaseRecovery;
import oracle.duma.data.scan.DatabaseScanner;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.DiagnosticTraceConfig;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.util.GuiUtil;
import oracle.i18n.text.OraBoot;

/**
 * A database the tool works on, one per connection (getInstance). Its facts are read from the
 * database with the SQL of DatabaseSQL; its repository, recovery state and scanner are made once
 * and kept.
 */
public class Database implements IDatabase {

  /**
   * The usages recorded in the database through dbms_duma_sys.record_usage, by code 1 to 4.
   */
  public enum DBMS_DUMA_USAGE_CODE {
    USAGE_MIGRATION(1),
    USAGE_VALIDATION(2),
    USAGE_MIGRATION_SCAN(3),
    USAGE_VALIDATION_SCAN(4);

    private final int m_code;

    private DBMS_DUMA_USAGE_CODE(int code) {
      m_code = code;
    }
  }

  /** killSessions mask bit: every other session of this program */
  private static final int KILL_PROGRAM_SESSIONS = 1;
  /** killSessions mask bit: the scanning sessions */
  private static final int KILL_SCAN_SESSIONS = 2;
  /** killSessions mask bit: the converting sessions */
  private static final int KILL_CONVERSION_SESSIONS = 4;

  /** The databases by connection (its toString) */
  private static final Map<String, Database> s_instances = new HashMap<String, Database>();

  private final ConnectionInfo m_connectionInfo;
  private Repository m_repository;
  private DatabaseRecovery m_recovery;
  private DatabaseScanner m_scanner;

  /** Materialized view container tables by obj#, true when updatable; null until read */
  private Map<BigDecimal, Boolean> m_mvContainers;

  private Database(ConnectionInfo connectionInfo) {
    m_connectionInfo = connectionInfo;
  }

  /**
   * @return the one Database of this connection
   */
  public static synchronized Database getInstance(ConnectionInfo connectionInfo) {
    Database database = s_instances.get(connectionInfo.toString());
    if (database == null) {
      database = new Database(connectionInfo);
      s_instances.put(connectionInfo.toString(), database);
    }
    return database;
  }

  public ConnectionInfo getConnectionInfo() {
    return m_connectionInfo;
  }

  /**
   * Opens the main session.
   */
  public void connect() throws SQLException {
    SQLUtil.getInstance().getConnection(m_connectionInfo, 0);
  }

  /**
   * Closes every session of the connection, which also gives up the locks they hold. With a clean
   * footprint, when nothing was left running, the processing states recorded in
   * SYSTEM.DUM$SESSIONS are removed first, so the next session starts from an idle state.
   */
  public void disconnect(boolean cleanFootprint) throws SQLException {
    if (cleanFootprint && isTableExist("SYSTEM", "DUM$SESSIONS")) {
      getDBRecovery().clearActionTrace();
    }
    SQLUtil.getInstance().closeAllConnections(m_connectionInfo);
  }

  public synchronized Repository getRepository() {
    if (m_repository == null) {
      m_repository = new Repository(this);
    }
    return m_repository;
  }

  public synchronized DatabaseRecovery getDBRecovery() {
    if (m_recovery == null) {
      m_recovery = new DatabaseRecovery(m_connectionInfo);
    }
    return m_recovery;
  }

  public synchronized DatabaseScanner getDBScanner() {
    if (m_scanner == null) {
      m_scanner = new DatabaseScanner(m_connectionInfo);
    }
    return m_scanner;
  }

  public String getDBVersion() throws SQLException {
    return queryString(DatabaseSQL.DATABASE_VERSION, null);
  }

  public String getPlatform() {
    return read(() -> queryString(DatabaseSQL.PLATFORM_NAME, null));
  }

  /**
   * @return the name of the database character set, such as WE8MSWIN1252
   */
  public String getDBCharacterSet() throws SQLException {
    return queryString(DatabaseSQL.BD_CHARACTER_SET, null);
  }

  /**
   * @return the id of the character set the database had before conversion, as recorded in the
   *         repository, or null when none is recorded
   */
  public String getDBOriginalCharacterSetID() {
    return read(() -> queryString(DatabaseSQL.QUERY_ORIGINAL_CHAESET_ID, null));
  }

  /**
   * @return the size of the data files of the permanent tablespaces, formatted
   */
  public String getDBSize() {
    BigDecimal bytes = read(() -> (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo,
        DatabaseSQL.TABLE_SPACE_TOTAL_SIZE, Types.DECIMAL));
    return GuiUtil.getFormatSize(bytes == null ? 0 : bytes.longValue());
  }

  public boolean isEBS() {
    return read(() -> queryCount(DatabaseSQL.IS_EBS_SQL)) > 0;
  }

  /**
   * @return whether the database holds the PS schema of a PeopleSoft application
   */
  public boolean isPeopleSoftDB() throws SQLException {
    return queryCount(DatabaseSQL.QUERY_PS_SCHEMA_NUMBER) > 0;
  }

  /**
   * @return the tools release of the PeopleSoft application
   */
  public String getPSToolsVersion() {
    return read(() -> queryString(
        String.format(DatabaseSQL.QUERY_TOOL_VERSION, queryString(DatabaseSQL.QUERY_PS_OWNERID, null)), null));
  }

  /**
   * @return whether the database is a shard: it has a sharding method set
   */
  public boolean isShardedDB() {
    return read(() -> queryString(DatabaseSQL.QUERY_GWS_SHARDING_METHOD, null)) != null;
  }

  /**
   * @return whether the session is in a pluggable database: its container id is above 1
   */
  public boolean isPDB() {
    BigDecimal id = read(() -> (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo,
        DatabaseSQL.QUERY_CDB_CONTAINER_ID, Types.DECIMAL));
    return id != null && id.intValue() > 1;
  }

  /**
   * @return whether VARCHAR2 columns may hold up to 32767 bytes (max_string_size EXTENDED)
   */
  public boolean isSupportLongVarchar2() {
    return "EXTENDED".equalsIgnoreCase(read(() -> queryString(DatabaseSQL.QUERY_MAX_STRING_SIZE, null)));
  }

  public boolean isSkipUnusableIndex() {
    return "TRUE".equalsIgnoreCase(read(() -> queryString(DatabaseSQL.SKIP_UNUSABLE_INDEX_PARAMETER_QUERY, null)));
  }

  /**
   * @return whether a character of the database character set may take more than one byte
   */
  public boolean isMultiByteDatabase() {
    OraBoot boot = OraBoot.getInstance();
    return Integer.parseInt(boot.getCharsetMaxCharLen(boot.getCharSetId(read(() -> getDBCharacterSet())))) > 1;
  }

  /**
   * @return the operation mode recorded in the repository, one of the Repository.MODE_CODE_*
   */
  public int getOperationModeCode() {
    BigDecimal mode = read(() -> (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo,
        DatabaseSQL.DATABASE_OPERATION_MODE, Types.DECIMAL));
    return mode == null ? 0 : mode.intValue();
  }

  /**
   * @return the name of the character set the database is migrated to, as recorded in the
   *         repository
   */
  public String getMigrationCharset() {
    return OraBoot.getInstance().getCharSetName(read(() -> queryString(DatabaseSQL.DATABASE_MIGRATION_CHARSET, null)));
  }

  /**
   * @return the most bytes a character of the migration character set takes
   */
  public int getCharLengtheOfMigrationCharset() {
    OraBoot boot = OraBoot.getInstance();
    return Integer.parseInt(boot.getCharsetMaxCharLen(boot.getCharSetId(getMigrationCharset())));
  }

  /**
   * Records the character set assumed for the data in the repository.
   * 
   * @return false when it could not be recorded
   */
  public boolean updateDBAssumedCharSet(int charsetId) {
    List<Object> params = new ArrayList<Object>(1);
    params.add(charsetId);
    try {
      SQLUtil.getInstance().execute(m_connectionInfo, DatabaseSQL.UPDATE_DB_CHARSET, params);
      SQLUtil.getInstance().commit(m_connectionInfo);
      return true;
    }
    catch (SQLException e) {
      return false;
    }
  }

  /**
   * The character set is consistent when the database parameters, the database properties and the
   * session's language setting all name the same one.
   */
  public boolean checkCharacterSetConsistency() throws SQLException {
    String charset = getDBCharacterSet();
    String language = queryString(DatabaseSQL.QUERY_USER_ENV_CHARSET, null);
    return charset != null && charset.equals(queryString(DatabaseSQL.QUERY_DATABASE_CHARSET, null))
        && language != null && charset.equals(language.substring(language.lastIndexOf('.') + 1));
  }

  /**
   * The tool needs the server package SYS.DBMS_DUMA_INTERNAL and the SYS_OP_CSCONV function.
   */
  public void checkCompatibility() throws CompatibilityException {
    try {
      if (queryCount(DatabaseSQL.QUERY_PACKAGE_DUMA_INTERNAL_EXIST) == 0) {
        throw new CompatibilityException("The package SYS.DBMS_DUMA_INTERNAL is missing in the database.");
      }
      SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo, DatabaseSQL.DUMA_SQL_FUNCTIONS_TEST,
          Types.VARCHAR);
    }
    catch (SQLException e) {
      throw new CompatibilityException(e.getMessage());
    }
  }

  /**
   * Records a usage of the tool in the database.
   */
  public void recordUsage(DBMS_DUMA_USAGE_CODE code) throws SQLException {
    List<Object> params = new ArrayList<Object>(1);
    params.add(code.m_code);
    SQLUtil.getInstance().executeCall(m_connectionInfo, RepositorySQL.RECORD_USAGE, params);
  }

  /**
   * @param name a tablespace name
   * @return the tablespace, read from the dictionary
   * @throws SQLException when there is no such permanent tablespace
   */
  public TableSpace getTableSpace(String name) throws SQLException {
    return readTableSpace(name, 0);
  }

  /**
   * As getTableSpace(String), read on the given session.
   */
  public TableSpace getTableSpace(String name, Integer session) {
    return read(() -> readTableSpace(name, session));
  }

  private TableSpace readTableSpace(String name, int session) throws SQLException {
    List<Object> params = new ArrayList<Object>(1);
    params.add(name);
    List<?> rows = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, session,
        DatabaseSQL.TABLE_SPACE_QUERY + " and dt.tablespace_name = ?", params);
    if (rows.isEmpty()) {
      throw new SQLException("Tablespace " + name + " does not exist");
    }
    Map<?, ?> row = (Map<?, ?>) rows.get(0);
    return new TableSpace(name, ((BigDecimal) row.get("BLOCK_SIZE")).longValue(),
        "DICTIONARY".equals(row.get("EXTENT_MANAGEMENT")) ? TableSpace.EXTENT_DICTIONARY : TableSpace.EXTENT_LOCAL);
  }

  public boolean isTableExist(String owner, String table) throws SQLException {
    List<Object> params = new ArrayList<Object>(2);
    params.add(owner);
    params.add(table);
    BigDecimal count = (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo,
        DatabaseSQL.QUERY_TABLE_EXIST_SQL, params, Types.DECIMAL);
    return count.signum() > 0;
  }

  /**
   * @return the rows of the query, as maps from column label to value
   */
  @SuppressWarnings("unchecked")
  public List<Map<String, Object>> query(String sql, List<Object> params) {
    return read(() -> SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, sql, params));
  }

  /**
   * Ends sessions of this program, chosen by mask: 1 every other session of the program, 2 the
   * scanning sessions, 4 the converting sessions. A session that cannot be ended is left.
   */
  public void killSessions(int mask) {
    List<String> queries = new ArrayList<String>(3);
    if ((mask & KILL_PROGRAM_SESSIONS) != 0) {
      queries.add(DatabaseSQL.GENERATE_KILL_SESSION_SQL);
    }
    if ((mask & KILL_SCAN_SESSIONS) != 0) {
      queries.add(DatabaseSQL.GENERATE_KILL_SCAN_SESSION_SQL);
    }
    if ((mask & KILL_CONVERSION_SESSIONS) != 0) {
      queries.add(DatabaseSQL.GENERATE_KILL_CONVERSION_SESSION_SQL);
    }
    for (String query : queries) {
      try {
        for (Object row : SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, query)) {
          try {
            SQLUtil.getInstance().execute(m_connectionInfo, (String) ((Map<?, ?>) row).get("SQL_TXT"));
          }
          catch (SQLException e) {
            // the session may have ended meanwhile
          }
        }
      }
      catch (SQLException e) {
        // no session could be listed
      }
    }
  }

  /**
   * Switches the server-side trace of a table on or off on a session, at the level the diagnostic
   * trace configuration gives the table; nothing is done for a table without a level. A failure
   * leaves the trace as it was.
   */
  public void setTraceEventEnabled(String schema, String table, int session, boolean enable) {
    int level = DiagnosticTraceConfig.getInstance().getTraceLevel(schema, table);
    if (level <= 0) {
      return;
    }
    try {
      SQLUtil.getInstance().execute(m_connectionInfo, session,
          enable ? String.format(DatabaseSQL.ENABLE_SERVER_SIDE_TRACE_EVENT, level)
              : DatabaseSQL.DISABLE_SERVER_SIDE_TRACE_EVENT);
    }
    catch (SQLException e) {
      // tracing is a diagnostic aid only
    }
  }

  /**
   * Forgets the materialized view containers read so far; they are read again when next needed.
   */
  public synchronized void clearMVSet() {
    m_mvContainers = null;
  }

  /**
   * @return the materialized view container tables by obj#, true for an updatable one
   */
  synchronized Map<BigDecimal, Boolean> getMVContainers() {
    if (m_mvContainers == null) {
      Map<BigDecimal, Boolean> containers = new HashMap<BigDecimal, Boolean>();
      for (Map<String, Object> row : query(RepositorySQL.QUERY_MV_CONTAINER_UPDATABLE, null)) {
        containers.put((BigDecimal) row.get("OBJ#"), ((BigDecimal) row.get("UPDATABLE")).intValue() == 1);
      }
      m_mvContainers = containers;
    }
    return m_mvContainers;
  }

  /**
   * A read from the database.
   */
  interface SQLRead<T> {
    T read() throws SQLException;
  }

  /**
   * Runs a read for a caller that cannot take an SQLException; a failure is thrown as an
   * IllegalStateException with the SQLException as its cause.
   */
  static <T> T read(SQLRead<T> read) {
    try {
      return read.read();
    }
    catch (SQLException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  private String queryString(String sql, List<Object> params) throws SQLException {
    return (String) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo, sql, params, Types.VARCHAR);
  }

  private int queryCount(String sql) throws SQLException {
    BigDecimal count = (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo, sql,
        Types.DECIMAL);
    return count == null ? 0 : count.intValue();
  }
}
