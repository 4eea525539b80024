package oracle.duma.gui.conversion.plan;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.duma.data.common.Table;
import oracle.duma.data.util.DiagnosticTraceConfig;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.properties.ConversionMethod;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.panel.SQLDetailModel;

/**
 * How one table is converted: its conversion method (copy into a new table, or update in place),
 * the tablespace a copy goes to, and the statements generated for it, in the order they run.
 * Whether a LONG column keeps its position and whether the statements ask for parallel execution
 * follow the table's row of SYSTEM.DUM$TABLES: bit 1 of CONVERT_FLAGS, and a USED_SIZE of at
 * least the parallel execution threshold of the diagnostic settings.
 */
public class TableConversionPlan {

  /** Binds: obj# */
  private static final String QUERY_TABLE_FLAGS = "SELECT used_size, convert_flags FROM system.dum$tables WHERE obj# = ?";

  private final TableProperties m_tableProperties;
  private ConversionMethod m_conversionMethod;
  private String m_targetTablespaceName;
  private final ExtBoolean m_keepLongPosition;
  private final boolean m_useParallelHint;
  private final List<SQLDetailModel> m_sqls = new ArrayList<SQLDetailModel>();

  /**
   * The plan starts with the method and target tablespace of the table's properties.
   */
  public TableConversionPlan(TableProperties tableProperties) throws SQLException {
    m_tableProperties = tableProperties;
    m_conversionMethod = tableProperties.getConversionMethod();
    m_targetTablespaceName = tableProperties.getTargetTablespace();
    List<Object> params = new ArrayList<Object>(1);
    params.add(getTable().getObjID());
    List<?> rows = SQLUtil.getInstance().executeReturnArrayList(tableProperties.getProject().getConnectionInfo(),
        QUERY_TABLE_FLAGS, params);
    Map<?, ?> row = rows.isEmpty() ? null : (Map<?, ?>) rows.get(0);
    BigDecimal flags = row == null ? null : (BigDecimal) row.get("CONVERT_FLAGS");
    m_keepLongPosition = flags == null ? ExtBoolean.NA : (flags.intValue() & 1) != 0 ? ExtBoolean.Yes : ExtBoolean.No;
    BigDecimal usedSize = row == null ? null : (BigDecimal) row.get("USED_SIZE");
    m_useParallelHint = usedSize != null
        && usedSize.longValue() >= DiagnosticTraceConfig.getInstance().getParallelExecutionThreshold();
  }

  public TableProperties getTableProperty() {
    return m_tableProperties;
  }

  public Table getTable() {
    return m_tableProperties.getTable();
  }

  public ConversionMethod getConversionMethod() {
    return m_conversionMethod;
  }

  public void setConversionMethod(ConversionMethod method) {
    m_conversionMethod = method;
  }

  /**
   * @return whether the table is copied into a converted new table
   */
  public boolean isCopyMethod() {
    return m_conversionMethod == ConversionMethod.COPY_TABLE;
  }

  /**
   * @return whether the rows are updated in place (all of them, those a scan finds convertible, or
   *         those the scan recorded); the method for rows with errors is not counted here
   */
  public boolean isUpdateMethod() {
    return m_conversionMethod == ConversionMethod.UPDATE_ALL_ROWS
        || m_conversionMethod == ConversionMethod.SCAN_AND_UPDATE_ONLY_CONVERTIBLE
        || m_conversionMethod == ConversionMethod.UPDATE_ONLY_CONVERTIBLE;
  }

  public String getTargetTablespaceName() {
    return m_targetTablespaceName;
  }

  public void setTargetTablespaceName(String name) {
    m_targetTablespaceName = name;
  }

  public ExtBoolean getKeepLongPosition() {
    return m_keepLongPosition;
  }

  public boolean isUseParallelHint() {
    return m_useParallelHint;
  }

  /**
   * @return the plan of a table converted together with this one: none, as each table gets a plan
   *         of its own
   */
  public TableConversionPlan getNextPlan() {
    return null;
  }

  /**
   * @return the statements of the plan in order; the list itself, so removing from it removes
   */
  public List<SQLDetailModel> getSQLDetailList() {
    return m_sqls;
  }

  public void addSQLDetailModel(SQLDetailModel model) {
    m_sqls.add(model);
  }

  public void addSQLDetailModelList(List<SQLDetailModel> models) {
    m_sqls.addAll(models);
  }

  /**
   * Appends a statement of the given type on the plan's table.
   */
  public void addSQL(String sql, SQLDetailModel.SQLType type) {
    m_sqls.add(new SQLDetailModel(getTable().getObjID(), sql, type));
  }

  /**
   * Inserts a statement of the given type on the plan's table at the position.
   */
  public void addSQLAt(String sql, SQLDetailModel.SQLType type, int index) {
    m_sqls.add(index, new SQLDetailModel(getTable().getObjID(), sql, type));
  }

  public void clearSQLCache() {
    m_sqls.clear();
  }
}
