package oracle.duma.gui.panel;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.duma.gui.common.status.SQLStatus;
import oracle.duma.gui.conversion.ActionOption;
import oracle.duma.gui.conversion.ErrorHandlingOption;
import oracle.duma.gui.conversion.model.SQLDetailModelListener;

/**
 * One SQL statement of a conversion step: its text, the object it belongs to, what it does (action
 * type and the object, sub-object, names and length it acts on), the session environment it runs
 * in, its outcome and how a failure is handled. A row of SYSTEM.DUM$SQLTEXT holds the same
 * (createInstance). Statements of one object can be chained (setNext, addAtLast) so that one worker
 * runs them in order.
 */
public class SQLDetailModel {

  /**
   * Step numbers from this one up belong to the post-conversion step; a post-conversion statement
   * is stored under this number plus the value of its PostSQLType.
   */
  private static final int POST_STEP = 500;

  /**
   * What a statement does. The ordinal is what SYSTEM.DUM$SQLTEXT.ACTION_TYPE and the exported temp
   * files record.
   */
  public enum ActionType {
    ACTION_ADD_CONSTRAINT,
    ACTION_ALTER_NEW_CHAR,
    ACTION_ALTER_NEW_VARCHAR2,
    ACTION_CHAR_TO_CLOB_ADD,
    ACTION_CHAR_TO_RAW,
    ACTION_CONVERT_LONG,
    ACTION_CREATE_DOMAIN_INDEX,
    ACTION_CREATE_INDEX,
    ACTION_CREATE_MV,
    ACTION_CREATE_TRIGGER,
    ACTION_CTAS_ADD_LONG,
    ACTION_CTAS_ADD_LONG_RAW,
    ACTION_CTAS_ADD_NOTNULL,
    ACTION_CTAS_CREATE,
    ACTION_CTAS_DROP,
    ACTION_CTAS_RENAME,
    ACTION_CTAS_UPDATE_CLOBS,
    ACTION_CTAS_UPDATE_OID,
    ACTION_DISABLE_AQ,
    ACTION_DISABLE_CONSTRAINT,
    ACTION_DISABLE_JOBS,
    ACTION_DISABLE_ROW_MOVEMENT,
    ACTION_DISABLE_TRIGGER,
    ACTION_DROP_CONSTRAINT,
    ACTION_DROP_INDEX,
    ACTION_DROP_MV,
    ACTION_ENABLE_CONSTRAINT,
    ACTION_ENABLE_INDEX,
    ACTION_ENABLE_RESTRICTED,
    ACTION_ENABLE_ROW_MOVEMENT,
    ACTION_ENABLE_TRIGGER,
    ACTION_LENGTHEN_ATTRIBUTE,
    ACTION_REBUILD_INDEX,
    ACTION_REFRESH_MV,
    ACTION_RENAME_CONSTRAINT,
    ACTION_UPDATE;

    /**
     * @return the action type stored as ordinal; null for an ordinal no type has
     */
    public static ActionType valueOf(int ordinal) {
      ActionType[] types = values();
      return ordinal >= 0 && ordinal < types.length ? types[ordinal] : null;
    }
  }

  /**
   * The kinds of post-conversion statements, in the order the post-conversion step runs them: the
   * system is restored first (the shared pool flush), then the columns of object types are
   * converted and their attributes lengthened, indexes and constraints rebuilt, foreign keys and
   * bitmap join indexes recreated, objects recompiled and triggers enabled, and the materialized
   * view refreshes and application settings come last. The value is added to the step number to
   * give the STEP# a statement of the kind is stored under, so the stored order is the same.
   */
  public enum PostSQLType {
    RESTORE_SYSTEM(0, "DMU-45011"),
    CONVERT_ADT_CHARSEMANTICS(1, "DMU-45012"),
    LENGTHEN_ATTRIBUTE(2, "DMU-45013"),
    OTHERS_REBUILD(3, "DMU-45014"),
    FOREIGN_KEY_REBUILD(4, "DMU-45015"),
    JOIN_INDEX_REBUILD(5, "DMU-45016"),
    OBJECT_REBUILD(6, "DMU-45017"),
    OBJECT_REBUILD_TRIGGER(7, "DMU-45018"),
    POST_CONVERSION(8, "DMU-45019");

