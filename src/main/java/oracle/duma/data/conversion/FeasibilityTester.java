package oracle.duma.data.conversion;

import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.Project;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;

/**
 * Checks whether the database is ready for conversion: each check counts, with the readiness SQL
 * of DatabaseConversionSQL, the columns or tables that stand in the way (columns not scanned, data
 * with issues not cleansed, convertible data the conversion cannot handle). A count of 0 passes.
 * The last counts are kept, keyed by the check's SQL constant name, until clean().
 */
public class FeasibilityTester {

    /** Bit of the refresh mode that reruns the checks of application data. */
    private static final int REFRESH_APPLICATION_DATA = 1;
    /** Bit of the refresh mode that reruns the checks of data dictionary data. */
    private static final int REFRESH_DICTIONARY_DATA = 2;

    private static final FeasibilityTester s_instance = new FeasibilityTester();

    private static final DMULogger s_logger = LogUtil.getInstance().getLogger(FeasibilityTester.class.getName());

    private final Map<String, Long> m_results = new LinkedHashMap<String, Long>();

    private FeasibilityTester() {
    }

    public static FeasibilityTester getInstance() {
        return s_instance;
    }

    /**
     * Runs the migration checks. The scan status is always checked; the checks of scanned data
     * run for the kinds of data the refresh mode names (bit 1 application data, bit 2 data
     * dictionary), so mode 0, used while the scan is not complete, runs none of them.
     */
    public synchronized void doFeasibilityCheck(Project project, int adhocDataRefreshMode) {
        ConnectionInfo ci = project.getConnectionInfo();
        check(ci, "ALL_CHARACTER_COLUMN_SCAN_STATUS_SQL", DatabaseConversionSQL.ALL_CHARACTER_COLUMN_SCAN_STATUS_SQL);
        if ((adhocDataRefreshMode & REFRESH_APPLICATION_DATA) != 0) {
            check(ci, "ALL_NOT_CLEANSED_EXCEPTION_DATA_SQL", DatabaseConversionSQL.ALL_NOT_CLEANSED_EXCEPTION_DATA_SQL);
            check(ci, "CONVERTIBLE_DATA_IN_RECYCLE_BIN_SQL", DatabaseConversionSQL.CONVERTIBLE_DATA_IN_RECYCLE_BIN_SQL);
            check(ci, "CONVERTIBLE_DATA_IN_EXTERNAL_TABLE_SQL",
                    DatabaseConversionSQL.CONVERTIBLE_DATA_IN_EXTERNAL_TABLE_SQL);
            check(ci, "CONVERTIBLE_ANYDATA_OR_ANYDATASET_SQL",
                    DatabaseConversionSQL.CONVERTIBLE_ANYDATA_OR_ANYDATASET_SQL);
        }
        if ((adhocDataRefreshMode & REFRESH_DICTIONARY_DATA) != 0) {
            check(ci, "EXCEPTION_DATA_IN_DICT_SQL", DatabaseConversionSQL.EXCEPTION_DATA_IN_DICT_SQL);
            check(ci, "EXCEPTION_CLOB_IN_DICT_SQL", DatabaseConversionSQL.EXCEPTION_CLOB_IN_DICT_SQL);
            check(ci, "CONVERTIBLE_DATA_IN_DICT_SQL", DatabaseConversionSQL.CONVERTIBLE_DATA_IN_DICT_SQL);
        }
    }

    /** Runs the checks of validation mode, which only look at columns with an assumed character set. */
    public synchronized void doValidationFeasibilityTest(Project project) {
        ConnectionInfo ci = project.getConnectionInfo();
        check(ci, "ALL_CHARACTER_COLUMN_SCAN_STATUS_SQL_VMODE",
                DatabaseConversionSQL.ALL_CHARACTER_COLUMN_SCAN_STATUS_SQL_VMODE);
        check(ci, "ALL_NOT_CLEANSED_EXCEPTION_DATA_SQL_VMODE",
                DatabaseConversionSQL.ALL_NOT_CLEANSED_EXCEPTION_DATA_SQL_VMODE);
        check(ci, "VMODE_CONVERTIBLE_DATA_IN_RECYCLE_BIN_SQL",
                DatabaseConversionSQL.VMODE_CONVERTIBLE_DATA_IN_RECYCLE_BIN_SQL);
        check(ci, "VMODE_CONVERTIBLE_DATA_IN_EXTERNAL_TABLE_SQL",
                DatabaseConversionSQL.VMODE_CONVERTIBLE_DATA_IN_EXTERNAL_TABLE_SQL);
        check(ci, "VMODE_CONVERTIBLE_ANYDATA_OR_ANYDATASET_SQL",
                DatabaseConversionSQL.VMODE_CONVERTIBLE_ANYDATA_OR_ANYDATASET_SQL);
    }

    /** Forgets all counts, as after the repository is removed. */
    public synchronized void clean() {
        m_results.clear();
    }

    private void check(ConnectionInfo ci, String name, String sql) {
        try {
            Number count = (Number) SQLUtil.getInstance().executeReturnOneValue(ci, sql, Types.NUMERIC);
            m_results.put(name, count == null ? 0L : count.longValue());
        } catch (SQLException e) {
            // a check that cannot run has no result
            m_results.remove(name);
            LogUtil.logException(s_logger, e);
        }
    }
}
