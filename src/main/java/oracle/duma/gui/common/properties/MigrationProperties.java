package oracle.duma.gui.common.properties;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import oracle.duma.data.scan.ScanReportCache;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.scan.report.ScanReportColumn;

/**
 * The migration properties of one object of a database's tree: the database, the data
 * dictionary and application folders, schemas, their table and materialized view folders,
 * tables and columns. The structure down to the tables comes from the project's PropertiesCache;
 * a table loads its columns itself. The scan result holds the cell counts the scan stored in the
 * repository (SYSTEM.DUMV$COLUMN_SCANREPORT), summed up for the object.
 */
public abstract class MigrationProperties {

  /**
   * Chooses properties, such as the tables a command-line scan or report covers.
   */
  public interface MigrationPropertiesFilter {
    boolean accept(MigrationProperties properties);
  }

  /**
   * Scan report columns holding cell counts and the query columns they are summed from.
   */
  private static final ScanReportColumn[] COUNT_COLUMNS = { ScanReportColumn.NoChange,
      ScanReportColumn.RequireConversion, ScanReportColumn.InvalidBinary, ScanReportColumn.ExceedColumnLimit,
      ScanReportColumn.ExceedTypeLimit, ScanReportColumn.NoChangeScheduled, ScanReportColumn.RequireConversionScheduled,
      ScanReportColumn.InvalidBinaryScheduled, ScanReportColumn.ExceedColumnLimitScheduled,
      ScanReportColumn.ExceedTypeLimitScheduled };
  private static final String[] COUNT_KEYS = { "CHANGELESS", "CONVERTIBLE", "INVALID", "TOO_LARGE", "OVER_LIMIT",
      "SC_CHANGELESS", "SC_CONVERTIBLE", "SC_INVALID", "SC_TOO_LARGE", "SC_OVER_LIMIT" };

  protected final Project m_project;

  protected final MigrationProperties m_parent;

  /**
   * Null until loaded. The PropertiesCache fills it for the objects above the columns.
   */
  List<MigrationProperties> m_children;

  protected volatile ScanStatus m_scanStatus = ScanStatus.NOT_SCANNED;

  protected volatile Map<ScanReportColumn, Object> m_scanResult;

  protected MigrationProperties(Project project, MigrationProperties parent) {
    m_project = project;
    m_parent = parent;
  }

  public abstract String getName();

  /**
   * @return the name of the kind of object, shown as its object type in the scan report
   */
  protected abstract String getTypeName();

  public Project getProject() {
    return m_project;
  }

  public MigrationProperties getParent() {
    return m_parent;
  }

  public boolean isChildrenLoaded() {
    return m_children != null;
  }

  /**
   * Loads the children; above the columns this waits for the project's PropertiesCache.
   */
  public void loadChildren() {
    PropertiesCache.getPropertiesCache(m_project).build();
    synchronized (this) {
      if (m_children == null) {
        m_children = new ArrayList<MigrationProperties>();
      }
    }
  }

  /**
   * @return the children, loaded first if they are not yet
   */
  public List<MigrationProperties> getChildren() {
    if (!isChildrenLoaded()) {
      loadChildren();
    }
    return m_children;
  }

  /**
   * @return whether this is mp itself or one of its ancestors
   */
  public boolean isAncestorOf(MigrationProperties mp) {
    for (MigrationProperties p = mp; p != null; p = p.getParent()) {
      if (p == this) {
        return true;
      }
    }
    return false;
  }

  /**
   * A folder or schema whose children are loaded has the combined state of the objects below it.
   */
  public ScanStatus getScanStatus() {
    ScanStatus status = getCombinedStatus();
    return status != null ? status : m_scanStatus;
  }

  public void setScanStatus(ScanStatus status) {
    m_scanStatus = status;
  }

  /**
   * @return the state this object adds to its parent's: the combined state of its children once
   *         loaded (null when there is nothing below it), else its own. Tables and columns give
   *         their own state.
   */
  ScanStatus getCombinedStatus() {
    return isChildrenLoaded() ? getScanStatusFromChildren() : m_scanStatus;
  }