    private final int m_value;
    private final String m_logDesc;

    private PostSQLType(int value, String logDesc) {
      m_value = value;
      m_logDesc = logDesc;
    }

    public int getValue() {
      return m_value;
    }

    /**
     * @return the id of the log message that tells how many sessions run statements of this kind
     */
    public String getLogDesc() {
      return m_logDesc;
    }

    private static PostSQLType valueOfStep(int step) {
      for (PostSQLType type : values()) {
        if (POST_STEP + type.m_value == step) {
          return type;
        }
      }
      return null;
    }
  }

  /**
   * Whether a statement converts data (generated per table by the conversion) or is run by the
   * post-conversion step.
   */
  public enum SQLType {
    CONVERSION_SQL,
    POST_SQL
  }

  private BigDecimal m_objectId;
  private String m_sql;
  private SQLType m_sqlType = SQLType.CONVERSION_SQL;
  private PostSQLType m_postSQLTyp;
  private int m_sqlIndex;
  private int m_sqlOrder;

  private ActionType m_actionType;
  private BigDecimal m_actionObj;
  private BigDecimal m_actionSubobj;
  private Integer m_actionLength;
  private String m_actionSchema;
  private String m_actionName;
  private String m_actionSubname;
  private BigDecimal m_objFlag;
  private Boolean m_enabled;
  private boolean m_callProc;

  private String m_envCurrentSchema;
  private String m_envEdition;
  private String m_envNlsLengthSemantics;
  private String m_envPlscopeSettings;
  private String m_envPlsqlCcflags;
  private String m_envPlsqlCodeType;
  private String m_envPlsqlDebug;
  private BigDecimal m_envPlsqlOptimizeLevel;
  private String m_envPlsqlWarnings;

  /** null while the statement has not run */
  private volatile SQLStatus m_status;
  private volatile ActionOption m_actionOption;
  private volatile ErrorHandlingOption m_errorHandlingOption;
  private String m_errorMessage;
  private long m_startTime;
  private long m_elapsedTime;

  private SQLDetailModel m_next;
  private final List<SQLDetailModelListener> m_listeners = new ArrayList<SQLDetailModelListener>(1);

  public SQLDetailModel(String sql) {
    m_sql = sql;
  }

  public SQLDetailModel(BigDecimal objectId, String sql) {
    m_objectId = objectId;
    m_sql = sql;
  }

  public SQLDetailModel(String sql, ActionType actionType) {
    m_sql = sql;
    m_actionType = actionType;
  }

  public SQLDetailModel(BigDecimal objectId, String sql, SQLType sqlType) {
    m_objectId = objectId;
    m_sql = sql;
    m_sqlType = sqlType;
  }

