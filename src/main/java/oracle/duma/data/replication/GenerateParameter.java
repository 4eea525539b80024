/*
 * Gathers, through SQL queries on one connection, the values the replication parameter files are
 * built from: instance and database facts, schemas, scanned tables, character set overrides and
 * user-defined-type columns. Single values and the scan result go through oneValue, cached and
 * keep. These store them in a static map shared by every GenerateParameter built on the same
 * connection, so a second instance finds what the first one read. Schema lists, type columns and
 * XMLType lookups are queried on every call. flushCache is the only way to drop stored values, so
 * it has to run before a regeneration that needs fresh data.
 */
package oracle.duma.data.replication;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.duma.data.cleansing.DatabaseCleansingSQL;
import oracle.duma.data.common.Database;
import oracle.duma.data.common.DatabaseSQL;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.i18n.text.OraBoot;

/**
 * Reads from the database and its repository what the replication parameter files need. The
 * results are kept per connection until flushCache, so repeated generations do not query again.
 */
public class GenerateParameter {

    /**
     * The outer key is the connection and the inner key a short name such as "home", "version" or
     * "scan". The map itself is the lock for every read and write of it.
     */
    private static final Map<ConnectionInfo, Map<String, Object>> s_cache = new HashMap<ConnectionInfo, Map<String, Object>>();

    /** Tables whose definition the conversion changes: data to convert, a schedule or an override. */
    private static final String SCAN_TABLES_SQL =
        "select distinct u.name OWNER, o.name TABLE_NAME "
            + "  from system.dum$tables dt, system.dum$columns dc, sys.obj$ o, sys.user$ u "
            + " where dt.obj# = dc.obj# and dt.obj# = o.obj# and o.owner# = u.user# and dt.dictionary = 0 "
            + "   and (dc.convertible > 0 or dc.too_large > 0 or dc.over_limit > 0 or dc.invalid > 0 "
            + "        or dc.scheduled_type# is not null or dc.dccs_id > 0) "
            + " order by u.name, o.name";

    /** Character set overrides; QUALIFIED_NAME is the attribute path of an attribute column. */
    private static final String OVERRIDES_SQL =
        "select u.name OWNER, o.name TABLE_NAME, c.name COLUMN_NAME, c.property PROPERTY, dc.dccs_id DCCS_ID, "
            + "       decode(bitand(c.property, 1), 1, (select a.name from sys.attrcol$ a "
            + "              where a.obj# = c.obj# and a.intcol# = c.intcol#), c.name) QUALIFIED_NAME "
            + "  from system.dum$columns dc, sys.col$ c, sys.obj$ o, sys.user$ u "
            + " where dc.obj# = c.obj# and dc.intcol# = c.intcol# and dc.obj# = o.obj# and o.owner# = u.user# "
            + "   and dc.dccs_id > 0 "
            + " order by u.name, o.name, dc.dccs_id, c.intcol#";

    /** Schemas with application tables in the repository, the GoldenGate schema left out. */
    private static final String SCHEMAS_SQL =
        "select distinct u.name NAME from system.dum$tables dt, sys.user$ u "
            + " where dt.owner# = u.user# and dt.dictionary = 0 and u.name <> ? order by u.name";

    /** Visible columns of object, nested table and varray type in one schema. */
    private static final String UDT_COLUMNS_SQL =
        "select u.name OWNER, o.name TABLE_NAME, c.name COLUMN_NAME from sys.col$ c, sys.obj$ o, sys.user$ u "
            + " where c.obj# = o.obj# and o.owner# = u.user# and o.type# = 2 and c.type# in (121, 122, 123) "
            + "   and bitand(c.property, 32) = 0 and u.name = ? order by o.name, c.intcol#";

