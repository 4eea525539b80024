package oracle.duma.gui.common.properties;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.duma.data.common.Column;
import oracle.duma.data.common.DatabaseSQL;
import oracle.duma.data.common.Table;
import oracle.duma.data.scan.DatabaseScanSQL;
import oracle.duma.data.util.DiagnosticTraceConfig;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.scan.report.ScanReportColumn;
import oracle.duma.util.DMULogger;

/**
 * The migration properties of a table, read from its row of SYSTEM.DUM$TABLES: its conversion
 * method, the method the user chose, its target tablespace, the cells its last scan recorded and
 * its scan state. Its scan result reads its row counts, conversion method and the cell information
 * its last scan kept anew from there. Its children are its columns, hidden columns left out.
 */
public class TableProperties extends MigrationProperties {

  private final Table m_table;
  private final long m_usedSize;
  private final BigDecimal m_availableLogging;
  private final ExtBoolean m_splitOverHold;
  private final String m_targetTablespace;
  private final ConversionMethod m_userConvertMethod;
  private volatile ConversionMethod m_convertMethod;
  private volatile boolean m_excludedFromScanning;
  private volatile BigDecimal m_anyDataORSetCount = BigDecimal.ZERO;

  private DMULogger m_logger = DMULogger.getLogger(TableProperties.class.getName());

  /**
   * @param row the table's row of DatabaseSQL.CACHE_ALL_TABLES_QUERY_*
   */
  TableProperties(MigrationProperties folder, Table table, Map<String, Object> row) {
    super(folder.getProject(), folder);
    m_table = table;
    BigDecimal usedSize = (BigDecimal) row.get("USED_SIZE");
    m_usedSize = usedSize == null ? 0 : usedSize.longValue();
    m_availableLogging = (BigDecimal) row.get("AVAILABLE_LOGGING");
    BigDecimal split = (BigDecimal) row.get("SPLIT_OVER_THRESHOLD");
    m_splitOverHold = split == null ? ExtBoolean.NA : split.intValue() == 1 ? ExtBoolean.Yes : ExtBoolean.No;
    m_targetTablespace = (String) row.get("TARGET_TABLESPACE");
    m_convertMethod = ConversionMethod.getInstance((BigDecimal) row.get("CONVERT_METHOD"));
    m_userConvertMethod = ConversionMethod.getInstance((BigDecimal) row.get("USER_SPECIFIED_METHOD"));
    if (row.get("SCAN_START") != null && row.get("SCAN_END") == null) {
      // a scan that started and did not end is only running while this project scans
      m_scanStatus = m_project.isScanning() ? ScanStatus.IN_PROGRESS : ScanStatus.NOT_SCANNED;
    }
    else {
      BigDecimal status = (BigDecimal) row.get("SCAN_STATUS");
      m_scanStatus = ScanStatus.parseInt(status == null ? 0 : status.intValue());
    }
  }

  @Override
  public String getName() {
    return m_table.getName();
  }

  @Override
  protected String getTypeName() {
    return "Table";
  }

  public Table getDBObject() {
    return m_table;
  }

  public Table getTable() {
    return m_table;
  }

  public String getTableName() {
    return m_table.getName();
  }

  public boolean isDictionaryTable() {
    return m_table.isDictionaryTable();
  }

  public String getTargetTablespace() {
    return m_targetTablespace;
  }

  /**
   * Loads the columns with their scan states.
   */
  @Override
  public void loadChildren() {
    Map<BigDecimal, ScanStatus> states = columnStates();
    List<MigrationProperties> columns = new ArrayList<MigrationProperties>();
    for (Column column : m_table.getColumns()) {
      if (!column.isHidden()) {
        ColumnProperties properties = new ColumnProperties(this, column);
        ScanStatus state = states.get(column.getInterColumnNum());
        if (state != null) {
          properties.setScanStatus(state);
        }
        columns.add(properties);
      }
    }
    synchronized (this) {
      m_children = columns;
    }
  }

  /** The scan states of the columns in the repository, by column number */
  private Map<BigDecimal, ScanStatus> columnStates() {
    try {
      return m_project.getDBScanner().queryColumnScanStatusByTable(m_table);
    }
    catch (SQLException e) {
      m_logger.logException(Level.SEVERE, e);
      return new HashMap<BigDecimal, ScanStatus>();
    }
  }

  /**
   * The scanner sets the table's state when its scan ends; the loaded columns then take theirs
   * from the repository, where the scan wrote them.
   */
  @Override
  public void setScanStatus(ScanStatus status) {
    super.setScanStatus(status);
    if (isChildrenLoaded() && status != ScanStatus.NOT_SCANNED && status != ScanStatus.IN_PROGRESS) {
      Map<BigDecimal, ScanStatus> states = columnStates();
      for (MigrationProperties column : m_children) {
        ScanStatus state = states.get(((ColumnProperties) column).getDBObject().getInterColumnNum());
        if (state != null) {
          column.setScanStatus(state);
        }
      }
    }
  }

  @Override
  public ScanStatus getScanStatus() {
    return m_scanStatus;
  }

  @Override
  ScanStatus getCombinedStatus() {
    return m_scanStatus;
  }

  /**
   * Sets the scan state and stores it in the repository.
   */
  public void updateScanStatus(ScanStatus status) {
    setScanStatus(status);
    m_project.getDBScanner().updateMigrationstatus(m_table.getObjID(), status);
  }

