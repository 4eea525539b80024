/*
 * Reads migration profile settings back out of the system.dum$ tables so they can be exported.
 * Each query runs through SQLUtil on the one connection given to the constructor. Result rows
 * arrive as maps keyed by upper-case column names or aliases, and the methods copy chosen values
 * into maps keyed by the DatabaseProfile, TableProfile, ColumnProfile and AttributeProfile enums.
 * Each count method repeats the joins and filter of its fetch, which lets a caller learn totals
 * first. Column profiles are fetched one page at a time by row number.
 */
package oracle.duma.data.profile;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.duma.data.common.Database;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.i18n.text.OraBoot;

public class MigrationProfileExportModel {
  /**
   * Connection used by every query; it is fixed at construction.
   */
  private ConnectionInfo m_connectionInfo;

  public MigrationProfileExportModel(ConnectionInfo connectionInfo) {
    m_connectionInfo = connectionInfo;
  }

  /**
   * Builds the database-level profile. The source character set is read first, and the remaining
   * settings come from the dum$database query.
   */
  public Map<DatabaseProfile, Object> getAllDatabaseProfile() throws SQLException {
    Map<DatabaseProfile, Object> tmpProfile = new HashMap<DatabaseProfile, Object>();
    String szSrcChar = null;

    // Gets the original charset information from the database.
    szSrcChar = Database.getInstance(m_connectionInfo).getDBOriginalCharacterSetID();

    // if szSrcChar from the db is null, then we need to
    // get the db_character_set and convert the name to CharSetId
    if (szSrcChar == null) {
      OraBoot oraboot = OraBoot.getInstance();
      szSrcChar = oraboot.getCharSetId(Database.getInstance(m_connectionInfo).getDBCharacterSet());
    }

    // The source character set is stored before the query runs, so it is in the map even if the
    // dum$database read later throws.
    tmpProfile.put(DatabaseProfile.SourceCharSet, szSrcChar);
    String query =
      "select d.ddbcs_id, d.udbcs_id," + "d.sdbcs_id, d.property, d.scanning_processes, d.scan_buffer_size, " +
      "d.converting_processes,        d.parallel_degree, d.readonly_mv_action, d.updatable_mv_action, d.domain_index_action, " +
      "       d.mv_error_handling, d.di_error_handling, d.oi_error_handling, d.script_directory";

    query += "   from system.dum$database d";

    // The keys read below have the form "0." plus the upper-case column name, which is how values
    // from the first result row are picked. A key missing from the map stores null in the profile.
    Map<String, Object> dbProperties = SQLUtil.getInstance().executeReturnHashMap(m_connectionInfo, query);
    tmpProfile.put(DatabaseProfile.AssumedCharset, dbProperties.get("0.DDBCS_ID"));
    tmpProfile.put(DatabaseProfile.TargetCharSet, dbProperties.get("0.UDBCS_ID"));
    tmpProfile.put(DatabaseProfile.Property, dbProperties.get("0.PROPERTY"));
    tmpProfile.put(DatabaseProfile.ScanProcess, dbProperties.get("0.SCANNING_PROCESSES"));
    tmpProfile.put(DatabaseProfile.ScanBufferSize, dbProperties.get("0.SCAN_BUFFER_SIZE"));
    tmpProfile.put(DatabaseProfile.ConvertProcess, dbProperties.get("0.CONVERTING_PROCESSES"));
    tmpProfile.put(DatabaseProfile.ParallelDegree, dbProperties.get("0.PARALLEL_DEGREE"));
    tmpProfile.put(DatabaseProfile.ReadOnlyMVAction, dbProperties.get("0.READONLY_MV_ACTION"));
    tmpProfile.put(DatabaseProfile.UpdatableMVAction, dbProperties.get("0.UPDATABLE_MV_ACTION"));
    tmpProfile.put(DatabaseProfile.DomainIndexAction, dbProperties.get("0.DOMAIN_INDEX_ACTION"));
    tmpProfile.put(DatabaseProfile.MVErrorHandling, dbProperties.get("0.MV_ERROR_HANDLING"));
    tmpProfile.put(DatabaseProfile.DIErrorHandling, dbProperties.get("0.DI_ERROR_HANDLING"));
    tmpProfile.put(DatabaseProfile.OIErrorHandling, dbProperties.get("0.OI_ERROR_HANDLING"));
    return tmpProfile;
  }

