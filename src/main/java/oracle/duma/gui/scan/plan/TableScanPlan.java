package oracle.duma.gui.scan.plan;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import oracle.duma.data.common.Column;
import oracle.duma.data.common.Table;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.properties.CellLogLevel;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.util.DMULogger;

/**
 * One table to scan: all its columns or the selected ones, the chunks it is split into, the cell
 * logging level of the scan, and the status and progress summed up from its chunks.
 */
public class TableScanPlan {

    private static final String TABLE_SIZE_SQL = "select used_size from system.dum$tables where obj# = ?";

    private TableProperties m_properties;

    private boolean m_scanAllColumns;

    private List<Column> m_selectedColumns;

    private List<TableScanPlanChunk> m_chunks = Collections.emptyList();

    private ExtBoolean m_doneSplit;

    private CellLogLevel m_loggingLevel;

    private ScanProgress m_progress = new ScanProgress();

    /** bytes used by the table, read once from the repository; null until then */
    private Double m_tableSize;

    /**
     * The logging level starts as the one the table's conversion method calls for.
     */
    public TableScanPlan(TableProperties properties, boolean scanAllColumns, List<Column> selectedColumns) {
        m_properties = properties;
        m_scanAllColumns = scanAllColumns;
        m_selectedColumns = selectedColumns;
        m_loggingLevel = CellLogLevel.getCellLogLevel(properties.getConversionMethod());
    }

    public TableProperties getMigrationProperties() {
        return m_properties;
    }

    public Table getTable() {
        return m_properties.getDBObject();
    }

    /**
     * The qualified name, such as SCOTT.EMP.
     */
    public String getTableName() {
        return getTable().getFullName();
    }

    public boolean scanAllColumns() {
        return m_scanAllColumns;
    }

    public void setScanAllColumns(boolean scanAllColumns) {
        m_scanAllColumns = scanAllColumns;
    }

    public List<Column> getSelectedColumns() {
        return m_selectedColumns;
    }

    public void setSelectedColumns(List<Column> selectedColumns) {
        m_selectedColumns = selectedColumns;
    }

    public List<TableScanPlanChunk> getChunks() {
        return m_chunks;
    }

    public void setChunks(List<TableScanPlanChunk> chunks) {
        m_chunks = chunks;
    }

    public void setDoneSplit(ExtBoolean doneSplit) {
        m_doneSplit = doneSplit;
    }

    public CellLogLevel getLoggingLevel() {
        return m_loggingLevel;
    }

    public void setLoggingLevel(CellLogLevel loggingLevel) {
        m_loggingLevel = loggingLevel;
    }

    /**
     * RUNNING while any chunk runs or while some chunks ended and others have not started;
     * FINISHED_WITH_ERROR once all ended and one of them failed. A plan without chunks has not
     * started.
     */
    public RunStatus getStatus() {
        boolean started = false;
        boolean pending = false;
        boolean failed = false;
        for (TableScanPlanChunk chunk : m_chunks) {
            RunStatus status = chunk.getStatus();
            if (status == RunStatus.RUNNING) {
                return RunStatus.RUNNING;
            }
            if (status == RunStatus.NOT_START) {
                pending = true;
            } else {
                started = true;
                failed |= status == RunStatus.FINISHED_WITH_ERROR;
            }
        }
        if (!started) {
            return RunStatus.NOT_START;
        }
        if (pending) {
            return RunStatus.RUNNING;
        }
        return failed ? RunStatus.FINISHED_WITH_ERROR : RunStatus.FINISHED;
    }

    /**
     * The percentage is the share of chunks that ended: two of four chunks give 50.
     */
    public ScanProgress getProgress() {
        int ended = 0;
        for (TableScanPlanChunk chunk : m_chunks) {
            if (chunk.getStatus() == RunStatus.FINISHED || chunk.getStatus() == RunStatus.FINISHED_WITH_ERROR) {
                ended++;
            }
        }
        m_progress.setPercent(m_chunks.isEmpty() ? 0 : ended * 100 / m_chunks.size());
        return m_progress;
    }

    /**
     * The used size in bytes that the repository calculated for the table; 0 if it is unknown.
     */
    public double getTableSize() {
        if (m_tableSize == null) {
            List<Object> params = new ArrayList<Object>(1);
            params.add(getTable().getObjID());
            double size = 0;
            try {
                Object value = SQLUtil.getInstance().executeReturnOneValue(m_properties.getProject().getConnectionInfo(),
                                                                          TABLE_SIZE_SQL, params, Types.DECIMAL);
                if (value != null) {
                    size = ((BigDecimal)value).doubleValue();
                }
            } catch (SQLException e) {
                DMULogger.getLogger(TableScanPlan.class.getName()).logException(Level.SEVERE, e);
            }
            m_tableSize = size;
        }
        return m_tableSize;
    }

    /**
     * The used size in blocks of the table's tablespace, rounded up.
     */
    public long getUsedBlocks() {
        return (long)Math.ceil(getTableSize() / getTable().getTableSpace().getBlockSize());
    }
}
