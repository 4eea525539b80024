package oracle.duma.gui.conversion.model.step;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.logging.Level;
import oracle.duma.data.common.Table;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.data.util.Timer;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.common.status.SQLStatus;
import oracle.duma.gui.conversion.ActionOption;
import oracle.duma.gui.conversion.DBConvertor;
import oracle.duma.gui.conversion.ErrorHandlingOption;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.conversion.panel.SQLDefaultCachePage;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.gui.panel.SQLDetailModel.PostSQLType;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogMessageType;

/**
 * Post-conversion step model: creation and storage of post-conversion SQL
 * statements, the error handling settings applied to them, and the
 * initialisation of the step's SQLs.
 */
public class PostConversionModel extends ConvertorStepModel implements Observer {

  private PostConvService m_postConvService = null;
  private SQLPoolQueue m_sqlPoolQueue = null;
  private Map<PostSQLType, Integer> m_sqlCountMap = new HashMap<PostSQLType, Integer>(6);
  
  private DMULogger m_logger = DMULogger
    .getLogger(PostConversionModel.class.getName());
  // Information of current step
  private static final String STEP_INFO = s_bundle.getString("POST_PLAN_GENERATE_INFO");

  private static Set<Integer> s_skippableErrors = new HashSet<Integer>();

  private boolean m_isSkipUnusableIndex = false;

  private SQLScriptExporter m_sqlExporter;

  
  private final static int S_CONID = 1;
   
  private boolean m_isPDB = false;
  private final static String PT_849_VERSION = "8.49";
  private final static String PT_850_VERSION = "8.50";
  private final static int PT84_DATABASE_OPTIONS_VAL = 2;
  private final static int PT85_DATABASE_OPTIONS_VAL = 34;
  private Map<BigDecimal, String> indexMap = null;
  
  /**
   * Constructor for the step.
   * 
   * @param dbConvertor
   *          the database convertor model object which contains the convert
   *          process information
   */
  public PostConversionModel(DBConvertor dbConvertor)
  {
    // s_skippableErrors is static and refilled by every construction. HashSet ignores the repeated
    // codes.
    super(dbConvertor, 500);
    // ORA-00955: name is already used by an existing object
    s_skippableErrors.add(955);
    // ORA-02260: table can have only one primary key
    s_skippableErrors.add(2260);
    // ORA-02261: such unique or primary key already exists in the table
    s_skippableErrors.add(2261);
    // ORA-02264: name already used by an existing constraint
    s_skippableErrors.add(2264);
    // ORA-02275: such a referential constraint already exists in the table
    s_skippableErrors.add(2275);
    // ORA-29855: error occurred in the execution of ODCIINDEXCREATE routine
    s_skippableErrors.add(29855);
    // ORA-01408: such column list already indexed
    s_skippableErrors.add(1408);
    
    m_sqlExporter = SQLScriptExporter.getInstance(getProject(), getDBConvertModel().getDBName());  
    m_isPDB = getProject().getDatabase().isPDB();  
  }

  /*
   * Clear all old post conversion steps.
   * 
   * @see oracle.duma.gui.conversion.model.ConvertorStepModel#clearOldStepSQLs()
   */
  @Override
  protected void clearOldStepSQLs() throws SQLException
  {
      // Deletes the rows of this step and of every later step, since step# >= the step value.
      List params = new ArrayList(1);
      params.add(getStepValue());
      try
      {
    // Delete SQL of current and later steps
      SQLUtil.getInstance().execute(getProject().getConnectionInfo(),
        "DELETE FROM system.dum$sqltext WHERE STEP# >= ?", params);
      SQLUtil.getInstance().commit(getProject().getConnectionInfo());
      } catch (SQLException e)
      {
      // Rolls back the partial delete and rethrows, so the caller still sees the failure.
      SQLUtil.getInstance().rollback(getProject().getConnectionInfo());
      throw e;
    }
  }

