package oracle.duma.gui.scan.report;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.duma.data.scan.DatabaseScanSQL;
import oracle.duma.data.scan.problemReport.ProblemDataReportTableModel;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.util.DMULogger;

/**
 * Decides which objects a report shows, and supplies the amounts of convertible data dictionary
 * data that the conversion can handle ("valid conversion data"): the convertible data of columns
 * named in column profiles and of CLOB columns. Those amounts are read from the repository of the
 * current database once per filter.
 */
public class ScanReportFilter {

    public enum FilterType {
        /** every object */
        ALL,
        /** objects with invalid representation, data over a column or type limit, or convertible
         *  dictionary data the conversion cannot handle, all after the scheduled cleansing */
        WITH_SOME_ISSUE
    }

    private static final ScanReportColumn[] s_issueColumns = {
        ScanReportColumn.InvalidBinaryScheduled, ScanReportColumn.ExceedColumnLimitScheduled,
        ScanReportColumn.ExceedTypeLimitScheduled };

    private static DMULogger s_logger = DMULogger.getLogger(ScanReportFilter.class.getName());

    private FilterType m_type;

    private Map<Object, Long> m_validConvData;

    public ScanReportFilter(FilterType type) {
        m_type = type;
    }

    /**
     * Whether the object is shown; an object whose scan result cannot be loaded has no issue.
     */
    public boolean filter(MigrationProperties mp) {
        if (m_type == FilterType.ALL) {
            return true;
        }
        Map<ScanReportColumn, Object> result = getScanResult(mp);
        if (result == null) {
            return false;
        }
        for (ScanReportColumn column : s_issueColumns) {
            Object value = result.get(column);
            if (value instanceof BigDecimal && ((BigDecimal)value).signum() > 0) {
                return true;
            }
        }
        BigDecimal unsupported = ProblemDataReportTableModel.getConvertibleDataAmountInDataDic(mp);
        return unsupported != null && unsupported.signum() > 0;
    }

    /**
     * The scan result of the object, loaded first if missing; null if it cannot be loaded.
     */
    public static Map<ScanReportColumn, Object> getScanResult(MigrationProperties mp) {
        if (mp.getScanResult() == null) {
            try {
                mp.loadScanResult();
            } catch (SQLException e) {
                s_logger.logException(Level.SEVERE, e);
            }
        }
        return mp.getScanResult();
    }

    /**
     * Column profile flags keyed by schema, table and column name written together, as the
     * scanner of the current database reads them.
     */
    public Map<String, Integer> getColumnProfileMap() throws SQLException {
        return DUMAContext.getContext().getCurrentDBProperties().getProject().getDBScanner().getColumnProfileMap();
    }

    /**
     * Valid conversion data per table, keyed by the table's object id. If the repository cannot be
     * read, the map is empty and every table counts as having none.
     */
    public Map<Object, Long> getValidConvData4DDTables() {
        if (m_validConvData == null) {
            Map<Object, Long> valid = new HashMap<Object, Long>();
            try {
                addConvertible(valid, DatabaseScanSQL.QUERY_ALL_CONVERTIBLE_COLUMN_IN_PROFILES);
                addConvertible(valid, DatabaseScanSQL.QUERY_ALL_CONVERTIBLE_DATA_OF_CLOB);
            } catch (SQLException e) {
                s_logger.logException(Level.SEVERE, e);
            }
            m_validConvData = valid;
        }
        return m_validConvData;
    }

    private void addConvertible(Map<Object, Long> valid, String sql) throws SQLException {
        List<Map<String, Object>> rows = SQLUtil.getInstance().executeReturnArrayList(getConnectionInfo(), sql);
        for (Map<String, Object> row : rows) {
            long convertible = ((BigDecimal)row.get("CONVERT")).longValue();
            valid.merge(row.get("OBJ#"), convertible, Long::sum);
        }
    }

    /**
     * The valid conversion data of all tables below the object, such as the tables of a schema.
     */
    public long getValidConvData4Schema(MigrationProperties mp) {
        PropertiesCache cache = PropertiesCache.getPropertiesCache(mp.getProject());
        long sum = 0;
        for (Map.Entry<Object, Long> entry : getValidConvData4DDTables().entrySet()) {
            TableProperties table = cache.getTableProperties((BigDecimal)entry.getKey());
            if (table != null && mp.isAncestorOf(table)) {
                sum += entry.getValue();
            }
        }
        return sum;
    }

    private ConnectionInfo getConnectionInfo() {
        return DUMAContext.getContext().getCurrentDBProperties().getConnectionInfo();
    }
}