  /**
   * Builds a statement from its row of SYSTEM.DUM$SQLTEXT (the columns of
   * DatabaseConversionSQL.SQLTEXT_LOADING_BY_STEP_SQL, keyed by upper-case name). The SQL text is
   * the UTF-8 content of SQLTEXT, the status comes from SQLCODE, and a row of a post-conversion
   * STEP# gets its PostSQLType back.
   */
  public static SQLDetailModel createInstance(Map<?, ?> row) throws SQLException {
    Object text = row.get("SQLTEXT");
    String sql = null;
    if (text instanceof Blob) {
      Blob blob = (Blob) text;
      sql = new String(blob.getBytes(1, (int) blob.length()), StandardCharsets.UTF_8);
    }
    else if (text instanceof byte[]) {
      sql = new String((byte[]) text, StandardCharsets.UTF_8);
    }
    SQLDetailModel model = new SQLDetailModel((BigDecimal) row.get("OBJ#"), sql);
    BigDecimal step = (BigDecimal) row.get("STEP#");
    if (step != null && step.intValue() >= POST_STEP) {
      model.m_postSQLTyp = PostSQLType.valueOfStep(step.intValue());
    }
    model.m_sqlOrder = intValue(row.get("ORDER#"));
    model.m_status = SQLStatus.parseSQLCode((BigDecimal) row.get("SQLCODE"));
    BigDecimal option = (BigDecimal) row.get("ACTION_ON_ERROR");
    if (option != null) {
      model.m_actionOption = ActionOption.values()[option.intValue()];
    }
    model.m_errorMessage = (String) row.get("SQLMESSAGE");
    Timestamp start = (Timestamp) row.get("TIME_START");
    Timestamp end = (Timestamp) row.get("TIME_END");
    if (start != null && end != null) {
      model.m_elapsedTime = end.getTime() - start.getTime();
    }
    BigDecimal action = (BigDecimal) row.get("ACTION_TYPE");
    if (action != null) {
      model.m_actionType = ActionType.valueOf(action.intValue());
    }
    model.m_actionObj = (BigDecimal) row.get("ACTION_OBJ#");
    model.m_actionSubobj = (BigDecimal) row.get("ACTION_SUBOBJ#");
    BigDecimal length = (BigDecimal) row.get("ACTION_LENGTH");
    model.m_actionLength = length == null ? null : Integer.valueOf(length.intValue());
    model.m_actionSchema = (String) row.get("ACTION_SCHEMA");
    model.m_actionName = (String) row.get("ACTION_NAME");
    model.m_actionSubname = (String) row.get("ACTION_SUBNAME");
    model.m_objFlag = (BigDecimal) row.get("OBJFLAG");
    model.m_envCurrentSchema = (String) row.get("ENV_CURRENT_SCHEMA");
    model.m_envEdition = (String) row.get("ENV_EDITION");
    model.m_envNlsLengthSemantics = (String) row.get("ENV_NLS_LENGTH_SEMANTICS");
    model.m_envPlscopeSettings = (String) row.get("ENV_PLSCOPE_SETTINGS");
    model.m_envPlsqlCcflags = (String) row.get("ENV_PLSQL_CCFLAGS");
    model.m_envPlsqlCodeType = (String) row.get("ENV_PLSQL_CODE_TYPE");
    model.m_envPlsqlDebug = (String) row.get("ENV_PLSQL_DEBUG");
    model.m_envPlsqlOptimizeLevel = (BigDecimal) row.get("ENV_PLSQL_OPTIMIZE_LEVEL");
    model.m_envPlsqlWarnings = (String) row.get("ENV_PLSQL_WARNINGS");
    return model;
  }

  private static int intValue(Object number) {
    return number == null ? 0 : ((Number) number).intValue();
  }

  public BigDecimal getObjectId() {
    return m_objectId;
  }

  public String getSql() {
    return m_sql;
  }

  public void setSql(String sql) {
    m_sql = sql;
  }

  public SQLType getSqlType() {
    return m_sqlType;
  }

  public void setSqlType(SQLType sqlType) {
    m_sqlType = sqlType;
  }

  public PostSQLType getPostSQLTyp() {
    return m_postSQLTyp;
  }

  public void setPostSQLTyp(PostSQLType postSQLTyp) {
    m_postSQLTyp = postSQLTyp;
  }

  /**
   * @return the 1-based row of the statement in its step, in the order the step loads them
   */
  public int getSqlIndex() {
    return m_sqlIndex;
  }

  public void setSqlIndex(int sqlIndex) {
    m_sqlIndex = sqlIndex;
  }

  /**
   * @return ORDER# of the statement among those of its step and object
   */
  public int getSqlOrder() {
    return m_sqlOrder;
  }