  @Override
  public void loadScanResult() throws SQLException {
    Map<ScanReportColumn, Object> result = newScanResult();
    List<Object> binds = new ArrayList<Object>(1);
    binds.add(m_table.getObjID());
    addQueryResults(result, DatabaseSQL.QUERY_SCAN_RESULTS_GROUP_BY_TABLE, binds);
    SQLUtil sql = SQLUtil.getInstance();
    Map<String, Object> row = sql.executeReturnHashMap(m_project.getConnectionInfo(),
        DatabaseScanSQL.TABLE_CONVERSION_INFO_QUERY_SQL, Collections.nCopies(3, m_table.getObjID()));
    result.put(ScanReportColumn.RowNumber, row.get("0.ROW_COUNT"));
    result.put(ScanReportColumn.RowsToBeConverted, row.get("0.CONVERTIBLE"));
    result.put(ScanReportColumn.ConversionMethod,
        ConversionMethod.getInstance((BigDecimal) row.get("0.CONVERT_METHOD")));
    result.put(ScanReportColumn.AvailableCellInfo, CellLogLevel.getInstance((BigDecimal) sql.executeReturnOneValue(
        m_project.getConnectionInfo(), DatabaseScanSQL.QUERY_AVAILABLE_LOG_INFO_BY_TABLE, binds, Types.DECIMAL)));
    m_scanResult = result;
  }

  @Override
  public boolean hasROWIDCollected() {
    return m_availableLogging != null && m_availableLogging.intValue() != CellLogLevel.None.getValue();
  }

  public boolean isExcludedFromScanning() {
    return m_excludedFromScanning;
  }

  public void setExcludedFromScanning(boolean excluded) {
    m_excludedFromScanning = excluded;
  }

  public BigDecimal getAnyDataORSetCount() {
    return m_anyDataORSetCount;
  }

  public void setAnyDataORSetCount(BigDecimal count) {
    m_anyDataORSetCount = count;
  }

  /**
   * @return No to scan the table in one piece, Yes to split it into rowid ranges, NA to leave the
   *         splitting to the scan plan
   */
  public ExtBoolean isSplitOverHold() {
    return m_splitOverHold;
  }

  public ConversionMethod getConversionMethod() {
    return m_convertMethod;
  }

  public void setConvertMethod(ConversionMethod method) {
    m_convertMethod = method;
  }

  public ConversionMethod getUserConvertMethod() {
    return m_userConvertMethod;
  }

  public boolean isMethodCustomized() {
    return m_userConvertMethod != ConversionMethod.UNKNOWN;
  }

  /**
   * A method is acceptable unless it is unknown or the table is converted with no method at all
   * (an external table, a materialized view container that cannot be updated).
   *
   * @param needRowids whether a method updating the recorded rows also needs the last scan to
   *          have recorded all the cells that need conversion
   */
  public boolean isConversionMethodAcceptable(ConversionMethod method, boolean needRowids) {
    if (method == null || method == ConversionMethod.UNKNOWN || m_table.isExternalTable()
        || (m_table.isMVContainerTable() && !m_table.isUpdatableMVContainer())) {
      return false;
    }
    return !needRowids || CellLogLevel.getCellLogLevel(method) != CellLogLevel.All
        || (m_availableLogging != null && m_availableLogging.intValue() == CellLogLevel.All.getValue());
  }

  /**
   * Chooses the conversion method from the counts of the last scan: a table with scheduled data
   * type changes is copied; one with no column to convert or no cell needing conversion needs no
   * data conversion. Otherwise the share of rows to convert decides: up to the convertible
   * threshold (the one for small tables below the small table size) only the convertible rows are
   * updated, those the scan recorded when it collected the rowids for the update method; up to the
   * update-all threshold every row is updated; above it the table is copied. The thresholds are
   * those of DiagnosticTraceConfig.
   *
   * @param threadId the scanning process asking
   * @param rowCount rows of the table, null when it was not scanned
   * @param convertibleRows rows with cells to convert
   * @param noConversionNum columns to convert
   * @param typeModifyNum columns with a scheduled data type
   * @param changelessCell cells that stay as they are
   * @param issueCell cells that need conversion or have issues
   */
  public ConversionMethod calculateConversionMethod(Integer threadId, BigDecimal rowCount, BigDecimal convertibleRows,
      int noConversionNum, int typeModifyNum, BigDecimal changelessCell, BigDecimal issueCell) {
    if (rowCount == null || convertibleRows == null) {
      return ConversionMethod.UNKNOWN;
    }
    if (typeModifyNum > 0) {
      return ConversionMethod.COPY_TABLE;
    }
    if (noConversionNum == 0 || issueCell == null || issueCell.signum() == 0) {
      return ConversionMethod.NO_DATA_CONVERSION;
    }
    double share = rowCount.signum() == 0 ? 0 : convertibleRows.doubleValue() / rowCount.doubleValue();
    DiagnosticTraceConfig config = DiagnosticTraceConfig.getInstance();
    float updateLimit = m_usedSize < config.getSmallTableThreshold() ? config.getStUpdateConvertibleThreshold()
        : config.getLtUpdateConvertibleThreshold();
    if (share <= updateLimit) {
      return m_project.isLogInfo4UpdateMethod() ? ConversionMethod.UPDATE_ONLY_CONVERTIBLE
          : ConversionMethod.SCAN_AND_UPDATE_ONLY_CONVERTIBLE;
    }
    return share <= config.getUpdateAllThreshold() ? ConversionMethod.UPDATE_ALL_ROWS : ConversionMethod.COPY_TABLE;
  }
}
