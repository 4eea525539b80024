/*
 * Reads keys from the data dictionary and writes imported profile settings into the system.dum$
 * tables. The get methods turn names into keys: an attribute name into its toid and a hash, a
 * column name into its obj#, intcol# and stored hash, and a table name into its obj#. The do
 * methods take those keys with the settings, bind them in placeholder order through SQLUtil, and
 * commit on the one connection. The column, table and database updates roll back and rethrow on
 * SQLException. The only other state is m_sql, which doDatabaseProfileImport sets and getSQL
 * returns.
 */
package oracle.duma.data.profile;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.sql.RAW;

/**
 * 
 * This class will be responsible for queries to insert and already completed profile into the system table.
 *
 */
public class ImportProfile {
  /**
   * Connection handed to every SQLUtil call in this class; only the one-argument constructor sets
   * it.
   */
  private ConnectionInfo m_connInfo;
  /**
   * Holds the last UPDATE text built by doDatabaseProfileImport; it stays null until that method
   * has run.
   */
  private String m_sql = null;

  public ImportProfile() { }

  public ImportProfile(ConnectionInfo connInfo) {
    m_connInfo = connInfo;
  }

  /**
   * Retrieve toid and hash from a single attribute for a given attribute
   * @param userName
   * @param typeName
   * @param attributeName
   * @return List an arrayList containing another map of hashcode and toid 
   * @throws SQLException
   */
  public List<Map<String, Object>> getAttributeByName(String userName, String typeName, String attributeName) throws SQLException {
    String[] targetProperties = new String[3];
    targetProperties[0] = userName;
    targetProperties[1] = typeName;
    targetProperties[2] = attributeName;

    // The three names go into the list in the same order as the three placeholders: owner, type
    // name, attribute name.
    List<String> targetProperty = new ArrayList<String>();

    for (String str : targetProperties) {
      targetProperty.add(str);
    }
    
    // The hash is ora_hash over name, length and properties joined with '^'. For example, name A,
    // length 10 and properties 0 hash the string "A^10^0". attribute$ joins obj$ on toid = oid$,
    // and obj$ joins user$ on owner#. Each matching row comes back as one map.
    final String sSQL = "select sa.toid, ora_hash(sa.name||'^'||sa.length||'^'||sa.properties) hash " +
                            "  from sys.attribute$ sa, sys.user$ u, sys.obj$ o " +
                            "  where o.oid$ = sa.toid and u.user#= o.owner# " + 
                            " and u.name = ? and o.name = ? and sa.name = ? ";
    return SQLUtil.getInstance().executeReturnArrayList(m_connInfo, sSQL, targetProperty);
  }

  /**
   * Insert the imported profile for the specific attribute.
   * @param toid
   * @param name
   * @param scheduledType
   * @param scheduledByteLength
   * @param scheduledCharLength
   * @param scheduledProperty
   * @param hash
   * @throws SQLException
   */
  public boolean doAttributeProfileImport(RAW toid, String name, Integer scheduledType, Integer scheduledByteLength, 
                                          Integer scheduledCharLength,  Integer scheduledProperty, BigDecimal hash) throws SQLException {
    List<Object> param = new ArrayList<Object>();
    // toid is bound as given, while each other value that may be null is swapped for SQLUtil's
    // typed null marker. The order must match the seven columns named in the INSERT.
    param.add(toid);
    param.add(name!=null? name:SQLUtil.NULL_VARCHAR);
    param.add(scheduledType == null ? SQLUtil.NULL_NUMERIC : scheduledType);
    param.add(scheduledByteLength == null ? SQLUtil.NULL_NUMERIC : scheduledByteLength);
    param.add(scheduledCharLength == null ? SQLUtil.NULL_NUMERIC : scheduledCharLength);
    param.add(scheduledProperty == null ? SQLUtil.NULL_NUMERIC : scheduledProperty);
    param.add(hash == null ? SQLUtil.NULL_NUMERIC : hash);
    final String stSQL = "insert into system.dum$attributes " +
                         "(toid, name, scheduled_type#, scheduled_byte_length, scheduled_char_length, scheduled_property, hash) " +
                         "values (?, ?, ?, ?, ?, ?, ?)";
    boolean executed = SQLUtil.getInstance().execute(m_connInfo, stSQL, param);
    // The commit runs whatever execute returned. An exception from execute skips the commit and
    // propagates to the caller.
    SQLUtil.getInstance().commit(m_connInfo);
    return executed;
  }