  /**
   * @return the combined state of the loaded children, or null when none is loaded or there is
   *         nothing below them
   */
  protected ScanStatus getScanStatusFromChildren() {
    if (!isChildrenLoaded()) {
      return null;
    }
    List<MigrationProperties> children;
    synchronized (this) {
      children = new ArrayList<MigrationProperties>(m_children);
    }
    List<ScanStatus> states = new ArrayList<ScanStatus>();
    for (MigrationProperties child : children) {
      ScanStatus state = child.getCombinedStatus();
      if (state != null) {
        states.add(state);
      }
    }
    return combine(states);
  }

  /**
   * Combines the states of the parts of an object into the state of the whole, as the scanner's
   * max/min(migration_status) queries do: all scanned gives SCANNED, scanned mixed with not
   * scanned gives PARTIALLY_SCANNED, otherwise the highest state wins.
   *
   * @return null when there is no part
   */
  static ScanStatus combine(List<ScanStatus> parts) {
    ScanStatus max = null;
    boolean allScanned = true;
    for (ScanStatus part : parts) {
      if (max == null || !max.prior(part)) {
        max = part;
      }
      allScanned &= part == ScanStatus.SCANNED;
    }
    return max == ScanStatus.SCANNED && !allScanned ? ScanStatus.PARTIALLY_SCANNED : max;
  }

  /**
   * @return the scan result, loaded on first use once the connection's ScanReportCache exists
   */
  public Map<ScanReportColumn, Object> getScanResult() {
    if (m_scanResult == null && ScanReportCache.getInstance(m_project.getConnectionInfo()) != null) {
      try {
        loadScanResult();
      } catch (SQLException e) {
        // stays null: not loaded
      }
    }
    return m_scanResult;
  }

  public void loadScanResult() throws SQLException {
    Map<ScanReportColumn, Object> result = newScanResult();
    addChildResults(result);
    m_scanResult = result;
  }

  public void loadChildScanResult() throws SQLException {
    for (MigrationProperties child : getChildren()) {
      child.loadScanResult();
    }
  }

  /**
   * @return whether the last scan kept the rowids of some of the problem cells below this object
   */
  public boolean hasROWIDCollected() {
    for (MigrationProperties child : getChildren()) {
      if (child.hasROWIDCollected()) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return a result naming this object, with every count 0
   */
  protected Map<ScanReportColumn, Object> newScanResult() {
    Map<ScanReportColumn, Object> result = new EnumMap<ScanReportColumn, Object>(ScanReportColumn.class);
    result.put(ScanReportColumn.ObjectName, getName());
    result.put(ScanReportColumn.ObjectType, getTypeName());
    for (ScanReportColumn column : COUNT_COLUMNS) {
      result.put(column, BigDecimal.ZERO);
    }
    return result;
  }

  /**
   * Adds the counts of the rows of one of the DatabaseSQL.QUERY_SCAN_RESULTS_GROUP_BY_* queries.
   */
  protected void addQueryResults(Map<ScanReportColumn, Object> result, String sql, List<Object> binds)
      throws SQLException {
    List<?> rows = SQLUtil.getInstance().executeReturnArrayList(m_project.getConnectionInfo(), sql, binds);
    for (Object row : rows) {
      Map<?, ?> values = (Map<?, ?>) row;
      for (int i = 0; i < COUNT_COLUMNS.length; i++) {
        add(result, COUNT_COLUMNS[i], values.get(COUNT_KEYS[i]));
      }
    }
  }

  /**
   * Adds the counts of the children, each loaded anew so that they are those of the latest scan.
   */
  protected void addChildResults(Map<ScanReportColumn, Object> result) throws SQLException {
    for (MigrationProperties child : getChildren()) {
      child.loadScanResult();
      for (ScanReportColumn column : COUNT_COLUMNS) {
        add(result, column, child.getScanResult().get(column));
      }
    }
  }

  private static void add(Map<ScanReportColumn, Object> result, ScanReportColumn column, Object value) {
    if (value != null) {
      result.put(column, ((BigDecimal) result.get(column)).add((BigDecimal) value));
    }
  }

  @Override
  public String toString() {
    return getName();
  }
}
