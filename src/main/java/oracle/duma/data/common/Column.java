package oracle.duma.data.common;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.duma.data.cleansing.ScheduledCleanseDescriptor;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.properties.XMLTypeInfo;

/**
 * A column of a table recorded in SYSTEM.DUM$COLUMNS, made from a row of DatabaseSQL.TABLE_COLUMNS.
 * Its type is the type# of sys.col$ (1 VARCHAR2, 8 LONG, 58 opaque, 96 CHAR, 112 CLOB); property
 * bit 0x800000 marks character length semantics. A failing read of the database is thrown as an
 * IllegalStateException.
 */
public class Column {

  private static final long PROPERTY_CHAR_SEMANTICS = 0x800000L;
  private static final long PROPERTY_ATTRIBUTE = 0x1L;
  private static final String TOID_ANYDATA = "00000000000000000000000000020011";
  private static final String TOID_ANYDATASET = "00000000000000000000000000020012";

  private final Table m_table;
  private final BigDecimal m_objID;
  private BigDecimal m_interColumnNum;
  private final String m_name;
  private final String m_qualifiedName;
  private final int m_type;
  private final String m_typeName;
  private final long m_property;
  private final String m_toid;
  private final long m_length;
  private final BigDecimal m_profileFlags;

  /**
   * @param table the table of the column
   * @param row a row of DatabaseSQL.TABLE_COLUMNS
   */
  public Column(Table table, Map<String, Object> row) {
    m_table = table;
    m_objID = (BigDecimal) row.get("INTCOL#");
    m_interColumnNum = m_objID;
    m_name = (String) row.get("NAME");
    m_qualifiedName = (String) row.get("QUALIFIED_COL_NAME");
    m_type = ((BigDecimal) row.get("TYPE#")).intValue();
    m_typeName = (String) row.get("TYPENAME");
    m_property = ((BigDecimal) row.get("PROPERTY")).longValue();
    m_toid = (String) row.get("TOID");
    m_length = ((BigDecimal) row.get("LENGTH")).longValue();
    m_profileFlags = (BigDecimal) row.get("FLAGS");
  }

  public Table getTable() {
    return m_table;
  }

  /**
   * @return the intcol# the column is recorded under in the repository
   */
  public BigDecimal getObjID() {
    return m_objID;
  }

  /**
   * @return the column's current intcol# in the table
   */
  public BigDecimal getInterColumnNum() {
    return m_interColumnNum;
  }

  /**
   * Sets the intcol# after the column was moved to a new column of the table.
   */
  public void setInterColumnNum(BigDecimal interColumnNum) {
    m_interColumnNum = interColumnNum;
  }

  /**
   * @return the name the user knows the column by: an attribute column is named by its attribute
   *         path
   */
  public String getName() {
    if ((m_property & PROPERTY_ATTRIBUTE) != 0 && m_qualifiedName != null) {
      return m_qualifiedName;
    }
    return m_name;
  }

  /**
   * @return the name of the column in sys.col$, by which its data is read
   */
  public String getActualColName() {
    return m_name;
  }

  /**
   * @return the type# of the column
   */
  public int getPrimitiveType() {
    return m_type;
  }

  /**
   * @return the name of the stored type, such as VARCHAR2, CLOB or ANYDATA
   */
  public String getOriginalType() {
    return m_typeName != null ? m_typeName : ColumnTypeConstant.getTypeName(m_type);
  }

  /**
   * @return the name of the type the user sees: XMLTYPE for a column storing XMLType data, else the
   *         stored type
   */
  public String getDataType() {
    return m_typeName == null && isXMLType() ? "XMLTYPE" : getOriginalType();
  }

  /**
   * @return the declared length, in characters for character semantics
   */
  public long getLength() {
    return m_length;
  }

  public boolean isCharSemantic() {
    return (m_property & PROPERTY_CHAR_SEMANTICS) != 0;
  }

  /**
   * @return whether this is a CHAR or VARCHAR2 column with byte length semantics
   */
  public boolean isByteSemantic() {
    return (m_type == 1 || m_type == 96) && !isCharSemantic();
  }

  public boolean isCLOBType() {
    return m_type == 112;
  }

  public boolean isAnyData() {
    return m_type == 58 && TOID_ANYDATA.equals(m_toid);
  }

  public boolean isAnyDataSet() {
    return m_type == 58 && TOID_ANYDATASET.equals(m_toid);
  }

  /**
   * @return whether the column stores the data of an XMLType column
   */
  public boolean isXMLType() {
    return getRefColumnNum() != null;
  }

  /**
   * @return the intcol# of the XMLType column whose data this column stores, or null
   */
  public BigDecimal getRefColumnNum() {
    return XMLTypeInfo.getInstance(m_table.getConnectionInfo()).getXMLRefColumn(m_table.getObjID(), m_objID);
  }

  /**
   * @return whether the conversion of this data dictionary column is supported: its column profile
   *         has flags set
   */
  public boolean isSupportConv() {
    return m_profileFlags != null && m_profileFlags.signum() != 0;
  }

  public boolean isSupportLongVarchar2() {
    return m_table.isSupportLongVarchar2();
  }

  /**
   * @return whether the column is invisible
   */
  public boolean isHidden() {
    List<Object> params = new ArrayList<Object>(3);
    params.add(m_table.getUser().getName());
    params.add(m_table.getName());
    params.add(m_name);
    return "YES".equals(Database.read(() -> SQLUtil.getInstance().executeReturnOneValue(
        m_table.getConnectionInfo(),
        "select hidden_column from sys.dba_tab_cols where owner = ? and table_name = ? and column_name = ?",
        params, Types.VARCHAR)));
  }

  /**
   * @return the largest length in bytes a value of the column takes after conversion, as the scan
   *         recorded it; null before a scan
   */
  public BigDecimal getMaxLengthAfterConv() {
    List<Object> params = new ArrayList<Object>(2);
    params.add(m_table.getObjID());
    params.add(m_objID);
    Map<String, Object> row = Database.read(() -> SQLUtil.getInstance().executeReturnHashMap(
        m_table.getConnectionInfo(), DatabaseSQL.QUERY_COLUMN_MAXIMUM_LENGTH, params));
    return (BigDecimal) row.get("0.POST_MAXLENG");
  }

  /**
   * @return the cleansing scheduled for the column in the repository
   */
  public ScheduledCleanseDescriptor getScheduleCleanseDesc() {
    return Database.read(() -> ScheduledCleanseDescriptor.load(m_table.getConnectionInfo(), m_table.getObjID(),
        m_objID));
  }
}
