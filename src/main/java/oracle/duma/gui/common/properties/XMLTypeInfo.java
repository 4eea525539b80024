package oracle.duma.gui.common.properties;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.duma.data.common.DatabaseSQL;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.util.DMULogger;

/**
 * The XMLType tables of a database and the hidden columns that store an XMLType column: each such
 * column refers to the user's XMLType column (its ref column) of the same table. One instance per
 * connection, read from the dictionary on first use.
 */
public class XMLTypeInfo {

  private static final Map<ConnectionInfo, XMLTypeInfo> s_instances = new HashMap<ConnectionInfo, XMLTypeInfo>();

  private final ConnectionInfo m_connectionInfo;

  private Set<BigDecimal> m_xmlTypeTables = new HashSet<BigDecimal>();

  /** table obj# + "." + intcol# of a storing column to the intcol# of its ref column */
  private Map<String, BigDecimal> m_refColumns = new HashMap<String, BigDecimal>();

  /** table obj# + "." + intcol# of a ref column to its name */
  private Map<String, String> m_refNames = new HashMap<String, String>();

  private DMULogger m_logger = DMULogger.getLogger(XMLTypeInfo.class.getName());

  /** whether the dictionary has been read in full at least once */
  private boolean m_loaded;

  private XMLTypeInfo(ConnectionInfo connectionInfo) {
    m_connectionInfo = connectionInfo;
  }

  public static synchronized XMLTypeInfo getInstance(ConnectionInfo connectionInfo) {
    XMLTypeInfo info = s_instances.get(connectionInfo);
    if (info == null) {
      info = new XMLTypeInfo(connectionInfo);
      info.initXMLTypeInfo(0);
      if (info.m_loaded) {
        s_instances.put(connectionInfo, info);
      }
    }
    return info;
  }

  /**
   * Forgets every instance, so the next use reads the dictionary again.
   */
  public static synchronized void clean() {
    s_instances.clear();
  }

  /**
   * Reads the XMLType tables and columns again.
   *
   * @param session the number of the connection to read through
   */
  public synchronized void initXMLTypeInfo(int session) {
    Set<BigDecimal> tables = new HashSet<BigDecimal>();
    Map<String, BigDecimal> refColumns = new HashMap<String, BigDecimal>();
    Map<String, String> refNames = new HashMap<String, String>();
    try {
      for (Object row : SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, session,
          DatabaseSQL.QUERY_XMLTYPE_TABLES)) {
        tables.add((BigDecimal) ((Map<?, ?>) row).get("OBJ#"));
      }
      for (Object row : SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, session,
          DatabaseSQL.QUERY_XMLTYPE_COLUMNS)) {
        Map<?, ?> values = (Map<?, ?>) row;
        Object table = values.get("OBJ#");
        BigDecimal refColumn = (BigDecimal) values.get("REF_INTCOL#");
        refColumns.put(table + "." + values.get("INTCOL#"), refColumn);
        refNames.put(table + "." + refColumn, (String) values.get("REF_NAME"));
      }
    }
    catch (SQLException e) {
      m_logger.logException(Level.SEVERE, e);
      return;
    }
    m_xmlTypeTables = tables;
    m_refColumns = refColumns;
    m_refNames = refNames;
    m_loaded = true;
  }

  public synchronized boolean isXMLTypeTable(BigDecimal tableId) {
    return m_xmlTypeTables.contains(tableId);
  }

  /**
   * @return the intcol# of the XMLType column the column stores, or null for a regular column
   */
  public synchronized BigDecimal getXMLRefColumn(BigDecimal tableId, BigDecimal columnId) {
    return m_refColumns.get(tableId + "." + columnId);
  }

  /**
   * @return the name of the XMLType column refColumnId of the table
   */
  public synchronized String getXMLRefName(BigDecimal tableId, BigDecimal refColumnId) {
    return m_refNames.get(tableId + "." + refColumnId);
  }

  /**
   * @return the intcol# of the repository's columns that store the XMLType column of that name
   */
  public List<BigDecimal> getXMLTypeColumns(BigDecimal tableId, String refName) throws SQLException {
    List<Object> binds = new ArrayList<Object>(3);
    binds.add(tableId);
    binds.add(tableId);
    binds.add(refName);
    List<BigDecimal> columns = new ArrayList<BigDecimal>();
    for (Object row : SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo,
        DatabaseSQL.QUERY_XMLTYPE_COLUMNS_BY_NAME, binds)) {
      columns.add((BigDecimal) ((Map<?, ?>) row).get("INTCOL#"));
    }
    return columns;
  }
}