  public void setSqlOrder(int sqlOrder) {
    m_sqlOrder = sqlOrder;
  }

  public ActionType getActionType() {
    return m_actionType;
  }

  public void setActionType(ActionType actionType) {
    m_actionType = actionType;
  }

  public BigDecimal getActionObj() {
    return m_actionObj;
  }

  public void setActionObj(BigDecimal actionObj) {
    m_actionObj = actionObj;
  }

  public BigDecimal getActionSubobj() {
    return m_actionSubobj;
  }

  public void setActionSubobj(BigDecimal actionSubobj) {
    m_actionSubobj = actionSubobj;
  }

  /**
   * @return the length the action sets, negative for a length in characters; null when none
   */
  public Integer getActionLength() {
    return m_actionLength;
  }

  public void setActionLength(int actionLength) {
    m_actionLength = Integer.valueOf(actionLength);
  }

  public String getActionSchema() {
    return m_actionSchema;
  }

  public void setActionSchema(String actionSchema) {
    m_actionSchema = actionSchema;
  }

  public String getActionName() {
    return m_actionName;
  }

  public void setActionName(String actionName) {
    m_actionName = actionName;
  }

  public String getActionSubname() {
    return m_actionSubname;
  }

  public void setActionSubname(String actionSubname) {
    m_actionSubname = actionSubname;
  }

  /**
   * @return the flags (SYS.OBJ$.FLAGS) of the object the statement acts on
   */
  public BigDecimal getObjFlag() {
    return m_objFlag;
  }

  public void setObjFlag(BigDecimal objFlag) {
    m_objFlag = objFlag;
  }

  /**
   * @return whether the object the statement acts on is maintained by the database itself (flag
   *         0x400000 of SYS.OBJ$.FLAGS)
   */
  public boolean isOracleSupplied() {
    return m_objFlag != null && (m_objFlag.longValue() & 0x400000L) != 0;
  }

  /**
   * @return the state the constraint of the statement is to be left in; null when not known
   */
  public Boolean isEnabled() {
    return m_enabled;
  }

  public void setEnabled(boolean enabled) {
    m_enabled = Boolean.valueOf(enabled);
  }

  /**
   * Marks the statement as a PL/SQL block that is run as a call.
   */
  public void setCallProc(boolean callProc) {
    m_callProc = callProc;
  }

  public boolean isDomainIndex() {
    return m_actionType == ActionType.ACTION_CREATE_DOMAIN_INDEX;
  }

  /**
   * @return whether the statement creates, rebuilds or alters an index other than a domain index
   */
  public boolean isNonDomainIndex() {
    return m_actionType == ActionType.ACTION_CREATE_INDEX || m_actionType == ActionType.ACTION_REBUILD_INDEX
        || m_actionType == ActionType.ACTION_ENABLE_INDEX;
  }

  public boolean isMVRefreshSQL() {
    return m_actionType == ActionType.ACTION_REFRESH_MV;
  }

  public String getEnvCurrentSchema() {
    return m_envCurrentSchema;
  }

  public void setEnvCurrentSchema(String envCurrentSchema) {
    m_envCurrentSchema = envCurrentSchema;
  }

  public String getEnvEdition() {
    return m_envEdition;
  }

  public void setEnvEdition(String envEdition) {
    m_envEdition = envEdition;
  }

  public String getEnvNlsLengthSemantics() {
    return m_envNlsLengthSemantics;
  }

  public void setEnvNlsLengthSemantics(String envNlsLengthSemantics) {
    m_envNlsLengthSemantics = envNlsLengthSemantics;
  }

  public String getEnvPlscopeSettings() {
    return m_envPlscopeSettings;
  }

  public void setEnvPlscopeSettings(String envPlscopeSettings) {
    m_envPlscopeSettings = envPlscopeSettings;
  }

  public String getEnvPlsqlCcflags() {
    return m_envPlsqlCcflags;
  }

