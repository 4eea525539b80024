package oracle.duma.data.common;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.XMLTypeInfo;

/**
 * A table recorded in the repository. It is made from a row of the table queries of DatabaseSQL
 * (CACHE_ALL_TABLES_QUERY_*, TABLES_OF_SCHEMA_*, MVIEW_CONTAINER_OF_SCHEMA_*), whose property bits
 * of sys.tab$ give its kind: 0x1 typed, 0x20 partitioned, 0x40 index-organized, 0x2000 nested
 * table storage, 0x80000000 external. Its other facts are read from the database when asked; a
 * failing read is thrown as an IllegalStateException.
 */
public class Table {

  private static final long PROPERTY_TYPED = 0x1L;
  private static final long PROPERTY_PARTITIONED = 0x20L;
  private static final long PROPERTY_IOT = 0x40L;
  private static final long PROPERTY_NESTED = 0x2000L;
  private static final long PROPERTY_EXTERNAL = 0x80000000L;

  /** Values of dum$tables.dictionary */
  private static final int DICTIONARY = 1;
  private static final int SPECIAL_DICTIONARY = 2;

  private final Project m_project;
  private final User m_user;
  private final BigDecimal m_objID;
  private final String m_name;
  private final long m_property;
  private final String m_tableSpaceName;
  private final int m_dictionary;

  /** The columns, read when first asked */
  private Column[] m_columns;

  /**
   * @param project the project of the connection
   * @param user the owner of the table
   * @param row a row of a table query of DatabaseSQL: OBJ#, TABLENAME, PROPERTY, TABLESPACENAME
   *          and, when the query gives it, DICTIONARY (else the user's kind is taken)
   */
  public Table(Project project, User user, Map<String, Object> row) {
    m_project = project;
    m_user = user;
    m_objID = (BigDecimal) row.get("OBJ#");
    m_name = (String) row.get("TABLENAME");
    m_property = ((BigDecimal) row.get("PROPERTY")).longValue();
    m_tableSpaceName = (String) row.get("TABLESPACENAME");
    BigDecimal dictionary = (BigDecimal) row.get("DICTIONARY");
    m_dictionary = dictionary != null ? dictionary.intValue() : user.isDataDictionary() ? DICTIONARY : 0;
  }

  public Project getProject() {
    return m_project;
  }

  public User getUser() {
    return m_user;
  }

  /**
   * @return the obj# of the table
   */
  public BigDecimal getObjID() {
    return m_objID;
  }

  public String getName() {
    return m_name;
  }

  /**
   * @return OWNER.TABLE, unquoted
   */
  public String getFullName() {
    return m_user.getName() + "." + m_name;
  }

  /**
   * @return "OWNER"."TABLE"
   */
  public String getQuotedFullName() {
    return "\"" + m_user.getName() + "\".\"" + m_name + "\"";
  }

  /**
   * The table as it can be named in a FROM clause. Nested table storage and XML token set tables
   * can only be read with a hint, so they are named by a subquery carrying it.
   * 
   * @param session the session of the caller
   */
  public String getExtendFullName(Integer session) {
    if (isNestedTable()) {
      return "(SELECT /*+ " + DatabaseSQL.HINT_NESTED_TABLE_GET_REFS + " */ * FROM " + getQuotedFullName() + ")";
    }
    if (isXMLTokenTable()) {
      return "(SELECT /*+ " + DatabaseSQL.HINT_XMLTSET_DML_ENABLE + " */ * FROM " + getQuotedFullName() + ")";
    }
    return getQuotedFullName();
  }

  /**
   * @return the columns of the table recorded in the repository, in intcol# order
   */
  public synchronized Column[] getColumns() {
    if (m_columns == null) {
      List<Map<String, Object>> rows = query(0, DatabaseSQL.TABLE_COLUMNS, m_objID);
      Column[] columns = new Column[rows.size()];
      for (int i = 0; i < columns.length; i++) {
        columns[i] = new Column(this, rows.get(i));
      }
      m_columns = columns;
    }
    return m_columns;
  }

  public TableSpace getTableSpace() {
    return Database.read(() -> m_user.getDatabase().getTableSpace(m_tableSpaceName));
  }

  /**
   * @return OWNER.TYPE of the object type of a typed table, null for another table
   */
  public String getDataTypeOfTable() {
    List<Map<String, Object>> rows = query(0, DatabaseSQL.TYPED_TABLE_TYPE_AND_TOID, m_objID);
    return rows.isEmpty() ? null : rows.get(0).get("DATA_TYPE_OWNER") + "." + rows.get(0).get("DATA_TYPE");
  }

  /**
   * @return the obj# of the storage tables of the nested table columns of this table
   */
  public Set<BigDecimal> getNestedTables(Integer session) {
    Set<BigDecimal> tables = new HashSet<BigDecimal>();
    for (Map<String, Object> row : query(session, DatabaseSQL.QUERY_STORAGE_TABLE_OF_NESTED_TABLE, m_objID)) {
      tables.add((BigDecimal) row.get("NTAB#"));
    }
    return tables;
  }

