package oracle.duma.gui.scan.plan;

import java.math.BigDecimal;

import oracle.duma.gui.common.status.RunStatus;
import oracle.sql.ROWID;

/**
 * A rowid range of a table that one scanning process scans in one SCAN_TABLE call. Null bounds
 * stand for the whole table. Chunks sort by size, largest first, so the big ranges start early and
 * the processes end at about the same time.
 */
public class TableScanPlanChunk implements Comparable<TableScanPlanChunk> {

    private TableScanPlan m_plan;

    private int m_index;

    private ROWID m_minROWID;

    private ROWID m_maxROWID;

    /** size of the range in blocks */
    private long m_size;

    private volatile RunStatus m_status = RunStatus.NOT_START;

    private ScanProgress m_progress = new ScanProgress();

    /** the scanning process (1..n) and its session serial number, set when the chunk starts */
    private int m_threadId;

    private BigDecimal m_sessionSerial;

    public TableScanPlanChunk(TableScanPlan plan, int index, ROWID minROWID, ROWID maxROWID, long size) {
        m_plan = plan;
        m_index = index;
        m_minROWID = minROWID;
        m_maxROWID = maxROWID;
        m_size = size;
    }

    public TableScanPlan getScanPlan() {
        return m_plan;
    }

    public String getTableName() {
        return m_plan.getTableName();
    }

    public ROWID getMinROWID() {
        return m_minROWID;
    }

    public ROWID getMaxROWID() {
        return m_maxROWID;
    }

    public ScanProgress getProgress() {
        return m_progress;
    }

    RunStatus getStatus() {
        return m_status;
    }

    /**
     * A chunk that ended, with or without error, counts as 100 percent done.
     */
    public void setStatus(RunStatus status) {
        m_status = status;
        m_progress.setPercent(status == RunStatus.FINISHED || status == RunStatus.FINISHED_WITH_ERROR ? 100 : 0);
    }

    public void setThreadId(int threadId) {
        m_threadId = threadId;
    }

    public void setSessionSerial(BigDecimal sessionSerial) {
        m_sessionSerial = sessionSerial;
    }

    /**
     * Larger chunks first; chunks of equal size keep their order within the table.
     */
    public int compareTo(TableScanPlanChunk other) {
        int bySize = Long.compare(other.m_size, m_size);
        return bySize != 0 ? bySize : Integer.compare(m_index, other.m_index);
    }
}
