package oracle.duma.gui.conversion.model;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.logging.Level;

import oracle.duma.data.common.Database;
import oracle.duma.data.conversion.DBConversion;
import oracle.duma.data.conversion.DatabaseConversionSQL;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.common.status.SQLStatus;
import oracle.duma.gui.conversion.ActionOption;
import oracle.duma.gui.conversion.ConversionTranslations;
import oracle.duma.gui.conversion.DBConvertor;
import oracle.duma.gui.conversion.panel.SQLDefaultCachePage;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.util.DMULogger;

/**
 * A step of the conversion. The step's statements are kept in the repository (SYSTEM.DUM$SQLTEXT,
 * under the step's number unless the step files a statement under another): a step generates
 * them, stores them, and holds a page of them in memory at a time (the default page it starts
 * with, the running page it executes). Running goes through
 * the statements of the running page in order on the main session, recording each start, end and
 * failure; a failure suspends the step until it is run again, when the statement is retried unless
 * it is to be skipped. Observers get the step's progress (ProgressEvent) and the changes of its
 * status, of its work in progress and of its statements (PropertyChangeEvent).
 */
public abstract class ConvertorStepModel extends Observable {

  /** Statements held in memory as one page */
  protected static final int SQL_PAGE_NUMBER = 5000;

  /** A failed row's SQLCODE */
  private static final int SQL_ERROR_CODE = 1;

  protected static ResourceBundle s_bundle = ResourceBundle.getBundle(ConversionTranslations.class.getName());

  private static DMULogger s_logger = DMULogger.getLogger(ConvertorStepModel.class.getName());

  /** The statement run last */
  protected SQLDetailModel m_runningSQL;

  /** Position in the running page of the next statement to run */
  protected int m_sqlIndex;

  /** 1-based row of the step where the next page to load starts */
  protected int m_sqlStartIndex;

  protected int m_totalSQLCount;

  private final DBConvertor m_convertor;
  private final int m_stepValue;
  private final DBConversion m_conversion;
  private volatile RunStatus m_status = RunStatus.NOT_START;
  private volatile boolean m_abort;
  private volatile boolean m_sqlInited;
  private volatile boolean m_inProgress;
  private volatile boolean m_allLoaded = true;
  private boolean m_skippedError;
  /** Rows 1 to 0 until statements are added or loaded */
  private SQLDefaultCachePage m_defaultCachePage;
  private volatile SQLDefaultCachePage m_runningCachePage;

  private final SQLDetailModelListener m_listener = new SQLDetailModelListener() {
    public void sqlDetailModelChanged(SQLDetailModel model) {
      firePropertyChanged(new PropertyChangeEvent(ConvertorStepModel.this, "SQLStatus", null, model));
    }
  };

  /**
   * @param stepValue the step's number: the STEP# its statements are stored under
   */
  protected ConvertorStepModel(DBConvertor convertor, int stepValue) {
    m_convertor = convertor;
    m_stepValue = stepValue;
    m_conversion = new DBConversion(convertor.getProject());
    m_defaultCachePage = new SQLDefaultCachePage(stepValue);
  }

  /**
   * Builds the step's statements: generated and stored, or read back in recovery mode. Does
   * nothing once they are built.
   */
  public abstract void initSQLs() throws IOException, SQLException;

  /**
   * @param connectionIndex the session to read on
   * @param startRow 1-based row of the step the page starts at
   * @param pageSize the rows to read at most
   * @return the page of the step's stored statements from the row on
   */
  public abstract SQLDefaultCachePage LoadSQLFromDatabase(int connectionIndex, int startRow, int pageSize)
      throws IOException, SQLException;

  public abstract void suspend();

  public abstract String getDesc();

  public abstract String getStepName();

  /**
   * @return what the step is doing while it builds its statements
   */
  public abstract String getStepInfo();

  /**
   * Builds the step's statements through initSQLs(). A failure is logged and suspends the step with
   * an error.
   *
   * @param isPause whether the conversion is paused; the statements are built the same way
   */
  public void initSQLs(boolean isPause) {
    try {
      initSQLs();
    }
    catch (IOException e) {
      failInit(e);
    }
    catch (SQLException e) {
      failInit(e);
    }
  }

  private void failInit(Exception e) {
    s_logger.logException(Level.SEVERE, e);
    setInProgress(false);
    setStatus(RunStatus.SUSPEND_WITH_ERROR);
  }

  /**
   * @return the page of stored statements from the 1-based row on, read on the main session
   */
  public SQLDefaultCachePage LoadSQLFromDatabase(int startRow) throws IOException, SQLException {
    return LoadSQLFromDatabase(0, startRow, SQL_PAGE_NUMBER);
  }