  public void setEnvPlsqlCcflags(String envPlsqlCcflags) {
    m_envPlsqlCcflags = envPlsqlCcflags;
  }

  public String getEnvPlsqlCodeType() {
    return m_envPlsqlCodeType;
  }

  public void setEnvPlsqlCodeType(String envPlsqlCodeType) {
    m_envPlsqlCodeType = envPlsqlCodeType;
  }

  public String getEnvPlsqlDebug() {
    return m_envPlsqlDebug;
  }

  public void setEnvPlsqlDebug(String envPlsqlDebug) {
    m_envPlsqlDebug = envPlsqlDebug;
  }

  public BigDecimal getEnvPlsqlOptimizeLevel() {
    return m_envPlsqlOptimizeLevel;
  }

  public void setEnvPlsqlOptimizeLevel(BigDecimal envPlsqlOptimizeLevel) {
    m_envPlsqlOptimizeLevel = envPlsqlOptimizeLevel;
  }

  public String getEnvPlsqlWarnings() {
    return m_envPlsqlWarnings;
  }

  public void setEnvPlsqlWarnings(String envPlsqlWarnings) {
    m_envPlsqlWarnings = envPlsqlWarnings;
  }

  public SQLStatus getStatus() {
    return m_status;
  }

  public void setStatus(SQLStatus status) {
    m_status = status;
    fireChanged();
  }

  /**
   * @return what is done with the statement when it failed
   */
  public ActionOption getActionOption() {
    return m_actionOption;
  }

  public void setActionOption(ActionOption actionOption) {
    m_actionOption = actionOption;
  }

  /**
   * @return the project's setting for failures of the kind of this statement
   */
  public ErrorHandlingOption getErrorHandlingOption() {
    return m_errorHandlingOption;
  }

  public void setErrorHandlingOption(ErrorHandlingOption errorHandlingOption) {
    m_errorHandlingOption = errorHandlingOption;
  }

  /**
   * Records the failure of the statement. The step stores the message, which carries the database
   * error number; the SQLCODE of a failed row only marks it as failed.
   */
  public void setError(int errorCode, String message) {
    m_errorMessage = message;
  }

  /**
   * @return the message of the failure; null when the statement has not failed
   */
  public String getErrorMessage() {
    return m_errorMessage;
  }

  /**
   * The statement starts running.
   */
  public void start() {
    m_startTime = System.currentTimeMillis();
    fireChanged();
  }

  /**
   * The statement ran through: its time is taken and it is FINISHED.
   */
  public void finish() {
    m_elapsedTime = System.currentTimeMillis() - m_startTime;
    setStatus(SQLStatus.FINISHED);
  }

  /**
   * @return milliseconds the statement took to run
   */
  public long getElapsedTime() {
    return m_elapsedTime;
  }

  public SQLDetailModel getNext() {
    return m_next;
  }

  public void setNext(SQLDetailModel next) {
    m_next = next;
  }

  /**
   * Appends the statement at the end of the chain that starts here.
   */
  public void addAtLast(SQLDetailModel model) {
    SQLDetailModel last = this;
    while (last.m_next != null) {
      last = last.m_next;
    }
    last.m_next = model;
  }

  /**
   * @return the number of statements in the chain that starts here
   */
  public int size() {
    int size = 0;
    for (SQLDetailModel model = this; model != null; model = model.m_next) {
      size++;
    }
    return size;
  }

  /**
   * The listener is told when the statement starts and when its status changes.
   */
  public synchronized void addSQLDetailModelListener(SQLDetailModelListener listener) {
    if (!m_listeners.contains(listener)) {
      m_listeners.add(listener);
    }
  }

  private void fireChanged() {
    SQLDetailModelListener[] listeners;
    synchronized (this) {
      listeners = m_listeners.toArray(new SQLDetailModelListener[m_listeners.size()]);
    }
    for (SQLDetailModelListener listener : listeners) {
      listener.sqlDetailModelChanged(this);
    }
  }
}
