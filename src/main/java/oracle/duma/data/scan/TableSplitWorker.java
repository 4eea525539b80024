package oracle.duma.data.scan;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.duma.data.util.CallOutParameter;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.DiagnosticTraceConfig;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.scan.plan.TableScanPlan;
import oracle.duma.gui.scan.plan.TableScanPlanChunk;
import oracle.duma.util.DMULogger;
import oracle.duma.util.IObservable;
import oracle.duma.util.LogUtil;
import oracle.duma.util.ProgressEvent;
import oracle.sql.ROWID;

/**
 * Splits the tables of scan plans into rowid-range chunks, so that several scan processes can
 * share one large table. The tables to split are listed in system.dum$split_tables_temp; the
 * server procedure DBMS_DUMA_SYS.SPLIT_TABLES (DatabaseScanSQL.SPLIT_TABLE_INTO_CHUNK) writes their
 * chunks into system.dum$table_chunks, which are read back as the plans' TableScanPlanChunk
 * objects. The procedure takes, in order: the threshold in blocks (a table with more used blocks
 * is cut into chunks of about that many blocks), the largest number of chunks per table, 1 to keep
 * the chunks a listed table already has, 1 to split every table of dum$tables instead of the
 * listed ones, and returns the number of chunk rows written. A table that is not split is one
 * chunk without rowid bounds. Everything runs on a session of its own, which release() closes.
 */
public class TableSplitWorker extends IObservable {

    /** Session number of the split work; the scan workers use 1 to n. */
    private static final int SPLIT_SESSION = 9998;

    private static final DMULogger s_logger = LogUtil.getInstance().getLogger(TableSplitWorker.class.getName());

    private final ConnectionInfo m_connectionInfo;
    private final List<TableScanPlan> m_plans;
    private final int m_maxThreads;
    /** True when one plan is split again: the chunks of the other tables stay. */
    private final boolean m_isSinglePlan;
    /** For one plan: keep the chunks already stored for its table. */
    private final boolean m_isHoldTSPPhysical;
    private boolean m_isScanBeforeConversion = false;
    private long m_threshold = 0;

    public TableSplitWorker(ConnectionInfo connectionInfo, List<TableScanPlan> plans, int maxThreads) {
        m_connectionInfo = connectionInfo;
        m_plans = plans;
        m_maxThreads = maxThreads;
        m_isSinglePlan = false;
        m_isHoldTSPPhysical = false;
    }

    public TableSplitWorker(ConnectionInfo connectionInfo, TableScanPlan plan, int maxThreads, boolean isHoldTSPPhysical) {
        m_connectionInfo = connectionInfo;
        m_plans = Collections.singletonList(plan);
        m_maxThreads = maxThreads;
        m_isSinglePlan = true;
        m_isHoldTSPPhysical = isHoldTSPPhysical;
    }

    public void setScanBeforeConversion(boolean isScanBeforeConversion) {
        m_isScanBeforeConversion = isScanBeforeConversion;
    }

    /**
     * Computes the split threshold in blocks: the scan-threshold of the diagnostic settings when
     * one is set, otherwise the used blocks of all planned tables shared out over the scan
     * processes. The rescan before a conversion is not split, so its threshold is 0.
     */
    public void startCalculate(boolean isFullDatabaseScan, Set<BigDecimal> synClient, Set<BigDecimal> diffClient,
            boolean isPartiallyScan) {
        if (m_isScanBeforeConversion) {
            m_threshold = 0;
            return;
        }
        long configured = DiagnosticTraceConfig.getInstance().getScanThreshold();
        if (configured > 0) {
            m_threshold = configured;
            return;
        }
        long totalBlocks = 0;
        for (TableScanPlan plan : m_plans) {
            totalBlocks += plan.getUsedBlocks();
        }
        m_threshold = totalBlocks / Math.max(1, m_maxThreads);
    }

    public long getSplitThreshold() {
        return m_threshold;
    }