  /**
   * Before the step has started, drops its statements and builds them again when asked for.
   *
   * @param is4DefCache whether the statements are built again
   * @param isPause whether the conversion is paused
   */
  public void refreshSQLs(boolean is4DefCache, boolean isPause) {
    if (RunStatus.NOT_START.equals(getStatus())) {
      setSQLInited(false);
      clearSQLCache();
      if (is4DefCache) {
        initSQLs(isPause);
      }
    }
  }

  /**
   * Stops the step: the building of its statements stops at its next check, and running stops
   * before the next statement.
   */
  public void abort(boolean fromErrorMessage) {
    m_abort = true;
    setStatus(RunStatus.ABORTED);
  }

  public boolean isAbort() {
    return m_abort;
  }

  /**
   * Runs the statements of the running page from m_sqlIndex on. A finished statement is passed
   * over, and so is a failed one that is to be skipped. When the page is done and the step has
   * more stored statements, run() is called again so the step loads its next page; when all are
   * done the step is FINISHED, or FINISHED_WITH_ERROR if a failed statement was skipped.
   *
   * @return milliseconds spent
   */
  protected long run() {
    long startTime = System.currentTimeMillis();
    setStatus(RunStatus.RUNNING);
    List<SQLDetailModel> sqls = m_runningCachePage == null ? Collections.<SQLDetailModel> emptyList()
        : m_runningCachePage.getSQLDetailModelList();
    for (; m_sqlIndex < sqls.size(); m_sqlIndex++) {
      if (getStatus() != RunStatus.RUNNING) {
        return System.currentTimeMillis() - startTime;
      }
      SQLDetailModel sql = sqls.get(m_sqlIndex);
      m_runningSQL = sql;
      SQLStatus status = sql.getStatus();
      if (status == SQLStatus.FINISHED) {
        continue;
      }
      if (status == SQLStatus.FINISHED_WITH_ERROR
          && (sql.getActionOption() == ActionOption.SKIP || sql.getActionOption() == ActionOption.EXPORT_AND_SKIP)) {
        m_skippedError = true;
        updateConversionSQLStatement(sql, 0, getSQLStep(sql), true, false);
        continue;
      }
      try {
        sql.start();
        getDBConversion().executeConversionSQL(sql, 0, (int) Thread.currentThread().getId(), getSQLStep(sql));
        sql.finish();
        if (status == SQLStatus.FINISHED_WITH_ERROR) {
          getDBConvertModel().removeErrorSQLIndex(m_stepValue, sql.getSqlIndex());
        }
      }
      catch (SQLException e) {
        s_logger.logException(Level.SEVERE, e);
        sql.setError(e.getErrorCode(), e.getMessage());
        sql.setStatus(SQLStatus.FINISHED_WITH_ERROR);
        getDBConvertModel().addErrorSQLIndex(m_stepValue, sql.getSqlIndex());
        getDBConvertModel().addErrorSQLModel(m_stepValue, sql);
        updateConversionSQLStatement(sql, 0, getSQLStep(sql), false, false);
        setStatus(RunStatus.SUSPEND_WITH_ERROR);
        return System.currentTimeMillis() - startTime;
      }
    }
    if (!isAllLoaded()) {
      return System.currentTimeMillis() - startTime + run();
    }
    setStatus(m_skippedError ? RunStatus.FINISHED_WITH_ERROR : RunStatus.FINISHED);
    return System.currentTimeMillis() - startTime;
  }

  /**
   * Records in the repository what became of a statement.
   *
   * @param connId the session to write on
   * @param step the STEP# the statement is stored under
   * @param actionOnly whether only what is done with the failed statement is recorded
   * @param finished whether the statement is recorded as finished
   */
  public void updateConversionSQLStatement(SQLDetailModel sql, int connId, int step, boolean actionOnly,
      boolean finished) {
    ActionOption option = sql.getActionOption();
    Object action = option == null ? SQLUtil.NULL_NUMERIC : Integer.valueOf(option.ordinal());
    List<Object> params = new ArrayList<Object>(6);
    String update;
    if (finished) {
      update = DatabaseConversionSQL.UPDATE_CONVERSION_SQL_FINISH_TIME;
    }
    else if (actionOnly) {
      update = DatabaseConversionSQL.SQLTXT_ERROR_ACTION_UPDATE_SQL;
      params.add(action);
    }
    else {
      update = DatabaseConversionSQL.SQLTXT_ERROR_UPDATE_SQL;
      params.add(Integer.valueOf(SQL_ERROR_CODE));
      params.add(action);
      params.add(sql.getErrorMessage() == null ? SQLUtil.NULL_VARCHAR : sql.getErrorMessage());
    }
    params.add(Integer.valueOf(step));
    params.add(objectId(sql));
    params.add(Integer.valueOf(sql.getSqlOrder()));
    ConnectionInfo info = getConnectionInfo();
    try {
      SQLUtil.getInstance().execute(info, connId, update, params);
      SQLUtil.getInstance().commit(info, connId);
    }
    catch (SQLException e) {
      s_logger.logException(Level.SEVERE, e);
      try {
        SQLUtil.getInstance().rollback(info, connId);
      }
      catch (SQLException e1) {
        // the update is lost either way
      }
    }
  }

