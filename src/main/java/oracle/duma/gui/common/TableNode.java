package oracle.duma.gui.common;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.logging.Level;

import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.scan.report.ScanReportColumn;
import oracle.duma.util.DMULogger;

/**
 * The node of a table; its children are the nodes of its columns.
 */
public class TableNode extends DBObjectNode {

  TableNode(TableProperties properties) {
    super(properties);
  }

  @Override
  public TableProperties getMigrationProperties() {
    return (TableProperties) super.getMigrationProperties();
  }

  /**
   * Loads the column nodes a scan report exports.
   *
   * @param exceptChangeless whether to leave out the columns that have no cell counted in any of
   *          the filter columns
   */
  public void loadChildrenIfExport(boolean exceptChangeless, ScanReportColumn[] filters) {
    TableProperties properties = getMigrationProperties();
    if (exceptChangeless) {
      try {
        properties.loadChildScanResult();
      }
      catch (SQLException e) {
        DMULogger.getLogger(TableNode.class.getName()).logException(Level.SEVERE, e);
        exceptChangeless = false;
      }
    }
    removeAllChildren();
    for (MigrationProperties column : properties.getChildren()) {
      if (!exceptChangeless || hasCount(column, filters)) {
        add(createNode(column));
      }
    }
    // Filtered children are no full load: a later export or expansion loads them again.
    loaded(!exceptChangeless);
  }

  private static boolean hasCount(MigrationProperties column, ScanReportColumn[] filters) {
    if (column.getScanResult() == null) {
      return false;
    }
    for (ScanReportColumn filter : filters) {
      Object value = column.getScanResult().get(filter);
      if (filter != ScanReportColumn.ObjectName && value instanceof BigDecimal
          && ((BigDecimal) value).signum() != 0) {
        return true;
      }
    }
    return false;
  }
}