    /**
     * Splits the plans' tables that are larger than the threshold (none when it is 0 or less),
     * except those whose split setting is No, and gives every plan its chunks. On a database error
     * the error is logged and every plan keeps one chunk.
     */
    public List<TableScanPlanChunk> executeSplit(long threshold, boolean isFullDatabaseScan) {
        SQLUtil sqlUtil = SQLUtil.getInstance();
        Map<Long, List<Map<String, Object>>> chunkRows = new HashMap<Long, List<Map<String, Object>>>();
        try {
            sqlUtil.execute(m_connectionInfo, SPLIT_SESSION, DatabaseScanSQL.DISABLE_SESSION_PARALLEL_QUERY);
            if (!m_isSinglePlan) {
                sqlUtil.execute(m_connectionInfo, SPLIT_SESSION, DatabaseScanSQL.CLEAR_TABLE_CHUNKS);
            }
            sqlUtil.execute(m_connectionInfo, SPLIT_SESSION, "delete from system.dum$split_tables_temp");
            boolean allTables = isFullDatabaseScan && !m_isSinglePlan;
            int listed = 0;
            for (TableScanPlan plan : m_plans) {
                if (threshold > 0 && !allTables && isSplittable(plan, threshold)) {
                    List<Object> params = new ArrayList<Object>(4);
                    params.add(plan.getTable().getObjID());
                    params.add(1);
                    params.add(SQLUtil.NULL_VARCHAR);
                    params.add("TABLE");
                    sqlUtil.execute(m_connectionInfo, SPLIT_SESSION, DatabaseScanSQL.UPDATE_TABLE_SELECTED_SQL, params);
                    listed++;
                }
            }
            if (threshold > 0 && (allTables || listed > 0)) {
                CallOutParameter written = new CallOutParameter(Types.NUMERIC);
                List<Object> params = new ArrayList<Object>(5);
                params.add(threshold);
                params.add(m_maxThreads);
                params.add(m_isHoldTSPPhysical ? 1 : 0);
                params.add(allTables ? 1 : 0);
                params.add(written);
                sqlUtil.executeCallWithMultiOutput(m_connectionInfo, SPLIT_SESSION, DatabaseScanSQL.SPLIT_TABLE_INTO_CHUNK,
                        params);
                sqlUtil.commit(m_connectionInfo, SPLIT_SESSION);
                // kept chunks are read even when none were written
                if (m_isHoldTSPPhysical || (written.getValue() != null && ((Number) written.getValue()).intValue() > 0)) {
                    List<Map<String, Object>> rows = sqlUtil.executeReturnArrayList(m_connectionInfo, SPLIT_SESSION,
                            DatabaseScanSQL.QUERY_ALL_TABLE_CHUNKS);
                    for (Map<String, Object> row : rows) {
                        Long objId = ((Number) row.get("OBJ#")).longValue();
                        if (!chunkRows.containsKey(objId)) {
                            chunkRows.put(objId, new ArrayList<Map<String, Object>>());
                        }
                        chunkRows.get(objId).add(row);
                    }
                }
            }
            sqlUtil.commit(m_connectionInfo, SPLIT_SESSION);
        } catch (SQLException e) {
            LogUtil.logException(s_logger, e);
            chunkRows.clear();
        }

        List<TableScanPlanChunk> result = new ArrayList<TableScanPlanChunk>();
        int done = 0;
        for (TableScanPlan plan : m_plans) {
            List<TableScanPlanChunk> chunks = new ArrayList<TableScanPlanChunk>();
            List<Map<String, Object>> rows = chunkRows.get(plan.getTable().getObjID().longValue());
            if (rows == null || !isSplittable(plan, threshold)) {
                chunks.add(new TableScanPlanChunk(plan, 0, null, null, plan.getUsedBlocks()));
                plan.setDoneSplit(ExtBoolean.NA);
            } else {
                for (int i = 0; i < rows.size(); i++) {
                    Map<String, Object> row = rows.get(i);
                    chunks.add(new TableScanPlanChunk(plan, i, toROWID(row.get("MIN_ROWID")), toROWID(row.get("MAX_ROWID")),
                            ((Number) row.get("BLOCKS")).longValue()));
                }
                plan.setDoneSplit(ExtBoolean.Yes);
            }
            plan.setChunks(chunks);
            result.addAll(chunks);
            done++;
            setChanged();
            notifyObservers(new ProgressEvent(this, done * 100 / m_plans.size(), null));
        }
        return result;
    }

    /** Closes the session of the split work. */
    public void release() {
        try {
            SQLUtil.getInstance().closeConnection(m_connectionInfo, SPLIT_SESSION);
        } catch (SQLException e) {
            LogUtil.logException(s_logger, e);
        }
    }

    /** A chunk bound as the repository keeps it: a rowid, or its text. */
    private static ROWID toROWID(Object bound) {
        if (bound == null || bound instanceof ROWID) {
            return (ROWID) bound;
        }
        return new ROWID(bound.toString());
    }

    private boolean isSplittable(TableScanPlan plan, long threshold) {
        return threshold > 0 && plan.getMigrationProperties().isSplitOverHold() != ExtBoolean.No
                && plan.getUsedBlocks() > threshold;
    }
}