  /**
   * Deletes the statements stored for the step.
   */
  protected void clearOldStepSQLs() throws SQLException {
    List<Object> params = new ArrayList<Object>(1);
    params.add(Integer.valueOf(m_stepValue));
    try {
      SQLUtil.getInstance().execute(getConnectionInfo(), DatabaseConversionSQL.CLEAR_STEP_SQLTXT_SQL, params);
      SQLUtil.getInstance().commit(getConnectionInfo());
    }
    catch (SQLException e) {
      SQLUtil.getInstance().rollback(getConnectionInfo());
      throw e;
    }
  }

  /**
   * @return the number of statements stored for the step
   */
  public int queryTotalSQLCount() throws SQLException {
    List<Object> params = new ArrayList<Object>(1);
    params.add(Integer.valueOf(m_stepValue));
    Object count = SQLUtil.getInstance().executeReturnOneValue(getConnectionInfo(),
        DatabaseConversionSQL.QUERY_TOTAL_SQL_COUNT_BY_STEP, params, Types.DECIMAL);
    return count == null ? 0 : ((BigDecimal) count).intValue();
  }

  /**
   * Stores the statements of the default page under the step's number, each with its ORDER# and
   * its text in the SQLTEXT BLOB, and commits them together.
   */
  public void flushSQLtoDatabase() throws SQLException {
    ConnectionInfo info = getConnectionInfo();
    try {
      for (SQLDetailModel sql : getAllSQLs()) {
        storeSQL(info, sql);
      }
      SQLUtil.getInstance().commit(info);
    }
    catch (SQLException e) {
      SQLUtil.getInstance().rollback(info);
      throw e;
    }
  }