  /**
   * Retrieve obj#, intcol# and hash from a single column for a given table, user and column
   * @param targetUser
   * @param targetTable
   * @param targetColumn
   * @return List an arrayList containing another map of hashcode, obj# and intcol# 
   * @throws SQLException
   */
  public List<Map<String, Object>> getColumnByName(String targetUser, String targetTable, String targetColumn) throws SQLException {
    String[] targetProperties = new String[3];
    targetProperties[0] = targetUser;
    targetProperties[1] = targetTable;
    targetProperties[2] = targetColumn;

    List<String> targetProperty = new ArrayList<String>();

    for (String str : targetProperties) {
      targetProperty.add(str);
    }

    // The stored hash comes from dum$columns, not from col$. A column that has no dum$columns row
    // yields no result.
    final String sSQL = "select dc.obj#, dc.intcol#, dc.hash " +
                        " from sys.user$ u, system.dum$columns dc , sys.col$ co , sys.obj$ o " +
                        "  where co.obj# = dc.obj# and dc.intcol# = co.intcol# and o.owner# = u.user# and o.obj#= dc.obj#  and u.name = ? and o.name = ? and co.name = ?";
    return SQLUtil.getInstance().executeReturnArrayList(m_connInfo, sSQL, targetProperty);
  }

  /**
   * Update the profile of the specific column with the imported values.
   * @param obj
   * @param intcol
   * @param dccsId
   * @param scheduledNoConversion
   * @param scheduledLoseData
   * @param scheduledType
   * @param scheduledByteLength
   * @param scheduledCharLength
   * @param scheduledProperty
   * @param clobStorageClause
   * @param scheduledTablespace
   * @return the result of executing the update statement
   * @throws SQLException
   */

  public boolean doColumnProfileImport(Integer obj, Integer intcol, Integer dccsId, Integer scheduledNoConversion, Integer scheduledLoseData,
                                       Integer scheduledType, Integer scheduledByteLength, Integer scheduledCharLength, Integer scheduledProperty,
                                       String clobStorageClause, String scheduledTablespace) throws SQLException {                    
    // There are eleven values: the nine SET values in statement order, then obj and intcol for the
    // WHERE clause. dccsId and scheduledNoConversion are bound without null substitution.
    List<Object> param = new ArrayList<Object>(11);
    param.add(dccsId);
    param.add(scheduledNoConversion);
    param.add(scheduledLoseData == null ? SQLUtil.NULL_NUMERIC : scheduledLoseData);
    param.add(scheduledType == null ? SQLUtil.NULL_NUMERIC : scheduledType);
    param.add(scheduledByteLength == null ? SQLUtil.NULL_NUMERIC : scheduledByteLength);
    param.add(scheduledCharLength == null ? SQLUtil.NULL_NUMERIC : scheduledCharLength);
    param.add(scheduledProperty == null ? SQLUtil.NULL_NUMERIC : scheduledProperty);
    param.add(clobStorageClause != null ? clobStorageClause : SQLUtil.NULL_VARCHAR);
    param.add(scheduledTablespace != null ? scheduledTablespace : SQLUtil.NULL_VARCHAR);
    param.add(obj);
    param.add(intcol);
    
    try {
      final String insertSQL = "update system.dum$columns "+ 
                     "   set dccs_id = ?, scheduled_no_conversion= ?, scheduled_lose_data = ?, " + 
                     " scheduled_type#= ?, scheduled_byte_length=?, scheduled_char_length=?," +
                     "        scheduled_property=?, CLOB_STORAGE_CLAUSE=?, scheduled_tablespace=? "+
                     " where obj#=? and intcol#=?";                  
      
      boolean executed = SQLUtil.getInstance().execute(m_connInfo, insertSQL, param);
      SQLUtil.getInstance().commit(m_connInfo);
      return executed;
    } catch (SQLException s) {
      // The update is rolled back before the original exception is rethrown, so a failed statement
      // leaves nothing pending on the connection.
      SQLUtil.getInstance().rollback(m_connInfo);
      throw s;
    }
  }

