package oracle.duma.gui.conversion.model.step;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.duma.data.common.DatabaseSQL;
import oracle.duma.data.conversion.ConversionSQLGenerator;
import oracle.duma.data.conversion.DBConversion;
import oracle.duma.data.conversion.DatabaseConversionSQL;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.data.util.Timer;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.conversion.DBConvertor;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.conversion.panel.SQLDefaultCachePage;
import oracle.duma.gui.conversion.plan.TableConversionPlan;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogMessageType;
import oracle.i18n.text.OraBoot;

/**
 * The conversion step, between the pre-conversion and the post-conversion: converts the data of
 * the tables DBConversion plans, with the statements ConversionSQLGenerator makes for each (an
 * UPDATE in place, or a converted copy that takes the table's place), stored under the step's
 * number in the order of the plans. In migration mode the character set of the database then
 * becomes the migration character set: that statement is stored after them under STEP# 400, whose
 * start tells that the change has begun, and the set the database had is recorded in the
 * repository when the statements are made.
 */
public class ConversionModel extends ConvertorStepModel {

  /** The STEP# of the statement that changes the database character set */
  private static final int ADCS_STEP = 400;

  /** Binds: the step's number, ADCS_STEP */
  private static final String LOAD_SQL =
      "SELECT * FROM system.dum$sqltext WHERE step# IN (?, ?) ORDER BY step#, order#";

  private final DMULogger m_logger = DMULogger.getLogger(getClass().getName());

  public ConversionModel(DBConvertor dbConvertor) {
    super(dbConvertor, 200);
  }

  /**
   * Generates and stores the statements, or in recovery mode reads all of them back. Does nothing
   * once they are built.
   */
  public void initSQLs() throws IOException, SQLException {
    if (isSQLInited()) {
      return;
    }
    setInProgress(true);
    long start = System.currentTimeMillis();
    m_logger.logMessage(Level.FINE, "DMU-40041", LogMessageType.START, new Object[] { getStepName() });
    clearSQLCache();
    try {
      if (isRecoveryMode()) {
        setDefaultCachePage(LoadSQLFromDatabase(0, 1, Integer.MAX_VALUE));
        setTotalSQLCount(getAllSQLs().size());
      }
      else {
        generateSQLs();
        flushSQLtoDatabase();
      }
    }
    finally {
      setInProgress(false);
    }
    getDefaultCachePage().initPageNumber();
    setSQLInited(true);
    m_logger.logMessage(Level.INFO, "DMU-40006", LogMessageType.END, new Object[] { getStepName(),
        Timer.formatTime(System.currentTimeMillis() - start) });
  }

  /**
   * The statements of every plan the generator filled, in the order of the plans, then the change
   * of the character set.
   */
  private void generateSQLs() throws SQLException {
    clearOldStepSQLs();
    final List<TableConversionPlan> plans = new ArrayList<TableConversionPlan>();
    DBConversion conversion = new DBConversion(getProject()) {
      @Override
      public List<TableConversionPlan> getTableConversionPlan(int workerId) throws SQLException {
        plans.addAll(super.getTableConversionPlan(workerId));
        return plans;
      }
    };
    try {
      new ConversionSQLGenerator(conversion).initConversionSQL(getProject(), 0);
    }
    catch (SQLException e) {
      throw e;
    }
    catch (Exception e) {
      throw new SQLException(e.getMessage(), e);
    }
    int order = 1;
    for (TableConversionPlan plan : plans) {
      for (SQLDetailModel sql : plan.getSQLDetailList()) {
        sql.setSqlOrder(order++);
        addSQLDetailModel(sql);
      }
    }
    if (!getProject().isValidationMode()) {
      SQLUtil.getInstance().execute(getConnectionInfo(), DatabaseSQL.UPDATE_ORIGINAL_CHARSET_ID,
          Arrays.asList(new BigDecimal(OraBoot.getInstance().getCharSetId(getDatabase().getDBCharacterSet()))));
      SQLUtil.getInstance().commit(getConnectionInfo());
      SQLDetailModel adcs = new SQLDetailModel(String.format(DatabaseConversionSQL.ALTER_DBCS_SQL,
          getProject().getMigrationCharsetName()));
      adcs.setSqlOrder(1);
      addSQLDetailModel(adcs);
    }
  }

  /**
   * Deletes the statements stored for this step and the later ones, the change of the character
   * set among them.
   */
  @Override
  protected void clearOldStepSQLs() throws SQLException {
    try {
      SQLUtil.getInstance().execute(getConnectionInfo(), DatabaseConversionSQL.CLEAR_POST_SQLTXT_SQL,
          Arrays.asList(getStepValue()));
      SQLUtil.getInstance().commit(getConnectionInfo());
    }
    catch (SQLException e) {
      SQLUtil.getInstance().rollback(getConnectionInfo());
      throw e;
    }
  }

  /**
   * The change of the character set is the one statement of the step without a table.
   */
  @Override
  protected int getSQLStep(SQLDetailModel sql) {
    return sql.getObjectId() == null || sql.getObjectId().signum() == 0 ? ADCS_STEP : getStepValue();
  }

  public SQLDefaultCachePage LoadSQLFromDatabase(int connectionIndex, int startRow, int pageSize)
      throws IOException, SQLException {
    List<?> rows = SQLUtil.getInstance().executeReturnArrayList(getConnectionInfo(), connectionIndex, LOAD_SQL,
        Arrays.asList(getStepValue(), ADCS_STEP), startRow - 1, pageSize);
    SQLDefaultCachePage page = new SQLDefaultCachePage(getStepValue());
    page.setStartRowNumber(startRow);
    for (Object row : rows) {
      page.getSQLDetailModelList().add(SQLDetailModel.createInstance((Map<?, ?>) row));
    }
    page.initPageNumber();
    return page;
  }

  public void suspend() {
    setStatus(RunStatus.SUSPEND);
  }

  public String getDesc() {
    return s_bundle.getString("CONV_DES");
  }

  public String getStepName() {
    return s_bundle.getString("CONV_TITLE");
  }

  public String getStepInfo() {
    return s_bundle.getString("CONVERSION_GENERATE_INFO");
  }
}