  private void storeSQL(ConnectionInfo info, SQLDetailModel sql) throws SQLException {
    List<Object> params = new ArrayList<Object>(20);
    params.add(Integer.valueOf(getSQLStep(sql)));
    params.add(objectId(sql));
    params.add(Integer.valueOf(sql.getSqlOrder()));
    params.add(sql.getActionType() == null ? SQLUtil.NULL_NUMERIC : Integer.valueOf(sql.getActionType().ordinal()));
    params.add(orNull(sql.getActionObj(), SQLUtil.NULL_NUMERIC));
    params.add(orNull(sql.getActionSubobj(), SQLUtil.NULL_NUMERIC));
    params.add(orNull(sql.getActionLength(), SQLUtil.NULL_NUMERIC));
    params.add(orNull(sql.getActionSchema(), SQLUtil.NULL_VARCHAR));
    params.add(orNull(sql.getActionName(), SQLUtil.NULL_VARCHAR));
    params.add(orNull(sql.getActionSubname(), SQLUtil.NULL_VARCHAR));
    params.add(orNull(sql.getObjFlag(), SQLUtil.NULL_NUMERIC));
    params.add(orNull(sql.getEnvCurrentSchema(), SQLUtil.NULL_VARCHAR));
    params.add(orNull(sql.getEnvEdition(), SQLUtil.NULL_VARCHAR));
    params.add(orNull(sql.getEnvNlsLengthSemantics(), SQLUtil.NULL_VARCHAR));
    params.add(orNull(sql.getEnvPlscopeSettings(), SQLUtil.NULL_VARCHAR));
    params.add(orNull(sql.getEnvPlsqlCcflags(), SQLUtil.NULL_VARCHAR));
    params.add(orNull(sql.getEnvPlsqlCodeType(), SQLUtil.NULL_VARCHAR));
    params.add(orNull(sql.getEnvPlsqlDebug(), SQLUtil.NULL_VARCHAR));
    params.add(orNull(sql.getEnvPlsqlOptimizeLevel(), SQLUtil.NULL_NUMERIC));
    params.add(orNull(sql.getEnvPlsqlWarnings(), SQLUtil.NULL_VARCHAR));
    SQLUtil.getInstance().execute(info, DatabaseConversionSQL.SQLTXT_INSERT_SQL, params);

    Connection connection = SQLUtil.getInstance().getConnection(info);
    PreparedStatement statement = connection.prepareStatement(DatabaseConversionSQL.SQLTXT_UPDATE_SQL);
    try {
      statement.setInt(1, getSQLStep(sql));
      statement.setBigDecimal(2, objectId(sql));
      statement.setInt(3, sql.getSqlOrder());
      ResultSet rs = statement.executeQuery();
      if (rs.next()) {
        try (OutputStream out = rs.getBlob(1).setBinaryStream(1L)) {
          out.write(sql.getSql().getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e) {
          throw new SQLException(e.getMessage(), e);
        }
      }
      rs.close();
    }
    finally {
      statement.close();
    }
  }

  /**
   * @return the STEP# the statement is stored and run under: the step's number
   */
  protected int getSQLStep(SQLDetailModel sql) {
    return m_stepValue;
  }

  /** A statement without an object is stored under OBJ# 0. */
  private static BigDecimal objectId(SQLDetailModel sql) {
    return sql.getObjectId() == null ? BigDecimal.ZERO : sql.getObjectId();
  }

  private static Object orNull(Object value, Object nullValue) {
    return value == null ? nullValue : value;
  }

  /**
   * Appends a statement to the default page.
   */
  public void addSQLDetailModel(SQLDetailModel model) {
    m_defaultCachePage.getSQLDetailModelList().add(model);
    m_totalSQLCount++;
  }

  /**
   * @return the statements of the default page
   */
  public List<SQLDetailModel> getAllSQLs() {
    return m_defaultCachePage.getSQLDetailModelList();
  }

  /**
   * Drops the statements held in memory, leaving an empty default page, and what the conversion
   * model holds of the step.
   */
  public void clearSQLCache() {
    m_defaultCachePage = new SQLDefaultCachePage(m_stepValue);
    m_runningCachePage = null;
    m_runningSQL = null;
    m_sqlIndex = 0;
    m_totalSQLCount = 0;
    m_allLoaded = true;
    m_skippedError = false;
    getDBConvertModel().clearStep(m_stepValue);
  }

  /**
   * Hands the event to the step's observers.
   */
  public void firePropertyChanged(PropertyChangeEvent event) {
    setChanged();
    notifyObservers(event);
  }

  public SQLDetailModelListener getSQLDetailModelListener() {
    return m_listener;
  }

  public Project getProject() {
    return m_convertor.getProject();
  }

  public ConnectionInfo getConnectionInfo() {
    return getProject().getConnectionInfo();
  }

  public Database getDatabase() {
    return getProject().getDatabase();
  }

  public DBConversion getDBConversion() {
    return m_conversion;
  }

  public DBConvertModel getDBConvertModel() {
    return m_convertor.getModel();
  }

  public boolean isRecoveryMode() {
    return m_convertor.isRecoveryMode();
  }

  public int getStepValue() {
    return m_stepValue;
  }

  public RunStatus getStatus() {
    return m_status;
  }

  /**
   * Sets the status of the step, which becomes the conversion's.
   */
  public void setStatus(RunStatus status) {
    RunStatus old = m_status;
    m_status = status;
    getDBConvertModel().setStatus(status);
    firePropertyChanged(new PropertyChangeEvent(this, "Status", old, status));
  }

  /**
   * Tells whether the step is building its statements. Starting to build them again ends an
   * earlier abort.
   */
  public void setInProgress(boolean inProgress) {
    boolean old = m_inProgress;
    m_inProgress = inProgress;
    if (inProgress) {
      m_abort = false;
    }
    firePropertyChanged(new PropertyChangeEvent(this, "InProgress", Boolean.valueOf(old), Boolean.valueOf(inProgress)));
  }

  public boolean isSQLInited() {
    return m_sqlInited;
  }

  public void setSQLInited(boolean inited) {
    m_sqlInited = inited;
  }

  /**
   * @return whether the step's page is the one shown
   */
  public boolean isSelected() {
    return getDBConvertModel().getCurrentPage(m_stepValue) != null;
  }

  public int getTotalSQLCount() {
    return m_totalSQLCount;
  }

  public void setTotalSQLCount(int count) {
    m_totalSQLCount = count;
  }

  /**
   * @return whether every stored statement of the step has been read into memory
   */
  public boolean isAllLoaded() {
    return m_allLoaded;
  }

  public void setAllLoadedFromDB(boolean allLoaded) {
    m_allLoaded = allLoaded;
  }

  /**
   * @return whether every statement of the running page has been run
   */
  public boolean isAllSQLExecuted() {
    return m_runningCachePage == null || m_sqlIndex >= m_runningCachePage.getSQLDetailModelList().size();
  }

  public SQLDefaultCachePage getDefaultCachePage() {
    return m_defaultCachePage;
  }

  public void setDefaultCachePage(SQLDefaultCachePage page) {
    m_defaultCachePage = page;
  }

  public SQLDefaultCachePage getRunningCachePage() {
    return m_runningCachePage;
  }

  public void setRunningCachePage(SQLDefaultCachePage page) {
    m_runningCachePage = page;
  }
}
