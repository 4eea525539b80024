package oracle.duma.gui.common.properties;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.duma.data.cleansing.ScheduledCleanseDescriptor;
import oracle.duma.data.common.Column;
import oracle.duma.data.common.DatabaseSQL;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.scan.report.ScanReportColumn;

/**
 * The migration properties of a column. Its object type in the scan report is its type number; its
 * rows to be converted are its cells that need conversion.
 */
public class ColumnProperties extends MigrationProperties {

  /**
   * The cells of the column that need conversion or cannot be converted as they are: one to a row
   */
  private static final ScanReportColumn[] TO_CONVERT = { ScanReportColumn.RequireConversion,
      ScanReportColumn.InvalidBinary, ScanReportColumn.ExceedColumnLimit, ScanReportColumn.ExceedTypeLimit };

  /** What a column shows of its table: the rows, and which of its cells the scan kept */
  private static final ScanReportColumn[] OF_TABLE = { ScanReportColumn.RowNumber,
      ScanReportColumn.AvailableCellInfo };

  private final Column m_column;

  ColumnProperties(TableProperties table, Column column) {
    super(table.getProject(), table);
    m_column = column;
    m_children = new ArrayList<MigrationProperties>();
  }

  /**
   * @param row a row naming the table by TABLE_ID and the column by INTCOL#
   * @return the properties of that column, or null when the table has no such column
   */
  public static ColumnProperties constructColumnProperty(Project project, Map row) {
    TableProperties table = PropertiesCache.getPropertiesCache(project)
        .getTablePropertiesSafely((BigDecimal) row.get("TABLE_ID"));
    Object columnId = row.get("INTCOL#");
    if (table == null) {
      return null;
    }
    for (MigrationProperties child : table.getChildren()) {
      if (((ColumnProperties) child).getDBObject().getInterColumnNum().equals(columnId)) {
        return (ColumnProperties) child;
      }
    }
    for (Column column : table.getDBObject().getColumns()) {
      if (column.getInterColumnNum().equals(columnId)) {
        return new ColumnProperties(table, column);
      }
    }
    return null;
  }

  @Override
  public String getName() {
    return m_column.getName();
  }

  @Override
  protected String getTypeName() {
    return "Column";
  }

  public String getColumnName() {
    return m_column.getName();
  }

  public Column getDBObject() {
    return m_column;
  }

  public DatabaseProperties getDatabaseProperties() {
    MigrationProperties properties = this;
    while (!(properties instanceof DatabaseProperties)) {
      properties = properties.getParent();
    }
    return (DatabaseProperties) properties;
  }

  /**
   * @return the character set the column's data is taken to be in: the assumed character set of
   *         the database if one is set, else the database character set
   */
  public String getAssumedCharSet() {
    String assumed = m_project.getAssumedCharset();
    return assumed != null ? assumed : m_project.getDatabaseCharset();
  }

  public ScheduledCleanseDescriptor getScheduledCleanseDescriptor() {
    return m_column.getScheduleCleanseDesc();
  }

  public CleanseAction getCleanseAction() {
    return CleanseAction.getScheduledCleansingAction(getScheduledCleanseDescriptor());
  }

  @Override
  public ScanStatus getScanStatus() {
    return m_scanStatus;
  }

  @Override
  ScanStatus getCombinedStatus() {
    return m_scanStatus;
  }

  @Override
  public boolean hasROWIDCollected() {
    return m_parent.hasROWIDCollected();
  }

  @Override
  public void loadScanResult() throws SQLException {
    Map<ScanReportColumn, Object> result = newScanResult();
    List<Object> binds = new ArrayList<Object>(2);
    binds.add(m_column.getTable().getObjID());
    binds.add(m_column.getInterColumnNum());
    addQueryResults(result, DatabaseSQL.QUERY_SCAN_RESULTS_GROUP_BY_COLUMN, binds);
    result.put(ScanReportColumn.ObjectType, BigDecimal.valueOf(m_column.getPrimitiveType()));
    result.put(ScanReportColumn.AssumedCharacterSet, getAssumedCharSet());
    BigDecimal toConvert = BigDecimal.ZERO;
    for (ScanReportColumn column : TO_CONVERT) {
      toConvert = toConvert.add((BigDecimal) result.get(column));
    }
    result.put(ScanReportColumn.RowsToBeConverted, toConvert);
    result.put(ScanReportColumn.ScheduledCleansingAction, getCleanseAction());
    Map<ScanReportColumn, Object> table = m_parent.getScanResult();
    for (ScanReportColumn column : OF_TABLE) {
      result.put(column, table == null ? null : table.get(column));
    }
    m_scanResult = result;
  }
}
