package oracle.duma.data.scan;

import java.util.Date;
import java.util.EventObject;

import oracle.duma.gui.scan.plan.TableScanPlanChunk;

/**
 * A notification sent by the {@link DatabaseScanner} to its observers. The source is the scanner,
 * or the exception for CLEAR_ERROR; the chunk and thread are set for the events of one chunk.
 */
public class ScanEvent extends EventObject {

    /** What happened. */
    public enum EventType {
        START, FINISH, FINISH_WITH_ERROR_IGNORED, ERROR, FINISH_ALL, ABORT, ABORT_ALL, CLEAR_FINISHED,
        CLEAR_ERROR, COULD_NOT_START
    }

    private final EventType m_type;
    private TableScanPlanChunk m_chunk;
    private int m_threadID;
    private Date m_clearFinishedTime;

    public ScanEvent(DatabaseScanner scanner, EventType type) {
        super(scanner);
        m_type = type;
    }

    public ScanEvent(Exception e, EventType type) {
        super(e);
        m_type = type;
    }

    /** Lets an observer tell the events apart. */
    public EventType getEventType() {
        return m_type;
    }

    public TableScanPlanChunk getTableScanPlanChunk() {
        return m_chunk;
    }

    public void setTableScanPlanChunk(TableScanPlanChunk chunk) {
        m_chunk = chunk;
    }

    public int getThreadID() {
        return m_threadID;
    }

    public void setThreadID(int threadID) {
        m_threadID = threadID;
    }

    public void setClearFinishedTime(Date time) {
        m_clearFinishedTime = time;
    }
}