  /**
     * Stores the SQL with an order computed in the database.
     * 
     * @param xpSqlModel
     *          an object of SQLDetailModel
     * @param xpPostSQLType
     *          the POST SQL type
     */
    private void addSQLModel2Table(SQLDetailModel xpSqlModel, PostSQLType xpPostSQLType)
      throws SQLException {
      m_totalSQLCount += 1;
      xpSqlModel.setPostSQLTyp(xpPostSQLType);
      xpSqlModel.setSqlType(SQLDetailModel.SQLType.POST_SQL);
      // The step number is the step value plus the per-type offset. Each post-SQL type therefore
      // gets its own step# band, and order# is counted within that band.
      storeStepSQLtxt(	xpSqlModel, getStepValue() + xpPostSQLType.getValue(), true);
	
    }

    /**
     * Stores a SQL with an order counted in memory per post-SQL type. The counter starts at 1 for
     * a type not yet seen.
     */
    private void addToSqlDb(PostSQLType xpPostSQLType, SQLDetailModel xpSqlModel)
      throws SQLException
  {
    m_totalSQLCount += 1;
    xpSqlModel.setPostSQLTyp(xpPostSQLType);
    xpSqlModel.setSqlType(SQLDetailModel.SQLType.POST_SQL);

    Integer cnt = m_sqlCountMap.get(xpPostSQLType);
    if (cnt == null)
    {
      cnt = 1;
    } else
    {
      cnt += 1;
    }
    m_sqlCountMap.put(xpPostSQLType, cnt);
    xpSqlModel.setSqlOrder(cnt);
    // The order comes from the in-memory per-type counter rather than from the database. Rows
    // stored this way are numbered 1, 2, 3 … per type, starting again only after m_sqlCountMap is
    // cleared.
    storeStepSQLtxt(xpSqlModel, getStepValue() + xpPostSQLType.getValue(), false);
  }

