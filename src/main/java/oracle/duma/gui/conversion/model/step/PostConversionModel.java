/*
 * Builds, stores and runs the SQL of the post-conversion step. initSQLs either reloads stored
 * statements in recovery mode or runs a fixed sequence of generators that query the data
 * dictionary and the system.dum$ tables, and every generated statement is inserted into
 * system.dum$sqltext with its text in a BLOB. initSQLCache reads the rows back in step#, obj#,
 * order# order, groups them by PostSQLType and chains the statements of one object, then fills
 * SQLPoolQueue. run hands the queue to PostConvService, which starts SQLExecutor threads type by
 * type while LoadSQLTask pages in further rows, and error-handling options decide whether a
 * failure is skipped, exported or suspends the step.
 */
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
import java.sql.Clob;
import java.sql.Types;
import java.util.LinkedList;
import java.util.TreeMap;
import oracle.duma.util.StringUtil;
import java.sql.Array;
import java.sql.Struct;
import oracle.duma.gui.cleansing.DataUtil;
import oracle.duma.gui.common.properties.ConversionMethod;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.conversion.plan.TableConversionPlan;
import oracle.duma.gui.panel.SQLDetailModel.ActionType;
import oracle.duma.gui.common.ExtBoolean;
import javax.swing.JOptionPane;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.util.WrapLabel;
import oracle.ide.Ide;
import java.text.ParseException;
import oracle.duma.data.util.CallOutParameter;
import oracle.duma.util.SQLTokenizer;
import oracle.sql.CLOB;
import oracle.duma.util.SQLTokenizer.SQLToken;
import java.util.Observable;
import oracle.duma.gui.common.properties.TableProperties;
import java.util.concurrent.atomic.AtomicInteger;
import oracle.duma.data.util.DiagnosticTraceConfig;
import oracle.duma.gui.conversion.panel.PageNumberWrapper;
import oracle.duma.util.ProgressEvent;
import java.beans.PropertyChangeEvent;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.status.ConversionStatus;

/**
 * Post-conversion step model: creation and storage of post-conversion SQL
 * statements, the error handling settings applied to them, and the
 * initialisation of the step's SQLs.
 */
public class PostConversionModel extends ConvertorStepModel implements Observer {

  /**
   * Created on the first call to run, with the project's convert process number as pool size, and
   * then kept, so its error counter and elapsed time carry over when run is called again on the
   * same model.
   */
  private PostConvService m_postConvService = null;
  /**
   * Built by initSQLCache from the first loaded page and shared by doWork, every SQLExecutor and
   * the LoadSQLTask, which coordinate through its wait/notifyAll methods.
   */
  private SQLPoolQueue m_sqlPoolQueue = null;
  /**
   * Per-type counter that addToSqlDb uses to hand out order# values. The first statement of a type
   * gets 1, the next 2, and so on, whatever its object. It is cleared at the end of the generating
   * branch of initSQLs so a later generation restarts each type at 1.
   */
  private Map<PostSQLType, Integer> m_sqlCountMap = new HashMap<PostSQLType, Integer>(6);
  
  private DMULogger m_logger = DMULogger
    .getLogger(PostConversionModel.class.getName());
  // Information of current step
  private static final String STEP_INFO = s_bundle.getString("POST_PLAN_GENERATE_INFO");

  /**
   * Static set of error codes accepted by failedWithSkippableError; every construction adds the
   * same codes again, and a HashSet keeps one copy of each, so repeated construction leaves it
   * unchanged.
   */
  private static Set<Integer> s_skippableErrors = new HashSet<Integer>();

  /**
   * Copied from the database by initParameters before generation; when it is false,
   * initSessionInfo turns SKIP_UNUSABLE_INDEXES on for each worker session.
   */
  private boolean m_isSkipUnusableIndex = false;

  /**
   * Receives every script exported by this step: domain index DDL, read-only and updatable MV
   * statements, and statements that are skipped or fail under an export option.
   */
  private SQLScriptExporter m_sqlExporter;

  
  private final static int S_CONID = 1;
   
  /**
   * Read once in the constructor; when true, each SQLExecutor switches the session's
   * _oracle_script parameter on or off before a statement according to isOracleSupplied.
   */
  private boolean m_isPDB = false;
  /**
   * Version prefixes matched against getPSToolsVersion in generatePSMigrationSQL; a version
   * starting with 8.48 or with PT_849_VERSION selects PT84_DATABASE_OPTIONS_VAL.
   */
  private final static String PT_849_VERSION = "8.49";
  private final static String PT_850_VERSION = "8.50";
  /**
   * Values written into PSSTATUS.DATABASE_OPTIONS: 2 for the 8.48/8.49 branch and 34 for versions
   * from 8.50 upward, as chosen in generatePSMigrationSQL.
   */
  private final static int PT84_DATABASE_OPTIONS_VAL = 2;
  private final static int PT85_DATABASE_OPTIONS_VAL = 34;
  /**
   * The index contain map is for recording which indexes need be
   * restored with logging after import.
   */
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
    // The queries in queryTotalSQLCount, LoadSQLFromDBImpl and initSQLPageNumber filter on the
    // literal step# >= 500, the same number given to the superclass here.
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
    