  /**
   * @return for a nested table storage table, the obj# of the table holding its column; else null
   */
  public BigDecimal getParentTable() {
    List<Map<String, Object>> rows = query(0, DatabaseSQL.NESTED_TABLE_DEPENDENT_TABLE, m_objID);
    return rows.isEmpty() ? null : (BigDecimal) rows.get(0).get("OBJ#");
  }

  public boolean hasNestedTableColumn() {
    return !getNestedTables(0).isEmpty();
  }

  public boolean hasLongColumn() {
    for (Column column : getColumns()) {
      if (column.getPrimitiveType() == 8) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return whether an ANYDATA or ANYDATASET column is recorded for the table
   */
  public boolean isAnydataORAnyDatasetTable() {
    for (Column column : getColumns()) {
      if (column.isAnyData() || column.isAnyDataSet()) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return whether the scan collected the rowids of problem cells of the table
   */
  public boolean getIsCollected() {
    BigDecimal count = Database.read(() -> (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(
        getConnectionInfo(), "select count(*) from system.dum$exceptions where obj# = ?", params(m_objID),
        Types.DECIMAL));
    return count.signum() > 0;
  }

  /**
   * @return whether the attributes of one column of the table are stored in different character
   *         sets
   */
  public boolean hasDiffAttriEncodings() {
    for (Map<String, Object> row : query(0, DatabaseSQL.TABLES_DIFF_ATTRS_ENCODING, m_user.getObjID())) {
      if (m_objID.equals(row.get("OBJ#"))) {
        return true;
      }
    }
    return false;
  }

  public boolean isTypedTable() {
    return (m_property & PROPERTY_TYPED) != 0;
  }

  public boolean isPartitionedTable() {
    return (m_property & PROPERTY_PARTITIONED) != 0;
  }

  public boolean isIOT() {
    return (m_property & PROPERTY_IOT) != 0;
  }

  public boolean isNestedTable() {
    return (m_property & PROPERTY_NESTED) != 0;
  }

  public boolean isExternalTable() {
    return (m_property & PROPERTY_EXTERNAL) != 0;
  }

  public boolean isDictionaryTable() {
    return m_dictionary == DICTIONARY;
  }

  public boolean isSpecialDictinaryTable() {
    return m_dictionary == SPECIAL_DICTIONARY;
  }

  /**
   * @return whether this is a token set table of the XML DB: XDB.X$...
   */
  public boolean isXMLTokenTable() {
    return "XDB".equals(m_user.getName()) && m_name.startsWith("X$");
  }

  public boolean isXMLTypeTable() {
    return XMLTypeInfo.getInstance(getConnectionInfo()).isXMLTypeTable(m_objID);
  }

  public boolean isMVContainerTable() {
    return m_user.getDatabase().getMVContainers().containsKey(m_objID);
  }

  public boolean isUpdatableMVContainer() {
    return Boolean.TRUE.equals(m_user.getDatabase().getMVContainers().get(m_objID));
  }

  public boolean isClusterTable() {
    return getTableFact("CLUSTER_NAME") != null;
  }

  public boolean isReadOnly() {
    return "YES".equals(getTableFact("READ_ONLY"));
  }

  public boolean isRowMovementEnable() {
    return "ENABLED".equals(getTableFact("ROW_MOVEMENT"));
  }

  public boolean isQueueTable() {
    List<Object> params = new ArrayList<Object>(2);
    params.add(m_user.getName());
    params.add(m_name);
    BigDecimal count = Database.read(() -> (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(
        getConnectionInfo(), "select count(*) from sys.dba_queue_tables where owner = ? and queue_table = ?",
        params, Types.DECIMAL));
    return count.signum() > 0;
  }

  /**
   * @return whether VARCHAR2 columns may hold up to 32767 bytes in this database
   */
  public boolean isSupportLongVarchar2() {
    return m_user.getDatabase().isSupportLongVarchar2();
  }

  ConnectionInfo getConnectionInfo() {
    return m_user.getDatabase().getConnectionInfo();
  }

  /**
   * One column of the table's row in sys.dba_tables.
   */
  private String getTableFact(String column) {
    List<Object> params = new ArrayList<Object>(2);
    params.add(m_user.getName());
    params.add(m_name);
    return Database.read(() -> (String) SQLUtil.getInstance().executeReturnOneValue(getConnectionInfo(),
        "select " + column + " from sys.dba_tables where owner = ? and table_name = ?", params, Types.VARCHAR));
  }

  @SuppressWarnings("unchecked")
  private List<Map<String, Object>> query(int session, String sql, BigDecimal id) {
    return Database.read(() -> SQLUtil.getInstance().executeReturnArrayList(getConnectionInfo(), session, sql,
        params(id)));
  }

  private static List<Object> params(Object param) {
    List<Object> params = new ArrayList<Object>(1);
    params.add(param);
    return params;
  }
}