  /**
   * Inserts the SQL row into system.dum$sqltext and writes the SQL text into
   * its BLOB column.
   * @param sqlModel
   * @param stepNo
   * @param isDumValidation
   * @throws SQLException
   */
  protected void storeStepSQLtxt(SQLDetailModel sqlModel, int stepNo,
    boolean isDumValidation) throws SQLException {

    StringBuffer sbSQL = new StringBuffer();
    List params = new ArrayList(21);

    params.add(stepNo);

    BigDecimal objID = sqlModel.getObjectId();
    // A null object id is stored as 0. The BLOB lookup below also uses 0, so both statements
    // address the same row.
    params.add(objID == null ? 0 : objID);

    if (isDumValidation)
    {
      sbSQL.append("INSERT INTO system.dum$sqltext( \n"); 
      sbSQL.append("  step#, obj#, order#, action_type, action_obj#, action_subobj#, \n");
      sbSQL.append("  action_length, action_schema, action_name, action_subname, \n");
		sbSQL.append("  sqltext, objflag, \n");
      sbSQL.append("  env_current_schema, env_edition, env_nls_length_semantics, \n");
      sbSQL.append("  env_plscope_settings, env_plsql_ccflags, env_plsql_code_type, \n");
      sbSQL.append("  env_plsql_debug, env_plsql_optimize_level, env_plsql_warnings ) \n");
      // order# is computed in the INSERT as one more than the rows already stored for this obj#
      // and step#. For example, with 3 rows for step 503 and obj# 0, the new row gets order# 4.
      // The BLOB lookup below relies on that numbering having no gaps.
      sbSQL.append("VALUES (?, ?, (SELECT count(1)+1 FROM system.dum$sqltext \n");
      sbSQL.append("                WHERE obj# = ? AND step# = ?), \n");
        sbSQL.append("        ?, ?, ?, ?, ?, ?, ?, EMPTY_BLOB(), ?, \n");
      sbSQL.append("        ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
      // These two parameters fill the subquery, which takes obj# before step#. That is the reverse
      // of the first two columns.
      params.add(objID == null ? 0 : objID);
      params.add(stepNo);
    } else
    {
      sbSQL.append("INSERT INTO system.dum$sqltext( \n"); 
      sbSQL.append("  step#, obj#, order#, action_type, action_obj#, action_subobj#, \n");
      sbSQL.append("  action_length, action_schema, action_name, action_subname, \n");
		sbSQL.append("  sqltext, objflag, \n");
      sbSQL.append("  env_current_schema, env_edition, env_nls_length_semantics, \n");
      sbSQL.append("  env_plscope_settings, env_plsql_ccflags, env_plsql_code_type, \n");
      sbSQL.append("  env_plsql_debug, env_plsql_optimize_level, env_plsql_warnings ) \n");
      sbSQL.append("VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, EMPTY_BLOB(), ?, \n");
      sbSQL.append("        ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
      params.add(sqlModel.getSqlOrder());
    }
    SQLDetailModel.ActionType action = sqlModel.getActionType();
      // The enum ordinal is what gets stored, so reordering SQLDetailModel.ActionType changes the
      // meaning of rows already in dum$sqltext.
      params.add((action == null) ? SQLUtil.NULL_NUMERIC : Integer.valueOf(action.ordinal()));

    BigDecimal bigDecimalVal = sqlModel.getActionObj();
    params.add(bigDecimalVal == null ? SQLUtil.NULL_NUMERIC : bigDecimalVal);
      
    bigDecimalVal = sqlModel.getActionSubobj();
    params.add(bigDecimalVal == null ? SQLUtil.NULL_NUMERIC : bigDecimalVal);

    Integer intVal = sqlModel.getActionLength();
      params.add((intVal == null) ? SQLUtil.NULL_NUMERIC : intVal);     

    String stringVal = sqlModel.getActionSchema();
    params.add(stringVal == null ? SQLUtil.NULL_VARCHAR : stringVal);

    stringVal = sqlModel.getActionName();
    params.add(stringVal == null ? SQLUtil.NULL_VARCHAR : stringVal);
      
    stringVal = sqlModel.getActionSubname();
    params.add(stringVal == null ? SQLUtil.NULL_VARCHAR : stringVal);

    bigDecimalVal = sqlModel.getObjFlag();
    params.add((bigDecimalVal == null) ? SQLUtil.NULL_NUMERIC : bigDecimalVal);

      
    stringVal = sqlModel.getEnvCurrentSchema();
    params.add((stringVal == null) ? SQLUtil.NULL_VARCHAR : stringVal);
    stringVal = sqlModel.getEnvEdition();
    params.add((stringVal == null) ? SQLUtil.NULL_VARCHAR : stringVal);
    stringVal = sqlModel.getEnvNlsLengthSemantics();
    params.add((stringVal == null) ? SQLUtil.NULL_VARCHAR : stringVal);
    stringVal = sqlModel.getEnvPlscopeSettings();
    params.add((stringVal == null) ? SQLUtil.NULL_VARCHAR : stringVal);
    stringVal = sqlModel.getEnvPlsqlCcflags();
    params.add((stringVal == null) ? SQLUtil.NULL_VARCHAR : stringVal);    
    stringVal = sqlModel.getEnvPlsqlCodeType();
    params.add((stringVal == null) ? SQLUtil.NULL_VARCHAR : stringVal);
    stringVal = sqlModel.getEnvPlsqlDebug();
    params.add((stringVal == null) ? SQLUtil.NULL_VARCHAR : stringVal);
    bigDecimalVal = sqlModel.getEnvPlsqlOptimizeLevel();
    params.add((bigDecimalVal == null) ? SQLUtil.NULL_NUMERIC : bigDecimalVal);
    stringVal = sqlModel.getEnvPlsqlWarnings();
    params.add((stringVal == null) ? SQLUtil.NULL_VARCHAR : stringVal);

      

    ConnectionInfo conInfo = getProject().getConnectionInfo();
    try
    {
      SQLUtil.getInstance().execute(conInfo, sbSQL.toString(), params);
      // The row must be committed with EMPTY_BLOB() first. The SQL text is then written through a
      // locator fetched with SELECT ... FOR UPDATE.
      SQLUtil.getInstance().commit(conInfo);
    } catch (SQLException e)
    {
      SQLUtil.getInstance().rollback(conInfo);
      throw e;
    }
    params.clear();
    byte[] byteSQL = null;
    try
    {
      // UTF-8 is a charset every Java platform must support, so this catch is not reached in
      // practice.
      byteSQL = sqlModel.getSql().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e)
    {

    }
    // put the SQL to BLOB
    Connection dbConn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      dbConn = SQLUtil.getInstance().getConnection(conInfo);

      StringBuffer sqlBuff = new StringBuffer();
      if (isDumValidation)
      {
        // Finds the row just inserted by taking order# equal to the current count for this step
        // and obj#. In the example above the count is now 4. Rows with the same step# and obj#
        // written concurrently, or deleted individually, would make this match another row.
        sqlBuff.append("SELECT sqltext FROM system.dum$sqltext "
          + "WHERE STEP#=? AND OBJ#=? "
          + "  AND ORDER#= "
          + "(SELECT count(1) FROM system.dum$sqltext "
          + "WHERE " + "step#=? AND obj# = ?) "
          + "  FOR UPDATE");
      } else
      {
        sqlBuff.append("SELECT sqltext FROM system.dum$sqltext WHERE "
          + "STEP#=? AND OBJ#=? AND ORDER#=? FOR UPDATE");
      }
      pstmt = dbConn.prepareStatement(sqlBuff.toString());
      pstmt.setInt(1, stepNo);
      pstmt.setBigDecimal(2, objID == null ? BigDecimal.valueOf(0) : objID);
      if (isDumValidation)
      {
        pstmt.setInt(3, stepNo);
        pstmt.setBigDecimal(4, objID == null ? BigDecimal.valueOf(0) : objID);
      } else
      {
        pstmt.setInt(3, sqlModel.getSqlOrder());
      }
      rs = pstmt.executeQuery();
      // If no row matches, nothing is written, but the commit still runs.
      if (rs.next())
      {
        Blob rsBlob = rs.getBlob(1);
        // JDBC BLOB positions are 1-based, so writing starts at the first byte.
        OutputStream outStrm = rsBlob.setBinaryStream(1L);
        try
        {
          outStrm.write(byteSQL);
          outStrm.flush();
        } catch (IOException e)
        {

        } finally
        {
          try
          {
            if (outStrm != null)
            {
              outStrm.close();
            }
          } catch (IOException e)
          {
            // ignore.
          }
        }
      }
      dbConn.commit();
    } catch (SQLException e)
    {
      // The row insert is already committed, so this rollback only undoes the BLOB write.
      dbConn.rollback();
    } finally
    {
      if (rs != null)
      {
        rs.close();
      }
      if (pstmt != null)
      {
        pstmt.close();
      }
    }
  }

  private void genRestoreTableReadWriteMode() throws SQLException
  {
    List objs = this.getDBConversion().getConvertibleTables(
      200, getProject().isValidationMode(), false);

    Set processedTabs = new HashSet();
    BigDecimal obj17;
    String sqlStr;

    // Not generated for 10.x databases
    boolean isVersion10 = getProject().getDatabase().getDBVersion().startsWith("10.");

    for (Iterator iter = objs.iterator(); iter.hasNext();)
    {
      Map rowObj = (Map) iter.next();
      obj17 = (BigDecimal) (rowObj.get("OBJ#"));
      // Several rows can carry the same OBJ#. Each table is handled once, so at most one READ ONLY
      // statement is generated per table.
      if (processedTabs.contains(obj17))
        continue;
      processedTabs.add(obj17);
      Table tmpTable = this.getCache().getTableProperties(obj17)
        .getTable();
      // ALTER TABLE ... READ ONLY is not accepted by 10.x databases. A version string starting
      // with "10." suppresses it.
      if (tmpTable.isReadOnly()
        && !isVersion10)
      {
        sqlStr = String.format("ALTER TABLE %s READ ONLY", tmpTable
          .getQuotedFullName());
        SQLDetailModel sqlModel = new SQLDetailModel(obj17, sqlStr);
        addSQLModel2Table(sqlModel,
          PostSQLType.OTHERS_REBUILD);
      }
    }
  }

  /**
   * Re-applies the project's error handling options to every SQL list this step can display: the
   * default cache page, the running page, the error pages and the cached pages.
   */
  private void updateSQLErrorHandling()
  {
    // 1. SQL list in default cache page
    SQLDefaultCachePage defaultCachePage = this.getDefaultCachePage();
    if (defaultCachePage != null)
    {
      updateSQLErrorHandling(defaultCachePage.getSQLDetailModelList());
    }

    // 2. Root SQL list in running db cache page.
    SQLDefaultCachePage dbCachePage = this.getRunningCachePage();
    if (dbCachePage != null)
    {
      updateSQLErrorHandling(dbCachePage.getSQLDetailModelList());
    }

    // 3. For error SQL
    Set cachePages = this.getDBConvertModel()
      .getErrorSQLCachePages(getStepValue());
    if (cachePages != null)
    {
      for (Iterator iter = cachePages.iterator(); iter.hasNext();)
      {
        SQLDefaultCachePage cachePage = (SQLDefaultCachePage) iter
          .next();
        if (cachePage != null)
        {
          updateSQLErrorHandling(cachePage.getSQLDetailModelList());
        }
      }
    }

    // 4. For cache page
    SQLDefaultCachePage[] cachePages4CurrStep = getDBConvertModel()
      .getCachedSQLPages(getStepValue());
    if (cachePages4CurrStep != null)
    {
      for (SQLDefaultCachePage cachePage : cachePages4CurrStep)
      {
        if (cachePage != null)
        {
          updateSQLErrorHandling(cachePage.getSQLDetailModelList());
        }
      }
     }
  }

  private void updateSQLErrorHandling(List<SQLDetailModel> sqlModels)
  {
    if (sqlModels == null || sqlModels.size() <= 0)
    {
      return;
    }
    ErrorHandlingOption idxOption = getProject()
      .getErrorHandlingForDomainIndex();
    ErrorHandlingOption normalIdxOption = getProject()
      .getErrorHandlingForOtherIndex();
    ErrorHandlingOption mviewOption = getProject().getErrorHandlingForMV();
    for (SQLDetailModel sqlModel : sqlModels)
    {
      if (sqlModel.isDomainIndex() || sqlModel.isNonDomainIndex()
        || sqlModel.isMVRefreshSQL())
      {
        SQLStatus status = sqlModel.getStatus();
        ActionOption actionOption = sqlModel.getActionOption();
        // SQLs that already finished, or finished with an error and were then set to skip, are
        // left untouched. This keeps their recorded outcome from being overwritten by a later
        // option change.
        if (SQLStatus.FINISHED.equals(status)
          || SQLStatus.FINISHED_WITHOUT_INFO.equals(status)
          || (SQLStatus.FINISHED_WITH_ERROR.equals(status) && (ActionOption.SKIP
            .equals(actionOption) || ActionOption.EXPORT_AND_SKIP
            .equals(actionOption))))
        {
          continue;
        }
        // The domain index check comes first, so a SQL flagged as both kinds takes the domain
        // index option. In each branch SKIP_AND_CONTINUE maps to SKIP and EXPORT_AND_CONTINUE to
        // EXPORT_AND_SKIP. Any other option, including null, maps to RETRY.
        if (sqlModel.isDomainIndex())
        {
          sqlModel.setErrorHandlingOption(idxOption);
          if (ErrorHandlingOption.SKIP_AND_CONTINUE.equals(idxOption))
          {
            sqlModel.setActionOption(ActionOption.SKIP);
          } else if (ErrorHandlingOption.EXPORT_AND_CONTINUE
            .equals(idxOption))
          {
            sqlModel.setActionOption(ActionOption.EXPORT_AND_SKIP);
          } else
          {
            sqlModel.setActionOption(ActionOption.RETRY);
          }
        } else if (sqlModel.isNonDomainIndex())
        {
          sqlModel.setErrorHandlingOption(normalIdxOption);
          if (ErrorHandlingOption.SKIP_AND_CONTINUE
            .equals(normalIdxOption))
          {
            sqlModel.setActionOption(ActionOption.SKIP);
          } else if (ErrorHandlingOption.EXPORT_AND_CONTINUE
            .equals(normalIdxOption))
          {
            sqlModel.setActionOption(ActionOption.EXPORT_AND_SKIP);
          } else
          {
            sqlModel.setActionOption(ActionOption.RETRY);
          }
        } else if (sqlModel.isMVRefreshSQL())
        {
          sqlModel.setErrorHandlingOption(mviewOption);
          if (ErrorHandlingOption.SKIP_AND_CONTINUE.equals(mviewOption))
          {
            sqlModel.setActionOption(ActionOption.SKIP);
          } else if (ErrorHandlingOption.EXPORT_AND_CONTINUE
            .equals(mviewOption))
          {
            sqlModel.setActionOption(ActionOption.EXPORT_AND_SKIP);
          } else
          {
            sqlModel.setActionOption(ActionOption.RETRY);
          }
        }
      }
    }
  }

  /**
   * Refresh sql list. Before the step has started, the SQL cache is cleared
   * and optionally rebuilt; otherwise only the error handling of the SQLs is
   * updated.
   * 
   * @see oracle.duma.gui.conversion.model.ConvertorStepModel#refreshSQLs(boolean,
   *      boolean)
   */
  @Override
  public void refreshSQLs(boolean is4DefCache, boolean isPause)
  {
    // The SQL list is rebuilt only before the step starts. Once it is running, only the error
    // handling of the existing SQLs changes.
    if (RunStatus.NOT_START.equals(getStatus()))
    {
      if (isSQLInited())
      {
        setSQLInited(false);
        clearSQLCache();
      }
      if (is4DefCache)
      {
        initSQLs(isPause);
      }
    } else
    {
      updateSQLErrorHandling();
    }
  }

  private void initParameters() throws SQLException
  {
    // Initial DB parameters
    m_isSkipUnusableIndex = this.getDatabase().isSkipUnusableIndex();
  }

  private boolean checkAborted()
  {
    // Clears the in-progress flag on abort so the step is not left marked busy.
    boolean ret = this.isAbort();
    if (ret)
    {
      this.setInProgress(false);
    }
    return ret;
  }

  @Override
  public int queryTotalSQLCount() throws SQLException
  {
    // Count the SQLs stored for this step and later ones
    Object ret = null;
    // The literal 500 matches the step value passed to the superclass constructor. It counts this
    // step's rows, including every type offset, and rows of later steps.
    String queryExp = "SELECT count(1) TOTAL_COUNT FROM system.dum$sqltext "
      + "WHERE step# >= 500";
    ret = SQLUtil.getInstance().executeReturnOneValue(
      getConnectionInfo(), queryExp, 3);

    // Oracle returns count(1) as a NUMBER, which arrives as BigDecimal. No value is treated as 0.
    return ret == null ? 0 : ((BigDecimal) ret).intValue();
  }

  /**
   * Initialises the SQLs of this step, either from the stored SQLs in
   * recovery mode or by generating them.
   * 
   * @see oracle.duma.gui.conversion.model.ConvertorStepModel#initSQLs()
   */
  @Override
  public void initSQLs() throws SQLException, IOException
  {
    // Repeated calls are no-ops until refreshSQLs resets the initialised flag.
    if (isSQLInited())
    {
      return;
    }
    this.setInProgress(true); 
    
    long startTime = System.currentTimeMillis();
    m_logger.logMessage(Level.FINE, "DMU-40041", LogMessageType.START, new Object[]{getStepName()});
    clearSQLCache();
    // Initial the parameters those will be used in initializing
    initParameters();
    notifyProgress(1, getStepInfo()); 
		
    
    if (isRecoveryMode())
    {
      //Generate sql cache during recover
      initSQLsForRecovery();
    } else if (getProject().isValidationMode())
    {
      // The finally block closes the connection even when generation fails.
      try {
        initSQLsVMode();
      }
      finally {
        SQLUtil.getInstance().closeConnection(getConnectionInfo(), 1);
      }
    } else
    {
      // Initial all user operations for current step
      try {
        initSQLsImpl();
      }
      finally {
        SQLUtil.getInstance().closeConnection(getConnectionInfo(), 1);
      }
        

        // Resets the per-type order counters so the next generation numbers from 1 again. This
        // reset happens only on the normal generation path.
        m_sqlCountMap.clear();
      } // End of if ...

    m_logger.logMessage(Level.INFO, "DMU-40006", LogMessageType.END, new Object[]{getStepName(), Timer.formatTime(System.currentTimeMillis()-startTime)});
  }

  /**
   * Rebuilds the SQL cache from the SQLs stored in the database.
   * 
   * @throws SQLException
   * @throws IOException
   */
  private void initSQLsForRecovery() throws SQLException, IOException
  {
    int total = queryTotalSQLCount();
    setTotalSQLCount(total);
    notifyProgress(5, getStepInfo());
    // The total is already set when an abort returns here, but the cache is not built and the step
    // stays uninitialised.
    if (checkAborted())
    {
      return;
    }

    // Add SQL in cache based on SQL in database
    initSQLCache();
    // Stored SQLs get the current project error handling options, not the ones they had when they
    // were written.
    updateSQLErrorHandling(getAllSQLs());
    setSQLInited(true);
    this.setInProgress(false);
  }

}