    // Fetched once, so every export made during generation and execution goes through the exporter
    // obtained for this project and database name.
    m_sqlExporter = SQLScriptExporter.getInstance(getProject(), getDBConvertModel().getDBName());  
    // Evaluated only at construction; a later change of the project's database does not alter
    // executor behavior.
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
      // The bound value is this step's number; rows are removed for every step# at or above it,
      // which also covers the step# values formed as step value plus a PostSQLType value when
      // those values are non-negative.
      List params = new ArrayList(1);
      params.add(getStepValue());
      try
      {
    // Delete SQL of current and later steps
      SQLUtil.getInstance().execute(getProject().getConnectionInfo(),
        "DELETE FROM system.dum$sqltext WHERE STEP# >= ?", params);
      // Committing at once means the regenerated rows start from an empty table, which lets
      // addSQLModel2Table's count+1 ordering begin at 1 for each object. On failure the delete is
      // rolled back and the exception passed on, so initSQLs stops before any generator runs.
      SQLUtil.getInstance().commit(getProject().getConnectionInfo());
      } catch (SQLException e)
      {
      SQLUtil.getInstance().rollback(getProject().getConnectionInfo());
      throw e;
    }
  }

  /**
     * Stores the SQL with an order computed in the database.
     * 
     * @param sqlModel
     *          an object of SQLDetailModel
     * @param postSQLType
     *          the POST SQL type
     */
    private void addSQLModel2Table(SQLDetailModel sqlModel, PostSQLType postSQLType)
      throws SQLException {
      // The statement is counted toward m_totalSQLCount before it is stored; if storeStepSQLtxt
      // throws, the count has already been raised.
      m_totalSQLCount += 1;
      sqlModel.setPostSQLTyp(postSQLType);
      sqlModel.setSqlType(SQLDetailModel.SQLType.POST_SQL);
      // Passing true makes storeStepSQLtxt compute order# in the database as one more than the
      // rows already stored for this obj# and step#. Example: with two rows for obj# 77 at this
      // step#, the new row gets order# 3. The type is set here, replacing any type the caller set
      // on the model beforehand.
      storeStepSQLtxt(	sqlModel, getStepValue() + postSQLType.getValue(), true);
	
    }

    /**
     * Stores a statement whose order# comes from m_sqlCountMap instead of a database count.
     * Example: genFlushSharedPoolSQL gets order 1 under RESTORE_SYSTEM; under POST_CONVERSION the
     * two sequence selects get 1 and 2 and the MV statements continue at 3. The counter is per
     * type, not per object, so the order# values of one type form a single sequence across
     * objects.
     */
    private void addToSqlDb(PostSQLType postSQLType, SQLDetailModel sqlModel)
      throws SQLException
  {
    m_totalSQLCount += 1;
    sqlModel.setPostSQLTyp(postSQLType);
    sqlModel.setSqlType(SQLDetailModel.SQLType.POST_SQL);

    // A missing entry means this is the first statement of its type since the map was last
    // cleared.
    Integer cnt = m_sqlCountMap.get(postSQLType);
    if (cnt == null)
    {
      cnt = 1;
    } else
    {
      cnt += 1;
    }
    m_sqlCountMap.put(postSQLType, cnt);
    // The order# is fixed on the model before storing, so the non-validation INSERT and the BLOB
    // lookup both use it.
    sqlModel.setSqlOrder(cnt);
    storeStepSQLtxt(sqlModel, getStepValue() + postSQLType.getValue(), false);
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

    // Works in two transactions: the row is inserted with EMPTY_BLOB() and committed, then
    // selected again FOR UPDATE so the UTF-8 bytes of the SQL can be streamed into the BLOB and
    // committed. The params list must follow the placeholder order exactly: 21 binds in the
    // validation form and 20 in the other.
    StringBuffer sbSQL = new StringBuffer();
    List params = new ArrayList(21);

    // The first bind is step#, which callers pass as the step value plus the PostSQLType value.
    params.add(stepNo);

    // A null object id is stored as 0, and the locating SELECT below binds BigDecimal.ZERO in the
    // same case, so both phases find the same row.
    BigDecimal objID = sqlModel.getObjectId();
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
      // order# is computed inside the INSERT as count(1)+1 over existing rows with the same obj#
      // and step#, so statements of one object keep the order in which they were generated.
      sbSQL.append("VALUES (?, ?, (SELECT count(1)+1 FROM system.dum$sqltext \n");
      sbSQL.append("                WHERE obj# = ? AND step# = ?), \n");
        sbSQL.append("        ?, ?, ?, ?, ?, ?, ?, EMPTY_BLOB(), ?, \n");
      sbSQL.append("        ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
      // These two binds fill the subquery's obj# and step# placeholders, which come third and
      // fourth in the VALUES list.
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
      // The non-validation form binds the model's own order#, set by addToSqlDb from the per-type
      // counter.
      params.add(sqlModel.getSqlOrder());
    }
    // The action type is stored as its enum ordinal, so the numbers in rows already saved depend
    // on the declaration order of SQLDetailModel.ActionType.
    SQLDetailModel.ActionType action = sqlModel.getActionType();
      params.add((action == null) ? SQLUtil.NULL_NUMERIC : Integer.valueOf(action.ordinal()));

    // Nulls are bound through SQLUtil's typed markers instead of plain null: NULL_NUMERIC for
    // numeric columns and NULL_VARCHAR for text columns.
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
      // The row is committed before its text is written; a failure rolls back only this insert and
      // is rethrown.
      SQLUtil.getInstance().execute(conInfo, sbSQL.toString(), params);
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
      // UTF-8 is a charset every Java platform must support, so the catch below is not reached in
      // practice and byteSQL is set.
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
      // The BLOB update runs on the connection returned here; it is committed or rolled back in
      // this method but not closed.
      dbConn = SQLUtil.getInstance().getConnection(conInfo);

      StringBuffer sqlBuff = new StringBuffer();
      // In validation form the row just inserted is found as ORDER# = count(1) for its step and
      // object, which equals the count+1 assigned a moment earlier. Example: after inserting
      // order# 3 the count is 3, so the third row is locked.
      if (isDumValidation)
      {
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
      // Placeholders 1 and 2 are step# and obj#; the rest differ by form: the subquery's step# and
      // obj# in validation form, the model's order# otherwise.
      pstmt = dbConn.prepareStatement(sqlBuff.toString());
      pstmt.setInt(1, stepNo);
      pstmt.setBigDecimal(2, objID == null ? BigDecimal.ZERO : objID);
      if (isDumValidation)
      {
        pstmt.setInt(3, stepNo);
        pstmt.setBigDecimal(4, objID == null ? BigDecimal.ZERO : objID);
      } else
      {
        pstmt.setInt(3, sqlModel.getSqlOrder());
      }
      rs = pstmt.executeQuery();
      // With no matching row nothing is written and the transaction is still committed, leaving
      // the BLOB empty.
      if (rs.next())
      {
        Blob rsBlob = rs.getBlob(1);
        // Writing starts at position 1 of a BLOB created empty, so the stored text is exactly
        // byteSQL.
        OutputStream outStrm = rsBlob.setBinaryStream(1L);
        try
        {
          outStrm.write(byteSQL);
          outStrm.flush();
        } catch (IOException e)
        {
          // Wrapping the IOException lets the outer catch roll back and lets callers handle a
          // single exception type.
          throw new SQLException(e);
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
      // The commit releases the row lock taken by FOR UPDATE.
      dbConn.commit();
    } catch (SQLException e)
    {
      dbConn.rollback();
      throw e;
    } finally
    {
      // Only the result set and statement are closed here; the connection stays open.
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
    // Convertible tables come back as maps with an OBJ# key; the same OBJ# can appear in several
    // rows, hence the processedTabs set.
    List objs = this.getDBConversion().getConvertibleTables(
      200, getProject().isValidationMode(), false);

    Set processedTabs = new HashSet();
    BigDecimal objId;
    String sqlStr;

    // Not generated for 10.x databases
    boolean isVersion10 = getProject().getDatabase().getDBVersion().startsWith("10.");

    for (Iterator iter = objs.iterator(); iter.hasNext();)
    {
      Map rowObj = (Map) iter.next();
      objId = (BigDecimal) (rowObj.get("OBJ#"));
      if (processedTabs.contains(objId))
        continue;
      processedTabs.add(objId);
      // getCache blocks until the properties cache has finished loading.
      Table tmpTable = this.getCache().getTableProperties(objId)
        .getTable();
      // Only tables flagged read-only get a statement, and none are generated when the version
      // string starts with "10.". Each becomes ALTER TABLE ... READ ONLY under OTHERS_REBUILD
      // keyed by the table's obj#, so it sorts among that table's other OTHERS_REBUILD rows in
      // generation order.
      if (tmpTable.isReadOnly()
        && !isVersion10)
      {
        sqlStr = String.format("ALTER TABLE %s READ ONLY", tmpTable
          .getQuotedFullName());
        SQLDetailModel sqlModel = new SQLDetailModel(objId, sqlStr);
        addSQLModel2Table(sqlModel,
          PostSQLType.OTHERS_REBUILD);
      }
    }
  }

  /**
   * Applies the project's current error-handling options to every cached list this step knows of:
   * the default page, the running page, pages of failed SQL and all cached pages. A model found in
   * several lists is simply assigned twice with the same result.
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
    // Checked for null; the loop below also skips null pages.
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
    // Same null checks for the array of cached pages and for its elements.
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

  /**
   * Only domain index, non-domain index and MV refresh statements are touched; each gets the
   * matching project option and an ActionOption derived from it: SKIP_AND_CONTINUE gives SKIP,
   * EXPORT_AND_CONTINUE gives EXPORT_AND_SKIP, anything else gives RETRY.
   */
  private void updateSQLErrorHandling(List<SQLDetailModel> sqlModels)
  {
    if (sqlModels == null || sqlModels.size() <= 0)
    {
      return;
    }
    // The three options are read once per list rather than once per model.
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
        // Finished statements, and failed ones already marked SKIP or EXPORT_AND_SKIP, keep their
        // settings so a change of project options does not bring them back into play.
        if (SQLStatus.FINISHED.equals(status)
          || SQLStatus.FINISHED_WITHOUT_INFO.equals(status)
          || (SQLStatus.FINISHED_WITH_ERROR.equals(status) && (ActionOption.SKIP
            .equals(actionOption) || ActionOption.EXPORT_AND_SKIP
            .equals(actionOption))))
        {
          continue;
        }
        // The checks run in this order, so a model that reports itself both a domain index and an
        // MV refresh gets the domain index option.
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
    // Before the step has started the cache can be discarded and rebuilt; once it is running or
    // done, the statements are live and only their error handling is refreshed in place.
    if (RunStatus.NOT_START.equals(getStatus()))
    {
      if (isSQLInited())
      {
        setSQLInited(false);
        clearSQLCache();
      }
      // With is4DefCache false the cache stays cleared and isSQLInited stays false until initSQLs
      // is called again.
      if (is4DefCache)
      {
        initSQLs(isPause);
      }
    } else
    {
      // A running or finished step keeps its stored rows; they are not regenerated.
      updateSQLErrorHandling();
    }
  }

  private void initParameters() throws SQLException
  {
    // Initial DB parameters
    m_isSkipUnusableIndex = this.getDatabase().isSkipUnusableIndex();
  }

  /**
   * Returns the abort flag and clears the in-progress flag when it is set; callers return at once,
   * which leaves isSQLInited false so a later initSQLs starts over.
   */
  private boolean checkAborted()
  {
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
    // Counts every row with step# of 500 or more, so rows of later steps are included if any
    // exist.
    String queryExp = "SELECT count(1) TOTAL_COUNT FROM system.dum$sqltext "
      + "WHERE step# >= 500";
    ret = SQLUtil.getInstance().executeReturnOneValue(
      getConnectionInfo(), queryExp, Types.DECIMAL);

    // A null result counts as 0; otherwise the value is cast to BigDecimal as returned for
    // Types.DECIMAL.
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
    // A second call after a successful initialisation returns at once; after an abort the flag is
    // still false, so the work is repeated.
    if (isSQLInited())
    {
      return;
    }
    this.setInProgress(true); 
    
    long startTime = System.currentTimeMillis();
    m_logger.logMessage(Level.FINE, "DMU-40041", LogMessageType.START, new Object[]{getStepName()});
    // The in-memory cache is dropped first so that neither a failed nor an aborted generation
    // leaves old pages visible.
    clearSQLCache();
    // Initial the parameters those will be used in initializing
    initParameters();
    notifyProgress(1, getStepInfo()); 
		
    
    // Recovery rebuilds the cache from stored rows; the other two branches delete and regenerate
    // them.
    if (isRecoveryMode())
    {
      //Generate sql cache during recover
      initSQLsForRecovery();
    } else if (getProject().isValidationMode())
    {
      // The generators query on connection id 1, which the finally block closes whether generation
      // succeeds, aborts or throws.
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
        

        // Runs only after normal generation, the only branch that calls addToSqlDb, so its counter
        // restarts at 1 next time.
        m_sqlCountMap.clear();
      } // End of if ...

    // Logged on every path that reaches here, including after an abort inside a branch.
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
    // The total is read from the repository, not from m_totalSQLCount, because no generation ran;
    // initSQLCache compares it with the rows loaded to decide on lazy loading.
    int total = queryTotalSQLCount();
    setTotalSQLCount(total);
    notifyProgress(5, getStepInfo());
    // After an abort the cache stays empty and isSQLInited false.
    if (checkAborted())
    {
      return;
    }

    // Add SQL in cache based on SQL in database
    initSQLCache();
    // Reapplies the project's current options to the reloaded statements before any of them run.
    updateSQLErrorHandling(getAllSQLs());
    setSQLInited(true);
    this.setInProgress(false);
  }



	/***********************************************************************************************
	* The following code is about generate and load sql 
	**********************************************************************************************/
	/**
	 * Generate the SQLs for the current step, save them to db and load them into the cache.
	 */
	private void initSQLsImpl() throws SQLException, IOException
	{
		// Generation order matters only within one object and type: rows are read back ordered by
		// step#, obj#, order#, and step# is the step value plus the PostSQLType value, so each
		// type forms its own block, objects inside it sort by obj#, and order# keeps one object's
		// generation order. Example: for a table with obj# 77, its rename-constraint statements
		// precede its index creation because genRenameConstraintSQL runs first.
		clearOldStepSQLs();

		//generate the sql
		// 1:Analysing Readiness
		notifyProgress(2, getStepInfo());
		// RESTORE_SYSTEM is one of the types that doWork runs on a single thread.
		genFlushSharedPoolSQL();

		notifyProgress(3, getStepInfo());
		// Each early return leaves the rows generated so far in the repository; the next initSQLs
		// deletes them again through clearOldStepSQLs.
		if (checkAborted())
			return;

		// 1.1: [ADT]Generate sql to recreate the converted character semantics column on clob in adt attributes
		this.convertADTCharacterSemanticsCTAS();
		// 1.2: [Basic]Generate sql to convert the byte semantics and char semantics column for simple column(Basic)
		this.convertTypedCharSemantics();

		notifyProgress(8, getStepInfo());
		if (checkAborted())
			return;

		// 1.3: [Nest]Generate sql to recreate the converted character semantics column in adt attributes
		this.convertNESTCharacterSemanticsCTAS();

		notifyProgress(10, getStepInfo());
		if (checkAborted())
			return;

		// 2.1: Converting Columns as needed
		// 2.2: Switching to Database Semantics (Byte)
		// 2.3: Reverting to Source Database Semantics if Byte
		if (genRevertByteToChar() == false)
			return;

		// The progress values only drive observers; nothing reads them back.
		notifyProgress(15, getStepInfo());
		// SQl to restore table read write mode
		this.genRestoreTableReadWriteMode();

		notifyProgress(16, getStepInfo());
		// 2.5: Restoring Comments if necessary
		this.genCommentsForCTAS();

		notifyProgress(17, getStepInfo());
		if (checkAborted())
			return;

		//Re-grant the privilege on table
		this.genGrantPrivilegeForCTAS();

		notifyProgress(19, getStepInfo());
		if (checkAborted())
			return;
		//renamed the constraints on copied table
		this.genRenameConstraintSQL();

		notifyProgress(20, getStepInfo());
		if (checkAborted())
			return;

		// 2.6: Creating Indexes on Converted Tables
		this.genCreateIndexSQLforCopiedTables();
		this.genEnableNonFunctionalIndex();

		notifyProgress(25, getStepInfo());
		if (checkAborted())
			return;

		// 2.7: Re-enabling Constraints
		this.genEnableConstraint();

		notifyProgress(35, getStepInfo());
		if (checkAborted())
			return;

		// 2.8:Creating Foreign Keys on Converted Tables
		this.genForeignKeyConstraint();

		notifyProgress(45, getStepInfo());

		if (checkAborted())
			return;

		// collect the table names referred by the DR$...$I secondary objects
		List<Map> idxNames = SQLUtil.getInstance().executeReturnArrayList(getConnectionInfo(),
			"select secondary_object_name from DBA_SECONDARY_OBJECTS where secondary_object_name LIKE 'DR$%$I'");
		Set<String> referredTbls = new HashSet<String>(); 
		
		for (Map r : idxNames)
		{
			String idxName = (String)r.get("SECONDARY_OBJECT_NAME");
			String tableName = idxName.substring(3, idxName.length() -2);
			referredTbls.add(tableName);
		}
		// 3.1: Rebuild Domain Indexes
		this.generateDomainIndexRebuildSQL();

		notifyProgress(55, getStepInfo());

		// 3.2: Re-enable Bitmap Join Index
		genBitmapJoinIndex();

		notifyProgress(60, getStepInfo());

		if (checkAborted())
			return;

		// 3.3 rebuild functional indexes
		this.genEnableFunctionalIndex();

		//Rebuild the indexes for the LONG to CLOB converted columns
		this.genRebuildIndexes4LongToClob();

		notifyProgress(65, getStepInfo());

		if (checkAborted())
			return;

		//3.4 : Recompile All Objects
		this.generateAllSourceCodeConversionSQL();

		notifyProgress(75, getStepInfo());

		// 3.5 : generate all sql for enabling triggers
		this.generateTriggerEnableSQL(referredTbls);

		notifyProgress(95, getStepInfo());
		// 4.1: eBiz sequence for mvs. 
		this.genEBSSequenceForMvsRefresh();
		this.generateRefreshMVSQL();

		notifyProgress(99, getStepInfo());
		if (checkAborted())
			return;

		//05 PeopleSoft Post Migration
		// 	5.1 set unicode flag
		//	5.2 set database options
		this.generatePSMigrationSQL();
		if (checkAborted())
			return;

		// Reads the rows just stored back into pages and the pool queue, then applies the
		// project's error-handling options to them.
		this.initSQLCache();
		this.updateSQLErrorHandling(getAllSQLs());

		//get the Runningsql first
		if (getAllSQLs().size() > 0)
		{
			// The running SQL starts at the first loaded statement; with nothing generated it
			// keeps its previous value.
			m_runningSQL = getAllSQLs().get(0);
		}

		//move cursor to the 100%
		notifyProgress(100, getStepInfo());
		//set inited
		this.setSQLInited(true);
		// Reached only when no abort occurred, so isSQLInited true means every generator
		// completed.
		setInProgress(false);
	}

	/**
	 * Init the Page cache model with the SQLs loaded from db.
	 */
	private void initSQLCache() throws SQLException, IOException
	{
        // Repository rows are numbered from 1; the first load starts at row 1.
        m_sqlStartIndex = 1;

        // Loads on connection 0 a window of up to 5500 rows, cut by LoadSQLFromDBImpl at the first
        // object boundary after SQL_PAGE_NUMBER rows.
        Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> sqlWithType =
        LoadSQLFromDBImpl(0, m_sqlStartIndex, 5500);
		List<SQLDetailModel> finalList = new ArrayList<SQLDetailModel>();
		// PostSQLType.values() follows declaration order, so the page lists every statement of the
		// first type, then the second, and so on.
		for (SQLDetailModel.PostSQLType type : SQLDetailModel.PostSQLType.values())
		{
			List tmpList = sqlWithType.get(type);
			if (tmpList != null)
				finalList.addAll(tmpList);
		}
        notifyProgress(50, getStepInfo());

        //reset the sql index for the loading process
        SQLDefaultCachePage cachePage = new SQLDefaultCachePage(getStepValue());
        // The page spans rows 1 to the number of statements loaded; later pages start right after
        // it.
        cachePage.setStartRowNumber(1);
        cachePage.setEndRowNumber(finalList.size());
        cachePage.setSQLDetailModelList(finalList);

        this.setDefaultCachePage(cachePage);
        this.setRunningCachePage(cachePage);
        cachePage.addSQLDetailModelListener(getSQLDetailModelListener());

        // initialize the sql list pool
        Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> sqlMap = createSQLMap(cachePage);
        // m_sqlStartIndex now holds the count already loaded and acts as a 0-based offset for
        // LoadSQLTask. Example: with 1200 statements here, the next page is read from row 1201.
        m_sqlStartIndex = getAllSQLs().size();
        // If every stored row fit into this first load, no loader thread is needed and the queue
        // is told that lazy loading is off.
        setAllLoadedFromDB(getAllSQLs().size() == getTotalSQLCount());
        // createSQLMap links the statements of one object together, so the queue holds only chain
        // heads.
        m_sqlPoolQueue = new SQLPoolQueue(sqlMap);
        m_sqlPoolQueue.setAllLoaded(isAllLoaded());
        m_sqlPoolQueue.setLazyLoading(!isAllLoaded());

        this.getDBConvertModel().setCurrentPage(cachePage);
        notifyProgress(60, getStepInfo());
        // Computes the page boundaries for the whole step on connection 0, using the same
        // object-boundary rule as the loader.
        this.initSQLPageNumber(0);
        notifyProgress(100, getStepInfo());
	}

    /**
     * Callers use the result as the number of repository rows a map represents and advance row
     * counters by it; it sums size() over every list entry, that is, over each chain head.
     */
    private int countSQLNumber(Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> sqlMap)
    {
        int ret = 0;
        for (Iterator<SQLDetailModel.PostSQLType> itr = sqlMap.keySet().iterator(); itr.hasNext();)
        {
            for (SQLDetailModel sqlModel: sqlMap.get(itr.next()))
            {
                ret += sqlModel.size();
            }
        }
        return ret;
    }

    /**
     * Builds a TreeMap keyed by PostSQLType, so iteration follows the enum's natural order.
     * Consecutive statements with equal object ids are linked behind the first with addAtLast and
     * only that first one enters the type's list, so one object's statements run in sequence on
     * one executor while different objects may run in parallel. Example: object ids 77, 77, 78
     * give the list [77 with the second 77 chained, 78].
     */
    private Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> createSQLMap(SQLDefaultCachePage page)
    {
        BigDecimal objectId = null;
        SQLDetailModel lastModel = null;

        Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> ret = new TreeMap<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>>();
        for (SQLDetailModel sqlModel: page.getSQLDetailModelList())
        {
            objectId = sqlModel.getObjectId();
            LinkedList<SQLDetailModel> models = ret.get(sqlModel.getPostSQLTyp());
            if (models == null)
            {
                models = new LinkedList<SQLDetailModel>();
                ret.put(sqlModel.getPostSQLTyp(), models);
            }

            // Until a statement with an object id is seen, each statement is added as its own
            // head; lastModel is set only from a non-null id, so the equals call below never runs
            // on a null receiver.
            if (lastModel == null)
            {
                if(objectId != null)
                    lastModel = sqlModel;

                models.add(sqlModel);
                continue;
            }

            // chain the SQLs of the same object behind each other
            if (lastModel.getObjectId().equals(objectId))
            {
                // The chained model becomes lastModel, so the next statement of the same object is
                // added at the end of the chain.
                lastModel.addAtLast(sqlModel);
                lastModel = sqlModel;
            }
            else
            {
                // A new object starts a new chain whose head goes into the list of its own type.
                lastModel = sqlModel;
                models.add(sqlModel);
            }
        }

        return ret;
    }

	/**
	 * Validation-mode generation: rows come from fixed dictionary queries rather than from table
	 * conversion plans, and each becomes a statement keyed by its table's obj#. Constraint enables
	 * and index rebuilds go to OTHERS_REBUILD, foreign key DDL to FOREIGN_KEY_REBUILD, trigger
	 * enables to OBJECT_REBUILD_TRIGGER and the recreated indexes from recreateBitmapJoinIndex to
	 * JOIN_INDEX_REBUILD, followed by the read-only restores.
	 */
	private void initSQLsVMode() throws SQLException, IOException
	{
		clearOldStepSQLs();

		// The DECODE puts NOVALIDATE into the ENABLE clause when bitand(cd.defer, 4) is 0, so the
		// finished statement text comes straight from the SQL column.
		String sql1 = 
			"select distinct co.con#, cd.type#, cd.obj# TABLEID, bo.flags OBJFLAG, \n" +
				"       'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" ENABLE '||decode(bitand(cd.defer, 4), 0, ' novalidate ', '') || ' CONSTRAINT \"'||co.name||'\"' SQL\n" +
				"  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt\n" +
				" where cd.type# in (1,2,3)\n" +
				"   and cd.con# = co.con#\n" +
				"   and cd.obj# = bo.obj#\n" +
				"   and bo.owner# = bu.user#\n" +
				"   and cd.enabled is not null\n" +
				"   and (select count(*)\n" +
				"          from sys.ccol$ cc, system.dum$columns dc\n" +
				"         where cc.con# = cd.con#\n" +
				"           and cc.obj# = dc.obj#\n" +
				"           and cc.intcol# = dc.intcol#\n" +
				"           and dc.dccs_id >0\n" +
				" AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" +
				")>0\n" +
				"   and dt.obj#=cd.obj# and dt.convert_method in(5,6,7)\n" +
				"   and dt.dictionary = 0";

		String sql2 = "select distinct cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG, " +
			"       'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" ENABLE '||decode(bitand(cd.defer, 4), 0, 'NOVALIDATE ', '') || ' CONSTRAINT \"'||co.name||'\"' SQL " +
				" from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c" +
				" where cd.type# = 4" +
				"   and cd.enabled is not null" +
				"   and cd.con# = co.con#" +
				"   and cd.obj# = bo.obj#" +
				"   and bo.owner# = bu.user#" +
				"   AND cc.obj# = cd.robj#" +
				"   AND cc.con# = cd.rcon#" +
				"   AND cc.obj# = dt.obj#" +
				"   AND dt.convert_method IN (5,6,7)" +
				"   AND cc.obj# = dc.obj#" +
				"   AND cc.intcol# = dc.intcol#" +
				"   AND cc.obj# = c.obj#" +
				"   AND cc.intcol# = c.intcol#" +
				"   AND c.type# != 96 and dc.scheduled_type# is null" +
				" AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";

		String sql3 = "select distinct i.obj#, io.flags OBJFLAG, " +
			" 'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" REBUILD' SQL" +
			", i.bo# TABLEID " +
			" from sys.ind$ i, sys.obj$ io, sys.user$ iu, system.dum$tables dt, system.dum$columns dc" +
			" where BITAND(i.property,to_number('00000011','XXXXXXXX')) = to_number('00000010','XXXXXXXX')" +
			"   and i.obj# = io.obj#" +
			"   and io.owner# = iu.user#" +
			"   and i.bo# = dt.obj#" +
			"   and dt.obj# = dc.obj#" +
			"   and dc.dccs_id > 0" +
			"   and dt.convert_method in (5, 6, 7)";

		// All three queries return TABLEID, SQL and OBJFLAG columns, which the loop below reads by
		// their upper-case names.
		String[] viewSqls =
			{
			sql1, //ALTER TABLE name ENABLE CONSTRAINT name
			sql2, //ALTER TABLE name ENABLE CONSTRAINT name
			sql3}; // rebuild indexes.

		Set<BigDecimal> objIDs = null;
		for (String viewSql: viewSqls)
		{
			// generateConversionSQL runs the query on connection id 1 and returns one map per row.
			List<Map<String, Object>> list = this.getDBConversion().generateConversionSQL(viewSql, 1);

			for (Map<String, Object> lineMap: list)
			{
				BigDecimal objID = (BigDecimal) lineMap.get("TABLEID");
				SQLDetailModel detail = new SQLDetailModel(objID, (String) lineMap.get("SQL"));
				detail.setObjFlag((BigDecimal) lineMap.get("OBJFLAG"));
				addSQLModel2Table(detail, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
			}//for
		}

		// rebuild indexes.
		String[] viewSqls1 =
			{
				"select i.obj#, io.flags OBJFLAG, \n"+
				" dbms_metadata.get_ddl('INDEX',io.name,iu.name) SQL, i.bo# TABLEID\n" +
				"  from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.icol$ ic, system.dum$tables dt, system.dum$columns dc, system.dum$database d\n" +
				" where \n" +
				"   BITAND(i.property,to_number('00001000','XXXXXXXX'))=0 \n" +
				"   and i.type# != 2\n" +
				"   and i.obj# = io.obj#\n" +
				"   and io.owner# = iu.user#\n" +
				"   and i.bo# = dt.obj#\n" +
				"   and dt.obj# = dc.obj#\n" +
				"   and i.bo# = ic.bo#\n" +
				"   and i.obj# = ic.obj#\n" +
				"   and ic.intcol# = dc.intcol#\n" +
				"   and dc.dccs_id <> d.udbcs_id\n" +
				"   and dc.dccs_id > 0\n" +
				" AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" +
				"   and BITAND(i.property,to_number('00000001','XXXXXXXX')) = to_number('00000001','XXXXXXXX') \n" +
				"   and dt.convert_method in (5, 6, 7)"
				,
				"select i.obj#, io.flags OBJFLAG, "+
				" dbms_metadata.get_ddl('INDEX',io.name,iu.name) SQL, i.bo# TABLEID " +
				" from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$columns dc, system.dum$database d" +
				" where i.type# = 9" +
				"   and i.obj# = io.obj#" +
				"   and iu.user# = io.owner#" +
				"   AND i.bo# = c.obj#" +
				"   AND i.bo# = ic.bo#" +
				"   AND ic.obj# = i.obj#" +
				"   AND ic.intcol# = c.intcol#" +
				"   AND dc.obj# = c.obj# " +
				"   AND dc.intcol# = c.intcol#" +
				"   AND dc.dccs_id <> d.udbcs_id " +
				"   AND dc.dccs_id >0"
			};
		//Generate the sql for rebuild or drop indexes.
		objIDs = new HashSet<BigDecimal>();
		// These queries return the index DDL from dbms_metadata.get_ddl as a CLOB, one row per
		// matching index column, so rows are deduplicated by index OBJ#.
		for (String viewSql: viewSqls1)
		{
			List<Map<String, Object>> list = this.getDBConversion().generateConversionSQL(viewSql, 1);

			for (Map<String, Object> lineMap: list)
			{
				BigDecimal objID = (BigDecimal) lineMap.get("OBJ#");

				if (objIDs.contains(objID))
					continue;

				objIDs.add(objID);

				// A null CLOB yields no statement; the index id is still recorded, so later rows
				// of the same index are skipped too.
				Clob sqlClob = (Clob) lineMap.get("SQL");
				if (sqlClob == null)
					continue;
				// Reads the whole CLOB; the int cast bounds its length at Integer.MAX_VALUE
				// characters. The text is trimmed before storing.
				String SQL = sqlClob.getSubString(1, (int) sqlClob.length());
				BigDecimal tableId = (BigDecimal) lineMap.get("TABLEID");
				SQLDetailModel detail = new SQLDetailModel(tableId, SQL.trim());
				detail.setObjFlag((BigDecimal) lineMap.get("OBJFLAG"));
				addSQLModel2Table(detail, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
			}//for
			// Clearing the set after each query limits deduplication to one query at a time.
			objIDs.clear();
		}

		notifyProgress(55, getStepInfo());
		String sql_rebuild_fk = "select cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, bu.name U_NAME, cd.enabled, bo.flags OBJFLAG, " +
			"         dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, bu.name) SQL " +
			" from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c" +
			" where cd.type# = 4" +
			"   and cd.con# = co.con#" +
			"   and cd.obj# = bo.obj#" +
			"   and bo.owner# = bu.user#" +
			"   AND cc.obj# = cd.robj#" +
			"   AND cc.con# = cd.rcon#" +
			"   AND cc.obj# = dt.obj#" +
			"   AND dt.convert_method IN (2,5,6,7)" +
			"   AND cc.obj# = dc.obj#" +
			"   AND cc.intcol# = dc.intcol#" +
			"   AND cc.obj# = c.obj#" +
			"   AND cc.intcol# = c.intcol#" +
			"   AND c.type# = 96" +
			" AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";

		//Generate the sql for rebuild foreign key constrains.
		objIDs = new HashSet<BigDecimal>();
		BigDecimal objID3;
		// Foreign key DDL rows are deduplicated by constraint number, since the join over
		// constraint columns returns one row per column.
		List<Map<String, Object>> list1 = this.getDBConversion().generateConversionSQL(sql_rebuild_fk, 1);
		for (Map<String, Object> lineMap1: list1)
		{
			objID3 = (BigDecimal) lineMap1.get("CON#");

			if (objIDs.contains(objID3))
				continue;

			objIDs.add(objID3);
			Clob sqlClob = (Clob) lineMap1.get("SQL");
			if (sqlClob == null)
				continue;

			// objID3 is reused: it held the constraint number for deduplication and now holds the
			// table id that keys the stored row.
			objID3 = (BigDecimal) lineMap1.get("TABLEID");

			String ddl = sqlClob.getSubString(1, (int) sqlClob.length());

			SQLDetailModel detailModel = new SQLDetailModel(objID3, ddl.trim());
			detailModel.setObjFlag((BigDecimal) lineMap1.get("OBJFLAG"));
			addSQLModel2Table(detailModel, SQLDetailModel.PostSQLType.FOREIGN_KEY_REBUILD);
		}//for

		notifyProgress(65, getStepInfo());

		// false selects the query variant that also requires the table's counted columns to be
		// positive and stores no action details.
		recreateBitmapJoinIndex(false);
		notifyProgress(75, getStepInfo());

		//add the trigger enable sql's at the end
		String sql_trigger = "SELECT DISTINCT reo.defining_edition, r.obj#, reo.flags objflag, \n"+
				"    'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" ENABLE' sql, \n"+
				"       r.baseobject tableid \n" +
				"  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n"+
				"       system.dum$columns dc, system.dum$database d \n" +
				" WHERE r.update$ = 1 \n"+
				"   AND r.enabled = 1 \n" +
				"   AND r.obj# = reo.obj# \n"+
				"   AND reo.owner# = ru.user# \n" +
				"   AND r.baseobject = dc.obj# \n"+
				"   AND dc.dccs_id <> d.udbcs_id \n" +
				"   AND dc.dccs_id > 0 ";

		//Generate the sql for enable trigger.
		objIDs = new HashSet<BigDecimal>();
		// Each enabled trigger yields one ALTER TRIGGER ... ENABLE; the trigger's obj# goes into
		// action_subobj# and its defining edition into env_edition, while the row is keyed by the
		// base table.
		List<Map<String, Object>> list3 = this.getDBConversion().generateConversionSQL(sql_trigger, 1);
		for (Map<String, Object> lineMap: list3)
		{
			BigDecimal objID = (BigDecimal) lineMap.get("OBJ#");
			if (objIDs.contains(objID))
			{
				continue;
			}//if
			objIDs.add(objID);
			BigDecimal tableId = (BigDecimal) lineMap.get("TABLEID");
			SQLDetailModel detailModel = new SQLDetailModel(tableId, (String) lineMap.get("SQL"));
			detailModel.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_TRIGGER);
			detailModel.setActionSubobj((BigDecimal) lineMap.get("OBJ#"));
			detailModel.setObjFlag((BigDecimal) lineMap.get("OBJFLAG"));
			detailModel.setEnvEdition((String) lineMap.get("DEFINING_EDITION"));
			addSQLModel2Table(detailModel, SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
		}//for
		objIDs.clear();

		notifyProgress(95, getStepInfo());

        //add the SQL to restore the table MODE
		genRestoreTableReadWriteMode();
		//set the total count
		this.setTotalSQLCount(this.queryTotalSQLCount());

		// Checked only after all rows are stored, so an abort here still leaves a complete set in
		// the repository.
		if (checkAborted())
			return;

		// Unlike initSQLsImpl, error-handling options are not reapplied after the cache is built
		// here.
		this.initSQLCache();

		//get the Runningsql first
		if (getAllSQLs().size() > 0)
		{
			m_runningSQL = getAllSQLs().get(0);
		}

		//move cursor to the 100%
		notifyProgress(100, getStepInfo());
		//set inited
		this.setSQLInited(true);
		setInProgress(false);
	}

	/**
	 * Runs only when isPeopleSoftDB is true. It reads the owner id from PS.PSDBOWNER and queues an
	 * update of that owner's PSSTATUS table, then a DATABASE_OPTIONS update whose value depends on
	 * the tools version. Example: "8.49.10" takes the first branch (value 2); "8.53" takes the
	 * second when StringUtil.compare returns 1 for it against 8.50; "8.47" gets only the first
	 * update.
	 */
	private void generatePSMigrationSQL() throws SQLException
	{
		if (getDatabase().isPeopleSoftDB())
		{
			// The owner string is inserted unquoted into the UPDATE texts with String.format.
			String psOwner = (String) SQLUtil.getInstance().executeReturnOneValue(getProject().getConnectionInfo(),
				"SELECT ownerid FROM PS.PSDBOWNER", Types.VARCHAR);
			SQLDetailModel detailModel1 = new SQLDetailModel(String.format("UPDATE %s.PSSTATUS SET UNICODE_ENABLED=1", psOwner));
			addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, detailModel1);

			String psVersion = getDatabase().getPSToolsVersion();
			if (psVersion.startsWith("8.48") || psVersion.startsWith(PT_849_VERSION))
			{
				SQLDetailModel detailModel2 = new SQLDetailModel(String.format("UPDATE %s.PSSTATUS SET DATABASE_OPTIONS=%d",
					psOwner, Integer.valueOf(PT84_DATABASE_OPTIONS_VAL)));
				addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, detailModel2);
			}
			else if (psVersion.startsWith(PT_850_VERSION) || StringUtil.compare(psVersion, PT_850_VERSION, "\\.") == 1)
			{
				// These go through addToSqlDb, so their order# values follow the sequence and MV
				// statements already counted under POST_CONVERSION.
				SQLDetailModel detailModel3 = new SQLDetailModel(String.format("UPDATE %s.PSSTATUS SET DATABASE_OPTIONS=%d",
					psOwner, Integer.valueOf(PT85_DATABASE_OPTIONS_VAL)));
				addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, detailModel3);
			}

		}
	}

	/**
	 * A single statement with no object id, stored as obj# 0 under RESTORE_SYSTEM with order# 1 in
	 * a fresh generation.
	 */
	private void genFlushSharedPoolSQL() throws SQLException
	{
		SQLDetailModel model = new SQLDetailModel("ALTER SYSTEM FLUSH SHARED_POOL");
		addToSqlDb(SQLDetailModel.PostSQLType.RESTORE_SYSTEM, model);
	}

/*
 * This model is for the post-conversion step.
 */
  /**
  * Generate PostSQLType.OBJECT_REBUILD or OBJECT_REBUILD_TRIGGER from select result.
  *
  * @param sqlStr query whose rows carry the DDL from sys.dbms_duma_sys.fetch_ddl_statements.
  */
  private void generateSourceCodeConversionSQL(String sqlStr) throws SQLException {
    // Turns each row of a DDL query into stored statements. Each row carries one object's
    // DDL_TABLE array; every element is a struct whose first attribute is the statement kind,
    // second a CLOB with the text and third a BLOB with raw bytes, and which of the two is read
    // depends on whether an assumed charset is set.
    if (sqlStr == null) {
      return;
    }
    // An empty assumed charset is treated the same as none.
    String convertCharset = getProject().getAssumedCharset();
    if (convertCharset != null && convertCharset.isEmpty()) {
      convertCharset = null;
    }
    // Bound to the query's only placeholder, the flag argument of fetch_ddl_statements.
    List<String> binds = new ArrayList<String>(1);
    // Flag for sys.dbms_duma_sys.fetch_ddl_statements; with "B" the DDL is read from the BLOB attribute.
    binds.add(convertCharset == null? SQLUtil.NULL_VARCHAR :"B");
    // Executed on connection id 1 with that single bind.
    ArrayList<Map<String,Object>> retVal =
      SQLUtil.getInstance().executeReturnArrayList(getConnectionInfo(),
                                                   1,
                                                   sqlStr,
                                                   binds);

    for (Iterator ddlIterator = retVal.iterator(); ddlIterator.hasNext();) {
      Map<String,Object> map = (Map<String,Object>) ddlIterator.next(); // Each row returned for an object

      BigDecimal objId = (BigDecimal)map.get("OBJ#");
      BigDecimal objFlag = (BigDecimal)map.get("OBJFLAG");
      BigDecimal typeNo = (BigDecimal)map.get("TYPE#");
      String objSchemaName = (String)map.get("SCHEMA_NAME");
      String edition_name = (String)map.get("DEFINING_EDITION"); 
      // getArray yields the struct elements as an Object[]; each element becomes one statement, so
      // one object can produce several rows with consecutive order#.
      Object[] body = (Object[])((Array)map.get("DDL_TABLE")).getArray();

      for (Object ddl : body) {
        // Process each DDL for an object

        Object[] lines = ((Struct)ddl).getAttributes();
        String ddlType = (String)lines[0]; // Kind of statement, e.g. CREATE
        String sqlText;
        // Without a charset the text comes from the CLOB; otherwise the BLOB bytes are decoded by
        // DataUtil.decode with the assumed charset.
        if (convertCharset == null) {
          Clob sqlClob = (Clob)lines[1];
          sqlText = sqlClob.getSubString(1, (int)sqlClob.length());
        } else {
          Blob sqlBlob = (Blob)lines[2];
          sqlText = DataUtil.decode(sqlBlob.getBytes(1, (int)sqlBlob.length()), convertCharset);
        }

        // Generate SQLDetailModel
        // PostSQLType.OBJECT_REBUILD, PostSQLType.OBJECT_REBUILD_TRIGGER
        BigDecimal convertMethod;
        // CONVERT_METHOD exists only in the source query's LEFT JOIN and is null there when no
        // trigger row or table matches; because the type# test comes first, the view query never
        // reaches map.get. intValueExact throws ArithmeticException for a fractional value.
        if (typeNo.intValue() == 12 &&
            (convertMethod = (BigDecimal)map.get("CONVERT_METHOD")) != null &&
            convertMethod.intValueExact() == 3) {
          // Triggers (type 12) whose table has convert method 3 get no rebuild statement here.
          continue;
        }
        SQLDetailModel model =
          new SQLDetailModel(objId, sqlText, SQLDetailModel.SQLType.POST_SQL);
        model.setObjFlag(objFlag);
        model.setEnvEdition(edition_name);

        if (typeNo.intValue() == 12 && ddlType.equals("CREATE")) {
          // Only triggers get the owner's schema as current schema
          model.setEnvCurrentSchema(objSchemaName);
        }

        // Set up the session parameters for CREATE statements
        if (ddlType.equals("CREATE")) {
          // Session settings from sys.settings$ are attached only to CREATE statements; the view
          // query selects them as typed NULLs so the same column names exist.
          model.setEnvNlsLengthSemantics((String)map.get("NLS_LENGTH_SEMANTICS"));
          model.setEnvPlscopeSettings((String)map.get("PLSCOPE_SETTINGS"));
          model.setEnvPlsqlCcflags((String)map.get("PLSQL_CCFLAGS"));
          model.setEnvPlsqlCodeType((String)map.get("PLSQL_CODE_TYPE"));
          model.setEnvPlsqlDebug((String)map.get("PLSQL_DEBUG"));
          model.setEnvPlsqlOptimizeLevel((BigDecimal)map.get("PLSQL_OPTIMIZE_LEVEL"));
          model.setEnvPlsqlWarnings((String)map.get("PLSQL_WARNINGS"));
        }

        // Triggers go to OBJECT_REBUILD_TRIGGER, which forms its own block separate from the other
        // objects under OBJECT_REBUILD.
        if (typeNo.intValue() == 12) {
          addSQLModel2Table(model, SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
        } else {
          addSQLModel2Table(model, SQLDetailModel.PostSQLType.OBJECT_REBUILD);
        }
      }
    }
  }

  /**
   * Generate PostSQLType.OBJECT_REBUILD based on Source Code.
   */
  private void generateAllSourceCodeConversionSQL() throws SQLException {
    // Source code is skipped when a table with convert method 102 has columns
    // scheduled for no conversion.
    boolean isScheduledCvtNoConversion =
      (((Integer)SQLUtil.getInstance().executeReturnOneValue(
          getConnectionInfo(),
          "select count(*) " +
          "  from system.dum$table_profiles dtp, system.dum$columns dc, sys.user$ u, sys.obj$ o " +
          " where dtp.convert_method = 102 and dc.scheduled_no_conversion = 1 " +
          "   and dtp.schema_name = u.name and dtp.table_name = o.name " +
          "   and u.user# = o.owner# and dc.obj# = o.obj# ", Types.INTEGER)).intValue() > 0);

    // A positive count skips the whole first query and writes only the log entry; the view query
    // below has its own independent check against convert method 103.
    if (isScheduledCvtNoConversion) {
      m_logger.logMessage(Level.FINE, "DMU-45022");
    } else {
      String sqlSource1;
        // Objects are found through system.dum$exceptions rows recorded against dictionary tables;
        // a row_id starting with '*' is DECODEd to NULL and so matches no ROWID. The UNION across
        // the dictionary tables yields each obj# once.
        sqlSource1 = 
            "SELECT po.*, cm.convert_method \n" +
            "  FROM \n" +
            " ( SELECT eo.defining_edition, eo.obj#, eo.type#, \n" +
            "       u.name schema_name, eo.flags objflag, \n" +
            "       sys.dbms_duma_sys.fetch_ddl_statements( ?, /* flag */ \n" +
            "             DECODE(eo.type#, 7, 'PROCEDURE', 8, 'FUNCTION', \n" +
            "                              9, 'PACKAGE_SPEC', 11, 'PACKAGE_BODY', \n" +
            "                             12, 'TRIGGER', 14, 'TYPE_BODY', \n" +
            "                             22, 'LIBRARY'), \n" +
            "             u.name, eo.name, eo.defining_edition) ddl_table, \n" +
            "       (SELECT TO_NUMBER(value) \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plsql_optimize_level')  plsql_optimize_level, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plsql_code_type')       plsql_code_type, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plsql_debug')           plsql_debug, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plsql_warnings')        plsql_warnings, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'nls_length_semantics')  nls_length_semantics, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plsql_ccflags')         plsql_ccflags, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plscope_settings')      plscope_settings \n" +
            "  FROM sys.user$ u, sys.dum$obj$ eo, \n" +
            "       (SELECT x.obj# \n" +
            "          FROM sys.source$ x \n" +
            "         WHERE x.ROWID IN \n" +
            "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" + 
            "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
            "                               1, 1), \n" +
            "                        '*', NULL, e.row_id) \n" +
            "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
            "                       system.dum$tables dt \n" +
            "                 WHERE e.obj# = o.obj# \n" +
            "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
            "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
            "                   AND o.name = 'SOURCE$' AND o.owner# = 0) \n" +
            "        UNION \n" + 
            "        SELECT x.obj# \n" +
            "          FROM sys.argument$ x \n" +
            "         WHERE x.ROWID IN \n" +
            "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" +
            "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
            "                               1, 1), \n" +
            "                        '*', NULL, e.row_id) \n" +
            "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
            "                       system.dum$tables dt \n" +
            "                 WHERE e.obj# = o.obj# \n" +
            "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
            "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
            "                   AND o.name = 'ARGUMENT$' AND o.owner# = 0) \n" +
            "        UNION \n" + 
            "        SELECT x.obj# \n" +
            "          FROM sys.idl_char$ x \n" +
            "         WHERE x.ROWID IN \n" +
            "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" +
            "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
            "                               1, 1), \n" +
            "                        '*', NULL, e.row_id) \n" +
            "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
            "                       system.dum$tables dt \n" +
            "                 WHERE e.obj# = o.obj# \n" +
            "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
            "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
            "                   AND o.name = 'IDL_CHAR$' AND o.owner# = 0) \n" +
            "        UNION \n" + 
            "        SELECT x.obj# \n" +
            "          FROM sys.procedureinfo$ x \n" +
            "         WHERE x.ROWID IN \n" +
            "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" +
            "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
            "                               1, 1), \n" +
            "                        '*', NULL, e.row_id) \n" +
            "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
            "                       system.dum$tables dt \n" +
            "                 WHERE e.obj# = o.obj# \n" +
            "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
            "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
            "                   AND o.name = 'PROCEDUREINFO$' AND o.owner# = 0) \n";
        // The PLSCOPE_IDENTIFIER$ branch is appended only when that table exists, since a query
        // naming a missing table would fail.
        if(getDatabase().isTableExist("SYS", "PLSCOPE_IDENTIFIER$"))
        {
            sqlSource1 += 
            "                  UNION \n" +
            "        SELECT x.obj# \n" +
            "          FROM sys.plscope_identifier$ x \n" +
            "         WHERE x.ROWID IN \n" +
            "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" +
            "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
            "                               1, 1), \n" +
            "                        '*', NULL, e.row_id) \n" +
            "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
            "                       system.dum$tables dt \n" +
            "                 WHERE e.obj# = o.obj# \n" +
            "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
            "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
            "                   AND o.name = 'PLSCOPE_IDENTIFIER$' \n" +
            "                   AND o.owner# = 0) \n";
        }        
        // Closes the ds subquery and keeps type# 7, 8, 9, 11, 12, 14 and 22, the types the DECODE
        // maps to DDL kinds, with BITAND(flags, 128) = 0; the LEFT JOIN adds the base table's
        // convert method for triggers and leaves it null for other types.
        sqlSource1 +=
            "       ) ds \n" +
            " WHERE eo.type# IN (7, 8, 9, 11, 12, 14, 22) \n" +
            "   AND eo.owner# = u.user# AND eo.obj# = ds.obj# \n" +
            "   AND BITAND(eo.flags, 128) = 0 \n" +
            " ) po \n" +
            " LEFT JOIN \n" +
            " ( SELECT stg.obj#, sdt.convert_method \n" +
            "     FROM sys.trigger$ stg \n" +
            "    LEFT JOIN system.dum$tables sdt \n" +
            "      ON stg.baseobject = sdt.obj# \n" +
            " ) cm \n" +
            " ON po.obj# = cm.obj# ";
      generateSourceCodeConversionSQL(sqlSource1);
    }

    // The same check against convert method 103 guards the view query; this one reads through
    // getProject().getConnectionInfo().
    if ((((Integer)SQLUtil.getInstance().executeReturnOneValue(
             getProject().getConnectionInfo(),
             "select count(*) " +
             "  from system.dum$table_profiles dtp, system.dum$columns dc, sys.user$ u, sys.obj$ o " +
             " where dtp.convert_method = 103 and dc.scheduled_no_conversion = 1 " +
             "   and dtp.schema_name = u.name and dtp.table_name = o.name " +
             "   and u.user# = o.owner# and dc.obj# = o.obj# ", Types.INTEGER)).intValue() > 0)) {
      m_logger.logMessage(Level.FINE, "DMU-45023");
    } else {
      // Views (type 4)
      generateSourceCodeConversionSQL(
          "SELECT eo.defining_edition, eo.obj#, eo.type#, \n" +
          "       u.name schema_name, eo.flags objflag, \n" +
          "       sys.dbms_duma_sys.fetch_ddl_statements( \n" +
          "                    ? /* flag */, 'VIEW', \n" +
          "                    u.name, eo.name, eo.defining_edition) ddl_table, \n" +
          "       CAST(NULL AS NUMBER)                plsql_optimize_level, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   plsql_code_type, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   plsql_debug, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   plsql_warnings, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   nls_length_semantics, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   plsql_ccflags, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   plscope_settings \n" +
          "  FROM sys.user$ u, sys.dum$obj$ eo, \n" +
          "       (SELECT DISTINCT x.obj# \n" +
          "          FROM sys.view$ x \n" +
          "         WHERE x.ROWID IN \n" +
          "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" +
          "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
          "                               1, 1), \n" +
          "                        '*', NULL, e.row_id) \n" +
          "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
          "                       system.dum$tables dt \n" +
          "                 WHERE e.obj# = o.obj# \n" +
          "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
          "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
          "                   AND o.name = 'VIEW$' AND o.owner# = 0) \n" +
          "       ) ds \n" +
          " WHERE eo.type# = 4 AND u.user# = eo.owner# AND eo.obj# = ds.obj# ");
    }
  }

	
	
	/**
	 * Generate char semantic conversion for ADT before create table as select.
	 * Note: Record ADT char semantic conversion SQL
	 */
	private void convertADTCharacterSemanticsCTAS() throws SQLException {
		// Finds tables with convert method 3 that have a column of type# 121 passing the
		// c.property bitmask test. For each, a TableConversionPlan is rebuilt from the table's
		// properties with the row's method and target tablespace, resetConversionSQL regenerates
		// its statements, and each is stored under CONVERT_ADT_CHARSEMANTICS before the plan's SQL
		// cache is cleared.
		final String strQuery =  
			"select distinct c.obj#, c2.used_size, c2.convert_method, c2.target_tablespace "
			+ "  from sys.col$ c, "
			+ "       (select dc.obj#, c.col#, dt.used_size, dt.convert_method, dt.TARGET_TABLESPACE "
			+ "          from system.dum$tables dt, system.dum$columns dc, sys.col$ c "
			+ "         where dt.obj# = dc.obj# "
			+ "           and dc.obj# = c.obj# "
			+ "           and dc.intcol# = c.intcol# "
			+ "           and bitand(c.property, 8388608) > 0 "
			+ "           and dt.dictionary = 0 "
			+ "           and dt.convert_method = 3) c2 "
			+ " where c.type# = 121 and c.intcol# = c2.col# and c.obj# = c2.obj#";
		
		ResultSet rsADT = null;
        
    	rsADT = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, strQuery);
        while (rsADT.next()) {
            BigDecimal tableId = rsADT.getBigDecimal("OBJ#");
            // Reads PropertiesCache directly rather than through getCache, so it does not wait for
            // the cache to finish loading.
            TableConversionPlan tableConvertPlan = new TableConversionPlan(PropertiesCache.getPropertiesCache(getProject()).getTableProperties(tableId));
            tableConvertPlan.setConversionMethod(ConversionMethod.getInstance(rsADT.getBigDecimal("CONVERT_METHOD")));
            tableConvertPlan.setTargetTablespaceName(rsADT.getString("TARGET_TABLESPACE"));
            // regenerate the conversion SQL of this table
            this.getDBConversion().resetConversionSQL(getProject(), tableConvertPlan,
					true, 1);
            
    		for (SQLDetailModel sqlModel : tableConvertPlan.getSQLDetailList()) {
    			this.addSQLModel2Table(sqlModel, PostSQLType.CONVERT_ADT_CHARSEMANTICS);
    		}
    		
    		// Clears the plan's SQL cache once its statements are stored in the repository.
    		tableConvertPlan.clearSQLCache();
        }
        
        // clean up
        SQLUtil.getInstance().close(rsADT);
	}
	
	/**
	 * Generate char semantic conversion for typed tables.
	 * Note: Record ADT char semantic conversion SQL
	 */
	private void convertTypedCharSemantics() throws SQLException {
		// Same pattern as the ADT variant, but for tables whose tab$ property passes the 00002001
		// mask test with a result of 1, with no convert_method filter, so each plan uses the row's
		// own method. The statements share the CONVERT_ADT_CHARSEMANTICS type.
		final String strQuery =  
			"select distinct dt.obj#, dt.used_size, dt.convert_method, dt.TARGET_TABLESPACE "
			+ "  from system.dum$tables dt, system.dum$columns dc, sys.col$ c, sys.tab$ t "
			+ " where dt.obj# = dc.obj# "
			+ "   and dc.obj# = c.obj# "
			+ "   and dc.intcol# = c.intcol# "
			+ "   and dt.obj# = t.obj# "
			+ "   and bitand(c.property, 8388608) > 0 "
			+ "   and bitand(t.property, to_number('00002001', '0XXXXXXX')) = 1 "
			+ "   and dt.dictionary = 0 ";
		
		ResultSet rsADT = null;
        
    	rsADT = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, strQuery);
        while (rsADT.next()) {
            BigDecimal tableId = rsADT.getBigDecimal("OBJ#");
            // The plan is built per row; SELECT DISTINCT keeps one row per table and method
            // combination.
            TableConversionPlan tableConvertPlan = new TableConversionPlan(PropertiesCache.getPropertiesCache(getProject()).getTableProperties(tableId));
            tableConvertPlan.setConversionMethod(ConversionMethod.getInstance(rsADT.getBigDecimal("CONVERT_METHOD")));
            tableConvertPlan.setTargetTablespaceName(rsADT.getString("TARGET_TABLESPACE"));
            // regenerate the conversion SQL of this table
            this.getDBConversion().resetConversionSQL(getProject(), tableConvertPlan,
					true, 1);
            
    		for (SQLDetailModel sqlModel : tableConvertPlan.getSQLDetailList()) {
    			this.addSQLModel2Table(sqlModel, PostSQLType.CONVERT_ADT_CHARSEMANTICS);
    		}
    		
    		tableConvertPlan.clearSQLCache();
        }
        
        // clean up
        SQLUtil.getInstance().close(rsADT);
	}
	
	/**
	 * Generate char semantic conversion for NEST TABLE before create table as select. 
	 * Note: Record ADT char semantic conversion SQL
	 */
	private void convertNESTCharacterSemanticsCTAS() throws SQLException {
		// UNION of two sources: tables related through sys.ntab$ whose entries qualify under
		// convert method 3, and tables whose own tab$ property passes the 00002000 mask test
		// regardless of method. UNION removes duplicate rows before the plans are rebuilt.
		final String strQuery =  
			"select distinct o.obj# ,dt.used_size,dt.convert_method, dt.TARGET_TABLESPACE from sys.ntab$ nt ,sys.obj$ o, " 
			+ "system.dum$tables dt where nt.obj# = o.obj# and dt.obj#= nt.obj# " 
			+ "  and dt.convert_method = 3 "
			+ "  and nt.ntab# in " 
			+ "     (select c.obj# " 
			+ "       from system.dum$tables dt, system.dum$columns dc, sys.col$ c, sys.tab$ t " 
			+ "          where dt.obj#=dc.obj# and dc.obj#= c.obj# and dc.intcol# = c.intcol# and t.obj#= c.obj# " 
			+ "             and dt.dictionary = 0 " 
			+ "            and bitand(c.property,8388608)>0 " 
			+ "            and bitand(t.property, to_number('00002000', '0XXXXXXX')) != 0 " 
			+ "            and dt.convert_method = 3) " 
			+ "union " 
			+ "select distinct dc.obj#,dt.used_size,dt.convert_method, dt.TARGET_TABLESPACE from system.dum$tables dt, system.dum$columns dc, sys.col$ c, sys.tab$ t " 
			+ " where dt.obj#=dc.obj# and dc.obj#= c.obj# and dc.intcol# = c.intcol# and t.obj#= c.obj# " 
			+ "    and dt.dictionary = 0" 
			+ "    and bitand(c.property,8388608)>0" 
			+ "    and bitand(t.property, to_number('00002000', '0XXXXXXX')) != 0";
		
		ResultSet rsNest = null;
        
    	rsNest = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, strQuery);
        while (rsNest.next()) {
            BigDecimal tableId = rsNest.getBigDecimal("OBJ#");
            TableConversionPlan tableConvertPlan = new TableConversionPlan(PropertiesCache.getPropertiesCache(getProject()).getTableProperties(tableId));
            tableConvertPlan.setConversionMethod(ConversionMethod.getInstance(rsNest.getBigDecimal("CONVERT_METHOD")));
            tableConvertPlan.setTargetTablespaceName(rsNest.getString("TARGET_TABLESPACE"));
            // regenerate the conversion SQL of this table
            this.getDBConversion().resetConversionSQL(getProject(), tableConvertPlan,
					true, 1);
            
    		for (SQLDetailModel sqlModel : tableConvertPlan.getSQLDetailList()) {
    			this.addSQLModel2Table(sqlModel, PostSQLType.CONVERT_ADT_CHARSEMANTICS);
    		}
    		
    		tableConvertPlan.clearSQLCache();
        }
        
        // clean up
        SQLUtil.getInstance().close(rsNest);
	}
	
	
	
	/**
	 * Generate the command of modification the column type from char(on byte) to
	 * char (on char) or from varchar2(on byte)  to varchar2( on char).
	 * @return false if the operation was aborted
	 * @throws SQLException
	 */
	protected boolean genRevertByteToChar() throws SQLException {
		// Builds ALTER TABLE ... MODIFY statements that give qualifying columns a CHAR length, in
		// table and column order. Columns flagged scheduled_lose_data on a multi-byte database, or
		// reported encrypted, get an ALTER SESSION event statement before and after them. Returns
		// false if an abort is seen mid-loop.
		boolean isSuccess = true;
    	// Maps table obj# to the set of intcol# values needing the event wrapping; filled only on
    	// a multi-byte database, so elsewhere only encryption causes it.
    	Map<BigDecimal, Set<BigDecimal>> tableAndColMap = new HashMap<BigDecimal, Set<BigDecimal>>();
    	ArrayList<Map<String, Object>> arrSql = null;
		if (getProject().getDatabase().isMultiByteDatabase()) {  
			// fetch table and column pair from scheduled_lose_data
        	arrSql = SQLUtil.getInstance().executeReturnArrayList(getConnectionInfo(),
        		"select dc.obj#, dc.intcol# "
				+ "  from system.dum$columns dc,sys.col$ co, system.dum$database dd"
				+ " where dc.obj# = co.obj# and dc.intcol# = co.intcol# "
				+ "   and dc.scheduled_lose_data=1 "
				+ "   and bitand( co.property, to_number('00800000','0XXXXXXX')) != 0 "
				+ "   and dc.dccs_id !=0 "
				+ "   and dc.dccs_id != (select nls_charset_id(value) from sys.nls_database_parameters where parameter='NLS_CHARACTERSET')");
			// One row per flagged column; a table's set is created on first use.
			for (Map<String,Object> row: arrSql){
				BigDecimal tableId = (BigDecimal)row.get("OBJ#");
				Set<BigDecimal> columns = tableAndColMap.get(tableId);
				if (columns == null){
					columns = new HashSet<BigDecimal>();
					tableAndColMap.put(tableId, columns);
				} 
				columns.add((BigDecimal)row.get("INTCOL#"));
			}
        }
		// generate ALTER TABLE ... MODIFY 
		ResultSet rsTable = null;		
		
		// column of new type to change to = column to change (revert change)
    	rsTable = SQLUtil.getInstance().getResultSet(getConnectionInfo(),1,
    		"select * from ( "
			+ "select o.obj# TABLEID, c.intcol#, c.type#, u.name U_NAME, o.name T_NAME, c.name C_NAME, c.spare3 length, o.flags OBJFLAG, "
			+ "       CASE WHEN (bitand(c.property,TO_NUMBER('04000000','XXXXXXXX')) != 0) THEN 'TRUE' ELSE 'FALSE' END AS is_encrypted, "
			+ "       'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" '||decode(c.type#,1,'VARCHAR2','CHAR')||'('||c.spare3||' CHAR))' SQL_TXT "
			+ "  from sys.obj$ o, sys.col$ c, sys.user$ u, sys.tab$ t,"
			+ "system.dum$columns dc, system.dum$tables dt "
			+ "where dc.obj# = o.obj# "
			+ "  and o.owner# = u.user# "
			+ "  and o.obj# = c.obj# "
			+ "  and dc.intcol# = c.intcol# "
			+ "  and (    c.type# = 1 "
			+ "       or (c.type# = 96  AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ) "
			+ "       or (c.type# = 96 and dt.convert_method = 3) "
			+ "  \t\t) "
			+ "  and bitand(c.property,8388608)!=0 "
			+ "  and dc.scheduled_type# is null "
			+ "   and dt.obj#=dc.obj# "
			+ "  and dt.dictionary=0 "
			+ "  and t.obj#=o.obj# "
			+ "  and bitand(t.property, to_number('01', '0x')) = 0 "
			+ "  and u.name not in (select SCHEMA_NAME from system.dum$schema_profiles) "			
		
			+ "union "
			
			+ "select o.obj# TABLEID, c.intcol#, dc.scheduled_type# TYPE#, u.name U_NAME, o.name T_NAME, c.name C_NAME, "
			+ "dc.scheduled_char_length length, o.flags OBJFLAG, "
			+ "        CASE WHEN (bitand(c.property,TO_NUMBER('04000000','XXXXXXXX')) != 0) THEN 'TRUE' ELSE 'FALSE' END AS is_encrypted, "
			+ "        'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" '||decode(dc.scheduled_type#,1,'VARCHAR2','CHAR')||'('||dc.scheduled_char_length||' CHAR))' SQL_TXT "
			+ "  from sys.obj$ o, sys.col$ c, sys.user$ u,sys.tab$ t, system.dum$columns dc, system.dum$tables dt "
			+ "where dc.obj# = o.obj# "
			+ "  and o.owner# = u.user# "
			+ "  and o.obj# = c.obj# "
			+ "  and dc.intcol# = c.intcol# "
			+ "  and dc.scheduled_type# in (1,96) "
			+ "  and bitand(dc.scheduled_property,8388608)!=0 "
			+ "  and dt.obj#=dc.obj# "
			+ "  and dt.dictionary=0 "
			+ "  and t.obj#=o.obj# "
			+ "  and bitand(t.property, to_number('01', '0x')) = 0 "
			+ "  and u.name not in (select SCHEMA_NAME from system.dum$schema_profiles) "
			
			+ ")"
			+ " order by TABLEID, intcol#");	        
        
        // Rows arrive ordered by TABLEID and intcol#, and every statement here is keyed by the
        // table, so one table's statements get consecutive order# and are later chained into one
        // executor's sequence.
        while (rsTable.next()){
        	// An abort breaks out of the loop; the result set is still closed below before false
        	// is returned.
        	if (checkAborted()) {
		        isSuccess = false;
		        break;
        	}
        	BigDecimal tableId = rsTable.getBigDecimal("TABLEID");
        	BigDecimal colId = rsTable.getBigDecimal("INTCOL#");
        	// In the test below && binds tighter than ||, so it reads (cols contains colId) or
        	// encrypted.
        	Set<BigDecimal> cols = tableAndColMap.get(tableId);
        	// event 14533 is switched off around the modification of lossy or encrypted columns
        	if (cols != null  && cols.contains(colId) || "TRUE".equals(rsTable.getString("IS_ENCRYPTED"))) {
	        	addSQLModel2Table(new SQLDetailModel(tableId,
						"ALTER SESSION SET EVENTS '14533 TRACE NAME CONTEXT OFF'"),
						PostSQLType.OTHERS_REBUILD);
        	}
        	SQLDetailModel sqlModel = new SQLDetailModel(tableId,
					rsTable.getString("SQL_TXT"));
        	// TYPE# 1 matches the DECODE that writes VARCHAR2 into SQL_TXT; any other type is
        	// written as CHAR, and the action type follows the same split.
        	if (rsTable.getInt("TYPE#") == 1){
        		sqlModel.setActionType(ActionType.ACTION_ALTER_NEW_VARCHAR2);
        	}else{
        		sqlModel.setActionType(ActionType.ACTION_ALTER_NEW_CHAR);
        	}
        	sqlModel.setActionObj(tableId);
        	sqlModel.setActionSubobj(colId);
        	sqlModel.setActionSchema(rsTable.getString("U_NAME"));
        	sqlModel.setActionName(rsTable.getString("T_NAME"));
        	sqlModel.setActionSubname(rsTable.getString("C_NAME"));
        	// The length is stored negated. Example: a LENGTH of 30 is saved as action_length -30.
        	sqlModel.setActionLength(rsTable.getInt("LENGTH")*(-1));
        	sqlModel.setObjFlag(rsTable.getBigDecimal("OBJFLAG"));
        	addSQLModel2Table(sqlModel, PostSQLType.OTHERS_REBUILD);
        	
        	// Mirrors the test above, so every event OFF statement is matched by the event
        	// statement stored after the MODIFY.
        	if (cols != null && cols.contains(colId) || "TRUE".equals(rsTable.getString("IS_ENCRYPTED"))) {
        		addSQLModel2Table(new SQLDetailModel(tableId,
						"ALTER SESSION SET EVENTS '14533 TRACE NAME CONTEXT LEVEL 1, FOREVER'"),
						PostSQLType.OTHERS_REBUILD);        		
        	}
        }
        
        // clean up
        SQLUtil.getInstance().close(rsTable);
        // true unless the loop was left because of an abort.
        return isSuccess;
	}

	/**
	 * Generate the command of comment recreation for common table.
	 * @throws SQLException
	 */
	private void genCommentsForCTAS() throws SQLException {
		// Fetches COMMENT DDL for tables with convert method 3 that have rows in sys.com$. Each
		// element of the returned array becomes a statement keyed by the table under
		// OTHERS_REBUILD.
		ResultSet rsTable = null;		
    	
    	//Generate create comment SQL
    	String charset = getProject().getAssumedCharset();
    	// treat empty the same as null
    	charset = charset == null || charset.isEmpty() ? null : charset;
	    // The flag bind is NULL_VARCHAR without a charset and "B" with one, matching which struct
	    // attribute is read below.
	    List<Object> bindParameters = new ArrayList<Object>(1);
	    bindParameters.add(charset == null ? SQLUtil.NULL_VARCHAR : "B");
    	rsTable = SQLUtil.getInstance().getResultSet(getConnectionInfo(),1,
    		"select dt.obj#, o.flags objflag, \n"
    		+"       sys.dbms_duma_sys.fetch_ddl_statements(?, 'COMMENT', u.name, o.name, null) sql_txt\n"
    		+"  FROM sys.obj$ o, sys.user$ u, system.dum$tables dt \n"
    		+" WHERE o.type# = 2 AND u.user# = o.owner# \n"
    		+"   AND o.obj# = dt.obj# AND dt.convert_method = 3\n"
    		+"   AND dt.obj# IN (SELECT DISTINCT t.obj# FROM sys.com$ c, system.dum$tables t WHERE t.obj# = c.obj#)", bindParameters);
    	while (rsTable.next()){
    		// SQL_TXT is an array of structs; attribute 1 holds the CLOB text and attribute 2 the
    		// BLOB bytes.
    		Object[] array = (Object[]) rsTable.getArray("SQL_TXT")
			.getArray();
    		for (Object objQuery : array) {
    			Object[] oQuery = ((Struct) objQuery)
    				.getAttributes();
    			Clob clob = null;
    			Blob blob = null;
    			String query = null;
    			if (charset == null) {
    				clob = (Clob) oQuery[1];
    				query = clob
    				.getSubString(1, (int) clob.length());
    			} else {
    				blob = (Blob) oQuery[2];
    				query = DataUtil.decode(blob
    					.getBytes(1, (int) blob
    						.length()), charset);
    			}
				SQLDetailModel sqlModel = new SQLDetailModel(rsTable.getBigDecimal("OBJ#"), query);
	        	sqlModel.setObjFlag(rsTable.getBigDecimal("OBJFLAG"));
				this.addSQLModel2Table(sqlModel, PostSQLType.OTHERS_REBUILD);
			}
        }
        
        // clean up
	    SQLUtil.getInstance().close(rsTable);    	
	}

	/**
	 * Generate the command of privilege grant for common table.
	 * @throws SQLException
	 */
	private void genGrantPrivilegeForCTAS() throws SQLException {
    	// Same as genCommentsForCTAS but for OBJECT_GRANT DDL of convert-method-3 tables that have
    	// entries in sys.objauth$ and pass BITAND(t.property, 8192) = 0; the DISTINCT subquery
    	// makes one call per table.
    	ResultSet rsTable;		
    	//Generate Grant privilege SQL
		String charset = getProject().getAssumedCharset();
    	// treat empty the same as null
    	charset = charset == null || charset.isEmpty() ? null : charset;
	    List<Object> bindParameters = new ArrayList<Object>(1);
	    bindParameters.add(charset == null ? SQLUtil.NULL_VARCHAR : "B");
    	rsTable = SQLUtil.getInstance().getResultSet(getConnectionInfo(),1,
    			"SELECT ot.obj#, ot.flags objflag, \n"
	    		   + "sys.dbms_duma_sys.fetch_ddl_statements(?, 'OBJECT_GRANT', ot.u_name, ot.o_name, null) sql_txt \n"
	    		   + "  FROM ( \n"
	    		   + "    SELECT DISTINCT dt.obj#, o.flags, o.name o_name, u.name u_name \n"
	    		   + "      FROM system.dum$tables dt, sys.tab$ t, sys.objauth$ oa, sys.obj$ o, sys.user$ u \n"
	    		   + "     WHERE u.user# = o.owner# AND oa.obj# = o.obj# AND o.obj# = t.obj# \n"
	    		   + "       AND o.obj# = dt.obj# AND dt.convert_method=3 \n"
	    		   + "       AND BITAND(t.property,8192) = 0 \n"
	    		   + "  ) ot ", bindParameters
				);

    	while (rsTable.next()){
    		Object[] array = (Object[]) rsTable.getArray("SQL_TXT")
			.getArray();
    		for (Object objQuery : array) {
    			Object[] oQuery = ((Struct) objQuery)
    				.getAttributes();
    			Clob clob = null;
    			Blob blob = null;
    			String query = null;
    			if (charset == null) {
    				clob = (Clob) oQuery[1];
    				query = clob
    				.getSubString(1, (int) clob.length());
    			} else {
    				blob = (Blob) oQuery[2];
    				query = DataUtil.decode(blob
    					.getBytes(1, (int) blob
    						.length()), charset);
    			}
				SQLDetailModel sqlModel = new SQLDetailModel(rsTable.getBigDecimal("OBJ#"), query);
	        	sqlModel.setObjFlag(rsTable.getBigDecimal("OBJFLAG"));
				this.addSQLModel2Table(sqlModel, PostSQLType.OTHERS_REBUILD);
			}
        }
        
        // clean up
	    SQLUtil.getInstance().close(rsTable);    	
	}
	
	/**
	 * Generate the command that changes index from logging to nologging.
	 * @param objectId	the primary model's object id. (for a table or index object)
	 * @param postSQLModel	the SQL left to append
	 * @param tableId	for index, it indicates the table which the index belongs; for table, it is just the objectId. 
	 * @throws SQLException
	 */
	private void makeSQLModelWithNOLOGGING(BigDecimal objectId, 
			SQLDetailModel postSQLModel, BigDecimal tableId) throws SQLException {
		// Shorthand for append mode into OTHERS_REBUILD.
		this.makeSQLModelWithNOLOGGING(objectId, postSQLModel, tableId, true, false);
	}
	
	/**
	 * Just similar as the above one.
	 * @param objectId
	 * @param postSQLModel
	 * @param tableId
	 * @param appendModel if not append the SQL to the primary SQL, then generate a new record for enable NOLOGGING.
	 * @param joinIndex whether the SQL goes to the join index rebuild list
	 * @throws SQLException
	 */
	private void makeSQLModelWithNOLOGGING(BigDecimal objectId, 
			SQLDetailModel postSQLModel, BigDecimal tableId,
			boolean appendModel, boolean joinIndex) throws SQLException {
		// Stores postSQLModel and, for a logging index, switches logging off for the statement and
		// on again after it. Text containing " LOGGING " has it replaced by " NOLOGGING "; text
		// with neither keyword, for an index in indexMap, gets " NOLOGGING " appended in append
		// mode or a separate ALTER INDEX ... NOLOGGING first; anything else is stored unchanged.
		// In the first two cases ALTER INDEX ... LOGGING is stored after it.
		String linesql = postSQLModel.getSql();
		// " NOLOGGING " does not contain " LOGGING " as a substring, because its L follows an O
		// rather than a space, so the two tests are separate.
		boolean hasNologging = linesql.indexOf(" NOLOGGING ") >= 0;
		boolean hasLogging = false;
		if (!hasNologging)
			hasLogging = linesql.indexOf(" LOGGING ") > 0;
		if (hasLogging) {
			// String.replace changes every occurrence. Example: "CREATE INDEX ... LOGGING
			// TABLESPACE X" becomes "... NOLOGGING TABLESPACE X".
			linesql = linesql.replace(" LOGGING ", " NOLOGGING ");
			postSQLModel.setSql(linesql);
		} else if (!hasNologging && isLoggingIndex(objectId)) {
			
			// Callers use append mode for single CREATE DDL and separate mode for the REBUILD
			// statements of genEnableFunctionalIndexUpdateMethod.
			if (appendModel) {
				linesql = linesql + " NOLOGGING ";
				postSQLModel.setSql(linesql);
			} else {	// separated
				String indexName = getIndexName(objectId);
				if (indexName == null) {
					return;
				}
				String sql = String.format(
						"ALTER INDEX %s NOLOGGING", indexName);
				SQLDetailModel restoreModel = new SQLDetailModel(tableId, sql);
				restoreModel.setActionType(ActionType.ACTION_ENABLE_INDEX);
				this.addSQLModel2Table(restoreModel, joinIndex ? PostSQLType.JOIN_INDEX_REBUILD : PostSQLType.OTHERS_REBUILD);
			}
		}
		
		// Every row here is keyed by tableId, so the NOLOGGING, main and LOGGING statements stay
		// consecutive for that table; the type is JOIN_INDEX_REBUILD when joinIndex is set.
		this.addSQLModel2Table(postSQLModel, joinIndex ? PostSQLType.JOIN_INDEX_REBUILD : PostSQLType.OTHERS_REBUILD);

		// Same condition as the NOLOGGING branches, so a LOGGING restore is stored exactly when
		// logging was switched off above.
		if (hasLogging || (!hasNologging && isLoggingIndex(objectId))) {
			String indexName = getIndexName(objectId);
			if (indexName == null) {
				return;
			}
			
			String sql = String.format(
					"ALTER INDEX %s LOGGING", indexName);
			SQLDetailModel restoreModel = new SQLDetailModel(tableId, sql);
			restoreModel.setActionType(ActionType.ACTION_ENABLE_INDEX);
			this.addSQLModel2Table(restoreModel, joinIndex ? PostSQLType.JOIN_INDEX_REBUILD : PostSQLType.OTHERS_REBUILD);
		}

	}
	
	/**
	 * Judge if the index is LOGGING for specific table.
	 * @param objectId
	 * @return true if the index is a logging index
	 * @throws SQLException
	 */
	private boolean isLoggingIndex(BigDecimal objectId) throws SQLException {
		// The map is filled on the first call with every index on a table in system.dum$tables
		// that passes bitand(i.flags, 4) <= 0, keyed by index obj# with the quoted owner and name;
		// every later call only looks it up.
		if (indexMap == null) {
			indexMap = new HashMap<BigDecimal, String>();
			
			for (Map<String, Object> row : this.getDBConversion().
					generateConversionSQL(
						"select i.obj#, '\"'|| u.name ||'\".\"'||o.name ||'\"' IDXNAME"
						+"   from sys.ind$ i, sys.obj$ o, sys.user$ u, system.dum$tables dt "
						+" where u.user#=o.owner# and o.obj#=i.obj# "
						+"   and bitand(i.flags, to_number('04', 'xx'))<=0 "
						+"   and i.bo#=dt.obj#")) {
				BigDecimal key = (BigDecimal) row.get("OBJ#");
				String value = (String) row.get("IDXNAME");
				indexMap.put(key, value);
			}
		}
		
		// Membership in that map is the whole test.
		return indexMap.keySet().contains(objectId);
	}
	
	/**
	 * Get the index name, as the quoted owner and index name.
	 * 
	 * @param objectId
	 * @return the quoted index name, or null if it is not a logging index
	 * @throws SQLException
	 */
	private String getIndexName(BigDecimal objectId) throws SQLException {
		// Makes sure the map is loaded. Example value: "U1"."IX1" for an index IX1 owned by U1.
		if (indexMap == null) {
			this.isLoggingIndex(objectId);
		}
		
		return indexMap.get(objectId);
	}
	

  
  /**
   * For convert-method-3 tables, each index passing the query's filters is recreated from
   * fetch_ddl_statements_index output. One element means a single CREATE routed through
   * makeSQLModelWithNOLOGGING; several mean a CREATE followed by ALTER statements, each stored,
   * with the ALTERs linked to the CREATE by setNext. UNUSABLE is appended to the CREATE when
   * bitand(i.flags, 1) is set.
   */
  protected void genCreateIndexSQLforCopiedTables() throws SQLException
  {
    ResultSet rsindex = null;
    SQLDetailModel model = null;
    Clob clob = null;
    Clob clob1 = null;
    Struct index = null;  
    Object[] sql2arr = null;
    // non-domain indexes of the copied tables (convert_method = 3)
    String sql = "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n"
        + "       BITAND(i.flags, 1) is_unusable, \n"
        + "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n"
        + "  FROM sys.ind$ i, sys.obj$ io, sys.tab$ t, sys.user$ iu,  system.dum$tables dt \n"
        + " WHERE i.bo#  = dt.obj# \n"
        + "   AND dt.obj# = t.obj# \n"
        + "   AND i.obj# = io.obj# \n"
        + "   AND iu.user# = io.owner# \n"
        + "   AND dt.convert_method = 3 \n"
        + "   AND dt.dictionary = 0 \n"
        + "   AND i.type# != 8 \n"
        + "   AND i.type# != 9 \n"
        + "   AND (i.type# <> 2 OR BITAND(i.property, 1024)=0) \n"
        + "   AND (BITAND(i.property, 4096)=0 OR "
        + "(SELECT count(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0) \n"
        + "   AND BITAND(io.flags,128)=0 \n"
        + "   AND BITAND(t.property,8192) = 0 \n"
        + "   AND ( SELECT COUNT(*) FROM sys.col$ c, sys.icoldep$ icd \n"
        + "          WHERE i.obj# = icd.obj# \n"
        + "            AND icd.bo# = c.obj# \n"
        + "            AND icd.intcol# = c.intcol# \n"
        + "            AND BITAND(i.property,TO_NUMBER('00000010','XXXXXXXX'))!=0 \n"
        + "            AND BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))!=0 \n"
        + "       )=0 ";

    Object[] attributes = null;
    String sql2;
    Set<BigDecimal> collectObjs = new HashSet<BigDecimal>();
    
    rsindex = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(),
        1, sql);
    
    while (rsindex.next())
    {
      BigDecimal obj = rsindex.getBigDecimal("OBJ#");
      // Guards against an index appearing in more than one row.
      if (collectObjs.contains(obj))
      {
        continue;//this index has been collected
      }
      collectObjs.add(obj);

      BigDecimal tableId = rsindex.getBigDecimal("TABLEID");
      BigDecimal objFlag = rsindex.getBigDecimal("OBJFLAG");
      // getBoolean maps the 0/1 result of BITAND to false/true.
      boolean is_unusable = rsindex.getBoolean("IS_UNUSABLE");
      Array indexarr = rsindex.getArray("SQL");
      
      sql2arr = (Object[]) indexarr.getArray();
      if (sql2arr.length > 1) //if sls2arr.lenth=1 then no alter index needed.
      {
        for (Object obj2 : sql2arr)//index structure
        {
          index = (Struct) obj2;
          attributes = index.getAttributes();
          String sign = (String) attributes[0]; //CREATE or ALTER
          clob1 = (Clob) attributes[1];//index strings
          sql2 = clob1.getSubString(1, (int) clob1.length());

          if (sign.equals("CREATE"))
          {
            // UNUSABLE is appended only to the CREATE text, never to the ALTER statements.
            if (is_unusable)
            {
              sql2 += " UNUSABLE ";
            }
            
            model = new SQLDetailModel(tableId, sql2);
            model.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
            model.setActionObj(tableId);
            model.setActionSubobj(obj);
            model.setActionSchema(rsindex.getString("U_NAME"));
            model.setActionSubname(rsindex.getString("I_NAME"));
            model.setObjFlag(objFlag);
            addSQLModel2Table(model,
                SQLDetailModel.PostSQLType.OTHERS_REBUILD);
          }
          else
          {
            // The ALTER is stored right after its CREATE and linked to it, so call runs it after
            // the CREATE on the same executor.
            SQLDetailModel conmodel = new SQLDetailModel(tableId, sql2,
                SQLDetailModel.SQLType.POST_SQL);
            conmodel.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
            conmodel.setActionObj(tableId);
            conmodel.setActionSubobj(obj);
            // This type is replaced by the one addSQLModel2Table is given when it stores the
            // model.
            conmodel.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);
            conmodel.setObjFlag(objFlag);
            //recreate the post create index
            addSQLModel2Table(conmodel,
                SQLDetailModel.PostSQLType.OTHERS_REBUILD);
            // model is the CREATE met earlier in this same array, so the ALTER hangs off its own
            // index's CREATE.
            model.setNext(conmodel);
          }
        }//end of for   
      }//end of if (sql2arr.length > 1)
      else
      {
        // The single element is treated as the CREATE without checking its kind.
        index = (Struct) sql2arr[0];      
        attributes = index.getAttributes();
        clob = (Clob) attributes[1];
        sql2 = clob.getSubString(1, (int) clob.length());

        if (is_unusable)
        {
          sql2 += " UNUSABLE ";
        }
        
        model = new SQLDetailModel(tableId, sql2, SQLDetailModel.SQLType.POST_SQL);
        model.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
        model.setActionObj(tableId);  
        model.setActionSubobj(obj);
        model.setObjFlag(objFlag);
        model.setActionSchema(rsindex.getString("U_NAME"));
        model.setActionSubname(rsindex.getString("I_NAME"));
        // Append mode: NOLOGGING is folded into the CREATE text for a logging index, followed by a
        // LOGGING restore.
        makeSQLModelWithNOLOGGING(obj, model, tableId);
      }
    }//end of while

    SQLUtil.getInstance().close(rsindex);
  }

  /**
   * Renames the temporary constraint names on convert-method-3 tables back to the originals; the
   * temporary name is DUM$ plus the first 15 bytes of the original plus $ plus con#. Example:
   * CUSTOMER_ORDERS_PK with con# 1234 is renamed from DUM$CUSTOMER_ORDERS$1234. The three UNION
   * branches select cd.type# 7, 11 and 2 under different defer and enabled conditions.
   */
  private void genRenameConstraintSQL() throws SQLException
  {
    ResultSet rs = null;
    String sql = null;
    BigDecimal objFlag = null;
    SQLDetailModel model = null;
    BigDecimal tableId = null;

    // renames the DUM$-prefixed constraints of copied tables back to their original names
    String sql1 = "select cd.obj# tableid, iu.name u_name, 'DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# c_name, io.flags objflag, \n"
        + "       'ALTER TABLE \"'|| iu.name ||'\".\"'|| io.name || \n"
        + "       '\" RENAME CONSTRAINT \"DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# ||'\" TO \"'||co.name||'\"' sql_txt \n"
        + "  from sys.cdef$ cd, sys.con$ co, system.dum$tables dt, sys.obj$ io, sys.user$ iu\n"
        + " where iu.user# = io.owner#\n"
        + "   and io.obj# = cd.obj#\n"
        + "   and co.con# = cd.con#\n"
        + "   and cd.obj# = dt.obj# \n"
        + "   and dt.convert_method = 3 \n"
        + "   and dt.dictionary = 0\n"
        + "   and (   cd.defer is null\n"
        + "       or (cd.defer = 0 and cd.enabled is null) \n"
        + "       or (bitand(cd.defer, to_number('04', 'XX')) != 0 \n"
        + "           and bitand(cd.defer, to_number('08', 'XX')) = 0\n"
        + "           and cd.enabled is not null)\n" + "       )\n"
        + "   and cd.type# = 7\n" + "union \n"
        + "select cd.obj# tableid, iu.name u_name, 'DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# c_name, io.flags objflag, \n"
        + "       'ALTER TABLE \"'|| iu.name ||'\".\"'|| io.name || \n"
        + "       '\" RENAME CONSTRAINT \"DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# ||'\" TO \"'||co.name||'\"' sql_txt \n"
        + "  from sys.cdef$ cd, sys.con$ co, system.dum$tables dt, sys.obj$ io, sys.user$ iu\n"
        + " where iu.user# = io.owner#\n"
        + "   and io.obj# = cd.obj#\n"
        + "   and co.con# = cd.con#\n"
        + "   and cd.obj# = dt.obj# \n"
        + "   and dt.convert_method = 3 \n"
        + "   and dt.dictionary = 0\n"
        + "   and cd.enabled is not null\n"
        + "   and (   cd.defer is null\n"
        + "       or (bitand(cd.defer, to_number('04', 'XX')) != 0 \n"
        + "           and bitand(cd.defer, to_number('08', 'XX')) = 0)\n"
        + "       )\n" + "   and cd.type# = 11\n"
        + "union \n"
        + "select cd.obj# tableid, iu.name u_name, 'DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# c_name, io.flags objflag, \n"
        + "       'ALTER TABLE \"'|| iu.name ||'\".\"'|| io.name || \n"
        + "       '\" RENAME CONSTRAINT \"DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# ||'\" TO \"'||co.name||'\"' sql_txt \n"
        + "  from sys.cdef$ cd, sys.con$ co, system.dum$tables dt, sys.obj$ io, sys.user$ iu, sys.tab$ t \n"
        + " where iu.user# = io.owner# \n"
        + "   and io.obj# = cd.obj# \n"
        + "   and io.obj# = t.obj# \n"
        + "   and co.con# = cd.con# \n"
        + "   and cd.obj# = dt.obj# \n"
        + "   and dt.convert_method = 3 \n"
        + "   and dt.dictionary = 0 \n"
        + "   and bitand(nvl(cd.defer,0),8) = 0 \n"
        + "   and (bitand(t.property,64+1) != 0 \n"
        + "     or exists (select 1 \n"
        + "                  from sys.opqtype$ ot, sys.col$ c \n"
        + "                 where ot.obj# = cd.obj# \n"
        + "                   and ot.obj# = c.obj# \n"
        + "                   and ot.intcol# = c.intcol# \n"
        + "                   and bitand(c.property,512) != 0 \n"
        + "                   and ot.type = 1 )) \n"
        + "   and cd.type# = 2 ";
    
    rs = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(),
        1, sql1);

    while (rs.next())
    {
      tableId = rs.getBigDecimal("TABLEID");
      objFlag = rs.getBigDecimal("OBJFLAG");

      sql = rs.getString("SQL_TXT");
      model = new SQLDetailModel(tableId, sql);
      model.setActionType(SQLDetailModel.ActionType.ACTION_RENAME_CONSTRAINT);
      model.setActionObj(tableId);
      model.setActionSchema(rs.getString("U_NAME"));
      // The temporary name goes into action_subname, the schema into action_schema and the table
      // id into action_obj#.
      model.setActionSubname(rs.getString("C_NAME"));
      model.setObjFlag(objFlag);
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
    }//end of while

    SQLUtil.getInstance().close(rs);
  }

  /**
   * For tables having a column of type# 8 with scheduled_type# 112, every index on that table gets
   * ALTER INDEX ... REBUILD under OTHERS_REBUILD as ACTION_REBUILD_INDEX.
   */
  private void genRebuildIndexes4LongToClob() throws SQLException, IOException
  {
    ResultSet rsindex = null;
    String sql;
    BigDecimal tableId = null;

    BigDecimal obj;
    SQLDetailModel model = null;
    BigDecimal objFlag;
    
    String sql1 = "select i.obj#, i.bo# TABLEID, io.flags OBJFLAG, \n"
        + "    'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" REBUILD' SQL \n"
        + "  from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, system.dum$columns dc \n"
        + " where i.bo# = dc.obj# \n"
        + "   and i.obj# = io.obj# \n"
        + "   and iu.user# = io.owner# \n"
        + "   and c.obj# = dc.obj# \n"
        + "   and dc.intcol# = c.intcol# \n"
        + "   and c.type# = 8 \n"
        + "   and dc.scheduled_type# = 112 ";

    rsindex = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(),
        1, sql1);

    while (rsindex.next())
    {
      obj = rsindex.getBigDecimal("OBJ#");
      tableId = rsindex.getBigDecimal("TABLEID");
      sql = rsindex.getString("SQL");
      objFlag = rsindex.getBigDecimal("OBJFLAG");

      // The statement is keyed by the table, with the index obj# in action_subobj#.
      model = new SQLDetailModel(tableId, sql, SQLDetailModel.SQLType.POST_SQL);
      model.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
      model.setActionObj(tableId);
      model.setActionSubobj(obj);
      model.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);//set post sql type
      model.setObjFlag(objFlag);

      addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
    }//end of while

    SQLUtil.getInstance().close(rsindex);
  }

  /**
   * With the project's recreate-domain-index option NA nothing is done. Two queries cover indexes
   * with type# 9 on tables outside method 3 under column conditions, and those on method-3 tables.
   * With Yes each DDL element becomes a stored statement (CREATE as ACTION_CREATE_DOMAIN_INDEX,
   * later ones chained as rebuilds); with No the texts are gathered and written to a script at the
   * end; any other value stores and exports nothing.
   */
  private void generateDomainIndexRebuildSQL() throws SQLException, IOException
  {
    ResultSet rsdomainindexes = null;
    SQLDetailModel model = null;
    Clob clob = null;
    int size = 0;
    Struct domainindex = null;
    Object[] sql2arr = null;
    String sql1 = null;
    BigDecimal tableid = null;
    
    if (ExtBoolean.NA.equals(this.getProject().getRecreateDomainIndex()))
    {
      return;
    }

    // domain indexes on columns of tables that are not copied (convert_method != 3)
    String sql4indexeswithtable = "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n"
        + "       BITAND(i.flags, 1) is_unusable, \n"
        + "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n"
        + "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c,\n"
        + "       sys.icol$ ic, system.dum$columns dc, system.dum$tables dt, sys.tab$ t\n"
        + " WHERE i.type# = 9\n"
        + "   AND i.obj# = io.obj#\n"
        + "   AND iu.user# = io.owner#\n"
        + "   AND i.bo# = c.obj#\n"
        + "   AND i.bo# = ic.bo#\n"
        + "   AND ic.obj# = i.obj#\n"
        + "   AND ic.intcol# = c.intcol#\n"
        + "   AND dc.obj# = c.obj# AND dc.intcol# = c.intcol#\n"
        + "   AND dt.obj# = c.obj#\n"
        + "   AND dt.obj# = t.obj# \n"
        + "   AND BITAND(io.flags,128)=0\n"
        + "   AND BITAND(t.property,8192) = 0 \n"
        + "   AND (   BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))!=0\n"
        + "        OR (dc.scheduled_type# IS NOT NULL AND dt.convert_method != 3)\n"
        + "        OR (dc.scheduled_no_conversion = 0 \n"
        + "            AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0\n"
        + "            AND dt.convert_method IN (5,6,7))\n"
        + "       )\n"
        + " UNION ALL \n"
        + "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n"
        + "       BITAND(i.flags, 1) is_unusable, \n"
        + "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n"
        + "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, \n"
        + "       sys.icoldep$ icd, system.dum$columns dc, system.dum$tables dt \n"
        + " WHERE i.type# = 9\n"
        + "   AND i.obj# = io.obj#\n"
        + "   AND iu.user# = io.owner#\n"
        + "   AND i.bo# = c.obj#\n"
        + "   AND icd.obj# = i.obj#\n"
        + "   AND icd.intcol# = c.intcol#\n"
        + "   AND dc.obj# = c.obj# AND dc.intcol# = c.intcol#\n"
        + "   AND dt.obj# = c.obj#\n"
        + "   AND (   BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))!=0\n"
        + "        OR (dc.scheduled_type# IS NOT NULL AND dt.convert_method != 3)\n"
        + "        OR (dc.scheduled_no_conversion = 0 \n"
        + "            AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0\n"
        + "            AND dt.convert_method IN (5,6,7))\n" + "       )";

    // domain indexes on copied tables (convert_method = 3)
    String sql4indexeswithoutTable = "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n"
        + "       BITAND(i.flags, 1) is_unusable, \n"
        + "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n"
        + "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c,\n"
        + "       sys.icol$ ic, system.dum$tables dt, sys.tab$ t\n"
        + " WHERE i.type# = 9\n"
        + "   AND i.obj# = io.obj#\n"
        + "   AND iu.user# = io.owner#\n"
        + "   AND i.bo# = c.obj#\n"
        + "   AND i.bo# = ic.bo#\n"
        + "   AND ic.obj# = i.obj#\n"
        + "   AND ic.intcol# = c.intcol#\n"
        + "   AND dt.obj# = c.obj#\n"
        + "   AND dt.obj# = t.obj# \n"
        + "   AND BITAND(io.flags,128)=0\n"
        + "   AND BITAND(t.property,8192) = 0 \n"
        + "   AND dt.convert_method = 3\n"
        + " UNION ALL \n"
        + "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n"
        + "       BITAND(i.flags, 1) is_unusable, \n"
        + "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n"
        + "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, \n"
        + "       sys.icoldep$ icd, system.dum$tables dt \n"
        + " WHERE i.type# = 9\n"
        + "   AND i.obj# = io.obj#\n"
        + "   AND iu.user# = io.owner#\n"
        + "   AND i.bo# = c.obj#\n"
        + "   AND icd.obj# = i.obj#\n"
        + "   AND icd.intcol# = c.intcol#\n"
        + "   AND dt.obj# = c.obj#\n" + "   AND dt.convert_method = 3";

    Object[] attributes = null;
    List<String> ddl = new ArrayList<String>();
    
    // Both queries run in turn on connection 1, and each result set is closed before the next one
    // opens.
    for (String indsql : new String[] {sql4indexeswithtable, sql4indexeswithoutTable})
    {
      rsdomainindexes = SQLUtil.getInstance().getResultSet(
          this.getConnectionInfo(), 1, indsql);
    
      while (rsdomainindexes.next())
      {
        BigDecimal objFlag;    
        boolean is_unusable;
        tableid = rsdomainindexes.getBigDecimal("TABLEID");
    
        objFlag = rsdomainindexes.getBigDecimal("OBJFLAG");      
        is_unusable = rsdomainindexes.getBoolean("IS_UNUSABLE");

        Array indexarr4table = rsdomainindexes.getArray("SQL");
        sql2arr = (Object[]) indexarr4table.getArray();    
        size = sql2arr.length;
    
        if (size > 1) //if sls2arr.lenth=1 then no alter index needed.
        {
          for (Object element : sql2arr)
          {
            domainindex = (Struct) element;
            attributes = domainindex.getAttributes();
            String sign = (String) attributes[0]; //CREATE or ALTER
            clob = (Clob) attributes[1];//index strings
            sql1 = clob.getSubString(1, (int) clob.length());

            // Only the CREATE gets UNUSABLE, as in the other index generators.
            if(sign.equals("CREATE") && is_unusable)
            {
              sql1 += " UNUSABLE ";
            }
            
            if (ExtBoolean.Yes.equals(getProject().getRecreateDomainIndex()))
            {
              if (sign.equals("CREATE"))
              {
                model = new SQLDetailModel(tableid, sql1);
                model
                    .setActionType(SQLDetailModel.ActionType.ACTION_CREATE_DOMAIN_INDEX);
                model.setActionObj(tableid);
                model.setActionSubobj(rsdomainindexes.getBigDecimal("OBJ#"));
                model.setActionSchema(rsdomainindexes.getString("U_NAME"));
                model.setActionSubname(rsdomainindexes.getString("I_NAME"));
                model.setObjFlag(objFlag);
                addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
              }
              else
              {
                SQLDetailModel conmodel = new SQLDetailModel(tableid, sql1,
                    SQLDetailModel.SQLType.POST_SQL);
                conmodel.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
                conmodel.setActionObj(tableid);
                conmodel.setActionSubobj(rsdomainindexes.getBigDecimal("OBJ#"));
                conmodel.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                conmodel.setObjFlag(objFlag);

                addSQLModel2Table(conmodel, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                model.setNext(conmodel);
              }
            }
            else if(ExtBoolean.No.equals(getProject().getRecreateDomainIndex()))
            {
              // In No mode every element, CREATE and ALTER alike, is exported in array order.
              ddl.add(sql1);
            }
          }//end of for
          
        }//end of if( size > 1)
        else
        { 
          domainindex = (Struct) sql2arr[0];
          attributes = domainindex.getAttributes();
          clob = (Clob) attributes[1];
    
          sql1 = clob.getSubString(1, (int) clob.length());  
          if(is_unusable)
          {
            sql1 += " UNUSABLE ";
          }
      
          if (ExtBoolean.Yes.equals(getProject()
              .getRecreateDomainIndex()))
          {
            model = new SQLDetailModel(tableid, sql1);
            model.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_DOMAIN_INDEX);
            model.setActionObj(tableid);
            model.setActionSubobj(rsdomainindexes.getBigDecimal("OBJ#"));
            model.setActionSchema(rsdomainindexes.getString("U_NAME"));
            model.setActionSubname(rsdomainindexes.getString("I_NAME"));
            model.setObjFlag(objFlag);
      
            addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
          }
          else if(ExtBoolean.No.equals(getProject().getRecreateDomainIndex()))
          {
            ddl.add(sql1);
          }
        }//end of else: single CREATE statement
      }//end of while next row
    
      SQLUtil.getInstance().close(rsdomainindexes);
    }
    
    // Written once, after both queries; an IOException from the export propagates out of initSQLs.
    writeDomainIndexToFile(ddl);
    ddl.clear();
  }


    /**
     * Writes the collected domain index DDL only when the option is No, as a DOMAIN_INDEX script.
     * On failure a modal error dialog is shown on the calling thread and the IOException is
     * rethrown, which ends generation.
     */
    private void writeDomainIndexToFile(List<String> domainIndexSQL) throws IOException {
        if (domainIndexSQL == null || domainIndexSQL.size() <= 0) return;
 
        if (ExtBoolean.No.equals(getProject().getRecreateDomainIndex())) {
            try {
                m_sqlExporter.appendSQLScriptToFile(domainIndexSQL, SQLScriptExporter.ExportSQLType.DOMAIN_INDEX);
            } catch (IOException ex) {
                //Show Message
                JOptionPane.showMessageDialog(Ide.getMainWindow(),
                    new WrapLabel(s_bundle.getString("FAILED_EXPORT_DOMAIN_INDEX") + ex.getMessage()),
                    DialogConstants.getString("LABEL_ERROR"), JOptionPane.ERROR_MESSAGE);
                throw ex;
            }
        }
    }

    /**
     * Returns the subnames of the index's partitions from sys.indpart$; with no ORDER BY, the
     * partition order is whatever the database returns.
     */
    private ArrayList<String> queryPartitionName(BigDecimal oid) throws SQLException
    {
        List<Object> vars = new ArrayList<Object>(1);
        vars.add(oid);
        String sql = "select o.subname partition_name from sys.indpart$ ip, sys.obj$ o where ip.obj#= o.obj# and ip.bo#=?";
        List<Map<String, Object>> results = getDatabase().query(sql, vars);
        ArrayList<String> partitionNames = new ArrayList<String>();
        for (Map result : results)
        {
            partitionNames.add((String)result.get("PARTITION_NAME"));
        }
        return partitionNames;
    }

    /**
     * Copy-method DDL is stored before the update-method rebuilds.
     */
    protected void genEnableFunctionalIndex() throws SQLException {
        genEnableFunctionalIndexCopyMethod();
        genEnableFunctionalIndexUpdateMethod();
    }
    
    /**
     * Two queries select indexes whose i.property passes the 00000010 mask test, under different
     * column and convert-method conditions. DDL handling matches genCreateIndexSQLforCopiedTables:
     * a single CREATE goes through the NOLOGGING wrapper in append mode, several elements give a
     * CREATE with chained rebuilds.
     */
    protected void genEnableFunctionalIndexCopyMethod() throws SQLException
    {
        SQLDetailModel indSqlModel = null;
        BigDecimal obj = null;
        SQLDetailModel sqlModelFirst = null;
        BigDecimal tableId = null;
        BigDecimal objFlag = null;
        String[] sqlQueries = {
        "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n" + 
        "       BITAND(i.flags, 1) is_unusable, \n" + 
        "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
        "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c,\n" +
        "       sys.icoldep$ icd, system.dum$tables dt, system.dum$columns dc, sys.tab$ t\n" + 
        " WHERE i.obj# = io.obj#\n" +  
        "   AND (BITAND(i.property, 4096)=0 or (SELECT COUNT(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0)\n" + 
        "   AND i.type# != 9\n" + 
        "   AND io.owner# = iu.user#\n" +
        "   AND BITAND(i.property,TO_NUMBER('00000010','XXXXXXXX'))!=0\n" + 
        "   AND i.bo# = c.obj#\n" + 
        "   AND i.bo# = icd.bo#\n" + 
        "   AND icd.obj# = i.obj#\n" + 
        "   AND icd.intcol# = c.intcol#\n" + 
        "   AND dc.obj# = c.obj# \n" + 
        "   AND dc.intcol# = c.intcol#\n" + 
        "   AND dt.obj# = t.obj# \n" + 
        "   AND BITAND(io.flags,128)=0\n" +  
        "   AND BITAND(t.property,8192) = 0 \n" +  
        "   AND dt.obj# = c.obj#\n" +    
        "   AND (BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))!=0  \n" + 
        "        OR (dt.convert_method IN (2,5,6,7) \n" + 
        "            AND dc.scheduled_no_conversion = 0\n" + 
        "            AND (dc.scheduled_type# IS NOT NULL \n" + 
        "                 OR (dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0\n" + 
        "                     AND BITAND(i.property,TO_NUMBER('00000001','XXXXXXXX'))!=0)\n" + 
        "                 ) ) )",

        "SELECT i.bo# tableid, i.obj#, io.name i_name, iu.name u_name, io.flags objflag, \n" + 
        "       BITAND(i.flags, 1) is_unusable, \n" + 
        "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
        "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.tab$ t,\n" +
        "       sys.icoldep$ icd, system.dum$tables dt, system.dum$columns dc\n" + 
        " WHERE i.obj# = io.obj#\n" + 
        "   AND i.type# != 9\n" + 
        "   AND io.owner# = iu.user#\n" +
        "   AND BITAND(i.property,TO_NUMBER('00000010','XXXXXXXX'))!=0\n" + 
        "   AND dt.obj# = t.obj# \n" + 
        "   AND (BITAND(i.property, 4096)=0 OR (SELECT COUNT(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0)\n" + 
        "   AND BITAND(io.flags,128)=0\n" +  
        "   AND BITAND(t.property,8192) = 0 \n" +  
        "   AND i.bo# = c.obj#\n" + 
        "   AND i.bo# = icd.bo#\n" + 
        "   AND icd.obj# = i.obj#\n" + 
        "   AND icd.intcol# = c.intcol#\n" + 
        "   AND dc.obj# = c.obj#\n" + 
        "   AND dc.intcol# = c.intcol#\n" + 
        "   AND dt.obj# = c.obj#\n" + 
        "   AND c.type# = 112\n" + 
        "   AND (BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))=0\n" + 
        "        AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0\n" +
        "        AND dc.scheduled_no_conversion = 0\n" + 
        "        AND dc.scheduled_type# IS NULL\n" + 
        "        AND dt.convert_method IN (5,6,7)\n" + 
        "        AND BITAND(i.property,TO_NUMBER('00000001','XXXXXXXX'))=0\n" + 
        "       )"
        };
        // Declared outside the loop, so an index already returned by the first query is skipped in
        // the second.
        Set<BigDecimal> uidxsIds = new HashSet<BigDecimal>();
        for(String sql : sqlQueries)
        {
            ResultSet rs = null;
            rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1,
                                                           sql);

            while (rs.next()) {
                obj = rs.getBigDecimal("OBJ#");
                if (uidxsIds.contains(obj)) continue;
                uidxsIds.add(obj);
                tableId = rs.getBigDecimal("TABLEID");
                objFlag = rs.getBigDecimal("OBJFLAG");
                boolean is_unusable = rs.getBoolean("IS_UNUSABLE");
                Array sqla = rs.getArray("SQL");
                Object[] obs = (Object[]) sqla.getArray();
                if (obs.length > 1) {
                    for (Object tr : obs) {
                        Object[] oa = ((Struct) tr).getAttributes();
                        String tp = (String) oa[0];
                        Clob sqltext = (Clob) oa[1];
                        String sqls = sqltext.getSubString(1, (int) sqltext.length());

                        if (tp.equals("CREATE")) {
                            if (is_unusable) {
                                sqls += " UNUSABLE ";
                            }

                            sqlModelFirst = new SQLDetailModel(tableId, sqls);
                            sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
                            sqlModelFirst.setActionObj(tableId);
                            sqlModelFirst.setActionSubobj(obj);
                            sqlModelFirst.setActionSchema(rs.getString("U_NAME"));
                            sqlModelFirst.setActionSubname(rs.getString("I_NAME"));
                            sqlModelFirst.setObjFlag(objFlag);
                            addSQLModel2Table(sqlModelFirst, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                        } else {
                            indSqlModel = new SQLDetailModel(tableId, sqls, SQLDetailModel.SQLType.POST_SQL);
                            indSqlModel.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
                            indSqlModel.setActionObj(tableId);
                            indSqlModel.setActionSubobj(obj);
                            indSqlModel.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                            indSqlModel.setObjFlag(objFlag);
                            addSQLModel2Table(indSqlModel, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                            // sqlModelFirst is the CREATE stored earlier in this same array.
                            sqlModelFirst.setNext(indSqlModel);
                        } 
                    }
                } else {
                    Object[] oa = ((Struct) obs[0]).getAttributes();
                    Clob sqltext = (Clob) oa[1];
                    String sqls = sqltext.getSubString(1, (int) sqltext.length());
                    if (is_unusable) {
                        sqls += " UNUSABLE ";
                    }
                    sqlModelFirst = new SQLDetailModel(tableId, sqls);
                    sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
                    sqlModelFirst.setActionObj(tableId);
                    sqlModelFirst.setActionSubobj(obj);
                    sqlModelFirst.setActionSchema(rs.getString("U_NAME"));
                    sqlModelFirst.setActionSubname(rs.getString("I_NAME"));
                    sqlModelFirst.setObjFlag(objFlag);
                    makeSQLModelWithNOLOGGING(obj, sqlModelFirst, tableId);
                }
            }

            SQLUtil.getInstance().close(rs);
        }
    }
    
    /**
     * Rebuilds indexes on tables with convert method 5, 6 or 7. A non-partitioned index gets its
     * REBUILD wrapped in separate ALTER INDEX NOLOGGING and LOGGING statements by
     * makeSQLModelWithNOLOGGING; a partitioned one gets one REBUILD per partition, wrapped by hand
     * the same way when the index is in indexMap.
     */
    protected void genEnableFunctionalIndexUpdateMethod() throws SQLException {
        BigDecimal obj = null;
        SQLDetailModel sqlModelFirst = null;
        BigDecimal tableId = null;
        BigDecimal objFlag = null;
        ResultSet rs = null;
        rs =
            SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1,
                                               "SELECT i.bo# TABLEID, i.obj#, io.flags OBJFLAG,  'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" REBUILD' SQL, bitand(i.property, 2) partitioned "+
                                               " FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.tab$ t, "+
                                               "      sys.icoldep$ icd, system.dum$tables dt, system.dum$columns dc"+
                                               " WHERE i.obj# = io.obj#"+
                                               "   AND i.type# != 9"+
                                               "   AND io.owner# = iu.user#"+
                                               "   AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0"+
                                               "   AND dt.obj# = t.obj# "+
                                               "   AND (bitand(i.property, 4096)=0 or (select count(*) from sys.cdef$ c where c.enabled=i.obj#)=0)"+
                                               "   AND bitand(io.flags,128)=0"+
                                               "   AND bitand(t.property,8192) = 0 "+
                                               "   AND i.bo# = c.obj#"+
                                               "   AND i.bo# = icd.bo#"+
                                               "   AND icd.obj# = i.obj#"+
                                               "   AND icd.intcol# = c.intcol#"+
                                               "   AND dc.obj# = c.obj#"+
                                               "   AND dc.intcol# = c.intcol#"+
                                               "   AND dt.obj# = c.obj#"+
                                               "   AND c.type# != 112"+
                                               "   AND (bitand(c.property,to_number('00800000','XXXXXXXX'))=0"+
                                               "        AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0"+
                                               "        AND dc.scheduled_no_conversion = 0" +
                                               "        AND dc.scheduled_type# IS NULL"+
                                               "        AND dt.convert_method in (5,6,7)"+
                                               "        AND bitand(i.property,to_number('00000001','XXXXXXXX'))=0"+
                                               "       )");

        while (rs.next()) {
            tableId = rs.getBigDecimal("TABLEID");
            obj = rs.getBigDecimal("OBJ#");
            String sqls = rs.getString("SQL");
            objFlag = rs.getBigDecimal("OBJFLAG");
            // bitand(i.property, 2) read as an int: 0 takes the first branch below, a positive
            // value the per-partition branch.
            int partitioned = rs.getInt("PARTITIONED");

            if (partitioned == 0)
            {
                sqlModelFirst = new SQLDetailModel(tableId, sqls);

                sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                sqlModelFirst.setActionObj(tableId);
                sqlModelFirst.setActionSubobj(obj);
                sqlModelFirst.setObjFlag(objFlag);
                // Separate mode, because the text ends in REBUILD with no " LOGGING " in it, so
                // the NOLOGGING switch becomes its own statement.
                makeSQLModelWithNOLOGGING(obj, sqlModelFirst, tableId, false, false);
            } else if (partitioned > 0) {

                if (isLoggingIndex(obj))
                {
                    SQLDetailModel nologging=new SQLDetailModel(tableId, String.format("ALTER INDEX %s NOLOGGING",getIndexName(obj)));
                    nologging.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                    addSQLModel2Table(nologging, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                }
                for (String partition_name : queryPartitionName(obj))
                {
                    // Example: with partitions P1 and P2 the statements are ALTER INDEX "U"."I"
                    // REBUILD partition P1 and the same for P2, all keyed by the table.
                    sqlModelFirst = new SQLDetailModel(tableId, String.format("%s partition %s",sqls, partition_name));
                    sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                    sqlModelFirst.setActionObj(tableId);
                    sqlModelFirst.setActionSubobj(obj);
                    sqlModelFirst.setObjFlag(objFlag);
                    addSQLModel2Table(sqlModelFirst, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                }
                // The LOGGING restore follows the last partition; both wrappers rest on the same
                // indexMap lookup.
                if (isLoggingIndex(obj))
                {
                    SQLDetailModel logging=new SQLDetailModel(tableId, String.format("ALTER INDEX %s LOGGING",getIndexName(obj)));
                    logging.setObjFlag(objFlag);
                    logging.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                    addSQLModel2Table(logging, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                }
            }
        }
        SQLUtil.getInstance().close(rs);
    }

    /**
     * Indexes failing the 00000010 property test, on convert-method-5/6/7 tables whose columns
     * have counted values, get their DDL recreated under OTHERS_REBUILD as ACTION_ENABLE_INDEX.
     * The inner SELECT DISTINCT yields one row per index.
     */
    private void genEnableNonFunctionalIndex() throws SQLException {
        ResultSet rs = null;
        SQLDetailModel indSqlModel = null;
        SQLDetailModel sqlModelFirst = null;
        BigDecimal objFlag = null;
        rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1,
                                               "SELECT ind.bo# tableid, ind.obj#, io.flags objflag, \n" + 
                                               "       BITAND(ind.flags, 1) is_unusable, \n" + 
                                               "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
                                               "  FROM sys.obj$ io, sys.user$ iu, \n" + 
                                               "       (SELECT DISTINCT i.obj#, i.bo#, i.flags \n" + 
                                               "          FROM sys.ind$ i, sys.col$ c, sys.icol$ ic, system.dum$columns dc, \n" + 
                                               "               system.dum$tables dt \n" + 
                                               "         WHERE \n" + 
                                               "               BITAND(i.property,TO_NUMBER('00000010','XXXXXXXX'))=0\n" + 
                                               "           AND (BITAND(i.property,TO_NUMBER('00001010','XXXXXXXX'))=0 OR\n" + 
                                               "                (SELECT COUNT(*) FROM sys.cdef$ cd WHERE cd.enabled=i.obj#)=0)\n" + 
                                               "           AND BITAND(i.property,TO_NUMBER('00000001','XXXXXXXX'))!=0\n" + 
                                               "           AND i.type# != 9\n" + 
                                               "           AND (i.type# <> 2 OR BITAND(i.property, 1024)=0)\n" + 
                                               "           AND i.bo# = c.obj#\n" + 
                                               "           AND i.bo# = ic.bo#\n" + 
                                               "           AND ic.obj# = i.obj#\n" + 
                                               "           AND ic.intcol# = c.intcol#\n" + 
                                               "           AND dc.obj# = c.obj# AND dc.intcol# = c.intcol#\n" +
                                               " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) " +
                                               "+ NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" + 
                                               "           AND dc.obj# = dt.obj# AND dt.convert_method IN (5,6,7)\n" + 
                                               "           ) ind\n" + 
                                               "   WHERE ind.obj# = io.obj# AND io.owner# = iu.user#");
        while (rs.next()) {
            BigDecimal obj = rs.getBigDecimal("OBJ#");
            BigDecimal tableId = rs.getBigDecimal("TABLEID");
            objFlag = rs.getBigDecimal("OBJFLAG");

            boolean is_unusable = rs.getBoolean("IS_UNUSABLE");
            Array sqla = rs.getArray("SQL");
            Object[] obs = (Object[]) sqla.getArray();
            if (obs.length > 1) {
                for (Object tr : obs) {
                    Object[] oa = ((Struct) tr).getAttributes();
                    String tp = (String) oa[0];
                    Clob sqltext = (Clob) oa[1];
                    String sqls = sqltext.getSubString(1, (int) sqltext.length());
                    // Text containing X$Q whose index name StringUtil.filterTokenIndex accepts is
                    // left out. In this multi-element path the break stops at that element, so
                    // elements already stored for the index stay.
                    if (sqls.contains("X$Q") && StringUtil.filterTokenIndex(StringUtil.getIndexFullNameFromSQL(sqls))) {
                        break;
                    }
                    if (tp.equals("CREATE")) {
                        if (is_unusable) {
                            sqls += " UNUSABLE ";
                        }

                        sqlModelFirst = new SQLDetailModel(tableId, sqls);
                        sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                        sqlModelFirst.setActionObj(tableId);
                        sqlModelFirst.setActionSubobj(obj);
                        sqlModelFirst.setObjFlag(objFlag);
                        addSQLModel2Table(sqlModelFirst, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                    } else {

                        indSqlModel = new SQLDetailModel(tableId, sqls, SQLDetailModel.SQLType.POST_SQL);
                        indSqlModel.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
                        indSqlModel.setActionObj(tableId);
                        indSqlModel.setActionSubobj(obj);
                        indSqlModel.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                        indSqlModel.setObjFlag(objFlag);
                        addSQLModel2Table(indSqlModel, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                        sqlModelFirst.setNext(indSqlModel);
                    }
                }
            } else {
                Object[] oa = ((Struct) obs[0]).getAttributes();
                Clob sqltext = (Clob) oa[1];
                String sqls = sqltext.getSubString(1, (int) sqltext.length());
                // In the single-element path the whole index is skipped.
                if (sqls.contains("X$Q") && StringUtil.filterTokenIndex(StringUtil.getIndexFullNameFromSQL(sqls))) {
                    continue;
                }
                if (is_unusable) {
                    sqls += " UNUSABLE ";
                }
                sqlModelFirst = new SQLDetailModel(tableId, sqls);
                sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                sqlModelFirst.setActionObj(tableId);
                sqlModelFirst.setActionSubobj(obj);
                sqlModelFirst.setObjFlag(objFlag);
                // Single CREATE: append mode into OTHERS_REBUILD.
                makeSQLModelWithNOLOGGING(obj, sqlModelFirst, tableId);
            }
        }
        SQLUtil.getInstance().close(rs);
    }

    /**
     * Constraints of convert-method-3 tables are queued before those of method 5, 6 and 7 tables;
     * all go to OTHERS_REBUILD.
     */
    protected void genEnableConstraint() throws SQLException {
        genAddConstraintOnCopiedTables();
        genEnableConstraintOnUpdatedTables();
    }

 
  /**
   * For each convert-method-3 table with constraints of the listed types, a PL/SQL block asks
   * dbms_metadata for its constraint DDL under a custom filter, parsing NAME. Each element is
   * checked, then tokenised to find the constraint name, to replace the USING INDEX clause with
   * the existing index's name, and for typed tables to turn ADD PRIMARY KEY into MODIFY PRIMARY
   * KEY. A ParseException is logged and the text is stored as retrieved.
   */
  protected void genAddConstraintOnCopiedTables() throws SQLException {
    List<?> rs;
    Map<String, Object> rec;
    String stmt;
    BigDecimal obj;
    List<Object> cops;
    String userName, tableName;
    boolean typedTableFlag;
    Array array;
    
    stmt = 
         "SELECT DISTINCT dt.obj# table_id, u.name user_name, o.name table_name, BITAND(t.property,1) typed \n" +
         "  FROM sys.cdef$ cd, system.dum$tables dt, sys.user$ u, sys.obj$ o, sys.tab$ t \n" +
         " WHERE cd.type# IN (1,2,3,12,14,15,16,17) \n" +
         "   AND cd.obj# = o.obj# AND o.owner# = u.user# \n" +
         "   AND o.obj# = dt.obj# AND o.obj# = t.obj# \n" +
         "   AND BITAND(t.property,8192) = 0 \n" +
         "   AND dt.convert_method = 3 AND dt.dictionary = 0 ";
    // getDatabase().query with no binds; rows are maps keyed by the select aliases.
    rs = this.getDatabase().query(stmt, null);
    for (Iterator<?> i = rs.iterator(); i.hasNext();) {
      rec = (Map<String, Object>) i.next();
      obj = (BigDecimal) rec.get("TABLE_ID");
      userName = (String) rec.get("USER_NAME");
      tableName = (String) rec.get("TABLE_NAME");
      // TYPED is BITAND(t.property, 1); any non-zero value marks the table as typed.
      typedTableFlag = BigDecimal.ZERO.compareTo((BigDecimal) rec.get("TYPED")) != 0;
      
      cops = new ArrayList<Object>(3);
      cops.add(userName);
      cops.add(tableName);
      // The third parameter is an OUT parameter of SQL type SYS.KU$_DDLS, read back by
      // executeCallReturnOneValue at position 3.
      cops.add(new CallOutParameter(Types.ARRAY, "SYS.KU$_DDLS"));

      // set_count(10000) lets a single fetch_ddl call return up to 10000 constraints of the table
      // in one array.
      stmt =
          " DECLARE\n" +
          "   v_retrieval_handle INTEGER;\n" +
          "   v_transform_handle INTEGER;\n" +
          "   v_ddls             sys.ku$_ddls;\n" +
          " BEGIN\n" +
          "   v_retrieval_handle := dbms_metadata.open('CONSTRAINT');\n" +
          "   dbms_metadata.set_filter(v_retrieval_handle,'BASE_OBJECT_SCHEMA',?);\n" +
          "   dbms_metadata.set_filter(v_retrieval_handle,'BASE_OBJECT_NAME',?);\n" +
          "   dbms_metadata.set_filter(v_retrieval_handle,'CUSTOM_FILTER', \n" +
          "'     KU$.TYPE_NUM NOT IN (7,11) \n" +
          "  AND (KU$.TYPE_NUM != 2 OR NVL2(KU$.CON1,BITAND(KU$.CON1.PROPERTY,64),0)=0 \n" +
          "                        AND NOT EXISTS (SELECT 1 \n" +
          "                                          FROM SYS.KU$_COLUMN_VIEW KU$1 \n" +
          "                                         WHERE KU$1.OBJ_NUM=KU$.BASE_OBJ_NUM \n" +
          "                                           AND BITAND(KU$1.PROPERTY,512)!=0 \n" +
          "                                           AND NVL2(KU$1.OPQMD,KU$1.OPQMD.TYPE,0)=1)) \n" +
          "  AND (KU$.TYPE_NUM != 3 OR NVL2(KU$.CON1,KU$.CON1.OID_OR_SETID,0)=0)');\n" +
          "   dbms_metadata.set_parse_item(v_retrieval_handle,'NAME');\n" +
          "   dbms_metadata.set_count(v_retrieval_handle,10000);\n" +
          "   v_transform_handle := dbms_metadata.add_transform(v_retrieval_handle,'DDL');\n" +
          "   v_ddls := dbms_metadata.fetch_ddl(v_retrieval_handle);\n" +
          "   dbms_metadata.close(v_retrieval_handle);\n" +
          "   ? := v_ddls;\n" +
          " END;";
      
      array = (Array) SQLUtil.getInstance().executeCallReturnOneValue(this.getConnectionInfo(),
          1, stmt, cops,
          Types.ARRAY, 3);
      // A null array means no DDL for this table; it is skipped.
      if (array == null) {
        continue;
      }
      
      Object []ddlArray = (Object[]) array.getArray(), parsedItemsArray;

      // Each element should hold the DDL CLOB in attribute 0 and an array of parsed items in
      // attribute 1; an element failing any check is logged at SEVERE and skipped.
      for (Object ddlElement : ddlArray) {
        if (ddlElement == null) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Skipping empty DDL array element");
          continue;
        }
        
        // attribute 0 holds the DDL text (CLOB), attribute 1 the parsed items array
        
        Object []ddlAttrs = ((Struct) ddlElement).getAttributes();

        if (ddlAttrs == null || ddlAttrs.length < 2) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Skipping non-empty DDL array element with less than 2 attributes");
          continue;
        }
      
        Array parsedItems = (Array) ddlAttrs[1];
        if (parsedItems == null) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Cannot retrieve parsed items array for a constraint");
          continue;
        }
        parsedItemsArray = (Object[]) parsedItems.getArray();
        // Exactly one parsed item is expected, since only NAME was requested.
        if (parsedItemsArray == null || parsedItemsArray.length != 1) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Incorrect number of parsed items for a constraint:" +
              (parsedItemsArray == null ? 0 : parsedItemsArray.length));
          continue;
        }

        // The parsed item's second attribute holds the value of NAME.
        String constrName = (String) ((Struct) parsedItemsArray[0]).getAttributes()[1];
        if (constrName == null || constrName.length() <= 0) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Skipping DDL element with an empty constraint name");
          continue;
        }
        this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                                 "Retrieved constraint \"" + constrName + "\" on \"" + userName + "\".\"" + tableName + "\"");

        // Cast to the driver's CLOB class for isTemporary and freeTemporary.
        CLOB clob = (CLOB) ddlAttrs[0];
        if (clob == null || clob.length() <= 0) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Skipping DDL element with an empty SQL text attribute");
          continue;
        }

        // Checked before the int cast in getSubString; an oversized element throws
        // IllegalArgumentException, which is not caught here and ends generation.
        if (clob.length() > Integer.MAX_VALUE) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999",
              "Metadata DDL element larger than 2GB");
          throw new IllegalArgumentException("Cannot convert CLOB to String -- too large");
        }

        String ddl = clob.getSubString(1L, (int) clob.length());
        // A temporary LOB is freed as soon as its text has been copied out.
        if (clob.isTemporary()) {
          clob.freeTemporary();
        }
        if (ddl == null || ddl.trim().length() <= 0) {
          this.m_logger.logMessage(Level.FINE, "DMU-09999", 
              "Skipping DDL element with an empty SQL text Clob");
          continue;
        }
        
        this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                                 "Retrieved constraint DDL: " + ddl);

        // Parse the DDL to find the constraint name and, for PK/UK constraints,
        // replace the USING INDEX clause with the existing index name.
      
        SQLTokenizer parser = new SQLTokenizer(ddl);
        int constrDeclbegOffset = 0;
        boolean constraintMatches = false;

        // The header must read ALTER TABLE, the owner, a period, the table name and ADD, with
        // owner and name equal to this table's values; any mismatch is a ParseException.
        try {
          if (parser.next() != SQLTokenizer.SQLToken.T_KEYWORD || 
              !"ALTER".equals(parser.getTokenValue())) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          if (parser.next() != SQLTokenizer.SQLToken.T_KEYWORD || 
              !"TABLE".equals(parser.getTokenValue())) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          if (parser.next() != SQLTokenizer.SQLToken.T_QUOTED || 
              !userName.equals(parser.getTokenValue())) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          if (parser.next() != SQLTokenizer.SQLToken.T_PERIOD) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          if (parser.next() != SQLTokenizer.SQLToken.T_QUOTED || 
              !tableName.equals(parser.getTokenValue())) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          if (parser.next() != SQLTokenizer.SQLToken.T_KEYWORD || 
              !"ADD".equals(parser.getTokenValue())) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          
          // Position the tokenizer reports right after ADD is read; it is where the text replaced
          // for typed primary keys begins.
          constrDeclbegOffset = parser.getTokenPosition();
          // The next token may be CONSTRAINT with a name, SUPPLEMENTAL LOG GROUP with a name,
          // SUPPLEMENTAL LOG DATA, or the constraint body itself.
          SQLTokenizer.SQLToken tok = parser.next();
          if (tok == SQLTokenizer.SQLToken.T_KEYWORD && 
              "CONSTRAINT".equals(parser.getTokenValue())) {
            if (parser.next() != SQLTokenizer.SQLToken.T_QUOTED) {
              throw new ParseException(
                  "CONSTRAINT not followed by quoted identifier", parser.getTokenPosition());
            }
            if (!constrName.equals(parser.getTokenValue())) {
              this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
                                       "CONSTRAINT name does not match");
            } else {
              this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                                       "Matched constraint name");
            }
            // Set even when the name differs from the parsed item, a case that is only logged, so
            // action_subname still gets the parsed name.
            constraintMatches = true;
            tok = parser.next();
          } else if (tok == SQLTokenizer.SQLToken.T_KEYWORD && 
                     "SUPPLEMENTAL".equals(parser.getTokenValue())) {
            if (parser.next() != SQLTokenizer.SQLToken.T_KEYWORD || 
                !"LOG".equals(parser.getTokenValue())) {
              throw new ParseException(
                  "Unrecognized syntax after SUPPLEMENTAL", parser.getTokenPosition());
            }
            if (parser.next() != SQLTokenizer.SQLToken.T_KEYWORD || 
                (!"GROUP".equals(parser.getTokenValue()) && !"DATA".equals(parser.getTokenValue()))) {
              throw new ParseException(
                  "Unrecognized syntax after SUPPLEMENTAL", parser.getTokenPosition());
            }
            // SUPPLEMENTAL LOG DATA has no name; only GROUP reads one and sets constraintMatches.
            if ("GROUP".equals(parser.getTokenValue())) {
              if ((tok = parser.next()) != SQLTokenizer.SQLToken.T_QUOTED) {
                throw new ParseException(
                    "SUPPLEMENTAL LOG GROUP not followed by quoted identifier", parser.getTokenPosition());
              }
              if (!constrName.equals(parser.getTokenValue())) {
                this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
                                         "SUPPLEMENTAL LOG GROUP name does not match");
              } else {
                this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                                         "Matched supplemental log group name");
              }
              constraintMatches = true;
              tok = parser.next();
            } else {
              tok = parser.next();
            }
          }
          // After the optional name only a keyword or a left parenthesis may follow; a parenthesis
          // skips all rewriting below.
          if (tok != SQLTokenizer.SQLToken.T_KEYWORD && tok != SQLTokenizer.SQLToken.T_LPAREN) {
            throw new ParseException(
                "Unrecognized constraint syntax", parser.getTokenPosition());
          }
          
          if (tok == SQLTokenizer.SQLToken.T_KEYWORD) {
            boolean checkSyntax = true, primaryKey = false;
            // PRIMARY and UNIQUE go on to the column list and USING INDEX handling; CHECK is
            // accepted but no rewriting follows; anything else is a ParseException.
            if ("PRIMARY".equals(parser.getTokenValue()) || 
                "UNIQUE".equals(parser.getTokenValue())) {
            } else {
              checkSyntax = false;
              if (!"CHECK".equals(parser.getTokenValue())) {
                throw new ParseException(
                    "Unrecognized constraint type", parser.getTokenPosition());
              }
            }
            if ("PRIMARY".equals(parser.getTokenValue())) {
              primaryKey = true;
              // checkSyntax is already true here, so the &= leaves it true only when KEY follows
              // PRIMARY.
              if (!(checkSyntax &= parser.next() == SQLTokenizer.SQLToken.T_KEYWORD &&
                    "KEY".equals(parser.getTokenValue()))) {
                throw new ParseException(
                    "Keyword KEY missing after PRIMARY", parser.getTokenPosition());
              }
            }
            if (checkSyntax) {
              if (parser.next() != SQLTokenizer.SQLToken.T_LPAREN) {
                throw new ParseException("Left parenthesis expected", parser.getTokenPosition());
              }
              // Counts parentheses to find the one closing the column list, so nested pairs inside
              // it are balanced.
              int lpcnt = 1;
              do {
                if ((tok = parser.next()) == SQLTokenizer.SQLToken.T_EOS) {
                  break;
                } else if (tok == SQLTokenizer.SQLToken.T_LPAREN) {
                  ++lpcnt;
                } else if (tok == SQLTokenizer.SQLToken.T_RPAREN) {
                  if (--lpcnt == 0) {
                    break;
                  }
                }
              } while (true);
              if (tok == SQLTokenizer.SQLToken.T_EOS) {
                throw new ParseException("Unexpected end of statement", parser.getTokenPosition());
              }
              // End position of the column list; used with +1 below so rewritten text resumes
              // after the closing parenthesis.
              int constrDeclendOffset = parser.getTokenPosition();

              // The parser is now right after the right parenthesis.
              
              while ((tok = parser.next()) == SQLTokenizer.SQLToken.T_KEYWORD &&
                     ("DEFERRABLE".equals(parser.getTokenValue()) || 
                      "INITIALLY".equals(parser.getTokenValue()) ||
                      "DEFERRED".equals(parser.getTokenValue()) ||
                      "RELY".equals(parser.getTokenValue()) ||
                      "NORELY".equals(parser.getTokenValue()) ||
                      "IMMEDIATE".equals(parser.getTokenValue()) ||
                      "NOT".equals(parser.getTokenValue())));
              
              // Constraint-state keywords after the column list are skipped; the next token must
              // be USING followed by INDEX for the index name to be replaced.
              if (tok == SQLTokenizer.SQLToken.T_KEYWORD &&
                  "USING".equals(parser.getTokenValue()) &&
                  (tok = parser.next()) == SQLTokenizer.SQLToken.T_KEYWORD &&
                  "INDEX".equals(parser.getTokenValue())) {

                // Replace the name of the index!
                
                cops = new ArrayList<Object>(2);
      
                cops.add(userName);
                cops.add(constrName);
                
                // Looks up the constraint's index by owner and constraint name among indexes with
                // bitand(i.property, 4096) = 0 and io.type# 1; the result map's keys are prefixed
                // with the row number, read as "0.INDEX_SCHEMA" and "0.INDEX_NAME".
                Map<String, Object> idxRec = SQLUtil.getInstance().executeReturnHashMap(
                    this.getProject().getConnectionInfo(), 
                    " SELECT iu.name index_schema, io.name index_name \n" +
                    "   FROM sys.user$ iu, sys.obj$ io, sys.ind$ i, \n" +
                    "        sys.user$ cu, sys.cdef$ cd, sys.con$ cn \n" +
                    "  WHERE iu.user# = io.owner# AND io.obj# = cd.enabled \n" +
                    "    AND i.obj# = io.obj# AND BITAND(i.property,4096) = 0 \n" +
                    "    AND cd.con# = cn.con# AND cn.owner# = cu.user# \n" +
                    "    AND io.type# = 1 AND cu.name = ? AND cn.name = ? ", cops);
                
                if (idxRec != null && idxRec.size() > 0) {
                  String idxSchema = (String) idxRec.get("0.INDEX_SCHEMA");
                  String idxName = (String) idxRec.get("0.INDEX_NAME");

                  // Now we have to extract the textual index name from ddl...
                  
                  int parenDepth = 0;

                  // The replaced span starts at the first token after INDEX and runs to the first
                  // ENABLE or DISABLE outside parentheses. Example: USING INDEX PCTFREE 10
                  // TABLESPACE "TS" ENABLE becomes USING INDEX "U"."PK_IDX" ENABLE.
                  tok = parser.next();
                  int usingIndexLengthOffset = parser.getTokenPosition();
                  while (tok != SQLTokenizer.SQLToken.T_EOS) {
                    if (tok == SQLTokenizer.SQLToken.T_LPAREN) {
                      ++parenDepth;
                    } else if (tok == SQLTokenizer.SQLToken.T_RPAREN) {
                      --parenDepth;
                    } else if (parenDepth == 0 && 
                               tok == SQLTokenizer.SQLToken.T_KEYWORD &&
                               ("ENABLE".equals(parser.getTokenValue()) ||
                                "DISABLE".equals(parser.getTokenValue()))) {
                      break;
                    }
                    tok = parser.next();
                  }
                  // Without ENABLE or DISABLE at depth 0 the replacement is abandoned through a
                  // ParseException, leaving ddl unchanged.
                  if (tok == SQLTokenizer.SQLToken.T_EOS) {
                    throw new ParseException("Unexpected end of statement", parser.getTokenPosition());
                  }
                  int usingIndexLengthEndOffset = parser.getTokenPosition();
                  
                  ddl = ddl.substring(0, usingIndexLengthOffset) +
                        "\"" + idxSchema + "\"." + "\"" + idxName + "\" " +
                        ddl.substring(usingIndexLengthEndOffset);
                } else {
                  this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                      "No user-defined index found for the constraint");
                }
              } else {
                 this.m_logger.logMessage(Level.FINER, "DMU-09999", 
                     "No USING INDEX found in ALTER TABLE ADD PK/UK");
              }
              
              // For a typed table's primary key the span from constrDeclbegOffset through the
              // closing parenthesis becomes MODIFY PRIMARY KEY, followed by the rest, including
              // any USING INDEX rewrite made just before.
              if (typedTableFlag && primaryKey) {
                ddl = ddl.substring(0, constrDeclbegOffset) + 
                      "MODIFY PRIMARY KEY " + ddl.substring(constrDeclendOffset + 1);
                this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                                         "Modified ADD CONSTRAINT: " + ddl);
              }
            }
          }
        } catch (ParseException e) {
          // Parse errors are only logged; the statement is still stored, and ddl is then the
          // unmodified text because every rewrite happens after the last check that can throw.
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999",
              e.getMessage() + " (at offset " + e.getErrorOffset() + ")");
        }
        
        // Every element that passed the checks is stored, keyed by the table, as
        // ACTION_ADD_CONSTRAINT.
        SQLDetailModel model = new SQLDetailModel(obj, ddl.trim());
        model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
        model.setActionObj(obj);
        model.setActionSchema(userName);
        model.setActionName(tableName);
        // With no named clause the subname stays null, and isConstraintValid then finds no
        // constraint for it.
        model.setActionSubname(constraintMatches ? constrName : null);
        this.addSQLModel2Table(model,
            SQLDetailModel.PostSQLType.OTHERS_REBUILD);
      }
    }
    
  }

    /**
     * Adds the SQL that enables or re-adds constraints on converted tables
     * @throws SQLException
     */
    protected void genEnableConstraintOnUpdatedTables() throws SQLException {
        //Enabled PK/UK involving updated columns of converted tables
        final String UNIQUE_SQL =
            "select cd.obj# tableid, co.con#, bo.flags objflag,\n" +
            "       bu.name table_owner, bo.name table_name, iu.name index_owner, io.name index_name,\n" +
            "       nvl(cd.defer,0) conflags, i.property indproperty, co.name constraint_name,\n" +
            "       dbms_metadata.get_ddl('CONSTRAINT',co.name,bu.name) sql\n" +
            "  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.tab$ t, system.dum$tables dt,\n" +
            "       sys.ind$ i, sys.obj$ io, sys.user$ iu\n" +
            " where cd.type# in (2,3)\n" +
            "   and not (cd.type# = 2 and bitand(t.property,64) != 0)\n" + //exclude unique key on IOT
            "   and cd.con# = co.con#\n" +
            "   and cd.obj# = bo.obj#\n" +
            "   and bo.obj# = t.obj#\n" +
            "   and bo.owner# = bu.user#\n" +
            "   and cd.enabled is not null\n" +
            "   and cd.enabled = i.obj#\n" +
            "   and i.obj# = io.obj#\n" +
            "   and io.owner# = iu.user#\n" +
            "   and (select count(*)\n" +
            "          from sys.ccol$ cc, system.dum$columns dc\n" +
            "         where cc.con# = cd.con#\n" +
            "           and cc.obj# = dc.obj#\n" +
            "           and cc.intcol# = dc.intcol#\n" +
            "           and dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0)>0\n" +
            "   and dt.obj# = cd.obj# and dt.convert_method in (5,6,7)\n" +
            "   and dt.dictionary = 0"
        ;
        // For type# 2 and 3 constraints, excluding type# 2 on tables with bitand(t.property, 64)
        // set, on convert-method-5/6/7 tables with counted constraint columns, the get_ddl text is
        // parsed only to locate the USING INDEX clause. The stored statement is rebuilt as ALTER
        // TABLE ... ENABLE [NO]VALIDATE CONSTRAINT ... USING INDEX ...; a ParseException skips the
        // constraint.
        ResultSet rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1,
            UNIQUE_SQL
        );

        java.math.BigDecimal tableId, conId, objFlag;
        String tableOwner, tableName, constraintName, indexOwner, indexName, sql;
        int conFlags, indProperty;
        while (rs.next()) {
            tableId = rs.getBigDecimal("TABLEID");
            objFlag = rs.getBigDecimal("OBJFLAG");
            tableOwner = rs.getString("TABLE_OWNER");
            tableName = rs.getString("TABLE_NAME");
            indexOwner = rs.getString("INDEX_OWNER");
            indexName = rs.getString("INDEX_NAME");
            constraintName = rs.getString("CONSTRAINT_NAME");
            conFlags = rs.getInt("CONFLAGS");
            indProperty = rs.getInt("INDPROPERTY");
            sql = rs.getString("SQL");
            SQLDetailModel model;
            m_logger.logMessage(Level.FINEST, "DMU-09999", "Retrieved constraint DDL: " + sql);
            // Walks the same grammar as genAddConstraintOnCopiedTables, with a single chained test
            // for the header.
            SQLTokenizer tok = new SQLTokenizer(sql);
            try {
                //ALTER TABLE <tabowner>.<tabname> ADD [ CONSTRAINT cname ] PRIMARY KEY/UNIQUE (...) [DEFERRABLE] [INITIALLY ...]
                if (tok.next() == SQLToken.T_KEYWORD && "ALTER".equals(tok.getTokenValue())
                 && tok.next() == SQLToken.T_KEYWORD && "TABLE".equals(tok.getTokenValue())
                 && tok.next() == SQLToken.T_QUOTED  && tableOwner.equals(tok.getTokenValue())
                 && tok.next() == SQLToken.T_PERIOD
                 && tok.next() == SQLToken.T_QUOTED  && tableName.equals(tok.getTokenValue())
                 && tok.next() == SQLToken.T_KEYWORD && "ADD".equals(tok.getTokenValue())) {
                } else {
                    throw new ParseException("Unrecognized constraint DDL retrieved", tok.getTokenPosition());
                }
                SQLToken t = tok.next();
                if (t == SQLToken.T_KEYWORD && "CONSTRAINT".equals(tok.getTokenValue())) {
                    if (tok.next() != SQLToken.T_QUOTED) {
                        throw new ParseException("CONSTRAINT not followed by quoted identifier", tok.getTokenPosition());
                    }
                    t = tok.next();
                }
                if (t != SQLToken.T_KEYWORD || (!"PRIMARY".equals(tok.getTokenValue()) && !"UNIQUE".equals(tok.getTokenValue()))) {
                    throw new ParseException("Unrecognized constraint syntax", tok.getTokenPosition());
                }
                if ("PRIMARY".equals(tok.getTokenValue())) {
                    if (tok.next() != SQLToken.T_KEYWORD || !"KEY".equals(tok.getTokenValue())) {
                        throw new ParseException("Keyword KEY missing after PRIMARY", tok.getTokenPosition());
                    }
                }
                if (tok.next() != SQLToken.T_LPAREN) {
                    throw new ParseException("Left parenthesis expected", tok.getTokenPosition());
                }
                // Balances nested parentheses to reach the end of the column list.
                int nestLevel = 1;
                while ((t = tok.next()) != SQLToken.T_EOS) {
                    if (t == SQLToken.T_LPAREN) {
                        nestLevel++;
                    } else if (t == SQLToken.T_RPAREN) {
                        if (--nestLevel == 0) {
                            break;
                        }
                    }
                }
                if (t == SQLToken.T_EOS) {
                    throw new ParseException("Unexpected end of statement", tok.getTokenPosition());
                }
                // Skips constraint-state keywords; the loop ends on the first other token, which
                // must begin USING INDEX.
                while ((t = tok.next()) == SQLToken.T_KEYWORD) {
                    if ("DEFERRABLE".equals(tok.getTokenValue())
                     || "INITIALLY".equals(tok.getTokenValue())
                     || "DEFERRED".equals(tok.getTokenValue())
                     || "RELY".equals(tok.getTokenValue())
                     || "NORELY".equals(tok.getTokenValue())
                     || "IMMEDIATE".equals(tok.getTokenValue())
                     || "NOT".equals(tok.getTokenValue())) {
                        continue;
                    }
                    break;
                }
                if (t != SQLToken.T_KEYWORD || !"USING".equals(tok.getTokenValue())
                 || (t = tok.next()) != SQLToken.T_KEYWORD || !"INDEX".equals(tok.getTokenValue())) {
                    throw new ParseException("No USING INDEX found in ALTER TABLE ADD PK/UK", tok.getTokenPosition());
                }
                nestLevel = 0;
                t = tok.next();
                // Start of the original USING INDEX clause body, kept for reuse below.
                int startOffset = tok.getTokenPosition();
                while (t != SQLToken.T_EOS) {
                    if (t == SQLToken.T_LPAREN) {
                        nestLevel++;
                    } else if (t == SQLToken.T_RPAREN) {
                        nestLevel--;
                    } else if (nestLevel == 0 && t == SQLToken.T_KEYWORD
                            && ("ENABLE".equals(tok.getTokenValue())
                             || "DISABLE".equals(tok.getTokenValue()))) {
                        break;
                    }
                    t = tok.next();
                }
                if (t == SQLToken.T_EOS) {
                    throw new ParseException("Unexpected end of statement", tok.getTokenPosition());
                }
                int endOffset = tok.getTokenPosition();
                StringBuilder sb = new StringBuilder("ALTER TABLE \"");
                sb.append(tableOwner).append("\".\"").append(tableName).append("\" ENABLE ");
                // (conFlags & 4) == 0 gives NOVALIDATE. Example: conFlags 0 and indProperty 0 give
                // ALTER TABLE "U"."T" ENABLE NOVALIDATE CONSTRAINT "C" USING INDEX "U"."IX".
                if ((conFlags & 4) == 0) {
                    sb.append("NOVALIDATE");
                } else {
                    sb.append("VALIDATE");
                }
                sb.append(" CONSTRAINT \"").append(constraintName).append("\" USING INDEX ");
                // When the 0x1000 bit is set and the 0x0001 bit too, the original clause text
                // between startOffset and endOffset is reused; with 0x1000 set and 0x0001 clear
                // nothing follows USING INDEX.
                if ((indProperty & 0x1000) == 0) {//not a function based index
                    sb.append("\"").append(indexOwner).append("\".\"").append(indexName).append("\"");
                } else if ((indProperty & 0x0001) != 0) {//unique index
                    sb.append(sql.substring(startOffset, endOffset));
                }
                sql = sb.toString();
            } catch (ParseException pe) {
                m_logger.logMessage(Level.SEVERE, "DMU-09999", pe.getMessage()
                                 + " (at offset " + pe.getErrorOffset() + ")");
                // Unlike the copied-table variant, a DDL that cannot be parsed produces no
                // statement here.
                continue;
            }
            // The constraint number goes into action_subobj#.
            conId = rs.getBigDecimal("CON#");
            model = new SQLDetailModel(tableId, sql);
            model.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_CONSTRAINT);
            model.setActionObj(tableId);
            model.setActionSubobj(conId);
            model.setObjFlag(objFlag);
            this.addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
        }
        SQLUtil.getInstance().close(rs);

        //Enabled type 1 constraints of converted tables (convert_method != 3) that involve
        //modified columns or CHAR columns scheduled for conversion.
        // Rows qualify in either of two ways. In the first, the table's method is 5, 6 or 7 and
        // the constraint covers a flagged column. In the second, the table has a type 96 column
        // scheduled as type 1 or 96 with scheduled_no_conversion = 0. Method 3 tables are excluded
        // either way.
        rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1,
                     "select cd.obj# TABLEID, co.con#, cd.type#, bu.name U_NAME, bo.name T_NAME, co.name C_NAME, bo.flags OBJFLAG,        dbms_metadata.get_ddl('CONSTRAINT',co.name, bu.name) SQL  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt where cd.type# =1   and cd.con# = co.con#   and cd.obj# = bo.obj#   and bo.owner# = bu.user#   and cd.enabled is not null   and dt.obj#=cd.obj#    and dt.convert_method != 3   and ((dt.convert_method in(5,6,7)         and (select count(*)                from sys.ccol$ cc, system.dum$columns dc               where cc.con# = cd.con#                 and cc.obj# = dc.obj#                 and cc.intcol# = dc.intcol#                 and dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0)>0)       or(select count(*) from system.dum$columns dc, sys.col$ c           where dc.obj# = dt.obj#              and c.obj# = dc.obj#             and c.intcol# = dc.intcol#             and c.type# = 96             and dc.scheduled_type# in (1, 96)             and dc.scheduled_no_conversion = 0)>0)");
        // Each row's CLOB DDL is stored trimmed as ACTION_ADD_CONSTRAINT, keyed by the table.
        while (rs.next()) {
            java.math.BigDecimal tableid = rs.getBigDecimal("TABLEID");
            java.sql.Clob clob = rs.getClob("SQL");
            objFlag = rs.getBigDecimal("OBJFLAG");
            SQLDetailModel model = new SQLDetailModel(tableid, clob.getSubString(1, (int) clob.length()).trim());
            model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
            model.setActionObj(tableid);
            model.setActionSchema(rs.getString("U_NAME"));
            model.setActionName(rs.getString("T_NAME"));
            model.setActionSubname(rs.getString("C_NAME"));
            model.setObjFlag(objFlag);
            this.addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
        }
        SQLUtil.getInstance().close(rs);

        //Type 7/11 constraints on columns of converted tables that are novalidate or not enforced.
        final String PF_CONSTRAINT_CONVERT =
        "select cd.obj# TABLEID, co.con#, cd.type#, u.name U_NAME, o.name T_NAME, co.name C_NAME, o.flags OBJFLAG,"+
        "        dbms_metadata.get_ddl('CONSTRAINT',co.name, u.name) SQL "+
        " from sys.col$ c, sys.ccol$ cc, sys.cdef$ cd, sys.con$ co, sys.obj$ o, sys.user$ u, system.dum$tables dt"+
        " where o.owner# = u.user#"+
        "   and dt.obj# = o.obj# and dt.convert_method in (5,6,7)"+
        "   and dt.dictionary = 0"+
        "   and c.obj# = o.obj#"+
        "   and bitand(c.property, to_number('0120','XXXX')) = 0"+ //not function based column, no virtual columns
        "   and cc.obj# = c.obj#"+
        "   and cc.intcol# = c.intcol#"+
        "   and cc.con# = cd.con#"+
        "   and cc.obj# = cd.obj#"+
        "   and co.con# = cd.con#"+
        "   and cd.type# in (7,11)"+
        "   and ("+
        "            (cd.enabled is not null and (cd.defer is null or bitand(cd.defer,4)=0)"+//novalidate
        "            and (select sum(dc.convertible + dc.too_large + dc.over_limit + dc.invalid)"+
        "                   from system.dum$columns dc"+
        "                  where dc.obj# = c.obj#"+
        "                    and dc.intcol# in (select c2.intcol#"+
        "                                         from sys.col$ c2"+
        "                                        where c2.obj# = c.obj#"+
        "                                          and c2.col# = c.col#)) > 0)"+
        "        or "+
        "           (cd.enabled is null and bitand(cd.defer,4)=4)"+  //not enforced
        "       )"+
        " union all "+
        "select cd.obj# TABLEID, co.con#, cd.type#, u.name U_NAME, o.name T_NAME, co.name C_NAME, o.flags OBJFLAG,"+
        "        dbms_metadata.get_ddl('CONSTRAINT',co.name, u.name) SQL "+
        " from sys.col$ c, sys.ccol$ cc, sys.cdef$ cd, sys.con$ co, sys.obj$ o, sys.user$ u, system.dum$tables dt"+
        " where o.owner# = u.user#"+
        "   and dt.obj# = o.obj# and dt.convert_method = 3"+
        "   and dt.dictionary = 0"+
        "   and c.obj# = o.obj#"+
        "   and bitand(c.property, to_number('0120','XXXX')) = 0"+ //not function based column, no virtual columns
        "   and cc.obj# = c.obj#"+
        "   and cc.intcol# = c.intcol#"+
        "   and cc.con# = cd.con#"+
        "   and cc.obj# = cd.obj#"+
        "   and co.con# = cd.con#"+
        "   and cd.type# in (7, 11) "+
        "   and (" +
        "          (cd.enabled is not null and bitand(cd.defer,4)=0)"+ //novalidate
        "      or (cd.enabled is null and bitand(cd.defer,4)=4)"+     //not enforced
        "      or (c.type# = 121 and (cd.enabled is null and (cd.defer is null or bitand(cd.defer,4)=0)))"+
        "       )";
        // The two UNION ALL branches differ by convert method (5, 6, 7 versus 3) and by their
        // enabled and defer conditions; the second also takes constraints on type# 121 columns
        // whose cd.enabled is null and whose defer is null or has bit 4 clear.
        rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, PF_CONSTRAINT_CONVERT);
        // Each row's DDL is stored as returned, trimmed, keyed by the table.
        while (rs.next()) {
            java.math.BigDecimal tableid = rs.getBigDecimal("TABLEID");
            java.sql.Clob clob = rs.getClob("SQL");
            objFlag = rs.getBigDecimal("OBJFLAG");
            SQLDetailModel model = new SQLDetailModel(tableid, clob.getSubString(1, (int) clob.length()).trim());
            model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
            model.setActionObj(tableid);
            model.setActionSchema(rs.getString("U_NAME"));
            model.setActionName(rs.getString("T_NAME"));
            model.setActionSubname(rs.getString("C_NAME"));
            model.setObjFlag(objFlag);
            this.addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
        }
        SQLUtil.getInstance().close(rs);
    }

	/**
	 * Runs three generators in a fixed order: trigger DDL for convert-method-3 tables, ENABLE
	 * statements for enabled update$ triggers on method 2/5/6/7 tables, then ENABLE statements for
	 * triggers with the property bits set. All use OBJECT_REBUILD_TRIGGER and the same ctxTables
	 * filter.
	 */
	private void generateTriggerEnableSQL(Set<String> ctxTables) throws SQLException
	{
		genEnableDMLTriggerCopyMethod(ctxTables);
		notifyProgress(85, getStepInfo());
		genEnableDMLTriggerUpdateMethod(ctxTables);
		notifyProgress(90, getStepInfo());
		genEnableDDLTrigger(ctxTables);
	}

    /**
     * For triggers with none of the 1048576+16+8 property bits on convert-method-3 tables with
     * counted values, the trigger DDL is fetched and stored as ACTION_CREATE_TRIGGER keyed by the
     * base table, with session settings attached to CREATE elements.
     */
    protected void genEnableDMLTriggerCopyMethod(Set<String> ctxTables) throws SQLException {
        Set<BigDecimal> hashSet = new HashSet<>();
        // An empty assumed charset is treated as none, which selects CLOB text below.
        String charset = this.getProject().getAssumedCharset();
        if (charset != null && charset.isEmpty()) {
            charset = null;
        }
        List<Object> args = new ArrayList<>(1);
        args.add(charset == null ? SQLUtil.NULL_VARCHAR : "B");
        ResultSet rs = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(), 1, "SELECT reo.defining_edition, r.obj#, r.baseobject tableid, \n       ru.name schema_name, reo.name trigger_name, reo.flags objflag, \n       sys.dbms_duma_sys.fetch_ddl_statements( \n             ? /* flag */, 'TRIGGER', \n             ru.name, reo.name, reo.defining_edition) ddl_table, \n       (SELECT TO_NUMBER(value) \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plsql_optimize_level')  plsql_optimize_level, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plsql_code_type')       plsql_code_type, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plsql_debug')           plsql_debug, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plsql_warnings')        plsql_warnings, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'nls_length_semantics')  nls_length_semantics, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plsql_ccflags')         plsql_ccflags, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plscope_settings')      plscope_settings \n  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n       system.dum$tables dt \n WHERE BITAND(r.property, 1048576+16+8) = 0 \n   AND r.baseobject = dt.obj# \n   AND r.obj# = reo.obj# \n   AND reo.owner# = ru.user# \n   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n   AND dt.convert_method = 3 ", args);
        while (rs.next()) {
            BigDecimal objID = rs.getBigDecimal("OBJ#");
            // A trigger is skipped when already seen or when isCTXCATTrigger matches its name
            // against ctxTables.
            if (hashSet.contains(objID) || this.isCTXCATTrigger(ctxTables, rs.getString("TRIGGER_NAME"))) continue;
            hashSet.add(objID);
            BigDecimal tableObj = rs.getBigDecimal("TABLEID");
            BigDecimal objFlag = rs.getBigDecimal("OBJFLAG");
            // Each trigger yields one statement per DDL element, in array order, all keyed by the
            // same table.
            Object[] arrStruct = (Object[])rs.getArray("DDL_TABLE").getArray();
            for (Object strOneDDL : arrStruct) {
                Struct struct = (Struct)strOneDDL;
                Object[] attrs = struct.getAttributes();
                String subcmd = (String)attrs[0];
                String ddl;
                if (charset == null) {
                    Clob ddlClob = (Clob)attrs[1];
                    ddl = ddlClob.getSubString(1, (int)ddlClob.length());
                } else {
                    Blob ddlBlob = (Blob)attrs[2];
                    ddl = DataUtil.decode(ddlBlob.getBytes(1, (int)ddlBlob.length()), charset);
                }
                SQLDetailModel sqlModel = new SQLDetailModel(tableObj, ddl, SQLDetailModel.SQLType.POST_SQL);
                sqlModel.setPostSQLTyp(SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
                sqlModel.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_TRIGGER);
                sqlModel.setActionObj(tableObj);
                sqlModel.setActionSchema(rs.getString("SCHEMA_NAME"));
                sqlModel.setActionSubname(rs.getString("TRIGGER_NAME"));
                sqlModel.setObjFlag(objFlag);
                sqlModel.setEnvEdition(rs.getString("DEFINING_EDITION"));
                // CREATE elements run with the trigger owner's schema as current schema and the
                // trigger's recorded compiler settings.
                if (subcmd.equals("CREATE")) {
                    sqlModel.setEnvCurrentSchema(sqlModel.getActionSchema());
                    sqlModel.setEnvNlsLengthSemantics(rs.getString("NLS_LENGTH_SEMANTICS"));
                    sqlModel.setEnvPlscopeSettings(rs.getString("PLSCOPE_SETTINGS"));
                    sqlModel.setEnvPlsqlCcflags(rs.getString("PLSQL_CCFLAGS"));
                    sqlModel.setEnvPlsqlCodeType(rs.getString("PLSQL_CODE_TYPE"));
                    sqlModel.setEnvPlsqlDebug(rs.getString("PLSQL_DEBUG"));
                    sqlModel.setEnvPlsqlOptimizeLevel(rs.getBigDecimal("PLSQL_OPTIMIZE_LEVEL"));
                    sqlModel.setEnvPlsqlWarnings(rs.getString("PLSQL_WARNINGS"));
                }
                this.addSQLModel2Table(sqlModel, SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
            }
        }
        SQLUtil.getInstance().close(rs);
        hashSet.clear();
        hashSet = null;
    }

    /**
     * Enabled triggers with update$ = 1 on tables with method 2, 5, 6 or 7 get ALTER TRIGGER ...
     * ENABLE as ACTION_ENABLE_TRIGGER, keyed by the base table with the trigger obj# in
     * action_subobj#.
     */
    protected void genEnableDMLTriggerUpdateMethod(Set<String> ctxTables) throws SQLException {
        Set<BigDecimal> hashSet = new HashSet<>();
        ResultSet rs = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(), 1, "SELECT reo.defining_edition, r.obj#, r.baseobject tableid, r.obj#, \n       reo.name t_name, reo.flags objflag, \n     'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" ENABLE' sql \n  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n       system.dum$tables dt \n WHERE r.update$ = 1 \n   AND r.obj# = reo.obj# \n   AND reo.owner# = ru.user# \n   AND r.baseobject = dt.obj# \n   AND r.enabled = 1 \n   AND dt.convert_method IN (2,5,6,7) \n   AND dt.dictionary = 0 ");
        while (rs.next()) {
            BigDecimal objID = rs.getBigDecimal("OBJ#");
            if (hashSet.contains(objID) || this.isCTXCATTrigger(ctxTables, rs.getString("T_NAME"))) continue;
            hashSet.add(objID);
            SQLDetailModel sqlModel = new SQLDetailModel(rs.getBigDecimal("TABLEID"), rs.getString("SQL"));
            sqlModel.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_TRIGGER);
            sqlModel.setActionSubobj(objID);
            sqlModel.setObjFlag(rs.getBigDecimal("OBJFLAG"));
            sqlModel.setEnvEdition(rs.getString("DEFINING_EDITION"));
            this.addSQLModel2Table(sqlModel, SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
        }
        SQLUtil.getInstance().close(rs);
        hashSet.clear();
        hashSet = null;
    }

    /**
     * true adds action details and the NOLOGGING handling.
     */
    protected void genBitmapJoinIndex() throws SQLException {
        this.recreateBitmapJoinIndex(true);
    }

    /*
     * withActions: query all matching bitmap join indexes and record action details on the models;
     * otherwise only indexes of tables with data to convert are queried.
     */
    private void recreateBitmapJoinIndex(boolean withActions) throws SQLException {
        // Recreates indexes with type# 2 and bitand(i.property, 1024) set on columns of type# 1 or
        // 96, under JOIN_INDEX_REBUILD. Rows come one per index column, so the set deduplicates
        // them. A multi-element DDL array gives a CREATE and chained ALTERs; a single element is
        // stored directly or, with withActions, through the NOLOGGING wrapper in append mode.
        SQLDetailModel sqlModel = null;
        Set<BigDecimal> hashSet = new HashSet<>();
        String query = withActions ? "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n BITAND(i.flags, 1) is_unusable, \n sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$tables dt\n WHERE i.obj# = io.obj#\n   AND i.type# = 2 and BITAND(i.property, 1024)>0\n   AND io.owner# = iu.user#\n   AND (bitand(i.property, 4096)=0 OR (SELECT count(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0)\n   AND ic.obj# = i.obj#\n   AND i.bo# = c.obj#\n   AND ic.intcol# = c.intcol#\n   AND c.type# IN (1, 96)\n   AND dt.obj# = i.bo#\n   AND (   BITAND(c.property,to_number('00800000','XXXXXXXX'))<>0\n        OR dt.convert_method IN (2,3,5,6,7)\n       )" : "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n BITAND(i.flags, 1) is_unusable, \n sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$tables dt\n WHERE i.obj# = io.obj#\n   AND i.type# = 2 and BITAND(i.property, 1024)>0\n   AND io.owner# = iu.user#\n   AND (bitand(i.property, 4096)=0 OR (SELECT count(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0)\n   AND ic.obj# = i.obj#\n   AND i.bo# = c.obj#\n   AND ic.intcol# = c.intcol#\n   AND c.type# IN (1, 96)\n   AND dt.obj# = i.bo#\n   AND (   BITAND(c.property,to_number('00800000','XXXXXXXX'))<>0\n        OR dt.convert_method IN (2,3,5,6,7)\n       ) AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 ";
        ResultSet rs = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(), 1, query);
        while (rs.next()) {
            BigDecimal i_obj = rs.getBigDecimal("OBJ#");
            if (hashSet.contains(i_obj)) continue;
            hashSet.add(i_obj);
            BigDecimal tableObj = rs.getBigDecimal("TABLEID");
            BigDecimal objFlag = rs.getBigDecimal("OBJFLAG");
            boolean index_unusable = rs.getBoolean("IS_UNUSABLE");
            Object[] arrStruct = (Object[])rs.getArray("SQL").getArray();
            if (arrStruct.length > 1) {
                for (Object strOneDDL : arrStruct) {
                    Struct struct = (Struct)strOneDDL;
                    Object[] attrs = struct.getAttributes();
                    String subcmd = (String)attrs[0];
                    Clob ddlClob = (Clob)attrs[1];
                    String string = ddlClob.getSubString(1, (int)ddlClob.length());
                    if (subcmd.equals("CREATE")) {
                        if (index_unusable) {
                            string = string + " UNUSABLE ";
                        }
                        sqlModel = new SQLDetailModel(tableObj, string);
                        if (withActions) {
                            sqlModel.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
                            sqlModel.setActionObj(tableObj);
                            sqlModel.setActionSubobj(i_obj);
                            sqlModel.setActionSchema(rs.getString("U_NAME"));
                            sqlModel.setActionSubname(rs.getString("I_NAME"));
                        }
                        sqlModel.setObjFlag(objFlag);
                        this.addSQLModel2Table(sqlModel, SQLDetailModel.PostSQLType.JOIN_INDEX_REBUILD);
                    } else {
                        SQLDetailModel sqlModel2 = new SQLDetailModel(tableObj, string, SQLDetailModel.SQLType.POST_SQL);
                        if (withActions) {
                            sqlModel2.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
                            sqlModel2.setActionObj(tableObj);
                            sqlModel2.setActionSubobj(i_obj);
                            // This type is replaced by JOIN_INDEX_REBUILD when addSQLModel2Table
                            // stores the model.
                            sqlModel2.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                        }
                        sqlModel2.setObjFlag(objFlag);
                        this.addSQLModel2Table(sqlModel2, SQLDetailModel.PostSQLType.JOIN_INDEX_REBUILD);
                        // Links the ALTER to the CREATE stored earlier in this array.
                        sqlModel.setNext(sqlModel2);
                    }
                }
                // Multi-element indexes are complete here; the code below handles a single
                // element.
                continue;
            }
            Object strOneDDL = arrStruct[0];
            Struct struct = (Struct)strOneDDL;
            Object[] attrs = struct.getAttributes();
            Clob ddlClob = (Clob)attrs[1];
            String string = ddlClob.getSubString(1, (int)ddlClob.length());
            if (index_unusable) {
                string = string + " UNUSABLE ";
            }
            sqlModel = new SQLDetailModel(tableObj, string, SQLDetailModel.SQLType.POST_SQL);
            sqlModel.setObjFlag(objFlag);
            if (withActions) {
                sqlModel.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
                sqlModel.setActionObj(tableObj);
                sqlModel.setActionSubobj(i_obj);
                sqlModel.setActionSchema(rs.getString("U_NAME"));
                sqlModel.setActionSubname(rs.getString("I_NAME"));
                // The wrapper stores the CREATE and any NOLOGGING and LOGGING statements under
                // JOIN_INDEX_REBUILD.
                this.makeSQLModelWithNOLOGGING(i_obj, sqlModel, tableObj, true, true);
                continue;
            }
            // Without action details the single CREATE is stored as is, with no logging switch.
            this.addSQLModel2Table(sqlModel, SQLDetailModel.PostSQLType.JOIN_INDEX_REBUILD);
        }
        SQLUtil.getInstance().close(rs);
    }

    /**
     * Foreign key DDL is queued before the ENABLE statements, both under FOREIGN_KEY_REBUILD.
     */
    protected void genForeignKeyConstraint() throws SQLException {
        this.genForeignKeyConstraintCopy();
        this.genForeignKeyConstraintEnable();
    }

