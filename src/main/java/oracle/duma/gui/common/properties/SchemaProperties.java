/*
 * Represents one schema under the data dictionary or application folder, holding two fixed
 * folders, tables and materialized views, which the project's PropertiesCache fills and refills on
 * reloadChildren. Its scan result is queried by the schema's object id rather than summed from its
 * folders.
 */
package oracle.duma.gui.common.properties;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.duma.data.common.DatabaseSQL;
import oracle.duma.data.common.User;
import oracle.duma.gui.scan.report.ScanReportColumn;

/**
 * The migration properties of a schema: its folder of tables and its folder of materialized
 * views.
 */
public class SchemaProperties extends MigrationProperties {

  private final User m_user;

  final AggregateTableProperties m_tables;

  final AggregateMVProperties m_mviews;

  SchemaProperties(MigrationProperties folder, User user) {
    super(folder.getProject(), folder);
    m_user = user;
    m_tables = new AggregateTableProperties(this);
    m_mviews = new AggregateMVProperties(this);
    // Set here, so isChildrenLoaded is true at once and the inherited loadChildren never replaces
    // the two folders.
    m_children = new ArrayList<MigrationProperties>();
    m_children.add(m_tables);
    m_children.add(m_mviews);
  }

  @Override
  public String getName() {
    return m_user.getName();
  }

  @Override
  protected String getTypeName() {
    return "Schema";
  }

  public User getDBObject() {
    return m_user;
  }

  /**
   * Reads the schema's tables again from the repository.
   */
  public void reloadChildren() {
    PropertiesCache.getPropertiesCache(m_project).reloadSchema(this);
  }

  /**
   * Counts start at zero from newScanResult, so a schema with no rows from the group-by-schema
   * query keeps every count at 0.
   */
  @Override
  public void loadScanResult() throws SQLException {
    Map<ScanReportColumn, Object> result = newScanResult();
    List<Object> binds = new ArrayList<Object>(1);
    binds.add(m_user.getObjID());
    addQueryResults(result, DatabaseSQL.QUERY_SCAN_RESULTS_GROUP_BY_SCHEMA, binds);
    m_scanResult = result;
  }
}
