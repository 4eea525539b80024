package oracle.duma.data.scan;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;

/**
 * Scan results of every column of one database (DatabaseScanSQL.QUERY_COLUMNS_SCANNED_STATUS),
 * kept per connection for the scan reports. An instance exists from initInstance until
 * clearCache; a load started while the loading is cancelled stops at the next row.
 */
public class ScanReportCache {

    private static final Map<ConnectionInfo, ScanReportCache> s_instances = new HashMap<ConnectionInfo, ScanReportCache>();

    private static volatile boolean s_isLoadCanceled = false;

    private final ConnectionInfo m_connectionInfo;

    /** Rows keyed by "obj#.intcol#". */
    private Map<String, Map<String, Object>> m_columnResults = new HashMap<String, Map<String, Object>>();

    private ScanReportCache(ConnectionInfo connectionInfo) {
        m_connectionInfo = connectionInfo;
    }

    /** Returns the cache of the connection, or null before initInstance. */
    public static synchronized ScanReportCache getInstance(ConnectionInfo connectionInfo) {
        return s_instances.get(connectionInfo);
    }

    /** Creates and loads the cache of the connection, replacing any earlier one. */
    public static void initInstance(ConnectionInfo connectionInfo) throws SQLException {
        ScanReportCache cache = new ScanReportCache(connectionInfo);
        cache.refresh();
        synchronized (ScanReportCache.class) {
            s_instances.put(connectionInfo, cache);
        }
    }

    public static synchronized void clearCache() {
        s_instances.clear();
    }

    public static void startLoadCache() {
        s_isLoadCanceled = false;
    }

    public static void canceloadCache() {
        s_isLoadCanceled = true;
    }

    /** Reloads the scan results from the repository. */
    public void refresh() throws SQLException {
        List<Map<String, Object>> rows = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo,
                DatabaseScanSQL.QUERY_COLUMNS_SCANNED_STATUS);
        Map<String, Map<String, Object>> results = new HashMap<String, Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if (s_isLoadCanceled) {
                break;
            }
            results.put(key((Number) row.get("OBJ#"), (Number) row.get("INTCOL#")), row);
        }
        m_columnResults = results;
    }

    private static String key(Number objId, Number intcol) {
        return objId.longValue() + "." + intcol.longValue();
    }
}