/*
 * generate SQLs after convert.
 *
 */
  /**
   * fetch foreign key SQL and save to SQL detail DB.
   * including:
   *    1. foreign key for copy column which was invalid before convert.
   *    2. recreate foreign key for columns changing
   */
  protected void genForeignKeyConstraintCopy() throws SQLException
  {
    // Three queries for foreign key DDL: constraints where the child or the referenced table has
    // convert method 3, constraints referencing columns scheduled as type# 1 or 96 on method
    // 2/5/6/7 tables, and those referencing type# 96 columns with counted values. One set of
    // constraint numbers spans all three, so the first query to return a constraint decides its
    // stored statement.
    ResultSet rs = null;
    Clob clobResult;
    String sql;
    SQLDetailModel model;
    BigDecimal TABLEID, CON_NUM;
    String C_NAME, U_NAME;
    Set<BigDecimal> recreateFKConstraintIDSet = new HashSet<BigDecimal>(); // Key: constraint number
    String recreateFKConstraint = "select cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, bu.name U_NAME, cd.enabled, bo.flags OBJFLAG, " + "      dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, bu.name) SQL " + " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu" + " where cd.type# = 4 " + "  and cd.con# = co.con# " + "  and cd.obj# = bo.obj# " + "  and bo.owner# = bu.user# " + "  and ((select count(*) from system.dum$tables t where t.obj# = cd.robj# and t.dictionary = 0 and t.convert_method = 3)>0" + "      or (select count(*) from system.dum$tables t where t.obj# = cd.obj# and t.dictionary = 0 and t.convert_method = 3)>0)";
    rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, recreateFKConstraint);
    while (rs.next())
    {
      CON_NUM = rs.getBigDecimal("CON#");
      if (recreateFKConstraintIDSet.contains(CON_NUM))
        continue;
      recreateFKConstraintIDSet.add(CON_NUM);
      clobResult = rs.getClob("SQL");
      if (clobResult == null)
        continue;
      TABLEID = rs.getBigDecimal("TABLEID");
      sql = clobResult.getSubString(1, (int)clobResult.length()).trim();
      model = new SQLDetailModel(TABLEID, sql, SQLDetailModel.SQLType.POST_SQL);
      model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
      model.setActionObj(TABLEID);
      U_NAME = rs.getString("U_NAME");
      model.setActionSchema(U_NAME);
      C_NAME = rs.getString("C_NAME");
      model.setActionSubname(C_NAME);
      // getCache waits for the properties cache; the table name is null when the table has no
      // properties entry.
      TableProperties tp = getCache().getTableProperties(TABLEID);
      model.setActionName(tp != null ? tp.getTableName() : null);

      // Records whether cd.enabled was non-null; isConstraintValid later compares the dictionary
      // status with this flag.
      model.setEnabled(rs.getObject("ENABLED") != null);
      model.setObjFlag(rs.getBigDecimal("OBJFLAG"));
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.FOREIGN_KEY_REBUILD);
    }
    SQLUtil.getInstance().close(rs);

    // to_char turns the get_ddl CLOB into text, so the loop reads it with getString instead of
    // getClob.
    String recreateFKConstraint2 = "select distinct cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, u.name U_NAME, cd.enabled, o.flags OBJFLAG, "
       + "      to_char(dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, u.name)) SQL"
       + "   from sys.cdef$ cd, sys.con$ co, sys.user$ u, sys.ccol$ cc,system.dum$tables dt, system.dum$columns dc, sys.obj$ o"
       + " where cd.type#=4"
       + "   and cd.con# = co.con# "
       + "  and co.owner#=u.user#"
       + "   and cd.obj# = o.obj#"
       + "   and o.owner# = u.user#"
       + "   and cc.obj# = cd.robj#"
       + "   and cc.con# = cd.rcon#"
       + "   and cc.obj#=dt.obj#"
       + "   and cc.obj#=dc.obj#"
       + "   and cc.intcol#=dc.intcol#"
       + "   and dt.dictionary=0 " 
       + "   and dc.scheduled_type# in (1,96) " 
       + "   and dt.convert_method in (2,5,6,7)"
       + "  order by cd.obj#";
    rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, recreateFKConstraint2);
    while (rs.next())
    {
      CON_NUM = rs.getBigDecimal("CON#");
      if (recreateFKConstraintIDSet.contains(CON_NUM))
        continue;
      recreateFKConstraintIDSet.add(CON_NUM);
      sql = rs.getString("SQL");
      TABLEID = rs.getBigDecimal("TABLEID");
      model = new SQLDetailModel(TABLEID, sql, SQLDetailModel.SQLType.POST_SQL);
      model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
      model.setActionObj(TABLEID);
      U_NAME = rs.getString("U_NAME");
      model.setActionSchema(U_NAME);
      C_NAME = rs.getString("C_NAME");
      model.setActionSubname(C_NAME);
      TableProperties tp = getCache().getTableProperties(TABLEID);
      model.setActionName(tp != null ? tp.getTableName() : null);

      model.setEnabled(rs.getObject("ENABLED") != null);
      model.setObjFlag(rs.getBigDecimal("OBJFLAG"));
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.FOREIGN_KEY_REBUILD);
    }
    SQLUtil.getInstance().close(rs);
    
    String recreateFKConstraint3 = "select cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, bu.name U_NAME, cd.enabled, bo.flags OBJFLAG, "
       + "         dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, bu.name) SQL"
       + "  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c "
       + "where cd.type# = 4 "
       + "  and cd.con# = co.con# "
       + "  and cd.obj# = bo.obj#"
       + "   and bo.owner# = bu.user#"
       + "   AND cc.obj# = cd.robj#"
       + "   AND cc.con# = cd.rcon#"
       + "   AND cc.obj# = dt.obj#"
       + "   AND dt.convert_method IN (2,5,6,7)" 
       + "   AND cc.obj# = dc.obj#"
       + "   AND cc.intcol# = dc.intcol#"
       + "   AND cc.obj# = c.obj# "
       + "  AND cc.intcol# = c.intcol# " 
       + "  AND c.type# = 96" 
       + " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";
    rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, recreateFKConstraint3);
    while (rs.next())
    {
      CON_NUM = rs.getBigDecimal("CON#");
      if (recreateFKConstraintIDSet.contains(CON_NUM))
        continue;
      recreateFKConstraintIDSet.add(CON_NUM);
      clobResult = rs.getClob("SQL");
      if (clobResult == null)
        continue;
      TABLEID = rs.getBigDecimal("TABLEID");
      sql = clobResult.getSubString(1, (int)clobResult.length()).trim();
      model = new SQLDetailModel(TABLEID, sql, SQLDetailModel.SQLType.POST_SQL);
      model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
      model.setActionObj(TABLEID);
      U_NAME = rs.getString("U_NAME");
      model.setActionSchema(U_NAME);
      C_NAME = rs.getString("C_NAME");
      model.setActionSubname(C_NAME);
      TableProperties tp = getCache().getTableProperties(TABLEID);
      model.setActionName(tp != null ? tp.getTableName() : null);

      model.setEnabled(rs.getObject("ENABLED") != null);
      model.setObjFlag(rs.getBigDecimal("OBJFLAG"));
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.FOREIGN_KEY_REBUILD);
    }
    SQLUtil.getInstance().close(rs);
  }

  /**
   * generate SQL to enable foreign key constraints
   */
  protected void genForeignKeyConstraintEnable() throws SQLException
  {
    // Builds ALTER TABLE ... ENABLE [NOVALIDATE] CONSTRAINT for enabled foreign keys that
    // reference counted columns, other than type# 96 and with no scheduled type, on method 5/6/7
    // tables; the DECODE adds NOVALIDATE when bitand(cd.defer, 4) is 0. SELECT DISTINCT removes
    // the per-column duplicates.
    ResultSet rs = null;
    String enableSQL = "select distinct cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG, "
     + "       'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" ENABLE '||decode(bitand(cd.defer, 4), 0, 'NOVALIDATE ', '') || ' CONSTRAINT \"'||co.name||'\"' SQL "
     + " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c "
     + "where cd.type# = 4" 
     + "   and cd.enabled is not null "
     + "  and cd.con# = co.con# "
     + "  and cd.obj# = bo.obj#"
     + "   and bo.owner# = bu.user#"
     + "   AND cc.obj# = cd.robj#"
     + "   AND cc.con# = cd.rcon#"
     + "   AND cc.obj# = dt.obj#"
     + "   AND dt.convert_method IN (5,6,7)" 
     + "   AND cc.obj# = dc.obj#"
     + "   AND cc.intcol# = dc.intcol#"
     + "   AND cc.obj# = c.obj# "
     + "  AND cc.intcol# = c.intcol#" 
     + "   AND c.type# != 96" 
     + " and dc.scheduled_type# is null"
     + " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";

    rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, enableSQL);
    while (rs.next())
    {
      BigDecimal tableID = rs.getBigDecimal("TABLEID");
      SQLDetailModel model = new SQLDetailModel(tableID, rs.getString("SQL"));
      model.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_CONSTRAINT);
      model.setActionObj(tableID);
      model.setActionSubobj(rs.getBigDecimal("CON#"));
      model.setObjFlag(rs.getBigDecimal("OBJFLAG"));
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.FOREIGN_KEY_REBUILD);
    }
    SQLUtil.getInstance().close(rs);
  }

  /**
   * generate sql to enable ddl triggers
   * @param ctxTables table names whose context triggers are skipped
   */
  protected void genEnableDDLTrigger(Set<String> ctxTables) throws SQLException
  {
    // Enables triggers with type# 0, 2 or 4 that have some of the 1048576+16+8 property bits set,
    // the complement of the property filter used for the DML trigger queries.
    ResultSet rs = null;
    SQLDetailModel model;
    BigDecimal tableID;
    Set<BigDecimal> objIDSet = new HashSet<BigDecimal>();
    BigDecimal OBJ_NUM;

    String ddltrigger_invalid = "SELECT reo.defining_edition, r.obj#, r.baseobject, reo.name t_name, \n"
     + "       reo.flags objflag, \n" 
     + "     'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" ENABLE' sql \n"
     + "  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru \n"
     + " WHERE r.type# IN (0,2,4) \n"
     + "   AND r.enabled = 1 \n"
     + "   AND reo.obj# = r.obj# \n"
     + "   AND reo.owner# = ru.user# \n"
     + "   AND BITAND(r.property, 1048576+16+8) <> 0 ";
    rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, ddltrigger_invalid);
    while (rs.next())
    {
      OBJ_NUM = rs.getBigDecimal("OBJ#");
      // Deduplicated by trigger obj#; the isCTXCATTrigger check runs before the id is recorded.
      if (objIDSet.contains(OBJ_NUM))
        continue;

      String tname = rs.getString("T_NAME");
      if (isCTXCATTrigger(ctxTables, tname))
        continue;
      objIDSet.add(OBJ_NUM);

      tableID = rs.getBigDecimal("BASEOBJECT");
      // A trigger without a base object is keyed by its own obj#. Example: a trigger with obj# 900
      // and null BASEOBJECT is stored with obj# 900.
      if (tableID == null)
        tableID = OBJ_NUM;
      model = new SQLDetailModel(tableID, rs.getString("SQL"));
      model.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_TRIGGER);
      model.setActionSubobj(rs.getBigDecimal("OBJ#"));
      model.setObjFlag(rs.getBigDecimal("OBJFLAG"));
      model.setEnvEdition(rs.getString("DEFINING_EDITION"));
      // add to sql db
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
    }
    SQLUtil.getInstance().close(rs);
    objIDSet.clear();
    objIDSet = null;
  }
  
  /**
   * Check whether the trigger is Context trigger to avoid error:
   * ORA-13634: Cartridge Drop: dr$NET_COD_PICTURE_INDEX tc
      ORA-06512: at "CTXSYS.DRIUE$", line 34
      ORA-04091: table CTXSYS.DR$PENDING is mutating, trigger/function may not see it
      ORA-06512: at "CTXSYS.DR$PENDING_DDL_TRG", line 18
      ORA-04088: error during execution of trigger 'CTXSYS.DR$PENDING_DDL_TRG'
      ORA-04088: error during execution of trigger 'CTXSYS.DR$CTX_DDL'
   * Note: The trigger is named "DR$"+"TABLENAME"+"TC". For instance, table name ATL_TEST_TABLE, trigger name DR$ATL_TEST_TABLETC.
   *             Otherwise it is user created ddl triggers.
   * @param ctxTables
   * @param tname  trigger name
   * @return Return false if ctxTables is empty.
   */ 
  private boolean isCTXCATTrigger(Set<String> ctxTables, String tname)
  {  
    // Example: DR$ABCTC gives ABC, so it returns true when ABC is in ctxTables; a name lacking the
    // DR$ prefix or the TC suffix returns false.
    if(tname.startsWith("DR$") && tname.endsWith("TC")){
      return ctxTables.contains(tname.substring(3, tname.length()-2));
    }
    return false;
  }

  // wait until the cache has finished loading
  private PropertiesCache getCache()
  {
    // Polls isFinished every 100 ms with no timeout; an interrupt is swallowed and polling
    // continues, so every caller blocks until the cache is loaded.
    PropertiesCache cache = PropertiesCache.getPropertiesCache(getProject());
    while (true)
    {
      if (cache.isFinished())
        break;
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException ex)
      {
      }
    }
    return cache;
  }

  /*
   * generate the EBS refresh sequence selects
   */
  private void genEBSSequenceForMvsRefresh() throws SQLException
  {
    // Two sequence selects stored under POST_CONVERSION through addToSqlDb, so they take that
    // type's first order# values in a fresh generation; with no object id they are stored as obj#
    // 0.
    boolean isEBS = getProject().getDatabase().isEBS();
    if (!isEBS)
      return;
    // generate sequence select for mrp_ap_refresh_s
    SQLDetailModel sqlModel = new SQLDetailModel("SELECT mrp.mrp_ap_refresh_s.nextval FROM dual");
    addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, sqlModel);

    // generate sequence select for mst_snp_refresh_s
    sqlModel = new SQLDetailModel("SELECT mst.mst_snp_refresh_s.nextval FROM dual");
    addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, sqlModel);

  }

  /*
   * generate REFRESH SQL for materialized views
   */
  private void generateRefreshMVSQL() throws SQLException, IOException
  {
    List<Object> params = new ArrayList<Object>(2);
    boolean refreshUpdatable = ExtBoolean.Yes.equals(getProject().isRefreshUpdatableMVAfterConversion());
    boolean refreshReadonly = ExtBoolean.Yes.equals(getProject().isRefreshReadonlyMVAfterConversion());

    String sqlstmt = null;

    // get all data table objects, and check whether it is a MView.
    ArrayList<TableProperties> allTables = getCache().getAllTableProperties();
    for (int n = 0, size = allTables.size(); n < size; n++)
    {
      TableProperties tableentry = allTables.get(n);
      Table tab = tableentry.getDBObject();
      // skip if not a MView
      if (!tab.isMVContainerTable())
        continue;

      // skip if refresh after conversion is not selected for this kind of MView
      if (!(tab.isUpdatableMVContainer() && refreshUpdatable) && !(!tab.isUpdatableMVContainer() && refreshReadonly))
        continue;

      params.clear();
      params.add(tab.getUser().getName());
      params.add(tab.getName());
      // check whether there are dependent mv
      Integer dependsnum = (Integer)SQLUtil.getInstance().executeReturnOneValue(getConnectionInfo(),
              "SELECT COUNT(*) FROM DBA_DEPENDENCIES dd, system.dum$columns dc, sys.obj$ o, sys.user$ u where o.owner# = u.user# and u.name = dd.referenced_owner and o.name = dd.referenced_name and o.obj# = dc.obj# and o.obj# = dc.obj# and dc.scheduled_type# is not null and dd.TYPE = 'MATERIALIZED VIEW' and dd.owner = ? and dd.name = ? ",
              params, Types.INTEGER);
      if (dependsnum.intValue() > 0)
      {
        // drop and create mv.
        sqlstmt = String.format("DROP materialized view \"%s\".\"%s\" ", tab.getUser().getName(), tab.getName());
        SQLDetailModel modeldrop = new SQLDetailModel(tab.getObjID(), sqlstmt);
        modeldrop.setActionType(SQLDetailModel.ActionType.ACTION_DROP_MV);
        //add sql to db
        addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, modeldrop);

        // create mv
        params.clear();
        params.add(tab.getName());
        params.add(tab.getUser().getName());
         String sqlddl = (String)SQLUtil.getInstance().executeReturnOneValue(this.getConnectionInfo(),
               1,
               "SELECT DBMS_METADATA.GET_DDL('MATERIALIZED_VIEW', ? , ?) from dual",
               params, Types.VARCHAR);
        SQLDetailModel modelcreate = new SQLDetailModel(tab.getObjID(), sqlddl);
        modelcreate.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_MV);
        //add sql to db
        addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, modelcreate);
        
        modeldrop.setNext(modelcreate);

        continue;
      }

      // refresh mv
      sqlstmt = String.format("DECLARE BEGIN dbms_mview.refresh(list=>'%s', method=>'c', parallelism=>%d); END;", tab.getFullName(),
              getProject().getConvertProcessNumber());
      SQLDetailModel model = new SQLDetailModel(tab.getObjID(), sqlstmt);
      model.setActionType(SQLDetailModel.ActionType.ACTION_REFRESH_MV);
      model.setCallProc(true);

      // add to sql db
      addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, model);
    }
    writeReadonlyMVToFile();
    writeUpdatableMVToFile();
  }

  // export read-only MView statements to a file when they are not refreshed after conversion
  private void writeReadonlyMVToFile() throws IOException, SQLException
  {
    if (ExtBoolean.No.equals(getProject().isRefreshReadonlyMVAfterConversion()))
    {
      List<String> mvRefreshSQLs = getMVRefreshSQL(true /* readonly */);
      if (mvRefreshSQLs.size() > 0)
      {
        // export readonly Materialized Views to a file
        try
        {
          m_sqlExporter.appendSQLScriptToFile(mvRefreshSQLs, SQLScriptExporter.ExportSQLType.READONLY_MV);
        }
        catch (IOException e)
        {
          JOptionPane.showMessageDialog(Ide.getMainWindow(),
                  new WrapLabel(s_bundle.getString("FAILED_EXPORT_READONLY_MV") + e.getMessage()),
                  DialogConstants.getString("LABEL_ERROR"), JOptionPane.ERROR_MESSAGE);
          throw e;
        }
      }
    }
  }

  // export updatable MView statements to a file when they are not refreshed after conversion
  private void writeUpdatableMVToFile() throws IOException, SQLException
  {
    if (ExtBoolean.No.equals(getProject().isRefreshUpdatableMVAfterConversion()))
    {
      List<String> mvRefreshSQLs = getMVRefreshSQL(false /* updatable */);
      if (mvRefreshSQLs.size() > 0)
      {
        try
        {
          m_sqlExporter.appendSQLScriptToFile(mvRefreshSQLs, SQLScriptExporter.ExportSQLType.UPDATABLE_MV);
        }
        catch (IOException e)
        {
          JOptionPane.showMessageDialog(Ide.getMainWindow(),
                  new WrapLabel(s_bundle.getString("FAILED_EXPORT_UPDATABLE_MV") + e.getMessage()),
                  DialogConstants.getString("LABEL_ERROR"), JOptionPane.ERROR_MESSAGE);
          throw e;
        }
      }
    }
  }

  /**
   * Returns the drop/create or refresh statements for read-only or updatable MViews.
   */
  public List<String> getMVRefreshSQL(boolean readonly) throws SQLException
  {
    List<String> result = new ArrayList<String>();

    List<Object> params = new ArrayList<Object>(2);

    String sqlstmt = null;

    // get all data table objects, and check whether it is a MView.
    ArrayList<TableProperties> allTables = getCache().getAllTableProperties();
    for (int n = 0, size = allTables.size(); n < size; n++)
    {
      TableProperties tableentry = allTables.get(n);
      Table tab = tableentry.getDBObject();
      // skip if not a MView
      if (!tab.isMVContainerTable())
        continue;

      if (readonly && !tab.isUpdatableMVContainer() || !readonly && tab.isUpdatableMVContainer())
      {
        params.clear();
        params.add(tab.getUser().getName());
        params.add(tab.getName());
        // check whether there are dependent mv
        Integer dependsnum = (Integer)SQLUtil.getInstance().executeReturnOneValue(getConnectionInfo(),
                "SELECT COUNT(*) FROM DBA_DEPENDENCIES dd, system.dum$columns dc, sys.obj$ o, sys.user$ u where o.owner# = u.user# and u.name = dd.referenced_owner and o.name = dd.referenced_name and o.obj# = dc.obj# and o.obj# = dc.obj# and dc.scheduled_type# is not null and dd.TYPE = 'MATERIALIZED VIEW' and dd.owner = ? and dd.name = ? ",
                params, Types.INTEGER);
        if (dependsnum.intValue() > 0)
        {
          sqlstmt = String.format("DROP materialized view \"%s\".\"%s\" ", tab.getUser().getName(), tab.getName());
          result.add(sqlstmt);

          // create mv
          params.clear();
          params.add(tab.getName());
          params.add(tab.getUser().getName());
          String sqlddl = (String)SQLUtil.getInstance().executeReturnOneValue(getConnectionInfo(),
                  1,
                  "SELECT DBMS_METADATA.GET_DDL('MATERIALIZED_VIEW', ? , ?) from dual",
                  params, Types.VARCHAR);
          result.add(sqlddl);
        }
        else
        {
          // refresh mv
          sqlstmt = String.format("DECLARE BEGIN dbms_mview.refresh(list=>'%s', method=>'c', parallelism=>%d); END;", tab.getFullName(),
                  getProject().getConvertProcessNumber());
          result.add(sqlstmt);
        }
      }
    }
    return result;
  }

  @Override
  public String getDesc()
  {
    return s_bundle.getString("POST_DES");
  }

  @Override
  public String getStepName()
  {
    return s_bundle.getString("POST_TITLE");
  }

  @Override
  public String getStepInfo()
  {
    return STEP_INFO;
  }

  @Override
  public void update(Observable o, Object arg) {
  }