    /**
     * Finds obj# and intcol# of a column by owner, table and column name, which getXMLTypeColumn
     * then passes on to the XMLType lookup.
     */
    private static final String COLUMN_ID_SQL =
        "select c.obj# OBJ#, c.intcol# INTCOL# from sys.col$ c, sys.obj$ o, sys.user$ u "
            + " where c.obj# = o.obj# and o.owner# = u.user# and u.name = ? and o.name = ? and c.name = ?";

    private final ConnectionInfo m_connectionInfo;

    public GenerateParameter(ConnectionInfo connectionInfo) {
        m_connectionInfo = connectionInfo;
    }

    /** Drops the results kept for this connection. */
    public void flushCache() {
        synchronized (s_cache) {
            // Removes the whole inner map, so every key of this connection is read again on next
            // use, while other connections keep theirs.
            s_cache.remove(m_connectionInfo);
        }
    }

    public String getInstanceHome() throws SQLException {
        return (String) oneValue("home", "select sys_context('USERENV', 'ORACLE_HOME') from dual", Types.VARCHAR);
    }

    public String getInstanceName() throws SQLException {
        return (String) oneValue("instance", "select instance_name from v$instance", Types.VARCHAR);
    }

    public String getDatabaseVersion() throws SQLException {
        Object version = cached("version");
        if (version == null) {
            // Cached under its own key through keep rather than oneValue, since the value comes
            // from Database instead of a SQL string.
            version = keep("version", Database.getInstance(m_connectionInfo).getDBVersion());
        }
        return (String) version;
    }

    public String getPdbContainer() throws SQLException {
        return (String) oneValue("container", DatabaseSQL.QUERY_PDB_CONTAINER, Types.VARCHAR);
    }

    public String getDbCharSet() throws SQLException {
        Object charset = cached("charset");
        if (charset == null) {
            charset = keep("charset", Database.getInstance(m_connectionInfo).getDBCharacterSet());
        }
        return (String) charset;
    }

    /** The id of the Unicode character set the database migrates to. */
    public int getUnicodeDatabaseCharSet() throws SQLException {
        // Cached as a Number under "unicode"; the int is taken from it on each call.
        return ((Number) oneValue("unicode", DatabaseSQL.DATABASE_MIGRATION_CHARSET, Types.NUMERIC)).intValue();
    }

    /** The name of the database's assumed character set, or null when none is set. */
    public String getAssumedDbCharSet() throws SQLException {
        Number id = (Number) oneValue("assumed", "select d.ddbcs_id from system.dum$database d", Types.NUMERIC);
        // A null or 0 id both mean no assumed character set. A null query result is kept, but
        // cached reads it as a miss, so the query runs again on every call.
        if (id == null || id.intValue() == 0) {
            return null;
        }
        // The id is passed as its decimal text to look up the name; an id of 2, for example,
        // becomes "2".
        return OraBoot.getInstance().getCharSetName(Integer.toString(id.intValue()));
    }