  /**
   * The target column name comes from newPart.getColumnDefDb() and is formatted into the text,
   * because a column name cannot be a bind variable. Only forceHash is bound. With no WHERE
   * clause, every row of system.dum$database gets the value.
   */
  public boolean doDatabaseProfileImport(DatabaseProfile newPart, BigDecimal forceHash) throws SQLException {
    List<Object> param = new ArrayList<Object>(1);
    

    // forceHash is added even when null; no typed null marker is substituted here.
    param.add(forceHash);

    final String sqlStatementDDL = "UPDATE system.dum$database SET %s = ?";
    // The formatted statement is kept in m_sql so that getSQL can return it after the call.
    m_sql = String.format(sqlStatementDDL, newPart.getColumnDefDb());
    
    try {
      boolean executed = SQLUtil.getInstance().execute(m_connInfo, m_sql, param);
      SQLUtil.getInstance().commit(m_connInfo);
      return executed;
    } catch (SQLException s) {
      SQLUtil.getInstance().rollback(m_connInfo);
      throw s;
    }
  }

  public Integer getTableByName(String userName, String tableName) throws SQLException
  {
    List<Object> param = new ArrayList<Object>();
    param.add(userName);
    param.add(tableName);

    // Restricts obj$ rows to type# = 2, matched by owner name and object name.
    final String sSQL = "select o.obj# from sys.obj$ o, sys.user$ u " +
                        " where u.user# = o.owner# and o.type# = 2 and u.name = ? and o.name = ? ";
    // The single value is requested as an INTEGER and cast to Integer.
    return (Integer) SQLUtil.getInstance().executeReturnOneValue(m_connInfo, sSQL, param, java.sql.Types.INTEGER);
  }

  public boolean doTableProfileImport(Integer obj, Integer requiredLogging, Integer userPreferredMethod, Integer convertFlags,
                                      String targetTablespace, Integer splitIfOverThreshold) throws SQLException {
    // There are six values: five SET values in statement order, then obj for the WHERE clause.
    List<Object> param = new ArrayList<Object>(6);

    // Zero is treated like null. For example, requiredLogging 0 binds NULL_INTEGER and the column
    // becomes NULL, while 1 binds 1.
    param.add(requiredLogging == null || requiredLogging == 0 ? SQLUtil.NULL_INTEGER : requiredLogging);
    param.add(userPreferredMethod ==null?SQLUtil.NULL_INTEGER:userPreferredMethod);
    param.add(convertFlags == null?SQLUtil.NULL_INTEGER:convertFlags);
    param.add(targetTablespace != null? targetTablespace:SQLUtil.NULL_VARCHAR);
    param.add(splitIfOverThreshold == null?SQLUtil.NULL_INTEGER:splitIfOverThreshold);

    param.add(obj);

    try {
      final String insertSQL = "update system.dum$tables " + " set required_logging = ?, user_specified_method = ?, " +
                               "convert_flags = ?, target_tablespace = ?, split_over_threshold = ? "+
                               "where obj# = ? ";
      boolean executed = SQLUtil.getInstance().execute(m_connInfo, insertSQL, param);
      SQLUtil.getInstance().commit(m_connInfo);
      return executed;
    } catch (SQLException s) {
      SQLUtil.getInstance().rollback(m_connInfo);
      throw s;
    }
  }

  /**
   * Returns null until doDatabaseProfileImport has been called on this instance.
   */
  public String getSQL() {
    return this.m_sql;
  }
}