  public List<Map<String, Object>> getAllSchemaInfo() throws SQLException {
    // Lists every user$ row whose type# is not 0, returned as raw row maps without enum
    // conversion.
    final String querySchemaDDL = "select user#, name, type# " +
           "from sys.user$ " +
           "where type# <> 0";
    return SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, querySchemaDDL);
  }

  public List<Map<TableProfile, Object>> getAllTableProfile() throws SQLException {
    
    // A table is kept when any of these holds. First, bit 0x80000000 of t.property is clear and
    // required_logging differs from 2 for dictionary = 1, or from 1 for dictionary = 0, with NULL
    // counting as different. Second, that bit is set and required_logging is non-null. Third,
    // user_specified_method is non-null. Fourth, SPLIT_OVER_THRESHOLD is not 1. For example, a row
    // with the bit clear, dictionary 1, logging 2, a null method and split 1 is excluded.
    final String queryTableDDL =
      "select o.obj#, u.name USERNAME,o.name TABLENAME, dt.dictionary, dt.required_logging, dt.user_specified_method, " +
        "dt.convert_flags, dt.target_tablespace, dt.SPLIT_OVER_THRESHOLD from" + " system.dum$tables dt, sys.obj$ o, sys.tab$ t, sys.user$ u " +
        "  where dt.obj# = o.obj# " +
        " and dt.obj# = t.obj# " +
        " and u.user# = o.owner# " +
        " and ((bitand(t.property,to_number('80000000','xxxxxxxx')) = 0 " +
        " and ((dt.dictionary = 1 and (dt.required_logging != 2 or dt.required_logging is null)) " +
        "  or (dt.dictionary = 0 and (dt.required_logging != 1 or dt.required_logging is null)))) " +
        "  or (bitand(t.property,to_number('80000000','xxxxxxxx'))!= 0 and dt.required_logging is not null) " +
        " or dt.user_specified_method is not null " +
        " or dt.SPLIT_OVER_THRESHOLD != 1) ";
    

    // Row keys are the upper-case aliases and column names, such as USERNAME and REQUIRED_LOGGING.
    // obj# and dictionary are selected but not copied below.
    List<Map<String, Object>> dbObjects = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, queryTableDDL);
    List<Map<TableProfile, Object>> tmpTableProfileList = new ArrayList<Map<TableProfile, Object>>();
    int size = dbObjects.size();
    for (int index = 0; index < size; index++) {
      final Map<String, Object> row = dbObjects.get(index);
      Map<TableProfile, Object> tmpMap = new HashMap<TableProfile, Object>();

      tmpMap.put(TableProfile.UserName, row.get("USERNAME"));
      tmpMap.put(TableProfile.TableName, row.get("TABLENAME"));
      tmpMap.put(TableProfile.RequiredLogging, row.get("REQUIRED_LOGGING"));

      tmpMap.put(TableProfile.UserPreferredMethod, row.get("USER_SPECIFIED_METHOD"));

      tmpMap.put(TableProfile.ConvertFlags, row.get("CONVERT_FLAGS"));
      tmpMap.put(TableProfile.TargetTableSpace, row.get("TARGET_TABLESPACE"));
      tmpMap.put(TableProfile.SplitIfOverThreshold, row.get("SPLIT_OVER_THRESHOLD"));
      tmpTableProfileList.add(tmpMap);
    }
    return tmpTableProfileList;
  }

  public int getColumnProfileNum() throws SQLException {
    // Uses the same joins and filter as getColumnProfile: a column counts if dccs_id,
    // scheduled_no_conversion or scheduled_lose_data is nonzero, or any scheduled type, length or
    // property is set. The result gives the total a caller can page through.
    final String querySQL =
      "SELECT count(*) FROM sys.user$ u, system.dum$columns dc," +
        "sys.col$ co, sys.obj$ o, system.dum$tables dt " + " where co.obj# = dc.obj#" + " AND dc.intcol# = co.intcol# " +
        "AND o.owner# = u.user#" + " AND dt.obj# = o.obj# " + "AND dc.obj# = dt.obj# " + " AND(" + "dc.dccs_id != 0 " +
        "OR dc.scheduled_no_conversion != 0 " + "OR dc.scheduled_lose_data != 0 " + "OR dc.scheduled_type# is not null " +
        "OR dc.scheduled_byte_length is not null " + "OR dc.scheduled_char_length is not null " +
        "OR dc.scheduled_property is not null)";
    return (Integer)SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo, querySQL, java.sql.Types.INTEGER);
  }

  public int getTableProfileNum() throws SQLException {

    // Repeats the WHERE clause of getAllTableProfile, so the count matches that list only while
    // the two filters stay identical.
    final String querySQL =
      "select count(*) " + " from system.dum$tables dt, sys.obj$ o, sys.tab$ t, sys.user$ u " +
        "  where " + "dt.obj# = o.obj# " + " and dt.obj# = t.obj# " + " and u.user# = o.owner# " +
        " and ((bitand(t.property,to_number('80000000','xxxxxxxx')) = 0 " +
        " and ((dt.dictionary = 1 and (dt.required_logging != 2 or dt.required_logging is null)) " +
        "  or (dt.dictionary = 0 and (dt.required_logging != 1 or dt.required_logging is null)))) " +
        "  or (bitand(t.property,to_number('80000000','xxxxxxxx'))!= 0 and dt.required_logging is not null) " +
        " or dt.user_specified_method is not null" +
        " or dt.split_over_threshold != 1 ) ";
    return (Integer)SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo, querySQL, java.sql.Types.INTEGER);
  }

  public int getAttributeProfileNum() throws SQLException {
    // Counts dum$attributes rows directly, without the obj$ and user$ joins used by
    // getAttributeProfile.
    final String querySQL = "select count(*) from system.dum$attributes ";
    return (Integer)SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo, querySQL, java.sql.Types.INTEGER);
  }

  public List<Map<ColumnProfile, Object>> getColumnProfile(int minNo, int maxNo) throws SQLException {
    // The inner query numbers matching rows with rownum starting at 1, and the outer filter keeps
    // the half-open range from minNo up to but not including maxNo. For example, minNo 1 and maxNo
    // 101 return rows 1 to 100. The alias COLUMNAME is spelled with one N, and the lookup below
    // uses the same key.
    final String querySQL =
      "Select * from ( SELECT rownum id, u.name USERNAME, o.name TABLENAME, " +
        "co.name COLUMNAME, dc.dccs_id, dc.hash, dc.scheduled_no_conversion, dc.scheduled_lose_data, " +
        "dc.scheduled_type#, dc.scheduled_byte_length , dc.scheduled_char_length, " +
        "dc.scheduled_property, dc.clob_storage_clause, dc.scheduled_tablespace " +
        "FROM sys.user$ u, system.dum$columns dc," + "sys.col$ co, sys.obj$ o, system.dum$tables dt " +
        " where co.obj# = dc.obj#" + " AND dc.intcol# = co.intcol# " + "AND o.owner# = u.user#" + " AND dt.obj# = o.obj# " +
        "AND dc.obj# = dt.obj# " + " AND(" + "dc.dccs_id != 0 " + "OR dc.scheduled_no_conversion != 0 " +
        "OR dc.scheduled_lose_data != 0 " + "OR dc.scheduled_type# is not null " + "OR dc.scheduled_byte_length is not null " +
        "OR dc.scheduled_char_length is not null " + "OR dc.scheduled_property is not null))" + " where id >= ? and id < ?";

    // Bind order is minNo, then maxNo, matching the two placeholders.
    List<Integer> params = new ArrayList<Integer>(2);
    params.add(minNo);
    params.add(maxNo);
    List<Map<String, Object>> dbColumns = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, querySQL, params);
    List<Map<ColumnProfile, Object>> tmpColumnProfileList = new ArrayList<Map<ColumnProfile, Object>>();
    int size = dbColumns.size();
    for (int index = 0; index < size; index++) {
      final Map<String, Object> row = dbColumns.get(index);
      Map<ColumnProfile, Object> tmpMap = new HashMap<ColumnProfile, Object>();
      tmpMap.put(ColumnProfile.UserName, row.get("USERNAME"));
      tmpMap.put(ColumnProfile.TableName, row.get("TABLENAME"));
      tmpMap.put(ColumnProfile.ColumnName, row.get("COLUMNAME"));
      tmpMap.put(ColumnProfile.Hash, row.get("HASH"));
      // The stored dccs_id is exported as the assumed character set of the column.
      tmpMap.put(ColumnProfile.AssumedCharSet, row.get("DCCS_ID"));
      tmpMap.put(ColumnProfile.AllowLoseData, row.get("SCHEDULED_LOSE_DATA"));
      tmpMap.put(ColumnProfile.ExcludeFromConversion, row.get("SCHEDULED_NO_CONVERSION"));
      tmpMap.put(ColumnProfile.ScheduledType, row.get("SCHEDULED_TYPE#"));
      tmpMap.put(ColumnProfile.SchBytelength, row.get("SCHEDULED_BYTE_LENGTH"));
      tmpMap.put(ColumnProfile.SchCharlength, row.get("SCHEDULED_CHAR_LENGTH"));
      tmpMap.put(ColumnProfile.SchProperty, row.get("SCHEDULED_PROPERTY"));
      tmpMap.put(ColumnProfile.ClobStorageClause, row.get("CLOB_STORAGE_CLAUSE"));
      tmpMap.put(ColumnProfile.SchTableSpace, row.get("SCHEDULED_TABLESPACE"));
      tmpColumnProfileList.add(tmpMap);
    }
    return tmpColumnProfileList;
  }
  
  public List<Map<AttributeProfile, Object>> getAttributeProfile() throws SQLException {
    // Attribute rows are tied to their type through toid = oid$ and to the owner through owner#;
    // an attribute without a matching type is left out.
    final String querySQL =
     "select ut.name USERNAME,ot.name TYPENAME, da.name ATTRIBUTENAME," +
     "da.attribute#, da.hash,da.scheduled_type#,da.scheduled_byte_length,da.scheduled_char_length,da.scheduled_property " +
     "from system.dum$attributes da, sys.obj$ ot, sys.user$ ut " +
     "where da.toid = ot.oid$ and ut.user# = ot.owner# ";
    
    List<Map<AttributeProfile, Object>> tmpAttributeProfileList = new ArrayList<Map<AttributeProfile, Object>>();
    List<Map<String, Object>> dbAttributes = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, querySQL);
    int size = dbAttributes.size();
    for (int index = 0; index < size; index++) {
      final Map<String, Object> row = dbAttributes.get(index);
      Map<AttributeProfile, Object> tmpMap = new HashMap<AttributeProfile, Object>();
      tmpMap.put(AttributeProfile.UserName, row.get("USERNAME"));
      tmpMap.put(AttributeProfile.TypeName, row.get("TYPENAME"));
      tmpMap.put(AttributeProfile.AttributeName, row.get("ATTRIBUTENAME"));
      tmpMap.put(AttributeProfile.Hash, row.get("HASH"));
      tmpMap.put(AttributeProfile.ScheduledType, row.get("SCHEDULED_TYPE#"));
      tmpMap.put(AttributeProfile.SchBytelength, row.get("SCHEDULED_BYTE_LENGTH"));
      tmpMap.put(AttributeProfile.SchCharlength, row.get("SCHEDULED_CHAR_LENGTH"));
      tmpMap.put(AttributeProfile.SchProperty, row.get("SCHEDULED_PROPERTY"));
      tmpAttributeProfileList.add(tmpMap);
    }
    return tmpAttributeProfileList;
  }
}