    /**
     * Not cached: runs SCHEMAS_SQL on each call with oggSchema bound to its one placeholder, and
     * returns the names sorted, or an empty list when the repository has no application tables.
     */
    public List<String> getAllSchemas(String oggSchema) throws SQLException {
        List<Object> params = new ArrayList<Object>(1);
        params.add(oggSchema);
        List<String> schemas = new ArrayList<String>();
        for (Object row : SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, SCHEMAS_SQL, params)) {
            schemas.add((String) ((Map<?, ?>) row).get("NAME"));
        }
        return schemas;
    }

    /**
     * The tables whose definition the conversion changes, and the character set overrides: those of
     * object attributes for the extract, those of real columns for the replicat.
     */
    public ScanResultList getScanResult() throws SQLException {
        ScanResultList result = (ScanResultList) cached("scan");
        // A cached result is the same object as before, so changes a caller makes to its lists are
        // seen by later callers until flushCache.
        if (result != null) {
            return result;
        }
        result = new ScanResultList();
        for (Object o : SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, SCAN_TABLES_SQL)) {
            Map<?, ?> row = (Map<?, ?>) o;
            result.scanTableList.add(new TableInfo((String) row.get("OWNER"), (String) row.get("TABLE_NAME")));
        }
        for (Object o : SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, OVERRIDES_SQL)) {
            Map<?, ?> row = (Map<?, ?>) o;
            ColumnOverrideInfo info = new ColumnOverrideInfo((String) row.get("OWNER"), (String) row.get("TABLE_NAME"),
                    (String) row.get("COLUMN_NAME"), (String) row.get("QUALIFIED_NAME"),
                    ((Number) row.get("DCCS_ID")).intValue());
            // Bit 1 of col$.property is the same bit the query's decode uses to take the attrcol$
            // path, so property 1 goes to the extract list and property 0 to the replicat list.
            if ((((Number) row.get("PROPERTY")).intValue() & 1) == 0) {
                result.replicatList.add(info);
            } else {
                result.extractList.add(info);
            }
        }
        // keep returns its argument, so the result just built is both stored and returned.
        return (ScanResultList) keep("scan", result);
    }

    /**
     * Runs one query per schema and appends the rows in schema order, each schema's rows ordered
     * by table name and internal column number. An empty schema list gives an empty result, and
     * nothing is cached.
     */
    public List<ColumnInfo> getAllUDTColumns(List<String> schemas) throws SQLException {
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (String schema : schemas) {
            List<Object> params = new ArrayList<Object>(1);
            params.add(schema);
            for (Object o : SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, UDT_COLUMNS_SQL, params)) {
                Map<?, ?> row = (Map<?, ?>) o;
                columns.add(new ColumnInfo((String) row.get("OWNER"), (String) row.get("TABLE_NAME"),
                        (String) row.get("COLUMN_NAME")));
            }
        }
        return columns;
    }

    /**
     * The name of the XMLType column that the hidden column (a SYS_...$ name) stores, or null
     * when it stores none.
     */
    public String getXMLTypeColumn(String owner, String tableName, String columnName) throws SQLException {
        List<Object> params = new ArrayList<Object>(3);
        params.add(owner);
        params.add(tableName);
        params.add(columnName);
        Map<String, Object> column = SQLUtil.getInstance().executeReturnHashMap(m_connectionInfo, COLUMN_ID_SQL, params);
        // When no OBJ# comes back under the "0." key, no column matched, and null is returned
        // without running the second query.
        if (column.get("0.OBJ#") == null) {
            return null;
        }
        params = new ArrayList<Object>(2);
        // obj# and intcol# are bound in that order as the parameters of XMLTYPE_COLUMN_INFO.
        params.add((BigDecimal) column.get("0.OBJ#"));
        params.add((BigDecimal) column.get("0.INTCOL#"));
        return (String) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo,
                DatabaseCleansingSQL.XMLTYPE_COLUMN_INFO, params, Types.VARCHAR);
    }

    /**
     * Read-through for single-value queries: returns the value stored under key, or runs sql and
     * keeps its result of the given JDBC type. cached and keep take the lock separately, so two
     * callers may both miss and both query; the value of the later keep is the one that stays.
     */
    private Object oneValue(String key, String sql, int type) throws SQLException {
        Object value = cached(key);
        if (value == null) {
            value = keep(key, SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo, sql, type));
        }
        return value;
    }

    private Object cached(String key) {
        synchronized (s_cache) {
            Map<String, Object> values = s_cache.get(m_connectionInfo);
            // Null both when the connection has no entry yet and when key was never stored or was
            // stored as null.
            return values == null ? null : values.get(key);
        }
    }

    private Object keep(String key, Object value) {
        synchronized (s_cache) {
            Map<String, Object> values = s_cache.get(m_connectionInfo);
            // The inner map is created on the first keep for a connection, and again on the first
            // keep after each flushCache.
            if (values == null) {
                values = new HashMap<String, Object>();
                s_cache.put(m_connectionInfo, values);
            }
            values.put(key, value);
        }
        return value;
    }
}