/*
 * The model of the post-conversion step
 */
	/**
	 * This method is used to notify observers about the current execution progress.
	 * 
	 * @param percentage
	 * @param message
	 */
	protected void notifyProgress(int percentage, String message)
	{
		ProgressEvent event = new ProgressEvent(this, percentage, message);
		setChanged();
		notifyObservers(event);
	}

	/**
	 * Runs the post-conversion step
	 */
	@Override
	protected long run()
	{
		RunStatus status;
		setStatus(RunStatus.RUNNING);

		if (m_postConvService == null)
		{
			m_postConvService = new PostConvService(getProject().getConvertProcessNumber());
		}
		m_postConvService.doWork();

		if (!getProject().isConnected())
		{
			status = RunStatus.ABORTED;
			setStatus(status);
		}
		else
		{
			int errorCount = m_postConvService.errorCount.get();
			if (errorCount > 0)
			{
				status = RunStatus.FINISHED_WITH_ERROR;
			}
			else
			{
				status = RunStatus.FINISHED;
			}
			setStatus(status);
		}

		return m_postConvService.getElapsedTime();
	}

	/**
	 * Shows an error message
	 * 
	 * @param text The message body text used by the error message dialog
	 */
	private void showErrorMessage(String text)
	{
		JOptionPane.showMessageDialog(Ide.getMainWindow(), new WrapLabel(text), DialogConstants.getString("LABEL_ERROR"), JOptionPane.ERROR_MESSAGE);
		setStatus(RunStatus.SUSPEND_WITH_ERROR);
	}

	/**
	 * Stops the execution of this model
	 * 
	 * @param fromErrorMessage Indicate whether this aborted operation being called from User Dialog
	 */
	@Override
	public void abort(boolean fromErrorMessage)
	{
		m_logger.logMessage(Level.INFO, "DMU-40028", LogMessageType.START, new Object[] { getStepName() }); //$NON-NLS-1$
		suspend();
	}

	@Override
	public void suspend()
	{
		setStatus(RunStatus.SUSPEND);
	}

	/**
	 * @param connectionId
	 * @throws SQLException
	 */
	private void initSessionInfo(int connectionId) throws SQLException
	{
		ConnectionInfo info = getProject().getConnectionInfo();
		try
		{
			// Disable warning error ORA-14533.
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION SET EVENTS '14533 TRACE NAME CONTEXT LEVEL 1, FOREVER'");
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION SET EVENTS '14535 TRACE NAME CONTEXT LEVEL 1, FOREVER'");
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION SET EVENTS '10851 TRACE NAME CONTEXT LEVEL 1, FOREVER'");
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION SET EVENTS '22838 TRACE NAME CONTEXT LEVEL 1, FOREVER'");
		}
		catch (SQLException e)
		{
			throw e;
		}

		if (!m_isSkipUnusableIndex)
		{
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION SET SKIP_UNUSABLE_INDEXES=TRUE"); //$NON-NLS-1$
		}

		// enable parallel dml
		if (DiagnosticTraceConfig.getInstance().isConversionParallelDMLEnabled())
		{
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION ENABLE PARALLEL DML");
		}

		String moduleName = "Converting Thread " + connectionId;
		String actionName = "Converting";
		ArrayList<String> params = new ArrayList<String>(2);
		params.add(moduleName);
		params.add(actionName);
		SQLUtil.getInstance().execute(info, connectionId, "{ call DBMS_APPLICATION_INFO.SET_MODULE(module_name => ?, action_name => ?) }", params);
		SQLUtil.getInstance().commit(info, connectionId);
	}

	/**
	 * @param connectionId
	 * @throws SQLException
	 */
	private void reInitSessionInfo(int connectionId) throws SQLException
	{
		if (!this.getProject().isConnected())
		{
			return;
		}

		boolean connectionLost = false;

		try
		{
			initSessionInfo(connectionId);
		}
		catch (SQLException e)
		{
			if (SQLUtil.getInstance().isConnectionCrashed(e))
			{
				connectionLost = true;
			}
			else
			{
				throw e;
			}
		}

		if (connectionLost)
		{
			initSessionInfo(connectionId);
			m_logger.logMessage(Level.FINEST, "DMU-45040"); //$NON-NLS-1$
		}

	}

	/**
	 * @param connectionId
	 * @param startRowNumber
	 * @param connectionTotalNumber
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	@Override
	public SQLDefaultCachePage LoadSQLFromDatabase(int connectionId, int startRowNumber, int connectionTotalNumber) throws SQLException, IOException
	{
		// Return the cached page if this page was loaded before
		SQLDefaultCachePage page = getDBConvertModel().getCachedSQLPage(getStepValue(), startRowNumber);
		if (page != null)
		{
			return page;
		}

		// Load SQL from Database
		Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> sqlMap = LoadSQLFromDBImpl(connectionId, startRowNumber, connectionTotalNumber);
		List<SQLDetailModel> allSQLs = new ArrayList<SQLDetailModel>();
		for (SQLDetailModel.PostSQLType typ : SQLDetailModel.PostSQLType.values())
		{
			List<SQLDetailModel> sqls = sqlMap.get(typ);
			if (sqls != null)
			{
				allSQLs.addAll(sqls);
			}
		}

		int endRowNumber = startRowNumber + countSQLNumber(sqlMap) - 1;

		// Create and initialize a default cache page
		page = new SQLDefaultCachePage(getStepValue());
		page.setStartRowNumber(startRowNumber);
		page.setEndRowNumber(endRowNumber);
		page.setSQLDetailModelList(allSQLs);

		sqlMap.clear();

		return page;
	}

	/**
	 * Load sql from database, if next table object has different table name compared to the sql of
	 * current table object, then stop load sql. 
	 * @param connectionId
	 * @param startRowNumber
	 * @param connectionTotalNumber
	 * @return the sql list of a table object
	 * @throws SQLException
	 * @throws IOException
	 */
	private Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> LoadSQLFromDBImpl(int connectionId, int startRowNumber, int connectionTotalNumber)
			throws SQLException, IOException
	{
		int sumRowNum = 0;

		String SQL = "SELECT step#, obj#, order#, sqltext, sqlcode, action_on_error, \n       sqlmessage, time_start, time_end, action_type, action_obj#, \n       action_subobj#, action_length, action_schema, action_name, \n       action_subname, objflag, env_current_schema, env_edition, \n       env_nls_length_semantics, env_plscope_settings, \n       env_plsql_ccflags, env_plsql_code_type, env_plsql_debug, \n       env_plsql_optimize_level, env_plsql_warnings \n  FROM system.dum$sqltext \n WHERE step# >= 500 \n ORDER BY step#, obj#, order# ";
		BigDecimal objId = null;
		SQLDetailModel sqlDetail = null;

		// key is postSQLType, value is list of SQLDetailModel
		Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> sqlMap = new TreeMap<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>>();
		List list = SQLUtil.getInstance().executeReturnArrayList(getConnectionInfo(), connectionId, SQL, new ArrayList(0), startRowNumber - 1, connectionTotalNumber);
		for (Object obj : list)
		{
			final Map map = (Map) obj;
			final BigDecimal nextObjId = (BigDecimal) map.get("OBJ#");

			if (sumRowNum < SQL_PAGE_NUMBER || (objId != null && objId.equals(nextObjId)))
			{
				sqlDetail = SQLDetailModel.createInstance(map);
				sqlDetail.setSqlType(SQLDetailModel.SQLType.POST_SQL);
				sqlDetail.setSqlIndex(startRowNumber + sumRowNum);
				LinkedList<SQLDetailModel> sqlList = sqlMap.get(sqlDetail.getPostSQLTyp());
				// if map doesn't contain sqlDetail,then create the new one
				if (sqlList == null)
				{
					sqlList = new LinkedList<SQLDetailModel>();
					sqlMap.put(sqlDetail.getPostSQLTyp(), sqlList);
				}
				sumRowNum++;
				if (objId == null)
				{
					if (nextObjId != null)
					{
						objId = nextObjId;
					}
					// add new sql into list
					sqlList.add(sqlDetail);
				}
				else
				{
					objId = nextObjId;
					sqlList.add(sqlDetail);
				}
			}
			else
			{
				break;
			}

			map.clear();
		}

		list.clear();

		return sqlMap;
	}

	/**
	 * Splits the SQL of this step into pages and records the indexes of failed SQLs
	 */
	private void initSQLPageNumber(int connectionId) throws SQLException
	{
		int sqlRowCount = 0;
		ResultSet rs = null;
		BigDecimal lastObjId = null;
		int pageSize = 0;
		int startRowNumber = 1;

		if (this.getTotalSQLCount() == 0)
		{
			return;
		}
		// set Pagination at very beginning if sql table has been fetched
		if (isAllLoaded())
		{
			PageNumberWrapper pg = new PageNumberWrapper(getStepValue(), startRowNumber, getTotalSQLCount());
			getDBConvertModel().addPageNumber(getStepValue(), pg);
			// Record the indexes of the failed SQLs
			for (SQLDetailModel sql : getAllSQLs())
			{
				if (SQLStatus.FINISHED_WITH_ERROR == sql.getStatus())
				{
					getDBConvertModel().addErrorSQLIndex(getStepValue(), sql.getSqlIndex());
				}
			}
		}
		else
		{
			rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), connectionId, "SELECT step#, obj#, order#, sqltext, sqlcode, action_on_error, \n       sqlmessage, time_start, time_end, action_type, action_obj#, \n       action_subobj#, action_length, action_schema, action_name, \n       action_subname, objflag, env_current_schema, env_edition, \n       env_nls_length_semantics, env_plscope_settings, \n       env_plsql_ccflags, env_plsql_code_type, env_plsql_debug, \n       env_plsql_optimize_level, env_plsql_warnings \n  FROM system.dum$sqltext \n WHERE step# >= 500 \n ORDER BY step#, obj#, order# ");

			// set Pagination
			while (rs.next())
			{
				sqlRowCount++;

				if (SQLStatus.FINISHED_WITH_ERROR == SQLStatus.parseSQLCode(rs.getBigDecimal("SQLCODE")))
				{
					getDBConvertModel().addErrorSQLIndex(getStepValue(), sqlRowCount);
				}

				BigDecimal objId = rs.getBigDecimal("OBJ#");

				if (pageSize >= SQL_PAGE_NUMBER && (lastObjId == null || !lastObjId.equals(objId)))
				{
					PageNumberWrapper pg = new PageNumberWrapper(getStepValue(), startRowNumber, startRowNumber + pageSize - 1);
					getDBConvertModel().addPageNumber(getStepValue(), pg);
					startRowNumber += pageSize;
					pageSize = 0; // reset pageSize of a table source
				}

				pageSize++;

				if (lastObjId == null)
				{
					if (objId != null)
					{
						lastObjId = objId;
					}
				}
				else
				{
					lastObjId = objId;
				}
			}

			// set the last page if rows remain
			if (pageSize > 0)
			{
				PageNumberWrapper pg = new PageNumberWrapper(getStepValue(), startRowNumber, startRowNumber + pageSize - 1);
				getDBConvertModel().addPageNumber(getStepValue(), pg);
			}

			SQLUtil.getInstance().close(rs);
		}
	}

	/**
	 * Segment the synchronization work into separate section of SQL
	 * and handle the SQL in parallel with SQLExecutor threads
	 */
	private class PostConvService
	{
		private static final int SLEEP_TIME = 60000;

		private static final int RETRY_COUNT = 60;

		private int poolSize;
		private int threadCount;
		private AtomicInteger errorCount;

		/* Define local variables for marking the status */
		private SQLDetailModel.PostSQLType m_lastRun = null;
		private LoadSQLTask m_sqlLoadTask = null;
		List<SQLExecutor> threadList = null;
		private long m_totalTime = 0;

		/**
		 * Marks the given SQL as finished in system.dum$sqltext
		 */
		private void updateConversionFinishedInfo(SQLDetailModel sqlDetail, int stepNo, int uniId)
		{
			List<Object> params;
			
			params = new ArrayList<Object>(4);
			params.add(Integer.valueOf(stepNo));
			BigDecimal objId = sqlDetail.getObjectId();
			params.add(objId == null ? BigDecimal.ZERO : objId);
			params.add(sqlDetail.getSqlOrder());
			ConnectionInfo connInfo = getProject().getConnectionInfo();
			try
			{
				SQLUtil.getInstance().execute(connInfo, uniId, "UPDATE system.dum$sqltext " + "SET time_end=SYS_EXTRACT_UTC(systimestamp), " + "sqlcode=0 "
						+ "WHERE step# = ? AND obj#= ? AND order# = ?", params);
				SQLUtil.getInstance().commit(connInfo, uniId);
			}
			catch (SQLException e)
			{
				try
				{
					SQLUtil.getInstance().rollback(connInfo, uniId);
				}
				catch (SQLException e1)
				{
				}
			}
		}


		/**
		 * @param sqlDetail
		 * @param uniId
		 * @return
		 */
		private boolean isIndexValid(SQLDetailModel sqlDetail, int uniId)
		{
			if (sqlDetail.getActionType() != SQLDetailModel.ActionType.ACTION_CREATE_INDEX && sqlDetail.getActionType() != SQLDetailModel.ActionType.ACTION_CREATE_DOMAIN_INDEX)
			{
				return false;
			}

			boolean isExisted = false;
			List<String> params = new ArrayList<String>(2);
			params.add(sqlDetail.getActionSubname());
			params.add(sqlDetail.getActionSchema());
			try
			{
				Map result = SQLUtil.getInstance().executeReturnHashMap(getProject().getConnectionInfo(), uniId,
						"select i.flags, i.type# from sys.ind$ i, sys.obj$ o, sys.user$ u where i.obj#=o.obj# and o.name=? and o.owner#=u.user# and u.name=?",
						params);
				if (result != null && result.size() > 0)
				{
					isExisted = true;
				}
			}
			catch (SQLException e)
			{
				m_logger.logException(Level.SEVERE, e);
			}
			return isExisted;
		}

		/**
		 * @param sqlDetail
		 * @param uniId
		 * @return
		 */
		private boolean isConstraintValid(SQLDetailModel sqlDetail, int uniId)
		{
			if (sqlDetail.getActionType() != SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT)
			{
				return false;
			}

			boolean isExisted = false;
			List<String> params = new ArrayList<String>(2);
			params.add(sqlDetail.getActionSubname());
			params.add(sqlDetail.getActionSchema());
			try
			{
				String status = (String) SQLUtil.getInstance().executeReturnOneValue(
						getProject().getConnectionInfo(),
						uniId,
						"select decode(cd.enabled,null,'DISABLED','ENABLED') status from sys.con$ c, sys.cdef$ cd, sys.user$ u where cd.con#=c.con# and c.name=? and c.owner#=u.user# and u.name=?",
						params, Types.VARCHAR);
				String targetStatus = ("ENABLED");
				if (sqlDetail.isEnabled() != null)
				{
					targetStatus = (sqlDetail.isEnabled() == true ? "ENABLED" : "DISABLED");
				}

				if (targetStatus.equals(status))
				{
					isExisted = true;
				}
			}
			catch (SQLException e)
			{
				m_logger.logException(Level.SEVERE, e);
			}
			return isExisted;
		}


		/**
		 * Default constructor
		 * @param poolSize needed for splitting the tasks into separate portion
		 */
		public PostConvService(int poolSize)
		{
			this.poolSize = poolSize;
			this.errorCount = new AtomicInteger(0);
		}

		/**
		 * Simple method to answer whether the project is still connected
		 */
		private boolean isAlive()
		{
			return getProject().isConnected() ? true : false;
		}

		/**
		 * @param page
		 */
		private void stepForward(SQLDefaultCachePage page)
		{
			// Convert overall progress is shown when current step not selected.
			if (!isSelected())
			{
				return;
			}

			// Move current page backward(down) when necessary.
			SQLDefaultCachePage curPage = getDBConvertModel().getCurrentPage(getStepValue());
			if (curPage == null)
			{
				curPage = getDefaultCachePage();
			}

			if ((curPage.getEndRowNumber() + 1) == page.getStartRowNumber())
			{
				getDBConvertModel().setPreviousPage(curPage);
				getDBConvertModel().setCurrentPage(page);
				getDBConvertModel().setNextPage(null);
			}
			else
			// Move current page forward(up) when necessary.
			if ((curPage.getStartRowNumber() - 1) == page.getEndRowNumber())
			{
				getDBConvertModel().setPreviousPage(page);
			}
		}

		/**
		 * Answer whether the loading process is finished or not
		 */
		private boolean isFinished()
		{
			return (m_sqlLoadTask == null || m_sqlLoadTask.isFinished());
		}

		/**
		 * Method that does all the conversion work in parallel
		 */
		public synchronized void doWork()
		{
			if (!isAllLoaded())
			{
				m_sqlLoadTask = new LoadSQLTask(m_sqlPoolQueue);
				m_sqlLoadTask.start();
			}

			int size = 0;

			// Begin to use all the SQL execution thread to hande all the SQL inside the map and launch worker threads 
			do
			{
				size = 0;
				final Map map = m_sqlPoolQueue.getMissions();
				final Set<SQLDetailModel.PostSQLType> keys = map.keySet();
				for (SQLDetailModel.PostSQLType type : keys)
				{
					size++;
					if (!isAlive())
					{
						break;
					}

					if (size == keys.size())
					{
						m_sqlPoolQueue.setAwait(true);
					}

					// get a list of sql which will be executed in worker threads.
					List<SQLDetailModel> listToExecute = (List<SQLDetailModel>) map.get(type);
					if (listToExecute == null || listToExecute.size() == 0)
					{
						continue;
					}

					int listCount = listToExecute.size();

					// decide the how many worker threads to run the parallelable operations.
					threadCount = Math.min(poolSize, listCount);
					// decide which operations should not be parallelable
					if (SQLDetailModel.PostSQLType.POST_CONVERSION == type || SQLDetailModel.PostSQLType.LENGTHEN_ATTRIBUTE == type || SQLDetailModel.PostSQLType.RESTORE_SYSTEM == type)
					{
						threadCount = 1;
					}

					if (!type.equals(m_lastRun))
					{ // first time for operations to run
						m_totalTime += releasePool(m_lastRun);
						threadCount = initializePool(type, threadCount);
						m_lastRun = type;
						threadList = new ArrayList<SQLExecutor>(threadCount);
						for (int i = 0; i < threadCount; i++)
						{
							SQLExecutor thread = new SQLExecutor(m_sqlPoolQueue, type, i + 1);
							threadList.add(thread);
							thread.start();
						}
					}
					else if (threadCount > threadList.size())
					{
						for (int i = threadList.size(); i < threadCount; i++)
						{
							SQLExecutor thread = new SQLExecutor(m_sqlPoolQueue, type, i + 1);
							threadList.add(thread);
							thread.start();
						}
					}
				}

				m_sqlPoolQueue.awaitTermination();

			}
			while (!isFinished() && !isAllLoaded());

			m_totalTime += releasePool(m_lastRun);
		}

		/**
		 * @param type
		 * @param connectionSize
		 */
		private int initializePool(SQLDetailModel.PostSQLType type, int connectionSize)
		{
			int sessionCount = 0;

			while (sessionCount < connectionSize)
			{
				try
				{
					int uniId = sessionCount + 1;
					initSessionInfo(uniId);
					sessionCount++;
				}
				catch (SQLException e)
				{
					break;
				}
			}

			m_logger.logMessage(Level.CONFIG, type.getLogDesc(), Integer.valueOf(sessionCount));

			return sessionCount;
		}

		/**
		 * @param sqlDetail
		 */
		private boolean isStopAtException(SQLDetailModel sqlDetail)
		{
			SQLDetailModel preSql;
			SQLDetailModel curSql;
			curSql = preSql = sqlDetail;

			// Find the first SQL that is neither finished nor skipped, or the last one
			while (curSql != null)
			{
				preSql = curSql;
				if ((curSql.getStatus() != SQLStatus.FINISHED) && (curSql.getActionOption() != ActionOption.SKIP) && (curSql.getActionOption() != ActionOption.EXPORT_AND_SKIP))
				{
					break;
				}
				curSql = curSql.getNext();
			}

			return ((preSql.getStatus() == SQLStatus.FINISHED_WITH_ERROR) && (preSql.getActionOption() == ActionOption.RETRY) && DiagnosticTraceConfig.getInstance().isStopAtException());
		}
		
		/* Helper method to provide details on the timing information inside the post conversion step */
		public long getElapsedTime()    { return this.m_totalTime; }
		
		// Helper method to summarize the work of the currently collected worker threads
		private long releasePool(SQLDetailModel.PostSQLType type)
		{
			long totalTime = 0;
			if (threadList == null)
			{
				return totalTime;
			}

			ConnectionInfo info = getProject().getConnectionInfo();
			for (SQLExecutor model : threadList)
			{
				try
				{
					model.join();

					model.logTimingInfo(type == null ? "" : type.toString());
				}
				catch (InterruptedException e)
				{
					m_logger.logException(Level.SEVERE, e);
				}
				try
				{
					SQLUtil.getInstance().closeConnection(info, model.getConnectionId());
				}
				catch (SQLException e)
				{
				}
				totalTime = Math.max(totalTime, model.getElapsedTime());
			}

			return totalTime;
		}
	

        private class SQLExecutor extends Thread
        {
            private int connId;
            private long elapsedTime = 0;
            private SQLPoolQueue sqlPoolQueue = null;
            private SQLDetailModel.PostSQLType postSQLType = null;
            private boolean isSetOracleScript = false;
            private boolean m_isConnectionAborted = false;

            public SQLExecutor(SQLPoolQueue sqlPoolQueue,
                               SQLDetailModel.PostSQLType postSQLType,
                               int connId)
            {
                this.sqlPoolQueue = sqlPoolQueue;
                this.postSQLType = postSQLType;
                this.connId = connId;
                this.setName(String.format("V%03d", this.connId));
            }

            public int getConnectionId()
            {
                return this.connId;
            }

            public void logTimingInfo(String typeName)
            {
                m_logger.logMessage(Level.FINE, "DMU-45010", this.connId, this.connId,
                        typeName, Timer.formatTime(this.elapsedTime));
            }

            public boolean isSetOracleScript()
            {
                return this.isSetOracleScript;
            }

            public void setSetOracleScript(boolean isSetOracleScript)
            {
                this.isSetOracleScript = isSetOracleScript;
            }

            public long getElapsedTime()
            {
                return this.elapsedTime;
            }

            @Override
            public void run()
            {
                while (!this.sqlPoolQueue.isLazyLoading() || !this.sqlPoolQueue.isAllLoaded())
                {
                    SQLDetailModel tmpPostConvSQL =
                        this.sqlPoolQueue.getSQLDetailModel(this.postSQLType);
                    if (tmpPostConvSQL != null)
                    {
                        this.elapsedTime += this.call(tmpPostConvSQL);
                    }
                    else
                    {
                        if (this.sqlPoolQueue.isEmpty() && !this.sqlPoolQueue.isAllLoaded())
                        {
                            continue;
                        }
                        else
                        {
                            break;
                        }
                    }
                }

                try
                {
                    if (getProject().isConnected())
                    {
                        SQLUtil.getInstance()
                               .restoreSessionEnvironment(getProject().getConnectionInfo(),
                                                          this.connId);
                    }
                }
                catch (SQLException se) {}
            }

            private long call(SQLDetailModel headPostConvSQL)
            {
                if (!getProject().isConnected()) // no connection restore
                {
                    return 0;
                }

                this.m_isConnectionAborted =
                        getProject().getConversionStatus() == ConversionStatus.SUSPEND_BY_USER;
                while (getStatus() == RunStatus.SUSPEND || 
                        getStatus() == RunStatus.ABORTED)
                {
                    this.sleeping(2000);
                }

                SQLDetailModel postConvSQL = headPostConvSQL;
                while (postConvSQL != null &&
                       getProject().isConnected()) // no connection restore
                {
                    this.m_isConnectionAborted =
                            getProject().getConversionStatus() == ConversionStatus.SUSPEND_BY_USER;
                    while (getStatus() == RunStatus.SUSPEND ||
                            getStatus() == RunStatus.ABORTED)
                    {
                        this.sleeping(2000);
                    }

                    int sqlStepIndex = getStepValue() + postConvSQL.getPostSQLTyp().getValue();
                    SQLStatus sqlStatus = postConvSQL.getStatus();
                    ErrorHandlingOption errorHandlingOption =
                        postConvSQL.getErrorHandlingOption();
                    ActionOption actionOption = postConvSQL.getActionOption();

                    // If the conversion was suspended by the user, reinit this session.
                    if (this.m_isConnectionAborted)
                    {
                        try
                        {
                            reInitSessionInfo(this.connId);
                            this.m_isConnectionAborted = false;
                        }
                        catch (SQLException e)
                        {
                            m_logger.logMessage(Level.FINEST, "DMU-45041");
                        }
                    }
                    if (sqlStatus == SQLStatus.FINISHED)
                    {
                        postConvSQL = postConvSQL.getNext();
                        continue;
                    }
                    else if (sqlStatus == SQLStatus.FINISHED_WITH_ERROR &&
                             (ActionOption.SKIP.equals(actionOption) ||
                              ActionOption.EXPORT_AND_SKIP.equals(actionOption)))
                    {
                        updateConversionSQLStatement(postConvSQL, this.connId,
                                                     sqlStepIndex, true, false);

                        if (ErrorHandlingOption.EXPORT_AND_CONTINUE.equals(errorHandlingOption) ||
                            ActionOption.EXPORT_AND_SKIP.equals(actionOption))
                        {
                            try
                            {
                                m_sqlExporter.appendSQLScriptToFile(postConvSQL);
                                postConvSQL = postConvSQL.getNext();
                            }
                            catch (IOException e)
                            {
                                showErrorMessage(s_bundle.getString("FAILED_EXPORT_SQL") + e.getMessage());
                                suspendWithError();
                            }
                        }
                        else
                        {
                            postConvSQL = postConvSQL.getNext();
                        }
                        continue;
                    }
                    else
                    {
                        boolean sqlFailed = true;
                        int retry = 0;
                        while (sqlFailed &&
                               getProject().isConnected()) // no connection restore
                        {
                            try
                            {
                                if (sqlStatus != SQLStatus.FINISHED)
                                {
                                    postConvSQL.start();

                                    if (sqlStatus != SQLStatus.FINISHED_WITHOUT_INFO)
                                    {
                                        // check whether the SQL is oracle supplied
                                        if (m_isPDB)
                                        {
                                            if (postConvSQL.isOracleSupplied() && !isSetOracleScript())
                                            {
                                                SQLUtil.getInstance()
                                                       .execute(getProject().getConnectionInfo(),
                                                                this.connId, "alter session set \"_oracle_script\"=TRUE");
                                                setSetOracleScript(true);
                                            }
                                            if (!postConvSQL.isOracleSupplied() && isSetOracleScript())
                                            {
                                                SQLUtil.getInstance()
                                                       .execute(getProject().getConnectionInfo(),
                                                                this.connId, "alter session set \"_oracle_script\"=FALSE");
                                                setSetOracleScript(false);
                                            }
                                        }

                                        getDBConversion()
                                           .executeConversionSQL(postConvSQL, this.connId,
                                                                 (int)this.getId(), sqlStepIndex);
                                    }
                                    else
                                    {
                                        updateConversionSQLStatement(postConvSQL, this.connId,
                                                                     sqlStepIndex, true, true);
                                    }
                                    postConvSQL.finish();
                                }
                                if (sqlStatus == SQLStatus.FINISHED_WITH_ERROR)
                                {
                                    errorCount.decrementAndGet();
                                    getDBConvertModel().removeErrorSQLIndex(sqlStepIndex, postConvSQL.getSqlIndex());
                                }
                                postConvSQL = postConvSQL.getNext();
                                sqlFailed = false;
                            }
                            catch (SQLException e)
                            {
                                sqlFailed = false;

                                // execution issue caused by dead lock
                                if (failedWithDeadLock(e))
                                {
                                    retry++;
                                    sqlFailed = (retry <= RETRY_COUNT);
                                    if (sqlFailed)
                                    {
                                        m_logger.logMessage(Level.FINE, "DMU-45008");
                                        this.sleeping(SLEEP_TIME);
                                    }
                                }

                                if (failedWithSkippableError(e))
                                {
                                    if (isConstraintValid(postConvSQL, connId) ||
                                        isIndexValid(postConvSQL, connId))
                                    {
                                        m_logger.logMessage(Level.INFO, "DMU-09999", "Silently ignoring ORA-00955");
                                        postConvSQL.finish();
                                        updateConversionFinishedInfo(postConvSQL, sqlStepIndex, connId);
                                        if (sqlStatus == SQLStatus.FINISHED_WITH_ERROR)
                                        {
                                            errorCount.decrementAndGet();
                                        }
                                        postConvSQL = postConvSQL.getNext();
                                        continue;
                                    }
                                    else
                                    {
                                        postConvSQL.setError(e.getErrorCode(),
                                                             e.getMessage());
                                    }
                                }
                                if (!sqlFailed)
                                {
                                    // not retriable issue.
                                    postConvSQL.setStatus(SQLStatus.FINISHED_WITH_ERROR);
                                    if (!failedWithSkippableError(e))
                                    {
                                        postConvSQL.setError(e.getErrorCode(),
                                                             e.getMessage());
                                    }
                                    getDBConvertModel().addErrorSQLModel(sqlStepIndex, postConvSQL);

                                    if (sqlStatus != SQLStatus.FINISHED_WITH_ERROR)
                                    {
                                        errorCount.incrementAndGet();
                                    }

                                    if (DUMAContext.getContext().isMainConnectionAvailable())
                                    {
                                        updateConversionSQLStatement(postConvSQL, this.connId,
                                                                     sqlStepIndex, false, false);

                                        if (!isStopAtException(postConvSQL))
                                        {
                                            if (ErrorHandlingOption.EXPORT_AND_CONTINUE.equals(errorHandlingOption) ||
                                                ActionOption.EXPORT_AND_SKIP.equals(actionOption))
                                            {
                                                try
                                                {
                                                    m_sqlExporter.appendSQLScriptToFile(postConvSQL);
                                                    postConvSQL = postConvSQL.getNext();
                                                    continue;
                                                }
                                                catch (IOException e2)
                                                {
                                                    JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                                                                  new WrapLabel(s_bundle.getString("FAILED_EXPORT_SQL") + e2.getMessage()),
                                                                                  DialogConstants.getString("LABEL_ERROR"),
                                                                                  JOptionPane.ERROR_MESSAGE);
                                                }
                                            }
                                            else
                                            {
                                                if (SQLUtil.getInstance().isConnectionCrashed(e))
                                                {
                                                    postConvSQL = null;
                                                    continue;
                                                }

                                                postConvSQL = postConvSQL.getNext();
                                                continue;
                                            }
                                        }
                                        if (!DUMAContext.getContext().isMainConnectionAvailable() ||
                                             getStatus() == RunStatus.ABORTED)
                                        {
                                            postConvSQL = null;
                                            continue;
                                        }
                                        setStatus(RunStatus.SUSPEND_WITH_ERROR);
                                        if (!DiagnosticTraceConfig.isTest())
                                        {
                                            m_isConnectionAborted =
                                                    getProject().getConversionStatus() == ConversionStatus.SUSPEND_BY_USER;
                                            suspendWithError();
                                        }
                                        if (!DUMAContext.getContext().isMainConnectionAvailable() ||
                                             getStatus() == RunStatus.ABORTED)
                                        {
                                            postConvSQL = null;
                                            continue;
                                        }
                                    }
                                    else
                                    {
                                        m_logger.logMessage(Level.INFO, "DMU-40020",
                                                            LogMessageType.START, new Object[] {getStepName()});
                                        setStatus(RunStatus.ABORTED);
                                        m_logger.logMessage(Level.FINE, "DMU-45009", LogMessageType.ABORT);
                                        postConvSQL = null;
                                    }
                                }
                            }
                        }
                    }
                }
                return this.calculateElapsedTime(headPostConvSQL);
            }

            private long calculateElapsedTime(SQLDetailModel headPostConvSQL)
            {
                long elapsedTime = 0;
                SQLDetailModel postConvSQL = headPostConvSQL;
                while (postConvSQL != null)
                {
                    elapsedTime += postConvSQL.getElapsedTime();
                    postConvSQL = postConvSQL.getNext();
                }
                return elapsedTime;
            }

            private void suspendWithError()
            {
                while (getStatus() == RunStatus.SUSPEND_WITH_ERROR)
                {
                    if (!DUMAContext.getContext().isMainConnectionAvailable())
                    {
                        break;
                    }
                    sleeping(2000);
                }
            }

            private void sleeping(long ms)
            {
                try
                {
                    sleep(ms);
                }
                catch (InterruptedException e)
                {
                }
            }

            private boolean failedWithSkippableError(SQLException se)
            {
                return s_skippableErrors.contains(se.getErrorCode()) ||
                    ((se.getMessage() != null) && (se.getMessage().toUpperCase().indexOf("ORA-00955") >= 0));
            }

            private boolean failedWithDeadLock(SQLException se)
            {
                return (se.getMessage() != null) && (se.getMessage().indexOf("ORA-04020") >= 0);
            }
        }

        private class LoadSQLTask extends Thread
        {
            private boolean isFinished = false;
            private SQLPoolQueue sqlPoolQueue = null;

            public LoadSQLTask(SQLPoolQueue sqlPoolQueue)
            {
                this.sqlPoolQueue = sqlPoolQueue;
            }

            public void run()
            {
                Thread.currentThread().setName("PLOAD");
                while (true)
                {
                    Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> typeSQLMap = null;
                    try
                    {
                        typeSQLMap = this.LoadSQLFromDBTask(m_sqlStartIndex);
                    }
                    catch (Exception e)
                    {
                        m_logger.logException(Level.SEVERE, e);
                        m_logger.logMessage(Level.SEVERE, "DMU-40039", LogMessageType.ABORT,
                                            new Object[] {e.getMessage()});
                        setStatus(RunStatus.SUSPEND_WITH_ERROR);
                        JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                                      String.format(s_bundle.getString("LOADING_SQL_FAILED"),
                                                                    getStepName()),
                                                      DialogConstants.getString("LABEL_ERROR"),
                                                      JOptionPane.ERROR_MESSAGE);
                    }

                    this.sqlPoolQueue.putSQLDetailModel(typeSQLMap);
                    if (typeSQLMap == null || typeSQLMap.size() <= 0)
                    {
                        this.isFinished = true;
                        this.sqlPoolQueue.setAllLoaded(true);
                        return;
                    }
                    else
                    {
                        PostConversionModel.this.firePropertyChanged(new PropertyChangeEvent(PostConversionModel.this,
                                                                                             "SQLStatus",
                                                                                             null, Boolean.TRUE));
                    }
                }
            }

            private Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> LoadSQLFromDBTask(int sqlStartIndex) throws SQLException, IOException
            {
                Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> typeSQLMap = null;
                if (sqlStartIndex >= getTotalSQLCount())
                {
                    return typeSQLMap;
                }

                SQLDefaultCachePage cachePage = null;
                cachePage = getDBConvertModel().getCachedSQLPage(PostConversionModel.this.getStepValue(),
                                                                 sqlStartIndex + 1);
                if (cachePage == null)
                {
                    List<SQLDetailModel> sqlList = null;
                    sqlList = new ArrayList<SQLDetailModel>();
                    int readNum =
                        getDBConvertModel().getPageNumber(PostConversionModel.this.getStepValue(),
                                                          sqlStartIndex + 1).getEndRowNumber() - sqlStartIndex;
                    typeSQLMap = LoadSQLFromDBImpl(0, sqlStartIndex + 1, readNum);
                    for (SQLDetailModel.PostSQLType type : SQLDetailModel.PostSQLType.values())
                    {
                        List<SQLDetailModel> tmpSQLList = typeSQLMap.get(type);
                        if (tmpSQLList != null)
                        {
                            sqlList.addAll(tmpSQLList);
                        }
                    }
                    typeSQLMap.clear();
                    typeSQLMap = null;

                    cachePage = new SQLDefaultCachePage(getStepValue());
                    cachePage.setStartRowNumber(sqlStartIndex + 1);
                    cachePage.setEndRowNumber(sqlStartIndex + sqlList.size());
                    cachePage.setSQLDetailModelList(sqlList);
                    setRunningCachePage(cachePage);

                    cachePage.addSQLDetailModelListener(getSQLDetailModelListener());

                    if (isSelected())
                    {
                        stepForward(cachePage);
                    }
                }

                updateSQLErrorHandling(cachePage.getSQLDetailModelList());

                typeSQLMap = createSQLMap(cachePage);

                int readSQLNum = countSQLNumber(typeSQLMap);

                m_sqlStartIndex += readSQLNum;

                m_logger.logMessage(Level.FINER, "DMU-45037", LogMessageType.END,
                                    new Object[] {readSQLNum, getStepValue()});
                return typeSQLMap;
            }

            public boolean isFinished()
            {
                return this.isFinished;
            }
        }
	}



    private class SQLPoolQueue
    {
        // true: block put calling thread when the missions queue is not empty.
        private boolean await = false;
        private boolean isLazyLoading = true;
        private boolean isAllLoaded = false;
        private Map<SQLDetailModel.PostSQLType,
                    LinkedList<SQLDetailModel>> typeSQLMap =
            null;

        public SQLPoolQueue(Map<SQLDetailModel.PostSQLType,
                                LinkedList<SQLDetailModel>> typeSQLMap)
        {
            this.typeSQLMap = typeSQLMap;
        }

        public synchronized Map<SQLDetailModel.PostSQLType,
                                LinkedList<SQLDetailModel>> getMissions()
        {
            while (this.isEmpty() && !this.isAllLoaded())
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    m_logger.logException(Level.SEVERE, e);
                }
            }
            notifyAll();
            return this.typeSQLMap;
        }

        public synchronized SQLDetailModel getSQLDetailModel(SQLDetailModel.PostSQLType postSQLType)
        {
            LinkedList<SQLDetailModel> sqlList = this.getMissions().get(postSQLType);
            if (sqlList == null)
            {
                return null;
            }
            
            SQLDetailModel sqlModel = sqlList.poll();
            notifyAll();
            return sqlModel;
        }

        public void setAwait(boolean await)
        {
            this.await = await;
        }

        public synchronized void awaitTermination()
        {
            while (!this.isEmpty())
            {
                this.await = true;
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    m_logger.logException(Level.SEVERE, e);
                }
            }
            this.await = false;
            notifyAll();
        }

        public void setLazyLoading(boolean isLazyLoading)
        {
            this.isLazyLoading = isLazyLoading;
        }

        public boolean isLazyLoading()
        {
            return this.isLazyLoading;
        }

        /**
         * Synchronized, since it is also called from SQLExecutor.run outside the other locked
         * methods. The lock is re-entrant for callers that already hold it.
         */
        public synchronized boolean isEmpty()
        {
            if ((this.typeSQLMap == null) || (this.typeSQLMap.size() == 0))
            {
                return true;
            }

            boolean isEmpty = true;
            Set<SQLDetailModel.PostSQLType> keys = this.typeSQLMap.keySet();
            for (SQLDetailModel.PostSQLType key : keys)
            {
                LinkedList<SQLDetailModel> sqlList = this.typeSQLMap.get(key);
                if (sqlList != null && sqlList.size() > 0)
                {
                    return false;
                }
            }
            return isEmpty;
        }

        public synchronized void putSQLDetailModel(Map<SQLDetailModel.PostSQLType,
                                                       LinkedList<SQLDetailModel>> tmpTypeSQLMap)
        {
            while (!this.isEmpty() || this.await)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    m_logger.logException(Level.SEVERE, e);
                }
            }
            this.typeSQLMap.clear();

            if (tmpTypeSQLMap != null && tmpTypeSQLMap.size() > 0)
            {
                this.typeSQLMap.putAll(tmpTypeSQLMap);
            }
            notifyAll();
        }

        public synchronized void setAllLoaded(boolean allLoaded)
        {
            this.isAllLoaded = allLoaded;
            notifyAll();
        }

        public synchronized boolean isAllLoaded()
        {
            return this.isAllLoaded;
        }
    }
}
