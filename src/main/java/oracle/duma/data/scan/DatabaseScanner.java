/*
 * Runs a multi-threaded table scan through SYS.DBMS_DUMA_INTERNAL.SCAN_TABLE, records results in
 * the SYSTEM.DUM$ repository tables, and answers scan-status queries for tables, columns, schemas
 * and tree nodes. The call order is prepareTableScanPlan, which builds the plans and chunk list,
 * then prepareBeforeScan, clearOldScanResult or clearAllScanResults, which reset per-run fields
 * and release waiting workers, then startScan. Each ScanWorkerThread owns one numbered connection,
 * takes chunks through a shared index under a lock, scans them and writes chunk, column and table
 * status. Progress and completion reach observers as ScanEvents, while suspend, resume and abort
 * act only through the volatile run status the workers poll.
 */
package oracle.duma.data.scan;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.nio.charset.UnsupportedCharsetException;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.duma.cli.util.CmdUtil;
import oracle.duma.data.common.Column;
import oracle.duma.data.common.Database;
import oracle.duma.data.common.Table;
import oracle.duma.data.init.Repository;
import oracle.duma.data.scan.ScanEvent.EventType;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.DiagnosticTraceConfig;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.data.util.Timer;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.properties.CellLogLevel;
import oracle.duma.gui.common.properties.ConversionMethod;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.common.properties.XMLTypeInfo;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.scan.ScanTranslations;
import oracle.duma.gui.scan.plan.TableScanPlan;
import oracle.duma.gui.scan.plan.TableScanPlanChunk;
import oracle.duma.gui.util.Debugger;
import oracle.duma.util.DMULogger;
import oracle.duma.util.IObservable;
import oracle.duma.util.IObserver;
import oracle.duma.util.LogMessageType;
import oracle.duma.util.LogUtil;
import oracle.duma.util.ProgressEvent;
import oracle.duma.util.SQLLogUtil;
import oracle.i18n.text.OraBoot;
import oracle.ide.Ide;
import oracle.sql.ROWID;

/**
 * Two notification paths exist: ScanEvents and ProgressEvents go to the IObservable observers
 * through setChanged and notifyObservers, while the progress of clearing old results goes to the
 * separately registered PropertyChangeListeners.
 */
public class DatabaseScanner extends IObservable {

    // milliseconds to sleep
    private final static int SLEEPTIME = 1000;

    /**
     * Volatile because the workers read it in their loops while other threads change it through
     * suspendScan, resumeScan, abortScan and the clear error path. A worker notices a change only
     * at its next loop check, never in the middle of a running SCAN_TABLE call.
     */
    private volatile RunStatus m_status = RunStatus.NOT_START;

    // parent info node
    private Set<BigDecimal> m_parentNTSet = new HashSet<BigDecimal>();

    // queue for nested tables
    private LinkedBlockingQueue<Table> m_parentOfNTableQueue = new LinkedBlockingQueue<Table>();

    private DMULogger m_logger = LogUtil.getInstance().getLogger(DatabaseScanner.class.getName());
    // list of task
    private Project m_project;
    /**
     * Chunks in run order. sortChunksBySize orders them and getNextPlanChunk hands them out by
     * position, so the list must not be reordered while workers run. prepareTableScanPlan replaces
     * the whole list, and updateTableScanPlanChunks splices in the new chunks of one plan.
     */
    private List<TableScanPlanChunk> m_chunks = Collections.synchronizedList(new LinkedList<TableScanPlanChunk>());
    /**
     * Plans of the current run, set only by prepareTableScanPlan; while it is null, startScan and
     * the prepare and clear methods return without doing anything.
     */
    private List<TableScanPlan> m_planList;
    // next Scan Worker Thread chunk
    private int m_nextChunkIndex = 0;
    // lock for visit chunks by Scan Worker Threads
    private Object m_chunkAccessLock = new Object();
    /**
     * Guards m_scanTimeMap and the read-then-update of chunk counts in setTableColScanStatus, so
     * two workers ending chunks of the same table cannot take the same count.
     */
    private Object m_tableScanStatusChangeLock = new Object();
    // the threshold of chucks division
    private long m_threshold;

    private SQLUtil m_sqlUtil;
    // connection information
    private ConnectionInfo m_connectionInfo;

    // list of Scan Worker Thread
    private List<ScanWorkerThread> m_workerThreadList;
    /**
     * Number of workers that have ended, through notifyFinish or notifyAbort, compared with the
     * size of m_workerThreadList to detect the end of the run. Both methods that raise it are
     * synchronized on this scanner, and intializeVariables sets it back to 0.
     */
    private int m_finishedCount = 0;

    /**
     * Worker count requested by the project; initConnections may lower it to the number of chunks
     * or to the number of connections that could be opened.
     */
    private int m_threadCount;
    /**
     * Scan buffer size from the project, passed unchanged as the third SCAN_TABLE argument for
     * every chunk and echoed in the FINEST SQL log line.
     */
    private BigDecimal m_scanBuffer;

    /**
     * Id of the assumed character set, or null when the project has none; passed as the fourth
     * SCAN_TABLE argument, with null sent as a numeric NULL.
     */
    private BigDecimal m_charSetId;

    /**
     * Guarded by this scanner's monitor. Workers block in waitClearFinished until it turns true
     * and notifyAll wakes them; intializeVariables sets it back to false for the next run.
     */
    private boolean m_clearFinished = false;

    /**
     * When true, executeScan never computes a scan id, so every table is scanned without a column
     * selection, and clearFormerScanResult resets every repository row instead of working plan by
     * plan.
     */
    private boolean m_isFullDatabaseScan = false;

    /**
     * Receivers of the ProgressEvents sent by progress while old results are cleared; unlike the
     * observers, they are kept across runs until clearPropertyChangeListener empties the list.
     */
    private List<PropertyChangeListener> m_listeners = new ArrayList<PropertyChangeListener>();

    /**
     * Per table name, the 1-based number of the next chunk end expected for tables split into
     * several chunks; the entry is created at the first chunk start and removed after the last
     * chunk end.
     */
    private Map<String, Integer> m_scanTimeMap = new HashMap<String, Integer>();

    // failed plan list
    private Set<BigDecimal> m_scanFailedPlans = Collections.synchronizedSet(new HashSet<BigDecimal>());

    private Set<BigDecimal> m_withNTTypeCols;

    /**
     * Set by notifyFinish when the last worker ends normally. intializeVariables does not reset
     * it, so after an aborted run it still holds the time of the last run that finished.
     */
    private Date m_scanFinishTime;

    /**
     * Session id cached by getSessionId on first use and never cleared, so every run of this
     * scanner uses the same value as scan_id for chunked partial tables, both when clearing their
     * columns and when scanning them.
     */
    private BigDecimal m_sessionID;

    /**
     * When false, updateConverMethodAndLogLevel only derives the logging level from the method
     * already in the properties and writes no conversion method to the repository.
     */
    private boolean m_isAssignMethod = true;

    /**
     * Share of successfully opened connections kept when opening stops early; initConnections
     * applies it.
     */
    private static final float SCAN_PROCESSES_RATIO = 0.75f;
    private String m_finalScanStatus;

    /**
     * Passed to the TableSplitWorker built in prepareTableScanPlan; nothing else in this class
     * reads it.
     */
    private boolean isScanBeforeConversion = false;

    // the table to be re-checked to update scan status
    private TableProperties m_sourceTableProp = null;
    /**
     * Translated progress messages for the clearing and planning phases.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(ScanTranslations.class.getName());

    /**
     * Profile-assigned conversion methods by table object id, read from dum$table_profiles.
     * intializeVariables rebuilds it for each run, and getConversionMethod loads it when it is
     * null.
     */
    private Map<BigDecimal, ConversionMethod> s_tableMethodMap;
    
    // lock the process to add/drop PK of DUM$EXCEPTIONS
    private Object m_PKLock = new Object();
    
    /**
     * Only stores the connection info and the SQLUtil instance. The project and all per-run fields
     * stay unset until intializeVariables runs through one of the prepare or clear methods.
     */
    public DatabaseScanner(ConnectionInfo connectionInfo) {
        this.m_connectionInfo = connectionInfo;
        m_sqlUtil = SQLUtil.getInstance();
    }

    /*
     * each plan has many tasks distribute tasks to worker thread run the plan
     * in the last thread
     */
    public void startScan() throws SQLException
    {
        // Needs the plans and chunks from prepareTableScanPlan and a prior prepare or clear call,
        // which sets the m_project read below. Workers started here block in waitClearFinished, so
        // starting them before clearing ends only makes them wait.
        if (m_chunks == null || m_planList == null)
        {
            return;
        }

        // May return fewer workers than requested, and 0 when even the first connection fails. In
        // that case no worker starts, yet the status is still set to RUNNING, and isFinished
        // reports true at once because the worker list is empty.
        int threadCount = initConnections();

        /*
         * Add usage type into IntermediateTable
         */
        m_project.getDatabase().recordUsage(m_project.isValidationMode() ? Database.DBMS_DUMA_USAGE_CODE.USAGE_VALIDATION_SCAN
                : Database.DBMS_DUMA_USAGE_CODE.USAGE_MIGRATION_SCAN);

        // connect successfully, set the status and start work threads
        m_status = RunStatus.RUNNING;
        // Worker ids are 1-based and match the connection numbers opened in initConnections, so
        // worker i+1 uses connection i+1; id 0 is what the scanner's own queries pass when no
        // worker id is given.
        for (int i = 0; i < threadCount; i++)
        {
            ScanWorkerThread thread = new ScanWorkerThread(i + 1);
            m_workerThreadList.add(thread);
        }
        // All threads are put in the list before any is started, so notifyFinish, which compares
        // the finished count with the list size, never sees a partial list.
        for (ScanWorkerThread thread : m_workerThreadList)
        {
            thread.start();
        }
        m_logger.logMessage(Level.INFO, "DMU-20000", m_project.getDatabaseCharset(), m_project.getAssumedCharset(),
                m_project.getMigrationCharsetName());
        m_logger.logMessage(Level.FINE, "DMU-20001", LogMessageType.START, threadCount);
    }

    /**
     * Create connections for worker threads
     * 
     * @return the number of existing connections
     */
    private int initConnections() throws SQLException
    {
        // No more workers than chunks, since an extra worker would find nothing to take. Example:
        // 8 requested processes and 3 chunks open only 3 connections.
        int threadCount = Math.min(m_threadCount, m_chunks.size());
        m_workerThreadList = new ArrayList<ScanWorkerThread>();

        int triedCount = 0;
        int existingCount = 0;

        // create connections
        SQLException ce = null;

        // Connections are opened one at a time by number. The first failure stops the loop, so the
        // numbers after it are never tried.
        for (int i = 0; i < threadCount; i++)
        {
            try
            {
                // Each worker later calls SQLUtil with the same number i+1, so this opens that
                // connection ahead of time; the returned connection itself is not needed here.
                SQLUtil.getInstance().getConnection(m_connectionInfo, i + 1);
            }
            catch (SQLException e)
            {
                triedCount = i + 1;
                // Failing at index i means i connections opened; i * 0.75, truncated and at least
                // 1 unless none opened, are kept. Example: the 9th connection fails, so i = 8,
                // triedCount = 9 and 6 workers remain.
                existingCount = (i == 0) ? 0 : Math.max(1, (int) (i * SCAN_PROCESSES_RATIO));
                ce = e;
                break;
            }
        }

        // reduce the number of scan processes if only a part of the
        // connections could be opened
        if (existingCount > 0 && existingCount < threadCount)
        {
            // The project's scan process number is overwritten with the reduced count, so the
            // project object keeps the lower value after this run.
            m_project.setScanProcessNumber(existingCount);
            if (!CmdUtil.isCmd())
            {
                // Swing dialogs belong on the event dispatch thread, so the message is queued with
                // invokeLater and this method does not wait for the user to close it. Command-line
                // runs show nothing.
                final String msg = String.format(DialogConstants.SCAN_MAX_PROCESSES_INFO, existingCount);

                SwingUtilities.invokeLater(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        JOptionPane.showMessageDialog(Ide.getMainWindow(), msg,
                                DialogConstants.SCAN_FINISH_DIALOG_TITLE, JOptionPane.INFORMATION_MESSAGE);
                    }
                });
            }

            // close failed connections
            for (int i = existingCount; i < triedCount; i++)
            {
                // Closes connection numbers existingCount+1 through triedCount, which are the
                // opened ones beyond the kept count plus the number that failed. In the
                // 9th-connection example, numbers 7 to 9 are closed and 1 to 6 remain for the
                // workers.
                SQLUtil.getInstance().closeConnection(m_connectionInfo, i + 1);
            }
        }
        else if (ce != null && existingCount == 0)
        {
            // Reached only when the very first connection fails. The error dialog is shown
            // directly, not through invokeLater, then observers get COULD_NOT_START while
            // startScan goes on with zero workers.
            if (!CmdUtil.isCmd())
            {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), ce.getMessage(),
                        DialogConstants.SCAN_FINISH_DIALOG_TITLE, JOptionPane.ERROR_MESSAGE);
            }
            ScanEvent event = new ScanEvent(this, EventType.COULD_NOT_START);
            setChanged();
            notifyObservers(event);
        }
        else
        {
            // Every connection opened, so all threadCount workers run.
            existingCount = threadCount;
        }

        return existingCount;
    }

    public List<ScanWorkerThread> getThreadList()
    {
        // Null until initConnections runs for the first scan.
        return m_workerThreadList;
    }

    public boolean isAssignMethod()
    {
        return m_isAssignMethod;
    }

    public void setAssignMethod(boolean isAssignMethod)
    {
        this.m_isAssignMethod = isAssignMethod;
    }

    /**
     * Called for each queued table in the nested-table phase of a worker. Copies the conversion
     * method stored in dum$tables for the table's parent to the table and, through
     * updateNTConversionMethod, to every table nested below it. Nothing changes when the table has
     * no parent or when the parent's stored method is UNKNOWN.
     */
    private void setConversionMethodForNt(Table nt, Integer threadId) throws SQLException{
        BigDecimal parentOid = nt.getParentTable();
        if (null != parentOid)
        {
            ConversionMethod method = getConvMethod(parentOid, threadId);
            if (method != ConversionMethod.UNKNOWN)
            {
                updateNTConversionMethod(nt, method, threadId);
            }
        }
    }

    /**
     * Recursive: writes the method on the worker's own connection and commits, updates the cached
     * TableProperties, then repeats for each nested table of this one, so a whole nesting tree
     * ends up with the same method.
     */
    private void updateNTConversionMethod(Table nt, ConversionMethod method, Integer threadId) throws SQLException
    {

        updateConversionMethod(threadId, nt.getObjID(), method);
        // set converion method
        PropertiesCache.getPropertiesCache(m_project).getTablePropertiesSafely(nt.getObjID()).setConvertMethod(method);

        // update scan status for nested tables
        Set<BigDecimal> ntSet = nt.getNestedTables(threadId);
        if (ntSet == null || ntSet.size() == 0)
            return;

        PropertiesCache cache = PropertiesCache.getPropertiesCache(nt.getProject());
        for (BigDecimal oid : ntSet)
        {
            updateNTConversionMethod(cache.getTableProperties(oid).getDBObject(), method, threadId);
        }
    }

    /**
     * Schema-qualified names of tables whose customized method failed the acceptability check in
     * this run. It is synchronized because several workers add to it, cleared by
     * intializeVariables, and exposed through getTablesWithUnAcceptableMethods.
     */
    private List<String> tables_with_unacceptable_methods = Collections.synchronizedList(new ArrayList<String>(16));

    public List<String> getTablesWithUnAcceptableMethods()
    {
        return tables_with_unacceptable_methods;
    }

    /**
     * switch to single thread for nested table scan switch back to multiple
     * threads for other tasks
     * 
     * @param nt
     */
    private synchronized void storeNestedTables(Table nt)
    {
        // Runs under the scanner's monitor together with the set check, so two workers scanning
        // chunks of the same table cannot both queue it.
        if (m_parentNTSet.contains(nt.getObjID()))
        {
            return;
        }

        try
        {
            // The queue is unbounded, so put does not wait for space. If the thread is
            // interrupted, the table is neither queued nor recorded, and the exception is only
            // logged.
            m_parentOfNTableQueue.put(nt);
            m_parentNTSet.add(nt.getObjID());
        }
        catch (InterruptedException e)
        {
            LogUtil.logException(m_logger, e);
        }
    }

    private void clearScanStatus()
    {
        // Resets only the in-memory status of each plan and of its child properties;
        // clearFormerScanResult clears the repository rows separately.
        for (TableScanPlan plan : m_planList)
        {
            plan.getMigrationProperties().setScanStatus(ScanStatus.NOT_SCANNED);
            for (MigrationProperties childProperties : plan.getMigrationProperties().getChildren())
            {
                childProperties.setScanStatus(ScanStatus.NOT_SCANNED);
            }
        }
    }

    /**
     * Must run before startScan because it sets m_project, m_threadCount, the buffer size, the
     * charset id and the other per-run values that the workers read. It also empties every per-run
     * collection and cache.
     */
    private void intializeVariables(Project project)
    {
        // initialize
        m_status = RunStatus.NOT_START;
        m_project = project;
        m_threadCount = m_project.getScanProcessNumber();
        m_scanBuffer = new BigDecimal(m_project.getScanBufferSize());
        // Throws UnsupportedCharsetException for an assumed charset name without a known id. That
        // stops initialization here, and the fields below still hold the previous run's values.
        m_charSetId = getCharSetID(m_project);

        // Chunk handout and completion counting restart from zero for the new run.
        m_nextChunkIndex = 0;
        m_finishedCount = 0;
        m_scanTimeMap.clear();
        m_scanFailedPlans.clear();
        m_isFullDatabaseScan = m_project.isFullDatabaseScan();

        // The nested-table queue and its dedup set are emptied so tables from a previous run are
        // not handled again.
        m_parentNTSet.clear();
        m_parentOfNTableQueue.clear();

        tables_with_unacceptable_methods.clear();
        // Written under the monitor because the waiting workers read it under the same monitor in
        // waitClearFinished.
        synchronized (this)
        {
            m_clearFinished = false;
        }
        // Drops the profile method map so the reload below reads the current dum$table_profiles
        // rows.
        if (s_tableMethodMap != null)
        {
            s_tableMethodMap.clear();
            s_tableMethodMap = null;
        }

        // On a SQLException the map is reset to null, so getConversionMethod retries the load.
        try
        {
            initConversionMethod4SpecialTable(project);
        }
        catch (SQLException e)
        {
            LogUtil.logException(m_logger, e);
            s_tableMethodMap = null;
        }

        // Drops the hasIssueData cache so its next call queries the repository again.
        if (m_issueTableSet != null)
        {
            m_issueTableSet.clear();
            m_issueTableSet = null;
        }
    }

    /**
     * Hands out each chunk exactly once, in list order, across all workers, and returns null once
     * every chunk has been taken, which ends a worker's chunk phase. Example: with 5 chunks,
     * positions 0 to 4 go out in request order and the sixth request gets null.
     */
    private TableScanPlanChunk getNextPlanChunk()
    {
        synchronized (m_chunkAccessLock)
        {
            if (m_chunks == null || m_nextChunkIndex >= m_chunks.size())
            {
                return null;
            }
            else
            {
                TableScanPlanChunk task = m_chunks.get(m_nextChunkIndex);
                m_nextChunkIndex++;
                return task;
            }
        }
    }

    /**
     * Maps the project's assumed character set name to its numeric id through OraBoot. Returns
     * null when no assumed charset is set, so SCAN_TABLE then receives a numeric NULL.
     */
    private BigDecimal getCharSetID(Project project)
    {
        String charset = project.getAssumedCharset();

        if (isNull(charset))
        {
            return null;
        }

        // translate charset name to id
        String id = OraBoot.getInstance().getCharSetId(charset);

        if (isNull(id))
        {
            throw new UnsupportedCharsetException(charset);
        }

        return new BigDecimal(id);
    }

    /** store parameters used in scanning */
    public void prepareBeforeScan(Project project)
    {
        // Unlike the two clear methods, this keeps every repository result. It only resets the
        // per-run fields, sorts the chunks and releases the workers.
        if (m_chunks == null || m_planList == null)
        {
            return;
        }

        // initialize
        intializeVariables(project);
        // Sorting is done before the workers are released, so getNextPlanChunk only ever sees the
        // final order.
        sortChunksBySize();

        // finish clear
        synchronized (this)
        {
            // notifyAll wakes every worker blocked in waitClearFinished, not just one.
            m_clearFinished = true;
            notifyAll();
        }

        // Observers get the same CLEAR_FINISHED event that clearFormerScanResult sends after a
        // real clear.
        ScanEvent event = new ScanEvent(this, EventType.CLEAR_FINISHED);
        event.setClearFinishedTime(new Date(System.currentTimeMillis()));
        setChanged();
        notifyObservers(event);
    }

    /** Clear Scan data when process normal scaning operation. */
    public void clearOldScanResult(Project project) {
        // Resets the in-memory status of the planned tables, then clears their repository results.
        // The full clear is used only when the project is a full database scan; otherwise only the
        // planned tables and columns are cleared.
        if (m_chunks == null || m_planList == null) {
            return;
        }

        // initialize
        intializeVariables(project);

        // clear table and column data
        clearScanStatus();

        // clear result
        clearFormerScanResult(false);
    }

/**
 * Clear Scan data when process resume scaning operation,and empty 
 * all scan result and reset all exception number to 0.
 * */
	public void clearAllScanResults(Project project) {
		// Always takes the full clear path of clearFormerScanResult, whatever the project's
		// full-scan setting, and leaves the in-memory plan status untouched.
		if (m_chunks == null || m_planList == null) {
			return;
		}

		// initialize
		intializeVariables(project);

		// clear result
		clearFormerScanResult(true);
	}

    /**
     * Runs on the caller's thread, using the scanner's default connection. The full path updates
     * every row of dum$tables and dum$columns and truncates DUM$EXCEPTIONS. The other path clears
     * only the planned tables and columns, in batches. Whatever happens, the finally block marks
     * clearing as finished, so waiting workers are released even after an error; the error path
     * first sets the status to ABORTED.
     */
    private void clearFormerScanResult(boolean isFullDatabaseScan)
    {
        // Elapsed milliseconds per phase, logged at FINE level after the final commit.
        long tableCleanTime = 0;
        long columnCleanTime = 0;
        long chunkedColumnCleanTime = 0;
        long exceptionCleanTime = 0;

        // Batch parameter rows, each an inner list of bind values in placeholder order; every list
        // is sent and emptied together at each flush.
        List<List<Object>> tableScan = new ArrayList<List<Object>>();
        List<List<Object>> tableFullScan = new ArrayList<List<Object>>();
        List<List<Object>> columnFullScan = new ArrayList<List<Object>>();
        List<List<Object>> columnScan = new ArrayList<List<Object>>();
        List<List<Object>> chunkedColumnClear = new ArrayList<List<Object>>();
        List<List<Object>> exceptionClear = new ArrayList<List<Object>>();
        ArrayList<Object> tableClearList = new ArrayList<Object>();
        try
        {
            // The field comes from the project's setting, while the argument is true only when
            // called from clearAllScanResults.
            if (m_isFullDatabaseScan || isFullDatabaseScan)
            {
                // In the full path, progress is reported to the PropertyChangeListeners at 1, 20,
                // 50 and 100 percent.
                progress(1, bundle.getString("CLEAR_TABLE_RESULT"));
                long start = System.currentTimeMillis();

                //reset all_table to null
                String updateAllTableStmt = "UPDATE system.dum$tables \n" + "   SET row_count = NULL, changeless_rows = NULL,\n" 
						   + "       changeless = NULL, convertible = NULL, too_large = NULL,\n"
						   + "       over_limit = NULL, invalid = NULL, added_size = NULL,\n"
						   + "       scan_start = NULL, scan_end = NULL, migration_status = 0,\n"
						   + "       scheduled_changeless = NULL, scheduled_convertible = NULL,\n"
						   + "       scheduled_too_large = NULL, scheduled_over_limit = NULL,\n"
						   + "       scheduled_invalid = NULL, available_logging = NULL ";

                SQLUtil.getInstance().execute(m_connectionInfo, updateAllTableStmt);
                tableCleanTime += System.currentTimeMillis() - start;

                progress(20, bundle.getString("CLEAR_COLUMN_RESULT"));
                start = System.currentTimeMillis();

					//reset all_columns to null
					String updateAllColumnStmt = "UPDATE system.dum$columns \n"
							+ "   SET scan_id = NULL, changeless = NULL, convertible = NULL,\n" 
							   + "       too_large = NULL, over_limit = NULL, invalid = NULL,\n"
							   + "       max_length = NULL, max_current_length = NULL,\n"
							   + "       added_size = NULL, lob_limit = NULL, scan_start = NULL,\n"
							   + "       scan_end = NULL, scan_status = 0,\n"
							   + "       scheduled_changeless = NULL, scheduled_convertible = NULL,\n"
							   + "       scheduled_too_large = NULL, scheduled_over_limit = NULL,\n"
							   + "       scheduled_invalid = NULL ";

                SQLUtil.getInstance().execute(m_connectionInfo, updateAllColumnStmt);
                columnCleanTime += System.currentTimeMillis() - start;

                progress(50, bundle.getString("CLEAR_COLUMN_RESULT"));
                start = System.currentTimeMillis();

                // clear all excetions.	
					String updateAllExceptionStmt = "TRUNCATE TABLE SYSTEM.DUM$EXCEPTIONS";
                // TRUNCATE is DDL, which Oracle commits implicitly, so the two updates above
                // become permanent at this point and the error path can no longer undo them.
                SQLUtil.getInstance().execute(m_connectionInfo, updateAllExceptionStmt);
                
                exceptionCleanTime += System.currentTimeMillis() - start;

                progress(100, bundle.getString("CLEAR_COLUMN_RESULT"));
                
            }
            else
            {
                // count is the number of batched table or column items since the last flush. A
                // flush happens once it reaches 500, or at the last plan.
                int count = 0;
                int size = m_planList.size();
				for (int i = 0; i < size; i++) {
					TableScanPlan plan = m_planList.get(i);

					BigDecimal tableObj = plan.getTable().getObjID();
                    ArrayList<Object> tableParam = new ArrayList<Object>(1);
                    tableParam.add(tableObj);

					// A plan that scans all columns resets the whole table row and all of its
					// column rows, and its exceptions are later deleted by object id alone. A
					// partial plan resets only the selected columns and deletes their exceptions
					// one column at a time.
					if (plan.scanAllColumns()) {
                        tableFullScan.add(tableParam);
                        count++;

						// full table scan & full column scan
                        ArrayList<Object> columnParam = new ArrayList<Object>(1);
                        columnParam.add(tableObj);
                        columnFullScan.add(columnParam);

						// full table size clean
						tableClearList.add(tableObj);
					} else {
                        // Partial plans keep row_count and changeless_rows, because the table
                        // update used for them below leaves those two columns out.
                        tableScan.add(tableParam);

						List<Column> selectedColumn = plan.getSelectedColumns();
						// partial column 
						for (int j = 0; j < selectedColumn.size(); j++) {
                            count++;
                            BigDecimal columnNum = selectedColumn.get(j).getInterColumnNum();
                            ArrayList<Object> columnParam = new ArrayList<Object>(3);
                            // Columns of a table split into several chunks get the scanner's
                            // cached session id as scan_id. executeScan uses the same value
                            // through getSessionId for such tables, so the per-chunk updates later
                            // select exactly these columns by scan_id.
                            if (plan.getChunks().size() > 1)
                            {
                                columnParam.add(getSessionId(0));
                                columnParam.add(tableObj);
                                columnParam.add(columnNum);
                                chunkedColumnClear.add(columnParam);
                            }
                            else
                            {
                                // Columns of an unsplit table get scan_id NULL here; their scan id
                                // is written when their own scan starts.
                                columnParam.add(tableObj);
                                columnParam.add(columnNum);
                                columnScan.add(columnParam);
                            }
                           
							// param for exception clean
                            ArrayList<Object> exceptionParam = new ArrayList<Object>(2);
                            exceptionParam.add(tableObj);
                            exceptionParam.add(columnNum);
							exceptionClear.add(exceptionParam);
						}
					}

					// Example: partial plans with 300 selected columns each flush after the second
					// plan, at 600 items. count is reset before the batches run, so the next group
					// starts from zero.
					if (count >= 500 || i == size - 1) {
                        count = 0;
                        long start = System.currentTimeMillis();

						/*
						 * Clean method
						 */
                        if (tableFullScan.size() > 0)
                        {
                            SQLUtil.getInstance().executeBatch(m_connectionInfo,
                                    "UPDATE system.dum$tables \n" + "   SET row_count = NULL, changeless_rows = NULL,\n"
                                            + "       changeless = NULL, convertible = NULL, too_large = NULL,\n"
                                            + "       over_limit = NULL, invalid = NULL, added_size = NULL,\n"
                                            + "       scan_start = NULL, scan_end = NULL, migration_status = 0,\n"
                                            + "       scheduled_changeless = NULL, scheduled_convertible = NULL,\n"
                                            + "       scheduled_too_large = NULL, scheduled_over_limit = NULL,\n"
                                            + "       scheduled_invalid = NULL, available_logging = NULL \n"
                                            + " WHERE obj# = ?", tableFullScan);
                            tableFullScan.clear();
                        }

                        if (tableScan.size() > 0)
                        {
                            SQLUtil.getInstance().executeBatch(m_connectionInfo,
                                    "UPDATE system.dum$tables \n" + "   SET changeless = NULL, convertible = NULL, too_large = NULL,\n"
                                            + "       over_limit = NULL, invalid = NULL, added_size = NULL,\n"
                                            + "       scan_start = NULL, scan_end = NULL, migration_status = 0,\n"
                                            + "       scheduled_changeless = NULL, scheduled_convertible = NULL,\n"
                                            + "       scheduled_too_large = NULL, scheduled_over_limit = NULL,\n"
                                            + "       scheduled_invalid = NULL, available_logging = NULL \n"
                                            + " WHERE obj# = ?", tableScan);
                            tableScan.clear();
                        }

                        tableCleanTime += System.currentTimeMillis() - start;
                        start = System.currentTimeMillis();

                        /*
                         * Clean for column info
                         */
                        if (chunkedColumnClear.size() > 0)
                        {
                            SQLUtil.getInstance().executeBatch(m_connectionInfo,
                                    "UPDATE system.dum$columns \n" + "   SET scan_id = ?, changeless = NULL, convertible = NULL,\n"
                                            + "       too_large = NULL, over_limit = NULL, invalid = NULL,\n"
                                            + "       max_length = NULL, max_current_length = NULL,\n"
                                            + "       added_size = NULL, lob_limit = NULL, scan_start = NULL,\n"
                                            + "       scan_end = NULL, scan_status = 0,\n"
                                            + "       scheduled_changeless = NULL, scheduled_convertible = NULL,\n"
                                            + "       scheduled_too_large = NULL, scheduled_over_limit = NULL,\n"
                                            + "       scheduled_invalid = NULL \n" + " WHERE obj# = ? AND intcol# = ?",
                                    chunkedColumnClear);
                            chunkedColumnClear.clear();
                        }

                        if (columnScan.size() > 0)
                        {
                            SQLUtil.getInstance().executeBatch(
                                    m_connectionInfo,
                                    "UPDATE system.dum$columns \n" + "   SET scan_id = NULL, changeless = NULL, convertible = NULL,\n"
                                            + "       too_large = NULL, over_limit = NULL, invalid = NULL,\n"
                                            + "       max_length = NULL, max_current_length = NULL,\n"
                                            + "       added_size = NULL, lob_limit = NULL, scan_start = NULL,\n"
                                            + "       scan_end = NULL, scan_status = 0,\n"
                                            + "       scheduled_changeless = NULL, scheduled_convertible = NULL,\n"
                                            + "       scheduled_too_large = NULL, scheduled_over_limit = NULL,\n"
                                            + "       scheduled_invalid = NULL \n" + " WHERE obj# = ?\n" + " AND intcol# = ?",
                                    columnScan);
                            columnScan.clear();
                        }

                        if (columnFullScan.size() > 0)
                        {
                            SQLUtil.getInstance().executeBatch(m_connectionInfo,
                                    "UPDATE system.dum$columns \n" + "   SET scan_id = NULL, changeless = NULL, convertible = NULL,\n"
                                            + "       too_large = NULL, over_limit = NULL, invalid = NULL,\n"
                                            + "       max_length = NULL, max_current_length = NULL,\n"
                                            + "       added_size = NULL, lob_limit = NULL, scan_start = NULL,\n"
                                            + "       scan_end = NULL, scan_status = 0,\n"
                                            + "       scheduled_changeless = NULL, scheduled_convertible = NULL,\n"
                                            + "       scheduled_too_large = NULL, scheduled_over_limit = NULL,\n"
                                            + "       scheduled_invalid = NULL \n" + " WHERE obj# = ?", columnFullScan);
                            columnFullScan.clear();
                        }

                        columnCleanTime += System.currentTimeMillis() - start;

                        // Maps the plan index onto progress between 1 and 98. With 1000 plans and
                        // i = 499, process is 24 because of integer division, so 47 is reported
                        // before the exception delete and 48 after it. The last flush, at i = 999,
                        // reports 97 and 98.
                        int process = i * 50 / size;
                        progress((process * 2 - 1) <= 0 ? 1 : (process * 2 - 1), bundle.getString("CLEAR_EXCEPTION_RESULT"));

						// Clean for exceptions
                        start = System.currentTimeMillis();
                        if (exceptionClear.size() > 0)
                        {
                            SQLUtil.getInstance().executeBatch(m_connectionInfo,
                                    "DELETE FROM system.dum$exceptions WHERE obj# = ? AND intcol# = ?", exceptionClear);
                            exceptionClear.clear();
                        }
                        exceptionCleanTime += System.currentTimeMillis() - start;

                        process = i * 50 / size;
                        progress(process * 2, bundle.getString("CLEAR_FINISHED"));
					}
				}

				// Exceptions of all-column plans are deleted after the loop, in IN-list statements
				// of up to 1000 ids each, instead of one delete per column.
				if (tableClearList.size() > 0) {
					deleteTableExceptions(tableClearList);
                    tableClearList.clear();
				}
			}

			SQLUtil.getInstance().commit(m_connectionInfo);
            m_logger.logMessage(Level.FINE, "DMU-25018", Timer.formatTime(tableCleanTime));
            m_logger.logMessage(Level.FINE, "DMU-25019", Timer.formatTime(columnCleanTime));
            m_logger.logMessage(Level.FINE, "DMU-25020", Timer.formatTime(chunkedColumnCleanTime));
            m_logger.logMessage(Level.FINE, "DMU-25021", Timer.formatTime(exceptionCleanTime));
        }
        catch (Exception e)
        {
            // logException skips SQLExceptions, so database errors reach the user only through the
            // CLEAR_ERROR event. The event's source is the exception itself, and it is sent after
            // the run status is set to ABORTED.
            logException(e);
            abortScan();
            ScanEvent event = new ScanEvent(e, EventType.CLEAR_ERROR);
            setChanged();
            notifyObservers(event);
        }
        finally
        {
            tableFullScan = null;
            tableScan = null;
            columnScan = null;
            columnFullScan = null;
            chunkedColumnClear = null;
            exceptionClear = null;
            tableClearList = null;
            // Runs after success and failure alike, so waiting workers always wake. Whether they
            // then scan depends on the run status at that moment, which the error path has set to
            // ABORTED.
            synchronized (this)
            {
                m_clearFinished = true;
                notifyAll();
            }
            ScanEvent event = new ScanEvent(this, EventType.CLEAR_FINISHED);
            event.setClearFinishedTime(new Date(System.currentTimeMillis()));
            setChanged();
            notifyObservers(event);
        }
    }

    /**
     * Delete expired exceptions of the given tables from the DUM$EXCEPTIONS.
     * The condition format is obj# IN (oid1,oid2,...).
     * 
     * @param objLists
     */
    private void deleteTableExceptions(ArrayList<Object> objLists)
    {
        // Ids are written into the SQL text, not bound. Only exceptions other than SQLException
        // are logged, and all are rethrown to the caller.
        try
        {
            ArrayList<String> clauseList = new ArrayList<String>();
            StringBuffer condBuffer = new StringBuffer();
            // at most 1000 oids per IN list, for the limitation of DB
            String deleteClause = "DELETE FROM system.dum$exceptions " + "WHERE obj# IN %s ";

            ArrayList<String> params = new ArrayList<String>();
            int count = 0;
            condBuffer.append("(");
            // Each IN list holds 1000 ids: the first 999 are followed by commas and the 1000th
            // closes the list. Example: 2500 ids give three statements, with 1000, 1000 and 500
            // ids.
            for (Iterator<Object> it = objLists.iterator(); it.hasNext();)
            {
                Object obj = it.next();
                if (count < 999)
                {
                    condBuffer.append(obj);
                    if (it.hasNext())
                        condBuffer.append(",");
                    count++;
                }
                else
                {
                    condBuffer.append(obj);
                    condBuffer.append(")");
                    clauseList.add(condBuffer.toString());
                    condBuffer = new StringBuffer();
                    condBuffer.append("(");
                    count = 0;
                }
            }
            // A list that was opened but received no ids, as after exactly 1000 ids, is dropped.
            // With no ids at all, an empty statement list is passed to executeBatch.
            if (count > 0)
            {
                condBuffer.append(")");
                clauseList.add(condBuffer.toString());
            }

            for (Iterator<String> it = clauseList.iterator(); it.hasNext();)
            {
                String cond = it.next();
                if (cond != null)
                    params.add(String.format(deleteClause, cond));
            }

            SQLUtil.getInstance().executeBatch(m_connectionInfo, params);
        }
        catch (Exception e)
        {
            logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * @param percent
     * @param msg
     */
    private void progress(int percent, String msg)
    {
        // Delivered synchronously, on the caller's thread, to the PropertyChangeListeners only,
        // never to the IObservable observers.
        ProgressEvent evt = new ProgressEvent(this, percent, msg);
        firePropertyChangeEvent(evt);
    }

    /**
     * Returns SERIAL# of the session behind the given worker's connection. A ScanWorkerThread
     * keeps it as its scan id for single-chunk partial scans and stores it on each chunk it scans.
     */
    private BigDecimal getSessionSerial(ConnectionInfo connInfo, int scanThdID) throws SQLException
    {
        return (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(
                connInfo,
                scanThdID,
                "SELECT s.SERIAL# from v$session s where s.sid = ("
                        + "SELECT USERENV('SID') FROM DUAL)", Types.DECIMAL);
    }

    /**
     * Synchronized lazy cache. The first call queries the SID on the connection numbered threadId,
     * and every later call returns that value whatever id it gets. clearFormerScanResult passes 0
     * and workers pass their own id, so whichever call comes first fixes the value for the
     * scanner's lifetime.
     */
    private synchronized BigDecimal getSessionId(int threadId) throws SQLException
    {
        if (m_sessionID == null)
        {
            HashMap<String, Object> result = SQLUtil.getInstance().executeReturnHashMap(m_connectionInfo, threadId,
                    "select s.sid, s.SERIAL# from v$session s where s.sid = ("+ "SELECT USERENV('SID') FROM DUAL)");
            m_sessionID = (BigDecimal) result.get("0.SID");
        }
        
        return m_sessionID;
    }

    // check whether all columns of this table are nested table type
    private boolean isAllColumnsNTType(Table table) throws SQLException
    {
        if (m_withNTTypeCols == null)
        {
            m_withNTTypeCols = new HashSet<BigDecimal>();
            List<Map<String, Object>> list = SQLUtil.getInstance()
                    .executeReturnArrayList(
                            m_connectionInfo,
                            "select temp.obj#"
                            + "  from (select t.obj#, count(*) ntnum"
                            + "       from system.dum$tables t, system.dum$columns sc, sys.col$ c"
                            + "       where t.obj# = sc.obj# and sc.obj# = c.obj# and sc.intcol# = c.intcol#"
                            + "             and (c.type# = 122 or bitand(c.property,4) = 4)"
                            + "       group by t.obj#) temp"
                            + "  where temp.ntnum = (select count(*) from system.dum$columns dc where dc.obj# = temp.obj#) ");
            for (int i = 0, size = list.size(); i < size; i++)
            {
                Map<String, Object> value = list.get(i);
                BigDecimal objId = (BigDecimal) value.get("OBJ#");
                m_withNTTypeCols.add(objId);
            }

            list = null;
        }

        return m_withNTTypeCols.contains(table.getObjID());
    }

    /**
     * Builds the column filter, ending in AND, that goes before OBJ# = ? in the update starting a
     * partial single-chunk scan. When more than half of the table's columns are selected, it lists
     * the others with NOT IN so the list stays short. Example: 10 columns with 6 selected gives 12
     * > 10, so the 4 unselected ones are listed. An empty result makes the update cover every
     * column of the table.
     */
    private String generateUpdateScanColsClause(TableScanPlan scanPlan) throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        List<Column> columns = scanPlan.getSelectedColumns();
        Column[] allCols = scanPlan.getTable().getColumns();
        if (scanPlan.scanAllColumns() || columns == null || columns.size() == 0)
        {
            return "";
        }
        String clause;
        XMLTypeInfo xmlInfo = XMLTypeInfo.getInstance(m_connectionInfo);
        if (columns.size() * 2 > allCols.length)
        {
            clause = "INTCOL# not in (%s) AND";
            for (Column col : allCols)
            {
                if (columns.indexOf(col) >= 0)
                    continue;

                // An XMLType column stands for several stored columns, so every number XMLTypeInfo
                // returns for its reference name is listed instead of the column's own.
                if (col.isXMLType())
                {
                    BigDecimal tableOid = scanPlan.getTable().getObjID();
                    String refName = xmlInfo.getXMLRefName(tableOid, col.getRefColumnNum());
                    try
                    {
                        List<BigDecimal> xmlCols = xmlInfo.getXMLTypeColumns(tableOid, refName);
                        for (BigDecimal oid : xmlCols)
                            sb.append(oid.toPlainString()).append(",");
                    }
                    catch (SQLException se)
                    {
                        throw se;
                    }
                }
                else
                {
                    sb.append(col.getObjID().toPlainString()).append(",");
                }
            }
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
        }
        else
        {
            clause = "INTCOL# in (%s) AND";
            for (Column col : columns)
            {
                if (col.isXMLType())
                {
                    BigDecimal tableOid = scanPlan.getTable().getObjID();
                    String refName = xmlInfo.getXMLRefName(tableOid, col.getRefColumnNum());
                    try
                    {
                        List<BigDecimal> xmlCols = xmlInfo.getXMLTypeColumns(tableOid, refName);
                        for (BigDecimal oid : xmlCols)
                            sb.append(oid.toPlainString()).append(",");

                    }
                    catch (SQLException se)
                    {
                        throw se;
                    }
                }
                else
                {
                    sb.append(col.getObjID().toPlainString()).append(",");
                }
            }
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
        }

        if (sb.length() == 0)
        {
            // scan all valid columns, if it happens there may be error in
            // migration properties calculation
            m_logger.logMessage(Level.SEVERE, "DMU-20038");
            return "";
        }

        return String.format(clause, sb.toString());
    }

    private void updateColScanStatus(TableScanPlan scanPlan, Integer threadId, Integer status, BigDecimal scanId)
            throws SQLException
    {

        if (threadId == null)
        {
            threadId = 0;
        }
        ArrayList<Object> para = new ArrayList<Object>(3);
        para.add(status);
        para.add(scanPlan.getTable().getObjID());
        if (scanPlan.getChunks().size() > 1)
        {
            if (scanId != null)
            {
                para.add(scanId);
                SQLUtil.getInstance().execute(m_connectionInfo, threadId,
                        "UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? " + " where obj# = ? and scan_id = ? ", para);
            }
            else
            {
                SQLUtil.getInstance().execute(m_connectionInfo, threadId,
                        "UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? where obj# = ? ", para);
            }
        }
        
        SQLUtil.getInstance().commit(m_connectionInfo, threadId);
    }

    /**
     * Runs after a table's last chunk succeeds. Without an assigned method it only derives the
     * logging level from the method already in the properties. With one, a customized method that
     * passes the acceptability check sets the logging level and is written to dum$tables.
     * Otherwise the table name is recorded and calcConvMethod recomputes and stores the method,
     * leaving the plan's logging level as it was.
     */
    private void updateConverMethodAndLogLevel(TableScanPlan plan, Integer threadId) throws SQLException
    {
        TableProperties tbproperties = plan.getMigrationProperties();
        if (!isAssignMethod())
        {
            // if user input a plan without assign, we give the recommended
            // conversion mehtod
            plan.setLoggingLevel(getLogLevel(tbproperties.getConversionMethod()));
        }
        else
        {
            if (tbproperties.isMethodCustomized())
            {
                // internal check
                if (tbproperties.isConversionMethodAcceptable(tbproperties.getUserConvertMethod(), false))
                {
                    plan.setLoggingLevel(getLogLevel(tbproperties.getUserConvertMethod()));

                    // A null thread id makes updateConversionMethod write and commit on the
                    // default connection, not on the worker's.
                    updateConversionMethod(null, tbproperties.getDBObject().getObjID(), tbproperties
                            .getUserConvertMethod());
                }
                else
                {
                    // Collected across all workers and read after the run through
                    // getTablesWithUnAcceptableMethods.
                    tables_with_unacceptable_methods.add(tbproperties.getTable().getUser().getName() + "."
                            + tbproperties.getTableName());
                    // the conversion method will be reset to the calculated
                    // migration method, if the method already used for conversion,
                    // the migration method will be recorded, and convert with this method
                    calcConvMethod(plan, threadId);
                }
            }
            else
            {
                // No customized method: the method is recomputed from the scan counts and written
                // only if it differs from the stored one.
                calcConvMethod(plan, threadId);
            }
        }
    }

    /**
     * Writes convert_method on the scanner's default connection and commits it.
     */
    public void updateConversionMethod(BigDecimal oid, ConversionMethod method) throws SQLException
    {
        updateConversionMethod(null, oid, method);
    }

    public void updateConversionMethod(BigDecimal oid, ConversionMethod method, String tspName, Integer convertFlags) throws SQLException
    {
        updateConversionMethod(null, oid, method, tspName, convertFlags);
    }

    /**
     * A null method is stored as a numeric NULL. With a thread id, the update and the commit use
     * that worker's connection and so finish that worker's open transaction as well; without one,
     * the default connection is used.
     */
    public void updateConversionMethod(Integer threadId, BigDecimal oid, ConversionMethod method) throws SQLException
    {
        ArrayList<Object> para = new ArrayList<Object>(2);
        String sql = "update system.dum$tables set convert_method = ? "
                + " where obj# = ?";

        if (method == null)
        {
            para.add(SQLUtil.NULL_NUMERIC);
        }
        else
        {
            para.add(method.getConversionMethodValue());
        }
        para.add(oid);

        if (threadId != null)
        {
            SQLUtil.getInstance().execute(m_connectionInfo, threadId, sql, para);
            SQLUtil.getInstance().commit(m_connectionInfo, threadId);
        }
        else
        {
            SQLUtil.getInstance().execute(m_connectionInfo, sql, para);
            SQLUtil.getInstance().commit(m_connectionInfo);
        }
    }

    /**
     * Stores the user's choice in user_specified_method. A method whose value is 0 is stored as
     * NULL, so 0 and no choice read back the same way.
     */
    public void updateUserConversionMethod(BigDecimal oid, ConversionMethod method) throws SQLException
    {
        ArrayList<Object> para = new ArrayList<Object>(2);
        
        if (method.getConversionMethodValue().intValue() == 0){
        	para.add(SQLUtil.NULL_NUMERIC);
        }else{
        	para.add(method.getConversionMethodValue());
        }
        para.add(oid);

        String sql = "update system.dum$tables set user_specified_method = ? "
                + " where obj# = ?";

        SQLUtil.getInstance().execute(m_connectionInfo, sql, para);

        SQLUtil.getInstance().commit(m_connectionInfo);
    }

    /**
     * Writes five settings in one update. method goes to convert_method and migMethod to
     * user_specified_method, with a null method or tablespace stored as a typed NULL. logLevel and
     * migMethod are dereferenced, so they must not be null.
     */
    public void updateUserConversionMethod(BigDecimal oid, ConversionMethod method, CellLogLevel logLevel, ConversionMethod migMethod, String tspName, Integer convertFlags) throws SQLException
    {
        ArrayList<Object> para = new ArrayList<Object>(6);

        if (method == null)
        {
            para.add(SQLUtil.NULL_NUMERIC);
        }
        else
        {
            para.add(method.getConversionMethodValue());
        }

        para.add(logLevel.getValue());
        para.add(migMethod.getConversionMethodValue());
        if (tspName == null) {
            para.add(SQLUtil.NULL_VARCHAR);
        } else {
            para.add(tspName);
        }
        
        para.add(convertFlags);

        para.add(oid);

        String sql = "update system.dum$tables set convert_method = ?, required_logging = ? "
                + ", user_specified_method = ? , target_tablespace = ?, convert_flags = ?  where obj# = ?";
        SQLUtil.getInstance().execute(m_connectionInfo, sql, para);

        SQLUtil.getInstance().commit(m_connectionInfo);
    }

    /**
     * Like the three-argument form, but also stores the target tablespace, as NULL when absent,
     * and convertFlags as given, with the same choice between worker and default connection.
     */
    public void updateConversionMethod(Integer threadId, BigDecimal oid, ConversionMethod method, String tspName, Integer convertFlags) throws SQLException {
        ArrayList<Object> para = new ArrayList<Object>(4);
    	if (method == null)
        {
            para.add(SQLUtil.NULL_NUMERIC);
        }
        else
        {
            para.add(method.getConversionMethodValue());
        }
        
    	if (tspName == null) {
            para.add(SQLUtil.NULL_VARCHAR);
        } else {
            para.add(tspName);
        }
    	
    	para.add(convertFlags);
    	
        para.add(oid);

        String sql = "update system.dum$tables set convert_method = ?, target_tablespace = ?, convert_flags = ? where obj# = ?";

        if (threadId != null)
        {
            SQLUtil.getInstance().execute(m_connectionInfo, threadId, sql, para);
            SQLUtil.getInstance().commit(m_connectionInfo, threadId);
        }
        else
        {
            SQLUtil.getInstance().execute(m_connectionInfo, sql, para);
            SQLUtil.getInstance().commit(m_connectionInfo);
        }
    }

    /**
     * Reads the stored method of the table on connection 0 and maps it to the matching logging
     * level.
     */
    public CellLogLevel getScanLogLevel(Table table) throws SQLException
    {
        return getLogLevel(getConvMethod(table.getObjID()));
    }

    private CellLogLevel getLogLevel(ConversionMethod method)
    {
        return CellLogLevel.getCellLogLevel(method);
    }

    public ConversionMethod getConvMethod(BigDecimal oid) throws SQLException
    {
        return getConvMethod(oid, 0);
    }

    /**
     * A null thread id reads on connection 0. The number in convert_method of the table's row is
     * turned into a ConversionMethod by getInstance.
     */
    public ConversionMethod getConvMethod(BigDecimal oid, Integer threadId) throws SQLException
    {
        String sql = "select convert_method " + "from system.dum$tables " + "where obj# = ?";
        ArrayList<Object> para = new ArrayList<Object>(1);
        para.add(oid);
        BigDecimal method = null;

        if (null == threadId)
        {
            threadId = 0;
        }
        method = (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo, threadId, sql, para, Types.DECIMAL);

        return ConversionMethod.getInstance(method);
    }

    public ConversionMethod calcConvMethod(TableScanPlan plan, Integer threadId) throws SQLException
    {
        if (plan == null)
        {
            return null;
        }

        return calcConvMethod(plan.getMigrationProperties(), threadId);

    }

    /**
     * To calculate conversion method on the specific table.<br>
     * <p>
     * For the special dictionary tables the changeless cells and issue cells
     * are taken into account. When the user assigned a method or did not
     * specify one before scan, {@link #updateConverMethodAndLogLevel(TableScanPlan, Integer)}
     * calls this method, and the conversion method is re-calculated and
     * updated in the database.
     * 
     * @param properties
     * 
     */
    public ConversionMethod calcConvMethod(TableProperties properties, Integer threadId) throws SQLException
    {
        if (properties == null)
        {
            return null;
        }

        Table table = properties.getDBObject();        
        // External tables and materialized-view container tables that cannot be updated get no
        // method, and nothing is written for them.
        if (table.isExternalTable())
        {
            return null;
        }

        if (table.isMVContainerTable() && !table.isUpdatableMVContainer())
        {
            return null;
        }

        // A method from dum$table_profiles wins over any computed one. It is only cached in the
        // properties here and is not written to dum$tables.
        ConversionMethod method = getConversionMethod(properties.getProject(), table.getObjID());
      
        // specified table with assigned conversion method
        if (method != null && !ConversionMethod.UNKNOWN.equals(method))
        {
            properties.setConvertMethod(method);
            return method;
        }
      
        if (null == threadId)
        {
            threadId = 0;
        }    
        
        // The same object id is bound three times: once for each count subquery and once for the
        // table row, in placeholder order.
        ArrayList<Object> para = new ArrayList<Object>(3);
        para.add(table.getObjID());
        para.add(table.getObjID());
        para.add(table.getObjID());
      
        // Returns one row: the row count, the rows that are not changeless, the stored method, the
        // number of columns with scheduled_no_conversion = 0, the number of columns with a
        // scheduled type change, the changeless cell total and the sum of all issue cell counts,
        // with NULL counted as 0.
        String sql = "select dt.row_count, (dt.row_count-dt.changeless_rows) convertible, dt.convert_method, " 
        		+ "c.no_conversion, c2.cdt_num, "
        		+ "       (NVL(dt.changeless, 0)+ NVL(dt.SCHEDULED_CHANGELESS, 0)) CHANGELESS_CELL, "
        		+ "       (NVL(dt.convertible, 0) + NVL(dt.too_large, 0) + NVL(dt.over_limit, 0) "
        		+ "       + NVL(dt.invalid, 0) + NVL(dt.SCHEDULED_INVALID, 0)"
        		+ "       + NVL(dt.SCHEDULED_OVER_LIMIT, 0)       + NVL(dt.SCHEDULED_TOO_LARGE, 0)"
        		+ "       +NVL(dt.SCHEDULED_CONVERTIBLE, 0)) issue_cell "
        		+ "  from system.dum$tables dt, "
        		+ "       (select count(*) no_conversion from system.dum$columns "
        		+ "       where scheduled_no_conversion=0 and obj#=?) c, "
        		+ "       (select count(*) cdt_num from system.dum$columns "
        		+ "       where scheduled_type# is not null and obj#=?) c2 "
        		+ " where dt.obj#=?";
      
        Map<String, Object> results = SQLUtil.getInstance().executeReturnHashMap(m_connectionInfo, threadId, sql, para);
      
        BigDecimal count = (BigDecimal) results.get("0.ROW_COUNT");
        BigDecimal convertible = (BigDecimal) results.get("0.CONVERTIBLE");
        BigDecimal currentMethod = (BigDecimal) results.get("0.CONVERT_METHOD");
        // The two COUNT(*) subqueries always return a number, so these two casts need no null
        // check; the other values may be NULL.
        int noConversionNum = ((BigDecimal) results.get("0.NO_CONVERSION")).intValue();
        int typeModifyNum = ((BigDecimal) results.get("0.CDT_NUM")).intValue();
        BigDecimal changelessCell = (BigDecimal) results.get("0.CHANGELESS_CELL");
        BigDecimal issueCell = (BigDecimal) results.get("0.ISSUE_CELL");
      
        method = properties.calculateConversionMethod(threadId, count, convertible,
        		noConversionNum, typeModifyNum, changelessCell, issueCell);

        properties.setConvertMethod(method);

        // Writes only when the result differs from the stored value. A null result clears a stored
        // method, and a non-null result is written unless equalMethod matches the stored number.
        // Example: a stored NULL with a null result writes nothing.
        if (method == null && currentMethod != null || method != null && !method.equalMethod(currentMethod))
        {
            updateConversionMethod(threadId, table.getObjID(), method);
        }
      
        return method;
    }
    

    /**
     * @return Whether the String is empty
     */
    private boolean isNull(String s)
    {
        return s == null || s.length() == 0;
    }

    /**
     * Builds the flag string passed as the last SCAN_TABLE argument from the plan's logging level
     * and the project settings. Special dictionary tables are forced to All and external tables to
     * None; the external check comes last, so it wins. Letters are prefixed in order, so All in
     * validation mode with report DEF and UTF8 as the migration charset gives ORVE, and None with
     * neither setting gives null, which is sent as NULL.
     */
    private String getScanFlag(TableScanPlanChunk task)
    {
        CellLogLevel level = task.getScanPlan().getLoggingLevel();
        if (task.getScanPlan().getTable().isSpecialDictinaryTable())
        {
            level = CellLogLevel.All;
        }

        // external table
        if (task.getScanPlan().getTable().isExternalTable())
        {
            level = CellLogLevel.None;
        }

        String s = null;
        if (level == CellLogLevel.All)
        {
            s = "VE";
        }
        else if (level == CellLogLevel.Only_Exception_Cells)
        {
            s = "E";
        }

        if (m_project.isValidationMode() && m_project.isReportDEF())
        {
            s = "R" + (s == null ? "" : s);
        }

        // equalsIgnoreCase matches only the name UTF8, in any case, and no other spelling. The
        // migration charset name must not be null here.
        if (m_project.getMigrationCharsetName().equalsIgnoreCase("UTF8"))
        {
            s = "O" + (s == null ? "" : s);
        }
        return s;
    }

    /**
     * Initializes default method map for special table according to
     * dum$table_profiles
     * 
     * @param project
     * @throws SQLException
     */
    public void initConversionMethod4SpecialTable(Project project) throws SQLException
    {
        // The map is replaced before the query runs, so a failed query leaves it empty rather than
        // null. getConversionMethod then returns null for every table and does not retry until
        // intializeVariables runs again.
        s_tableMethodMap = new HashMap<BigDecimal, ConversionMethod>();
        String sql = "select dt.obj#, tp.convert_method "
                + "  from system.dum$tables dt, sys.obj$ o, sys.user$ u, system.dum$table_profiles tp "
                + " where tp.schema_name=u.name and tp.table_name=o.name and o.owner# = u.user# and o.obj#=dt.obj# "
                + "  and tp.convert_method is not null";

        // The query uses the project's connection info, not the scanner's own.
        List<Map<String, Object>> results = SQLUtil.getInstance().executeReturnArrayList(project.getConnectionInfo(),
                sql);

        for (Map<String, Object> row : results)
        {
            BigDecimal oid = (BigDecimal) row.get("OBJ#");
            BigDecimal convertMethod = (BigDecimal) row.get("CONVERT_METHOD");

            s_tableMethodMap.put(oid, ConversionMethod.getInstance(convertMethod));
        }
    }

    /**
     * Synchronized so that concurrent workers load the map at most once while it is null, and
     * always read a fully built map.
     */
    private synchronized ConversionMethod getConversionMethod(Project project, BigDecimal objid)
    {
        // Returns null for tables without a profile method.
        if (s_tableMethodMap == null)
        {
            try
            {
                initConversionMethod4SpecialTable(project);
            }
            catch (SQLException e)
            {
                LogUtil.logException(m_logger, e);
            }
        }

        return s_tableMethodMap.get(objid);
    }

    /**
     * Runs the primary key rebuild and then the SYS.SOURCE$ recheck, in that order, on a new
     * thread named EXPP, so the last worker reports FINISH_ALL without waiting for them. In test
     * mode both run inline on the caller's thread.
     */
    private void enablePrimaryKeyInBackground()
    {
        Runnable r = new Runnable()
        {
            public void run()
            {
            	Thread t=Thread.currentThread();
            	t.setName("EXPP");
                enablePrimaryKey();
                updateScanStatusOfSource();
            }
        };

        if (DiagnosticTraceConfig.isTest())
        {
            r.run();
        }
        else
        {
            Thread t = new Thread(r);
            t.start();
        }
    }

    /** When no task run, notify if Scan is finished */
    private synchronized void notifyFinish()
    {
        // increase finish thread number
        m_finishedCount++;
        // check whether all threads have finished
        if (m_finishedCount >= m_workerThreadList.size())
        {
        	// enable the PK in DUM$EXCEPTIONS in background
        	enablePrimaryKeyInBackground();
        	
            // The status is set after the background thread has started, so the primary key
            // rebuild may still be running when observers receive FINISH_ALL.
            m_status = RunStatus.FINISHED;
            m_scanFinishTime = new Date();
            ScanEvent scanEvent = new ScanEvent(this, EventType.FINISH_ALL);
            setChanged();
            notifyObservers(scanEvent);
        }
    }

    /**
     * Re-checks the exceptions found in SYS.SOURCE$ for type sources and
     * updates its scan status to exception found if there are any.
     */
    private void updateScanStatusOfSource()
    {
        // Does nothing unless computeScanStatus recorded SYS.SOURCE$ during this run because its
        // columns had convertible cells.
        if (this.m_sourceTableProp == null)
        {
            return;
        }
        
        m_logger.logMessage(Level.FINE, "DMU-25029");        
        
        long time = System.currentTimeMillis();
        TableProperties prop = m_sourceTableProp;
        try
        {
            ArrayList<Object> params = new ArrayList<Object>(1);
            params.add(prop.getTable().getObjID());

            // Counts sources of types, selected by the type# 13 filter, whose rowid appears among
            // the table's exceptions. Row ids starting with an asterisk become NULL and match no
            // row.
            String sql = "select count(*)   "
                    + "from sys.source$ s, sys.obj$ o  "
                    + "where s.obj# = o.obj#    and o.type# = 13 "
                    + "/* TYPE */    and s.rowid in "
                    + " (select decode(substr(cast(e.row_id as varchar2(4000)),1,1),'*',null,e.row_id) "
                    + "                     from system.dum$exceptions e "
                    + "                    where e.obj# = ?)";
            Integer exceptionCount = (Integer) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo, sql,
                    params, Types.INTEGER);
            // Can only raise the status to EXCEPTION_FOUND. A count of 0 keeps the SCANNED status
            // that computeScanStatus returned, and a query error is ignored, leaving the status as
            // it was.
            if (exceptionCount != null && exceptionCount.intValue() > 0)
            {
                // update scan status of the source
                prop.updateScanStatus(ScanStatus.EXCEPTION_FOUND);
            }
        }
        catch (SQLException e)
        {
        }
        // Cleared even after a failure, so a later run rechecks the table only if
        // computeScanStatus records it again.
        m_sourceTableProp = null;
        m_logger.logMessage(Level.FINE, "DMU-25030", Timer.formatTime((System.currentTimeMillis() - time)));
    }

    /**
     * Disables the primary key of the DUM$EXCEPTIONS to increase
     * performance of delete/insert action
     *   
     */
    public void disablePrimaryKey()
    {
    	// disable primary key constraint without validation
    	synchronized (m_PKLock)
    	{
			// Shares m_PKLock with enablePrimaryKey, so a disable for a new run waits until any
			// background enable has finished. A failure is ignored, and the constraint stays as it
			// was.
			String sql = "ALTER TABLE system.dum$exceptions DISABLE CONSTRAINT dum$exceptions_pk";
			try
			{
				SQLUtil.getInstance().execute(m_connectionInfo, sql);
			}
			catch (SQLException e)
			{
			}
		}
    }
    /**
     * Enables the primary key of the DUM$EXCEPTIONS, using the tablespace of
     * the DUM$EXCEPTIONS for its index.
     */
    private void enablePrimaryKey()
    {
    	synchronized (m_PKLock)
        {  
			m_logger.logMessage(Level.FINE, "DMU-25014", LogMessageType.START);
			long start = System.currentTimeMillis();

            // The anonymous PL/SQL block reads the tablespace of DUM$EXCEPTIONS from dba_tables
            // and builds the ENABLE CONSTRAINT statement with it, so the rebuilt index goes into
            // the same tablespace as the table.
            String sql = "declare"
                    + "  sql_stmt varchar2(4000);"
                    + "  tp_name varchar2(4000);" + " begin"
                    + "  select tablespace_name into tp_name "
                    + "  from dba_tables "
                    + "  where owner = 'SYSTEM' and table_name = 'DUM$EXCEPTIONS';"
                    + "  sql_stmt := 'ALTER TABLE SYSTEM.DUM$EXCEPTIONS ENABLE CONSTRAINT DUM$EXCEPTIONS_PK USING INDEX TABLESPACE '"
                    + " || tp_name;"
                    + "  EXECUTE IMMEDIATE sql_stmt; end;";
			try
			{				
                SQLUtil.getInstance().execute(m_connectionInfo, sql);
                long interval = System.currentTimeMillis() - start;
                m_logger.logMessage(Level.FINE, "DMU-25015", LogMessageType.END, Timer.formatTime(interval));
			}
			catch (SQLException e)
			{
                // Only the message id is logged; the SQLException itself is dropped and the
                // constraint stays disabled.
                m_logger.logMessage(Level.SEVERE, "DMU-10072");
                }
			}
    }
    
    /** notify if abort */
    private synchronized void notifyAbort(TableScanPlanChunk task)
    {
        // increase finish thread number
        m_finishedCount++;

        // notify abort
        ScanEvent scanEvent = new ScanEvent(this, EventType.ABORT);
        // The chunk that was due to run, or null when the worker aborted between chunks or in the
        // nested-table phase.
        scanEvent.setTableScanPlanChunk(task);
        setChanged();
        notifyObservers(scanEvent);
        // While the status is ABORTED, isFinished is true, so every worker that aborts then sends
        // ABORT_ALL after its ABORT. After a SQL error under another status, ABORT_ALL comes only
        // once all workers have been counted.
        if (isFinished())
        {
            // check whether all threads have finished
            ScanEvent scanEvent2 = new ScanEvent(this, EventType.ABORT_ALL);
            setChanged();
            notifyObservers(scanEvent2);
        }
    }

    /** whether all worker threads have finished or the scan was aborted */
    public boolean isFinished()
    {
        // A null worker list means no scan has started yet, which counts as finished.
        if (m_workerThreadList == null || m_finishedCount >= m_workerThreadList.size()
                || m_status == RunStatus.ABORTED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void suspendScan()
    {
        // Workers notice this between chunks; a SCAN_TABLE call already running is not
        // interrupted.
        m_status = RunStatus.SUSPEND;
    }

    public void resumeScan()
    {
        // Workers sleeping in sleepAndWait notice this within SLEEPTIME milliseconds.
        m_status = RunStatus.RUNNING;
    }

    public void abortScan()
    {
        // Workers notice this at their next loop check and report through notifyAbort. A chunk
        // already inside SCAN_TABLE runs to its end first.
        m_status = RunStatus.ABORTED;
    }

    /** Notify operation progress */
    private void notifyProgress(int percent, String message)
    {
        // Goes to the IObservable observers, unlike progress, which goes to the
        // PropertyChangeListeners.
        setChanged();
        notifyObservers(new ProgressEvent(this, percent, message));
    }

    /** sort chunks by chunk size */
    public void sortChunksBySize()
    {
        if (m_chunks != null)
        {
            // Uses the natural ordering of TableScanPlanChunk. It is called from prepareBeforeScan
            // before the workers are released.
            Collections.sort(m_chunks);
        }
    }

    /**
     * @param plan
     *            TableScanPlan whose chunks are updated
     * 
     */
    public void updateTableScanPlanChunks(TableScanPlan plan)
    {
        // Replaces a plan's chunks in place. Every chunk of the plan is removed, and the new
        // chunks go where the last removed one stood. When the old chunks are contiguous from
        // position p, each removal shifts the next one to p, so index ends at p. A plan with no
        // chunks in the list gets its new ones appended.
        if (plan == null)
            return;
        int index = m_chunks.size();
        for (Iterator<TableScanPlanChunk> it = m_chunks.iterator(); it.hasNext();)
        {
            TableScanPlanChunk chunk = it.next();
            if (chunk.getScanPlan().equals(plan))
            {
                index = m_chunks.indexOf(chunk);
                it.remove();
            }
        }
        if (plan.getChunks() != null && plan.getChunks().size() > 0)
        {
            // add to the place of original chunk
            m_chunks.addAll(index, plan.getChunks());
        }
    }

    /**
     * 
     * @param scanType
     * @return Map
     * @throws SQLException
     * @see #getScanResults(int, List)
     */
    public Map<String, Object> getScanResults(int scanType) throws Exception
    {
        return getScanResults(scanType, null);
    }

    /**
     * 
     * @param scanType
     *            The type of the current status is one that the DUM model,
     *            records,(VALID,TOO_LARGE,CONVERTIBLE,INIVALID,CHANGELESS) of
     *            the whole rows.
     * @param params
     *            The data queried of database whether is a correct type.
     * @return Map scan result in every status
     * @throws SQLException
     *             if the action queries data error.
     */
    public Map<String, Object> getScanResults(int scanType, List<String> params) throws Exception
    {
        // The table name is inserted through MessageFormat, so the SQL text must not contain
        // single quotes or other braces, which MessageFormat would treat as syntax.
        String tableName = "SYSTEM.DUM$TABLES";
        List<Object> binds = new ArrayList<Object>(2);
        StringBuilder sbSQL = new StringBuilder("SELECT sum(T.INVALID) INVALID_NUM, sum(NVL(T.SCHEDULED_INVALID, 0)+T.INVALID) S_INVALID_NUM, "
                + "      sum(T.OVER_LIMIT) OVER_LIMIT_NUM, sum(NVL(T.SCHEDULED_OVER_LIMIT, 0)+T.OVER_LIMIT) S_OVER_LIMIT_NUM, "
                + "      sum(T.TOO_LARGE) TOO_LARGE_NUM, sum(NVL(T.SCHEDULED_TOO_LARGE, 0)+T.TOO_LARGE) S_TOO_LARGE_NUM, "
                + "      sum(T.CONVERTIBLE) CONVERTIBLE_NUM, sum(NVL(T.SCHEDULED_CONVERTIBLE, 0)+T.CONVERTIBLE) S_CONVERTIBLE_NUM, "
                + "      sum(T.CHANGELESS) CHANGELESS_NUM, sum(NVL(T.SCHEDULED_CHANGELESS, 0)+T.CHANGELESS) S_CHANGELESS_NUM "
                + " FROM {0} t");
        // scanType 1 sums the tables of one schema, with owner# in params[0]. Type 2 sums the
        // columns of one table and type 4 one column, with the table and intcol in params[0] and
        // [1]. Any other value sums all of DUM$TABLES with no binds. For types 1, 2 and 4, params
        // must hold these values.
        if (scanType == 1)
        {
            sbSQL.append(", SYS.OBJ$ o WHERE  t.OBJ# = o.OBJ# AND o.owner# = ?");            
            binds.add(params.get(0));
        }
        else if (scanType == 2)
        {
            tableName = "SYSTEM.DUM$COLUMNS";
            sbSQL.append(" WHERE OBJ# = ?");            
            binds.add(params.get(0));
        }
        else if (scanType == 4)
        {
            tableName = "SYSTEM.DUM$COLUMNS";
            sbSQL.append(" WHERE OBJ# = ? and INTCOL# = ?");
            binds.add(params.get(0));
            binds.add(params.get(1));
        }
        String sql = MessageFormat.format(sbSQL.toString(), tableName);

        if (binds.isEmpty())
        {
            return m_sqlUtil.executeReturnHashMap(m_connectionInfo, sql);
        }
		return m_sqlUtil.executeReturnHashMap(m_connectionInfo, sql, binds);
    }

    /**
     * Returns T_NUM: the number of tables with convertible data (type 2) or
     * the number of rows with convertible data (type 3).
     * 
     * @param level
     *            1 for a schema, 2 for a single table, otherwise the whole
     *            database.
     * @param type
     *            2 for the table count, 3 for the row count.
     * @return Map The data of table count or row count.
     * @throws SQLException
     */
    public Map<String, Object> queryStaticsResult(int level, int type, List<String> params)throws Exception {
        StringBuilder sbSQL = new StringBuilder();
        List<Object> binds = new ArrayList<Object>(1);
        if (type == 2) {
            // DECODE counts a table only when CONVERTIBLE is neither NULL nor 0. Example: values
            // NULL, 0 and 7 give T_NUM 1.
            sbSQL.append("SELECT SUM(DECODE(t.CONVERTIBLE, NULL, 0, 0, 0, 1)) T_NUM ");
            sbSQL.append("FROM system.dum$tables t");
        } else if (type == 3) {
            // For each such table, the rows that are not changeless are added.
            sbSQL.append("SELECT SUM(DECODE(t.CONVERTIBLE, NULL, 0, 0, 0, t.ROW_COUNT-t.CHANGELESS_ROWS)) T_NUM ");
            sbSQL.append("FROM system.dum$tables t");
        }

        // level 1 filters by schema owner# and level 2 by table object id, each from params[0];
        // other levels read the whole repository.
        if (level == 1) {
            sbSQL.append(", SYS.OBJ$ o WHERE t.OBJ#= o.OBJ# AND o.owner# = ?");
            binds.add(params.get(0));
        } else if (level == 2) {
            sbSQL.append(" WHERE T.OBJ# = ?");
            binds.add(params.get(0));
        }

        Debugger.debug(sbSQL.toString());

        if (binds.isEmpty()) {
            return m_sqlUtil.executeReturnHashMap(m_connectionInfo, sbSQL.toString());
        }
        return m_sqlUtil.executeReturnHashMap(m_connectionInfo, sbSQL.toString(), binds);

	}

    public long getThreshold()
    {
        return m_threshold;
    }

    /**
     * Get all the jobs' scan status in DB. Each schema has a scan status. if
     * total tables have same status, it equals the tables' status. if not
     * identical, the status equals partial scanned.
     * 
     * @return the scan status of the schema
     * @throws SQLException 
     */
    public Map<BigDecimal, ScanStatus> querySchemaScanStatus() throws SQLException
    {
        Map<BigDecimal, ScanStatus> scanStatus = new HashMap<BigDecimal, ScanStatus>();

		// For each owner#, max and min migration_status decide the status: max 1 and min 1 give
		// SCANNED, max 1 with any other min gives PARTIALLY_SCANNED, and any other max is parsed
		// as it is. Example: rows at 1, 1 and 0 give PARTIALLY_SCANNED.
		String sql = "select owner# SCHEMA_ID, max(migration_status) max, min(migration_status) min from system.dum$tables GROUP BY owner#";
		List<Map<String, Object>> result = m_sqlUtil.executeReturnArrayList(
				m_connectionInfo, sql);

		for (Map<String, Object> record : result) {
			BigDecimal schemaId = (BigDecimal) record.get("SCHEMA_ID");
			BigDecimal maxValue = (BigDecimal) record.get("MAX");
			BigDecimal minValue = (BigDecimal) record.get("MIN");
            // if max and min value are all 1, it means all the jobs of the
            // schema are scanned.
            if (maxValue.intValue() == 1)
            {
                if (minValue.intValue() == 1)
                {
                    scanStatus.put(schemaId, ScanStatus.SCANNED);
                }
                else
                {
                    scanStatus.put(schemaId, ScanStatus.PARTIALLY_SCANNED);
                }
            }
            else
            {
                scanStatus.put(schemaId, ScanStatus.parseInt(maxValue.intValue()));
            }
		}

        result = null;

        return scanStatus;
    }

    /**
     * Applies the max and min rule of querySchemaScanStatus to one owner#, joining dum$tables with
     * sys.obj$.
     */
    public ScanStatus querySingleSchemaScanStatus(BigDecimal schemaId)throws SQLException {
		ArrayList<Object> params = new ArrayList<Object>(1);
		params.add(schemaId);
        String sql = "select max(dt.migration_status) max ,min(dt.migration_status) min from system.dum$tables dt, sys.obj$ o where dt.obj#=o.obj# and o.owner#=? ";
		Map<String, Object> result = m_sqlUtil.executeReturnHashMap(
				m_connectionInfo, sql, params);

		// MAX and MIN over no rows are NULL; a schema without dum$tables rows is then reported
		// as NOT_SCANNED, as in the database query.
		if (result.get("0.MAX") == null || result.get("0.MIN") == null) {
			return ScanStatus.NOT_SCANNED;
		}
		int max = ((BigDecimal) result.get("0.MAX")).intValue();
		int min = ((BigDecimal) result.get("0.MIN")).intValue();

		ScanStatus scanStatus = ScanStatus.NOT_SCANNED;
		if (max == 1) {
			scanStatus = min == 1 ? ScanStatus.SCANNED
					: ScanStatus.PARTIALLY_SCANNED;
		} else {
			scanStatus = ScanStatus.parseInt(max);
        }

		return scanStatus;
    }

    /**
     * Computes the scan status of the table from the scan results of its
     * columns.
     * 
     * @return the scan status of the table
     */
    public ScanStatus computeScanStatus(TableProperties tableProp)
            throws SQLException
    {
        return computeScanStatus(tableProp, 0);
    }

    /**
     * Derives one table's status from its repository rows. Any invalidated column gives
     * RESULTS_INVALIDATED, and SYS.SOURCE$ has its own rule. ANYDATA issues, lossy cells, or for
     * dictionary tables convertible cells beyond the profile-expected ones give EXCEPTION_FOUND.
     * Unscanned columns give PARTIALLY_SCANNED, and otherwise the result is SCANNED. The first
     * query runs on the default connection, the others on threadId's.
     */
    private ScanStatus computeScanStatus(TableProperties tableProp,
            Integer threadId) throws SQLException
    {
        Table t = tableProp
                .getTable();

        SQLUtil sqlUtil = SQLUtil.getInstance();
        Object temp = null;
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(t.getObjID());
        // ANYDATA/ANYDATASET columns of the table that still have issues
        temp = sqlUtil
                .executeReturnOneValue(
                        m_connectionInfo,
                        "SELECT DC.INTCOL# "
                        + "FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT WHERE C.OBJ#=DC.OBJ# "
                        + "AND C.INTCOL#=DC.INTCOL# "
                        + "AND C.OBJ#=CT.OBJ# "
                        + " AND C.INTCOL#=CT.INTCOL# "
                        + " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) "
                        + "/* ANYDATA */ "
                        + "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) "
                        + " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "
                        + "          (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 "
                        + " AND (DC.SCHEDULED_NO_CONVERSION != 1 AND DC.SCHEDULED_LOSE_DATA != 1) "
                        + " AND DC.OBJ# = ?", params, Types.DECIMAL);
        // The query selects an INTCOL#, not a count, so a matching column's number ends up here,
        // and only its being above 0 matters.
        int anydataCount = temp == null ? 0 : ((BigDecimal) temp).intValue();
        long convertible = 0;
        // For dictionary tables, the expected convertible cells are summed from the sources marked
        // (B) and (G) below and later subtracted from the statistics total before deciding
        // EXCEPTION_FOUND. Example: 10 convertible cells with 10 expected leave 0, so no
        // exception.
        if (t.isDictionaryTable())
        {
            // special for the data dictionary
            // the rule must be the same for the following term:
            // E - (RCE-CCE)
            // Convertible = (B) + (G)

            // (B) data dictionary columns with storage lenth < 4000
            temp = sqlUtil
                    .executeReturnHashMap(
                            m_connectionInfo,
                            threadId,
                            "select sum(nvl(dc.convertible,0)) convert " +
                            "from system.dum$tables dt, system.dum$columns dc, sys.col$ c "
					+ "where dt.obj# = dc.obj# and dc.obj#= c.obj# and dc.intcol# = c.intcol#"
							+ " and c.type# =112 and dt.dictionary =1 " + "and dt.obj# = ?",
                            params);
            
            if (temp != null){
                temp = ((HashMap<String, Object>)temp).get("0.CONVERT");            
            if (temp != null)                    
                convertible = ((BigDecimal)temp).longValue();
            }

            // (G) migration_changed
            params.add(t.getObjID());
            temp = sqlUtil
                    .executeReturnHashMap(
                            m_connectionInfo,
                            threadId,
                            "select sum(nvl(dc.convertible,0)) convert "
                            + "  from system.dum$columns dc, system.dum$column_profiles dcp,"
                            + "       (select u.name uname, o.name oname, c.name cname, o.obj# ,c.intcol# from sys.user$ u, sys.obj$ o, sys.col$ c "
							+ "         where u.user# = o.owner# and o.obj# = c.obj# and o.type# = 2  and o.obj# = ? ) s "
							+ " where s.uname = dcp.schema_name and s.oname = dcp.table_name and s.cname = dcp.column_name "
							+ "   and s.obj# = dc.obj# and s.intcol# = dc.intcol# and s.obj# = ? ",
                            params);

            if (temp != null) {
                temp = ((HashMap<String, Object>)temp).get("0.CONVERT");            
                if (temp != null)                    
                    convertible = convertible + ((BigDecimal)temp).longValue();
            }
        }

		params.clear();
		params.add(t.getObjID());

		// Grouped by obj#, so the list has at most one row. With no statistics rows at all, the
		// loop is skipped and SCANNED is returned.
		List<Map<String, Object>> resultlist = sqlUtil
						.executeReturnArrayList(
						m_connectionInfo,
						threadId,
						"select sum(nvl(dcs.too_large,0) + nvl(dcs.over_limit,0) + nvl(dcs.invalid,0)) lossy, "
								+ "sum(nvl(dcs.convertible,0)) "
								+ " convertible, "
								+ "       (select count(*) from system.dum$columns dc where dc.obj#=dcs.obj# and dc.scan_status = 0 and dc.scan_end is null) not_scanned_column, "
								+ "       (select count(*) from system.dum$columns dc where dc.obj#=dcs.obj# and dc.scan_status=3) invalid "
						+ "  from system.dumv$columns_statistics dcs "
								+ " where dcs.obj#=? group by dcs.obj#",
						params);
        for (Map<String, Object> result : resultlist)
        {

            if (result.get("INVALID") != null
                    && ((BigDecimal) result.get("INVALID")).longValue() > 0)
            {
                return ScanStatus.RESULTS_INVALIDATED;
            }

            // For SYS.SOURCE$, convertible cells only mark the table for the recheck in
            // updateScanStatusOfSource and give SCANNED; this branch wins even when lossy cells
            // also exist. Lossy cells alone give EXCEPTION_FOUND.
            if ("SYS.SOURCE$".equalsIgnoreCase(t.getFullName()))
            {
                // re-recheck the status of the source$ after the scan of all
                // tables finished. In general in only update status as
                // exception found once the first excetion found
                if (result.get("CONVERTIBLE") != null
                        && ((BigDecimal) result.get("CONVERTIBLE")).longValue() > 0)
                {
                    this.m_sourceTableProp = tableProp;
                }
                else if (result.get("LOSSY") != null
                        && ((BigDecimal) result.get("LOSSY")).longValue() > 0)
                {
                    return ScanStatus.EXCEPTION_FOUND;
                }

                return ScanStatus.SCANNED;
            }

            if (anydataCount > 0
                    || (t.isDictionaryTable() && result.get("CONVERTIBLE") != null && ((BigDecimal) result
							.get("CONVERTIBLE")).longValue() - convertible > 0)
							|| (result.get("LOSSY") != null && ((BigDecimal) result
							.get("LOSSY")).longValue() > 0))
			{
                return ScanStatus.EXCEPTION_FOUND;
            }
            else if (result.get("NOT_SCANNED_COLUMN") != null
                    && ((BigDecimal) result.get("NOT_SCANNED_COLUMN")).longValue() > 0)
            {
                return ScanStatus.PARTIALLY_SCANNED;
            }
        }
        return ScanStatus.SCANNED;
    }

    public Map<BigDecimal, ScanStatus> queryUserTableScanStatus(Object userOid)
            throws SQLException
    {
        return queryUserTableScanStatus(userOid, 0);
    }

    public Map<BigDecimal, ScanStatus> queryUserTableScanStatus(Object userOid,
            int threadId) throws SQLException
    {
        ArrayList<Object> params = new ArrayList<Object>(1);
        params.add(userOid);
        // migration_status is selected under the alias SCAN_STATUS, which queryTablesScanStatus
        // reads.
        String sql = "select obj#, scan_start, scan_end, migration_status "
                + " scan_status from system.dum$tables where owner#=?";
        return queryTablesScanStatus(sql, params, threadId);
    }

    public Map<BigDecimal, ScanStatus> queryUserMVScanStatus(Object userOid)
            throws SQLException
    {
        return queryUserMVScanStatus(userOid, 0);
    }

    public Map<BigDecimal, ScanStatus> queryUserMVScanStatus(Object userOid,
            int threadId) throws SQLException
    {
        ArrayList<Object> params = new ArrayList<Object>(1);
        params.add(userOid);
        String sql = "select obj#, scan_start, scan_end, migration_status "
                + " scan_status from system.dum$tables where owner#=?";
        return queryTablesScanStatus(sql, params, threadId);
    }

	/**
	 * A row with a start and no end is IN_PROGRESS only while the connected project reports a
	 * running scan; otherwise it stays NOT_SCANNED. All other rows map SCAN_STATUS through
	 * ScanStatus.parseInt, with NULL read as 0.
	 */
	private Map<BigDecimal, ScanStatus> queryTablesScanStatus(String sql,
			List<Object> params, int threadId) throws SQLException {
		Map<BigDecimal, ScanStatus> scanStatus = new HashMap<BigDecimal, ScanStatus>();
		List<Map<String, Object>> resultList = m_sqlUtil
				.executeReturnArrayList(m_connectionInfo, threadId, sql, params);
        for (Map<String,Object> result : resultList)
        {
            ScanStatus status = ScanStatus.NOT_SCANNED;
            if (result.get("SCAN_START") != null
                    && result.get("SCAN_END") == null)
            {
                if (ProjectTree.getProjectTree().getConnectedProjectNode()
						.getProject().isScanning()) {
                    status = ScanStatus.IN_PROGRESS;
                }
            }
            else
            {
                int state = 0;
                if (result.get("SCAN_STATUS") != null) {
                    state = ((BigDecimal)result.get("SCAN_STATUS")).intValue();
                }                   
                status = ScanStatus.parseInt(state);

            }
            scanStatus.put((BigDecimal) result.get(
                    "OBJ#"), status);
        }
		return scanStatus;
    }

    /**
     * Returns every column number of the table when its dum$tables row has available_logging NULL,
     * and an empty list otherwise; the check is made per table, not per column.
     */
    public ArrayList<Integer> queryInsufficientLogLevelColumns(BigDecimal tableId) throws SQLException
    {
        List<Object> params = new ArrayList<Object>(1);
        params.add(tableId);
        
        String sql = "select c.intcol# intcol "
                + "  from system.dum$columns c, system.dum$tables dt "
                + " where c.obj#= dt.obj# "
                + "  and dt.available_logging is null "
                + "  and c.obj#=? ";

        List<Map<String, Object>> resultList = m_sqlUtil.executeReturnArrayList(m_connectionInfo, sql, params);
        
        ArrayList<Integer> iscs = new ArrayList<Integer>();
        for (Map<String, Object> one : resultList)
        {
            if (one.get("INTCOL") != null) {
                iscs.add(((BigDecimal) one.get("INTCOL")).intValue());           
            }
        }        
        
        return iscs;
    }

    /**
     * Computes the scan status of the whole database from the maximum and
     * minimum migration status of all tables.
     * 
     * @return ScanStatus
     * @throws SQLException
     */
    public ScanStatus queryDatabaseScanStatus() throws SQLException {

		// Over zero rows MAX and MIN are NULL, which keeps NOT_SCANNED. Otherwise the max and min
		// rule used for schemas applies.
		String sql = "select max(st.migration_status)  max, min(st.migration_status) min from system.dum$tables st";
		Map<String, Object> result = m_sqlUtil.executeReturnHashMap(
				m_connectionInfo, sql);
		BigDecimal maxVal = (BigDecimal) result.get("0.MAX");
		BigDecimal minVal = (BigDecimal) result.get("0.MIN");
        ScanStatus db_scan_status = ScanStatus.NOT_SCANNED;
        if (maxVal != null && minVal != null)
        {
            if (maxVal.intValue() == 1)
            {
                if (minVal.intValue() == 1)
                {
                    db_scan_status = ScanStatus.SCANNED;
                }
                else
                {
                    db_scan_status = ScanStatus.PARTIALLY_SCANNED;
                }
            }
            else
            {
                db_scan_status = ScanStatus.parseInt(maxVal.intValue());
            }
        }
        return db_scan_status;
    }

    /**
     * Query scan status for the data dictionary node.
     * 
     * @return ScanStatus of the Data Dictionary
     * @throws SQLException
     *             if error occurs.
     */
    public ScanStatus queryDataDictNodeScannedStatus() throws SQLException {
		// Same rule, restricted to rows marked as dictionary tables.
		String sql = "select max(migration_status)  max, min(migration_status) min from system.dum$tables where dictionary =1";
		Map<String, Object> result = m_sqlUtil.executeReturnHashMap(
				m_connectionInfo, sql);
		BigDecimal maxVal = (BigDecimal) result.get("0.MAX");
		BigDecimal minVal = (BigDecimal) result.get("0.MIN");
        ScanStatus dictNodeScanStatus = ScanStatus.NOT_SCANNED;
        if (maxVal != null && minVal != null)
        {
            if (maxVal.intValue() == 1)
            {
                if (minVal.intValue() == 1)
                {
                    dictNodeScanStatus = ScanStatus.SCANNED;
                }
                else
                {
                    dictNodeScanStatus = ScanStatus.PARTIALLY_SCANNED;
                }
            }
            else
            {
                dictNodeScanStatus = ScanStatus.parseInt(maxVal.intValue());
            }
        }
        return dictNodeScanStatus;
    }

    /**
     * Query scan status for the application folder node. Return null if not
     * scanned
     * 
     * @return ScanStatus if scanned in whole or in part or null.
     * @throws SQLException
     */
    public ScanStatus queryAppFolderNodeScannedStatus() throws SQLException {
		// Unlike the dictionary query, this returns null rather than NOT_SCANNED when there are no
		// application tables.
		String sql = "select max(migration_status)  max, min(migration_status) min from system.dum$tables where dictionary =0";
		Map<String, Object> result = m_sqlUtil.executeReturnHashMap(
				m_connectionInfo, sql);
        ScanStatus appFoldScanStatus = null;
		if (result != null && result.size() > 0) {
            BigDecimal maxVal = (BigDecimal) result.get("0.MAX");
            BigDecimal minVal = (BigDecimal) result.get("0.MIN");
            if (maxVal != null && minVal != null)
            {
                appFoldScanStatus = ScanStatus.NOT_SCANNED;
                if (maxVal.intValue() == 1)
                {
                    if (minVal.intValue() == 1)
                    {
                        appFoldScanStatus = ScanStatus.SCANNED;
                    }
                    else
                    {
                        appFoldScanStatus = ScanStatus.PARTIALLY_SCANNED;
                    }
                }
                else
                {
                    appFoldScanStatus = ScanStatus.parseInt(maxVal.intValue());
                }
            }
        }

        return appFoldScanStatus;
    }

    /**
     * To get scan status of the column.
     * 
     * @param table
     * @param columnId
     * @return
     * @throws SQLException
     */
    public ScanStatus queryColumnOldScanStatus(Table table, BigDecimal columnId) throws SQLException
    {
        List<Object> params = new ArrayList<Object>(2);
        params.add(table.getObjID());
        params.add(columnId);
        // Counts ANYDATA and ANYDATASET issue rows for this one column. Any count above 0 gives
        // EXCEPTION_FOUND once the column's scan has ended.
        Object temp = SQLUtil
                .getInstance()
                .executeReturnOneValue(
                        m_connectionInfo,
                        "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT WHERE C.OBJ#=DC.OBJ# "
                        + "AND C.INTCOL#=DC.INTCOL# "
                        + "AND C.OBJ#=CT.OBJ# "
                        + " AND C.INTCOL#=CT.INTCOL# "
                        + " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ "
                        + "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) "
                        + " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "
                        + "          (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 "
                        + " AND (DC.SCHEDULED_NO_CONVERSION != 1 AND DC.SCHEDULED_LOSE_DATA != 1) "
                        + " AND DC.OBJ# = ? "
                        + "  AND DC.INTCOL# =? ", params, Types.DECIMAL);
        int anydataCount = temp == null ? 0 : ((BigDecimal) temp).intValue();

		// Columns with type# 112 contribute no convertible cells to this result.
		HashMap<String, Object> chunk_status =  m_sqlUtil
				.executeReturnHashMap(m_connectionInfo,
						"SELECT c.name, dc.scan_start, dc.scan_end, nvl(dc.too_large,0)+nvl(dc.over_limit,0)+nvl(dc.invalid ,0) lossy, "
								+ "(CASE c.type# WHEN 112 THEN 0 ELSE nvl(dc.convertible,0) END)  convertible ,dc.scan_status "
								+ "  FROM system.dum$columns dc, sys.col$ c "
								+ " WHERE c.obj#=dc.obj# and c.intcol#=dc.intcol# "
								+ "and dc.obj# = ? and dc.intcol# = ?", params);
		if (chunk_status != null) {
			Integer flags = 0;
            boolean isDict = table.isDictionaryTable();
            // For dictionary tables, the profile flags come from getColumnProfileMap, keyed by
            // schema, table and column names joined without a separator. A missing entry counts as
            // flags 0.
            if (isDict)
            {
                HashMap<String, Integer> profiles = getColumnProfileMap();
				String col_name = (String) chunk_status.get("0.NAME");
				flags = profiles.get(table.getUser().getName()
						+ table.getName() + col_name);
                if (flags == null)
                {
                    flags = 0;
                }
            }


            ScanStatus chunk_scan_status = ScanStatus.NOT_SCANNED;
            // Checks in order: no start gives NOT_SCANNED, a start without an end gives FAILED,
            // issues give EXCEPTION_FOUND, and anything else is SCANNED. Convertible cells count
            // only for dictionary columns with flags 0.
            if (chunk_status.get("0.SCAN_START") == null)
            {
                chunk_scan_status = ScanStatus.NOT_SCANNED;
            }
            else if (chunk_status.get("0.SCAN_END") == null)
            {
                chunk_scan_status = ScanStatus.FAILED;
            }
			else if (anydataCount > 0
                    || (isDict && flags.intValue() == 0 && chunk_status.get("0.CONVERTIBLE") != null && ((BigDecimal) chunk_status
                            .get("0.CONVERTIBLE")).longValue() > 0)
							|| (chunk_status.get("0.LOSSY") != null && ((BigDecimal) chunk_status
                            .get("0.LOSSY")).longValue() > 0))
            {
                chunk_scan_status = ScanStatus.EXCEPTION_FOUND;
            }
            else
            {
                chunk_scan_status = ScanStatus.SCANNED;
            }
            return chunk_scan_status;
        }

        return ScanStatus.NOT_SCANNED;
    }

    /**
     * To get scan status of each column by table id
     * 
     */
    public Map<BigDecimal, ScanStatus> queryColumnScanStatusByTable(Table table)  throws SQLException
    {
        List<Object> params = new ArrayList<Object>(1);
        params.add(table.getObjID());
		List<Map<String, Object>> columns_status = m_sqlUtil
				.executeReturnArrayList(
						m_connectionInfo,
						"SELECT dcs.intcol#, c.name name, dcs.scan_start, dcs.scan_end, (CASE c.type# WHEN 112 THEN 0 ELSE nvl(dcs.convertible,0)  END) convertible, "
								+ "nvl(dcs.too_large ,0)+nvl(dcs.over_limit ,0)+nvl(dcs.invalid,0) lossy, "
								+ "dcs.scan_status "
								+ "  FROM system.dumv$columns_statistics dcs , sys.col$ c "
								+ "WHERE dcs.obj# = c.obj# and dcs.intcol# = c.intcol# and  dcs.obj# = ? ",
						params);

        Map<BigDecimal, ScanStatus> ret = new HashMap<BigDecimal, ScanStatus>();
		// Columns with ANYDATA or ANYDATASET issues are marked EXCEPTION_FOUND first and skipped
		// in the loop below, so no later rule can change them.
		List<Map<String, Object>> anydata = m_sqlUtil
				.executeReturnArrayList(m_connectionInfo,
						"SELECT DC.INTCOL# "
								+ "FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT WHERE C.OBJ#=DC.OBJ# "
								+ "AND C.INTCOL#=DC.INTCOL# "
								+ "AND C.OBJ#=CT.OBJ# "
								+ " AND C.INTCOL#=CT.INTCOL# "
								+ " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) "
								+ "/* ANYDATA */ "
								+ "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) "
								+ " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "
                        + "          (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 "
                        + " AND (DC.SCHEDULED_NO_CONVERSION != 1 AND DC.SCHEDULED_LOSE_DATA != 1) "
								+ " AND DC.OBJ# = ?", params);
        HashSet<BigDecimal> any = new HashSet<BigDecimal>();
        for (Map<String, Object> tmp : anydata)
        {
            any.add((BigDecimal) tmp.get("INTCOL#"));
            ret.put((BigDecimal) tmp.get("INTCOL#"), ScanStatus.EXCEPTION_FOUND);
        }

            Integer flags = 0;
        boolean isDict = table.isDictionaryTable();
        HashMap<String, Integer> profiles = null;
        // The profile map is read once per call, and only for dictionary tables.
        if (isDict)
            profiles = getColumnProfileMap();

            if (columns_status != null) {
            for (Map<String, Object> column_status : columns_status) {
                ScanStatus column_scan_status = ScanStatus.NOT_SCANNED;

                BigDecimal id = (BigDecimal) column_status.get("INTCOL#");
                if (any.contains(id))
                {
                	continue;
                }

                if (isDict)
                {
					String col_name = (String) column_status.get("NAME");
					String key = table.getUser().getName() + table.getName()
							+ col_name;
                    // For the SOURCE column of SYS.SOURCE$, flags are forced to 0 when type
                    // sources appear among the exceptions, so its convertible cells count as
                    // issues; otherwise the profile value applies.
                    if ("SOURCE".equals(col_name)
                            && "SYS.SOURCE$".equalsIgnoreCase(table.getFullName()))
                    {                   	
						ArrayList<Object> objParams = new ArrayList<Object>(1);
                        objParams.add(table.getObjID());
						Object temp = m_sqlUtil.executeReturnOneValue(m_connectionInfo,
								"select count(*)   "
										+ "from sys.source$ s, sys.obj$ o  "
										+ "where s.obj# = o.obj#    and o.type# = 13 "
										+ "/* TYPE */    and s.rowid in "
										+ " (select decode(substr(cast(e.row_id as varchar2(4000)),1,1),'*',null,e.row_id) "
										+ "                     from system.dum$exceptions e "
										+ "                    where e.obj# = ?)",
								params, Types.INTEGER);
                        int count = (temp == null) ? 0 : ((Integer) temp).intValue();
                        if (count > 0)
                        {
                            flags = 0;
                        }
                        else
                        {
                            flags = profiles.get(key);
                            if (flags == null)
                                flags = 0;
                        }
                    }
                    else
                    {
                        flags = profiles.get(key);
                        if (flags == null)
                            flags = 0;
                    }
                    
                }

                BigDecimal scanStatus = (BigDecimal) column_status.get("SCAN_STATUS");
                BigDecimal lossy = (BigDecimal) column_status.get("LOSSY");
				// Checks in order: never started with status 0 is NOT_SCANNED, started but not
				// ended is IN_PROGRESS, status 3 is RESULTS_INVALIDATED, and lossy cells, or
				// convertible cells of dictionary columns with flags other than 1, give
				// EXCEPTION_FOUND. Status 1 is SCANNED and status 0 is NOT_SCANNED; any other
				// status stays NOT_SCANNED.
				if (column_status.get("SCAN_END") == null
						&& column_status.get("SCAN_START") == null
						&& scanStatus.longValue() == 0) {
					column_scan_status = ScanStatus.NOT_SCANNED;
				} else if (column_status.get("SCAN_END") == null
						&& column_status.get("SCAN_START") != null) {
					column_scan_status = ScanStatus.IN_PROGRESS;
				} else if (scanStatus != null && scanStatus.longValue() == 3) {
					column_scan_status = ScanStatus.RESULTS_INVALIDATED;
				} else if ((isDict && flags.intValue() != 1 && column_status
						.get("CONVERTIBLE") != null && ((BigDecimal) column_status
							.get("CONVERTIBLE")).longValue() > 0)
							|| (lossy != null && lossy.longValue() > 0)) {
                    column_scan_status = ScanStatus.EXCEPTION_FOUND;
                }
                else if (scanStatus != null && scanStatus.longValue() == 1)
                {
                    if (lossy == null || lossy.longValue() == 0)
                    {
                        column_scan_status = ScanStatus.SCANNED;
                    }
                }
                else if (scanStatus != null && scanStatus.longValue() == 0)
                {
                    column_scan_status = ScanStatus.NOT_SCANNED;
                }

                ret.put(id, column_scan_status);
            }
        }
        // Results are keyed by intcol#; mergeScanStatus folds XMLType storage columns into the
        // column they belong to.
        return mergeScanStatus(ret, table.getObjID());
    }

    /**
     * Merge the scan status information of the XMLType columns
     * @param tableObjId
     * @param stats
     * @return
     */
    private Map<BigDecimal, ScanStatus> mergeScanStatus(
			Map<BigDecimal, ScanStatus> stats, BigDecimal tableObjId) {
        // A column for which XMLTypeInfo returns a reference column is stored under that column's
        // number instead of its own. When several map to one number, the status already there is
        // kept if prior ranks it above the new one; otherwise the new one replaces it.
        Map<BigDecimal, ScanStatus> result = new HashMap<BigDecimal, ScanStatus>();
        XMLTypeInfo xmlInfo = XMLTypeInfo.getInstance(m_connectionInfo);
        // merge scan status in the reverse way
        Iterator<BigDecimal> itor = stats.keySet().iterator();
        while (itor.hasNext())
        {
            BigDecimal columnObjId = itor.next();
            BigDecimal shadowObjId = xmlInfo.getXMLRefColumn(tableObjId, columnObjId);
            if (shadowObjId == null)
            {
                // regular
                result.put(columnObjId, stats.get(columnObjId));
            }
            else
            {
                ScanStatus ss = result.get(shadowObjId);
                ScanStatus ss2 = stats.get(columnObjId);
                if (ss == null)
                {
                    result.put(shadowObjId, ss2);
                }
                else
                {
                    if (ss.prior(ss2))
                        continue;

                    result.put(shadowObjId, ss2);
                }
                    
            }            
        }

        return result;
    }

    /**
     * Keys join schema, table and column name without a separator, as the callers build them, and
     * a later row with the same joined key overwrites an earlier one.
     */
    public HashMap<String, Integer> getColumnProfileMap() throws SQLException
    {
        String sql = "select schema_name || table_name || column_name name, flags flag from system.dum$column_profiles";
		List<Map<String, Object>> results = SQLUtil.getInstance()
				.executeReturnArrayList(m_connectionInfo, sql);
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        for (Map<String, Object> value : results)
        {
            String col = (String) value.get("NAME");
            int flag = ((BigDecimal) value.get("FLAG")).intValue();
            map.put(col, flag);
        }

        return map;
    }

    /**
     * SQLExceptions are not logged here; any other exception is.
     */
    private void logException(Exception e)
    {
        if (e instanceof SQLException)
        {
            return;
        }
        LogUtil.logException(m_logger, e);
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl)
    {
        m_listeners.add(pcl);
    }

    public void clearPropertyChangeListener()
    {
        m_listeners.clear();
    }

    /**
     * Listeners run synchronously on the calling thread, in the order they were added.
     */
    public void firePropertyChangeEvent(PropertyChangeEvent pce)
    {
        for (PropertyChangeListener listener : m_listeners)
        {
            listener.propertyChange(pce);
        }
    }

    /**
     * Rebuilds one plan's chunks and splices them into the scanner's chunk list. With splitting
     * off, the plan gets a single chunk with no rowid bounds, built from its used block count.
     * With splitting on, a TableSplitWorker splits it with the given threshold and the
     * full-database flag off. Any other split value leaves the plan and the list unchanged.
     */
    public void generateChunk(TableScanPlan plan, long splitThreshold, int maxThreads, boolean isHoldTSPPhysical)
    {
        if (plan == null)
            return;

        ExtBoolean split = plan.getMigrationProperties().isSplitOverHold();

        if (split == ExtBoolean.No)
        {
            TableScanPlanChunk chunkPlan = new TableScanPlanChunk(plan, 0, null, null, plan
                    .getUsedBlocks());
            List<TableScanPlanChunk> chunks = new ArrayList<TableScanPlanChunk>(1);
            chunks.add(chunkPlan);
            plan.setChunks(chunks);
            plan.setDoneSplit(ExtBoolean.NA);
            updateTableScanPlanChunks(plan);
        }
        else if (split == ExtBoolean.Yes)
        {
            // generate chunks
            TableSplitWorker worker = new TableSplitWorker(m_connectionInfo, plan, maxThreads, isHoldTSPPhysical);
            IObserver ob = getIObserver();
            if (ob != null)
            {
                worker.addObserver(ob);
            }
            worker.executeSplit(splitThreshold, false);

            // The worker is released once splitting returns and is not used again.
            worker.release();
            updateTableScanPlanChunks(plan);
        }
    }

    /**
     * Wait for get table sizes finished
     */
    private void waitCalculation()
    {
        // Blocks on Repository.m_lock until Repository.isDone() is true, which relies on the code
        // finishing the size calculation calling notify or notifyAll on that lock. An interrupt is
        // logged and the wait goes on, so interrupting does not cancel it.
        synchronized (Repository.m_lock)
        {
            notifyProgress(2, bundle.getString("CALCULATE_TABLE_SIZES"));
            while (!Repository.isDone())
            {
                try
                {
                    Repository.m_lock.wait();
                }
                catch (InterruptedException e)
                {
                    LogUtil.logException(m_logger, e);
                }
            }
        }
    }

    /** Generate the {@link TableScanPlan scan plan list} for the selected tables. */
    public List<TableScanPlan> generateScanPlans(List<TableProperties> tpList)
    {
        // One plan per properties entry, keeping the order of tpList.
        List<TableScanPlan> planList = new LinkedList<TableScanPlan>();
        for (TableProperties tp : tpList)
        {
            planList.add(new TableScanPlan(tp, true, null));
        }

        return planList;
    }

    /**
     * Prepare the plans for scan
     * 
     * @param tableScanPlanList
     * @param synClient
     * @param diffClient
     * @param isPartiallyScan
     */
    public void prepareTableScanPlan(Project project, List<TableScanPlan> tableScanPlanList,
            Set<BigDecimal> synClient, Set<BigDecimal> diffClient, boolean isPartiallyScan)
    {

        // no need scan, as there is no table need scan.
        if (tableScanPlanList == null || tableScanPlanList.size() == 0)
        {
            return;
        }

        m_planList = tableScanPlanList;

        notifyProgress(1, bundle.getString("CALCULATE_SPLIT_THRESHOLD"));

        TableSplitWorker worker = new TableSplitWorker(m_connectionInfo, tableScanPlanList, project
                .getScanProcessNumber());
        if (isScanBeforeConversion())
        {
            worker.setScanBeforeConversion(true);
        }
        IObserver ob = getIObserver();
        if (ob != null)
        {
            worker.addObserver(ob);
        }

        // wait for get table sizes finished
        waitCalculation();

        // Timing starts after the size calculation wait, so DMU-20009 logs only the threshold
        // computation.
        long start = System.currentTimeMillis();
        // compute threshold
        boolean isFullDatabaseScan = project.isFullDatabaseScan();
        worker.startCalculate(isFullDatabaseScan, synClient, diffClient, isPartiallyScan);

        long threshold = worker.getSplitThreshold();

        // A customized project keeps its own threshold unless the computed one is 0. Otherwise the
        // computed value is used and stored in the project. Example: a customized project with a
        // computed 0 uses and saves 0.
        if (project.isCustomized() && threshold != 0)
        {
            m_threshold = project.getTableSplitThreshhold();
        }
        else
        {
            // auto generate threshhold
            m_threshold = threshold;
            project.setTableSplitThreshhold(threshold);
        }
		
		m_logger.logMessage(Level.FINE, "DMU-20009", Timer.formatTime((System.currentTimeMillis() - start)));

        long start2 = System.currentTimeMillis();
        // The chunk list is replaced by the worker's result. m_nextChunkIndex is not reset here,
        // so a prepare or clear call must follow before startScan.
        m_chunks = worker.executeSplit(m_threshold, isFullDatabaseScan);
        worker.release();

        m_logger.logMessage(Level.FINE, "DMU-20010", m_planList.size(), Timer.formatTime(System.currentTimeMillis() - start2));
    }

    public Date getScanFinishTime()
    {
        return m_scanFinishTime;
    }

    /*
     * Marks all existing scan results as invalidated
     */
    public void invalidateScanResult() throws SQLException
    {
        SQLUtil.getInstance().execute(m_connectionInfo,
                "UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS=3 WHERE SCAN_STATUS<>0");
        SQLUtil.getInstance().execute(m_connectionInfo,
                "UPDATE system.dum$tables SET migration_status=4 WHERE migration_status<>0");
        SQLUtil.getInstance().commit(m_connectionInfo);
    }

    private Set<BigDecimal> m_issueTableSet;

    /**
     * Builds the set once per run, then answers from it. It holds tables, excluding nested ones,
     * that have a column with the tested property bit, issue cells with scheduled_no_conversion =
     * 0, or a scheduled type change. intializeVariables drops the set.
     */
    public boolean hasIssueData(BigDecimal objId) throws SQLException
    {
        if (m_issueTableSet == null)
        {
            m_issueTableSet = new HashSet<BigDecimal>();

            String query =         
            	"SELECT distinct o.obj# " 
              + "  FROM sys.obj$ o, sys.col$ c, system.dum$columns dc " 
              + " WHERE bitand(o.flags, 128)=0 " //Exclude NTs
              + "   AND o.obj# = dc.obj# " 
              + "   AND dc.obj# = c.obj# "
              + "   AND dc.intcol# = c.intcol# "
              + "   AND (bitand(c.property,to_number('00800000','XXXXXXXX'))!=0 "
              + "         OR (dc.scheduled_no_conversion = 0 AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0) "
              + "       OR dc.scheduled_type# IS NOT NULL "
              + "       )";
            List<Map<String, Object>> l = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, query);

            for (Map<String, Object> m : l)
            {
                m_issueTableSet.add((BigDecimal) m.get("OBJ#"));
            }
        }

        return m_issueTableSet.contains(objId);
    }

    public String getFinalScanStatus()
    {
        return m_finalScanStatus;
    }

    public void setFinalScanStatus(String s)
    {
        m_finalScanStatus = s;
    }

    //update required logging of table
    public void updateRequiredLogging(BigDecimal oid, CellLogLevel logLevel)
    {
        // A SQLException is caught and dropped, so the caller cannot tell whether the row changed.
        ArrayList<Object> para = new ArrayList<Object>(2);
        para.add(logLevel.getValue());
        para.add(oid);
        try
        {
            SQLUtil.getInstance().executeUpdate(m_connectionInfo,
                            "update system.dum$tables set required_logging = ? where obj# = ?", para);
            SQLUtil.getInstance().commit(m_connectionInfo);
        }
        catch (SQLException e)
        {
        }

    }

    public boolean isScanBeforeConversion()
    {
        return isScanBeforeConversion;
    }

    public void setScanBeforeConversion(boolean isBeforeConversion)
    {
        this.isScanBeforeConversion = isBeforeConversion;
    }

    //update migration status of table
    public void updateMigrationstatus(BigDecimal oid, ScanStatus scanStatus)
    {
        // As with the logging update, a SQLException is dropped and the caller gets no signal.
        ArrayList<Object> para = new ArrayList<Object>(2);
        para.add(scanStatus.getValue());
        para.add(oid);
        try
        {
            SQLUtil.getInstance().executeUpdate(m_connectionInfo,
                            "update system.dum$tables set migration_status =? where obj#=?", para);
            SQLUtil.getInstance().commit(m_connectionInfo);
        }
        catch (SQLException e)
        {
        }
    }

    public RunStatus getStatus()
    {
        return m_status;
    }
    
    public void updateSplitOverThreshold(BigDecimal oid, int splitOverThresholdFlags){
        // The flags are stored as given, and a SQLException is dropped without notice.
        ArrayList<Object> para = new ArrayList<Object>(2);
        para.add(splitOverThresholdFlags);
        para.add(oid);
        try
        {
            SQLUtil.getInstance().executeUpdate(m_connectionInfo,
                            "update system.dum$tables set split_over_threshold = ? where obj# = ?", para);
            SQLUtil.getInstance().commit(m_connectionInfo);
        }
        catch (SQLException e)
        {
        }
    }

    /**
     * Scan table using specific connection and given TableScanPlanChunk
     */
    public class ScanWorkerThread extends Thread
    {
        /**
         * Also the number of this worker's connection in SQLUtil; ids start at 1.
         */
        private int m_threadId;
        // no migration session id
        private BigDecimal m_sessionSerial;

        /**
         * startTime is set when run starts working and finishTime when it ends; finishTime stays
         * null while the worker runs.
         */
        private Date startTime;
        private Date finishTime;

        /**
         * Names the thread S followed by three digits, for example S007 for id 7.
         */
        public ScanWorkerThread(int index)
        {
            m_threadId = index;
            setName(String.format("S%03d", m_threadId));
        }

        /**
         * Runs once per worker, on its own connection, before the first chunk. The serial fetched
         * first becomes this worker's scan id for single-chunk partial scans. MODULE and ACTION,
         * set through DBMS_APPLICATION_INFO, show the worker in V$SESSION.
         */
        private void initSessionInfo() throws SQLException
        {
            // get its session serial number
            m_sessionSerial = getSessionSerial(m_connectionInfo, m_threadId);
            
            // Disable parallel query in the current session
            SQLUtil.getInstance().execute(m_connectionInfo, m_threadId,
                    "ALTER SESSION DISABLE PARALLEL QUERY");
            SQLUtil.getInstance().commit(m_connectionInfo, m_threadId);

            // Allow fast rowid-based txam fetches
            SQLUtil.getInstance().execute(m_connectionInfo, m_threadId,
                    "ALTER SESSION SET EVENTS '14535 TRACE NAME CONTEXT LEVEL 1, FOREVER'");

            // Set MODULE Name and ACTION
            String module = "Scanning Thread " + m_threadId;
            String action = "Scanning";
            String mn = "{ call DBMS_APPLICATION_INFO.SET_MODULE(module_name => ?, action_name => ?) }";
            ArrayList<Object> mnParams = new ArrayList<Object>(2);
            mnParams.add(module);
            mnParams.add(action);
            SQLUtil.getInstance().execute(m_connectionInfo, m_threadId, mn, mnParams);
            SQLUtil.getInstance().commit(m_connectionInfo, m_threadId);
        }

        /**
         * Waits for clearing, takes the first chunk, prepares the session, then scans chunks until
         * none remain, handles the nested-table queue, and finally closes the connection and
         * reports. A SQLException from session setup ends the worker with ERROR and an abort. An
         * exception from a single chunk is reported for that chunk, and the worker goes on.
         */
        public void run()
        {
            // Set false when a chunk fails while the run is suspended. The same chunk is then kept
            // and retried after resume instead of taking the next one.
            boolean isConnectionAlive = true;
            TableScanPlanChunk task = null;

            SQLException ae = null;

            /* step1: wait for clear finished */
            waitClearFinished();

            /* step2: prepare for scan. */
            startTime = new Date();
            try
            {
                task = getNextPlanChunk();

                initSessionInfo();

                // step 1: scan common tables
                while (task != null)
                {
                    // The status is read once per pass, so a change made during a chunk takes
                    // effect on the next pass.
                    if (m_status == RunStatus.RUNNING)
                    {
                        // normal run
                        if (!isConnectionAlive)
                        {
                            // recover task status
                            task.setStatus(RunStatus.RUNNING);
                            task.getProgress().setShowMessage(false);
                            task.getScanPlan().getProgress().setShowMessage(false);
                            isConnectionAlive = true;
                        }

                        // Thread id and session serial are stored on the chunk so that observers
                        // of its events can tell which worker and session scanned it.
                        task.setThreadId(m_threadId);
                        task.setSessionSerial(m_sessionSerial);

                        notifyObserversScanEvent(task, EventType.START);

                        EventType level = EventType.FINISH;
                        Table table = task.getScanPlan().getTable();
                        try
                        {
                            // Tracing is switched on for this table and worker before the scan,
                            // and switched off again in the finally block whether the scan
                            // succeeds or not.
                            Database db = table.getProject().getDatabase();
                            // set trace event for table
                            db.setTraceEventEnabled(table.getUser().getName(), table.getName(), m_threadId, true);

                            // scan table
							executeScan(m_threadId, task);
                        }
                        catch (Exception e)
                        {
                            logException(e);
							level = EventType.ERROR;
                            // Error code 29913 is reported as FINISH_WITH_ERROR_IGNORED instead of
                            // ERROR; executeScan has already recorded such a chunk as successful
                            // in the repository.
                            if (e instanceof SQLException && ((SQLException) e).getErrorCode() == 29913)
                                level = EventType.FINISH_WITH_ERROR_IGNORED;

                            // A failure seen while suspended keeps the chunk for a retry after
                            // resume, with its status and messages reset at the start of the next
                            // running pass.
                            if (m_status == RunStatus.SUSPEND)
                            {
                                isConnectionAlive = false;
                            }
                        }
                        finally
                        {
                            table.getProject().getDatabase().setTraceEventEnabled(table.getUser().getName(),
                                    table.getName(), m_threadId, false);

                            notifyObserversScanEvent(task, level);
                        }
                        // Otherwise task stays the failed chunk, and the next running pass scans
                        // it again.
                        if (isConnectionAlive)
                        {
                            // get the next task
                            task = getNextPlanChunk();
                        }
                    }
                    else if (m_status == RunStatus.SUSPEND)
                    {
                        // suspend
                        sleepAndWait();
                    }
                    else if (m_status == RunStatus.ABORTED)
                    {
                        // task is the chunk not yet scanned. The return still runs the finally
                        // block below, which closes the connection and skips notifyFinish because
                        // the status is ABORTED.
                        notifyAbort(task);
                        return;
                    }
                }

                // step 2: scan nested tables sequentially
                Table nt = getNextNestedTable();
                // Starts only after this worker has no chunks left. A table queued by a slower
                // worker is still taken, because that worker polls the queue itself after its own
                // chunks.
                while (nt != null)
                {
                    if (m_status == RunStatus.RUNNING)
                    {
                        // normal run
                        try
                        {
                            // Reset on each pass, so a table that failed while suspended is
                            // retried and the tables after it proceed normally.
                            isConnectionAlive = true;
                            setConversionMethodForNt(nt, m_threadId);
                        }
                        catch (SQLException e)
                        {
                            logException(e);
                            if (m_status == RunStatus.SUSPEND)
                                isConnectionAlive = false;
                        }
                        finally
                        {
                            // Advances only when the table was handled, or failed while running; a
                            // failure while suspended keeps the same table for the next pass.
                            if (isConnectionAlive)
                            {
                                // get the next task
                                nt = getNextNestedTable();
                            }
                        }
                    }
                    else if (m_status == RunStatus.SUSPEND)
                    {
                        sleepAndWait();
                    }
                    else if (m_status == RunStatus.ABORTED)
                    {
                        // task is the chunk variable, which is always null here because the chunk
                        // loop ended on null.
                        notifyAbort(task);
                        return;
                    }

                }
            }
            catch (SQLException e)
            {
                // Reached by a SQLException outside the per-chunk handling, such as from
                // initSessionInfo; the rollback resets the connection before it is closed.
                try
                {
                    // reset connection.
                    SQLUtil.getInstance().rollback(m_connectionInfo, m_threadId);
                }
                catch (SQLException e1)
                {
                }
                // report error
                ae = e;
                logException(e);
                notifyObserversScanEvent(task, EventType.ERROR);
            }
            finally
            {
                try
                {
                    // Each worker closes its own numbered connection when it ends, on every path,
                    // including the abort returns.
                    SQLUtil.getInstance().closeConnection(m_connectionInfo, m_threadId);
                }
                catch (SQLException e)
                {
                }

                // Exactly one of notifyFinish and notifyAbort counts this worker, unless it
                // already returned through an abort branch, which counted it there. With ae null
                // and the status ABORTED, nothing more is counted.
                if (ae == null)
                {
                    if (m_status != RunStatus.ABORTED)
                    {
                        notifyFinish();
                    }
                }
                else
                {
                    notifyAbort(task);
                }

                finishTime = new Date();

                if (ae == null)
                {
                    m_logger.logMessage(Level.INFO, "DMU-20021", m_threadId, Timer.formatTime((System
                            .currentTimeMillis() - startTime.getTime())));
                }
                else
                {
                    m_logger.logMessage(Level.SEVERE, "DMU-20022", m_threadId, Timer.formatTime(System
                            .currentTimeMillis()
                            - startTime.getTime()));
                }
            }
        }

        public Date getStartTime()
        {
            return startTime;
        }

        public Date getFinishTime()
        {
            return finishTime;
        }

        public int getThreadId()
        {
            return m_threadId;
        }

        /**
         * Sleeps at least once, then checks every SLEEPTIME milliseconds until the status leaves
         * SUSPEND. An interrupt ends the wait early, and the caller's loop then checks the status
         * again.
         */
        private void sleepAndWait()
        {
            try
            {
                do
                {
                    sleep(SLEEPTIME);
                }
                while (m_status == RunStatus.SUSPEND);
            }
            catch (InterruptedException e)
            {
                logException(e);
            }

            return;
        }

        /**
         * poll returns null at once when the queue is empty, and never waits for tables that other
         * workers may still add.
         */
        private synchronized Table getNextNestedTable()
        {
            return m_parentOfNTableQueue.poll();
        }

        /**
         * Guarded wait on the scanner's monitor, looping because wait can return without a notify.
         * Interrupts are ignored, and the wait continues.
         */
        private void waitClearFinished()
        {
            synchronized (DatabaseScanner.this)
            {
                while (!m_clearFinished)
                {
                    try
                    {
                        DatabaseScanner.this.wait();
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }

        /** report status information */
        private void notifyObserversScanEvent(TableScanPlanChunk task, EventType type)
        {
            // The event carries the chunk and this worker's id; its source is the scanner, not the
            // thread.
            ScanEvent scanEvent = new ScanEvent(DatabaseScanner.this, type);
            scanEvent.setTableScanPlanChunk(task);
            scanEvent.setThreadID(m_threadId);
            setChanged();
            notifyObservers(scanEvent);

        }

        /**
         * Returns this worker's session serial, fetching it first if initSessionInfo has not set
         * it.
         */
        private BigDecimal getScanId(Integer threadId) throws Exception {
            if (m_sessionSerial == null) {
                m_sessionSerial = getSessionSerial(m_connectionInfo, threadId);
            }
            return m_sessionSerial;
        }

        /**
         * Scans one chunk with SCAN_TABLE on this worker's connection, writing a start record
         * before the call and an end record, success or failure, after it. Tables split into
         * several chunks go through setTableColScanStatus, and single-chunk tables go straight to
         * updateTableScanInfo. A SQLException is rolled back, recorded on the chunk and rethrown
         * to run.
         */
        private void executeScan(Integer threadId, TableScanPlanChunk task) throws Exception {
            try
            {
                BigDecimal scanId = null;
                TableScanPlan plan = task.getScanPlan();
                // The in-memory status is set to IN_PROGRESS for every chunk, even when other
                // chunks of the table have already finished.
                plan.getMigrationProperties().setScanStatus(ScanStatus.IN_PROGRESS);

                Table table = plan.getTable();
                boolean scanAll = false;

                int chunkSize = plan.getChunks().size();

                // Scan ids are used only for partial column scans. In a full database scan, or
                // when the plan scans all columns, scanId stays null and the updates cover every
                // column.
                if (!m_isFullDatabaseScan)
                {
                    scanAll = plan.scanAllColumns();
                    if (!scanAll)
                    {
                        // An empty column array ends the chunk with no repository update, and run
                        // then reports it as FINISH.
                        Column[] columns = table.getColumns();
                        // for the table with special column, such XMLType, the
                        // column list may be null because of the performance issue
                        if (columns == null || columns.length == 0)
                            return;
                        // Chunks of one table must share a scan id, so they use the scanner-wide
                        // session id that clearFormerScanResult also wrote as scan_id. A single
                        // chunk uses this worker's own serial.
                        if (chunkSize > 1)
                        {
                            // for chunked tables, same session Id
                            scanId = getSessionId(threadId);
                        }
                        else
                        {
                            scanId = getScanId(threadId);
                        }
                    }
                }
                // for nested table, store the nested tables
                if (table.hasNestedTableColumn())
                {
                    // Only queued here; the nested-table phase of run handles the queue after all
                    // of this worker's chunks.
                    storeNestedTables(table);
                }

                // Bind values in SCAN_TABLE's order: object id, scan id, buffer size, charset id,
                // min rowid, max rowid and flag. Each missing value is sent as a NULL of the
                // matching SQL type.
                ArrayList<Object> params = new ArrayList<Object>(7);
                params.add(table.getObjID());
                params.add((null == scanId) ? SQLUtil.NULL_NUMERIC : scanId);
                params.add(m_scanBuffer);
                BigDecimal charSetId = m_charSetId;
                params.add((null == charSetId) ? SQLUtil.NULL_NUMERIC : charSetId);
                // Null rowid bounds, as in the single chunk from generateChunk, are sent as NULL.
                ROWID minrid = task.getMinROWID();
                params.add((null == minrid) ? SQLUtil.NULL_ROWID : minrid);
                ROWID maxRid = task.getMaxROWID();
                params.add((null == maxRid) ? SQLUtil.NULL_ROWID : maxRid);
                String sflag = getScanFlag(task);
                params.add(isNull(sflag) ? SQLUtil.NULL_VARCHAR : sflag);

                // mark the scan of the task as in progress
                if (chunkSize > 1)
                {
                    // Records the chunk start; the first chunk of a table also stamps the table's
                    // scan_start.
                    setTableColScanStatus(task, threadId, "start", scanId, true);
                }
                else
                {
                    // For a single chunk, operation 0 sets the column status and the run number.
                    // With a scan id, it also stamps scan_start and sets the selected columns'
                    // scan id.
                    updateTableScanInfo(plan, threadId, null, 0, oracle.duma.data.common.ScanStatus.SCAN_PROGRESS, scanId);
                }

                task.setStatus(RunStatus.RUNNING);
                try
                {
                    long startTime = System.currentTimeMillis();
                    SQLUtil.getInstance().executeCall(m_connectionInfo, threadId,
                            "{ call SYS.DBMS_DUMA_INTERNAL.SCAN_TABLE(?, ?, ?, ?, ?, ?, ?) }", params);
                    SQLLogUtil.getInstance().logMessage(
                            Level.FINEST,
                            "DMU-25006",
                            plan.getTableName(),
                            table.getObjID().toString(),
                            (null == scanId) ? "NULL" : scanId.toString(),
                            m_scanBuffer.toString(),
                            charSetId == null ? "NULL" : charSetId.toPlainString(),
                            minrid == null ? "NULL" : minrid.toString(),
                            maxRid == null ? "NULL" : maxRid.toString(),
                            isNull(sflag) ? "NULL" : "'" + sflag + "'",
                            Timer.formatTime(System.currentTimeMillis() - startTime));
                    // Commits the scan results on this worker's connection. A failure here is
                    // handled by the catch below like a scan failure.
                    SQLUtil.getInstance().commit(m_connectionInfo, threadId);
                }
                catch (SQLException e)
                {
                    // job failed, reset connection.
                    try
                    {
                        SQLUtil.getInstance().rollback(m_connectionInfo, threadId);
                    }
                    catch (SQLException e1)
                    {
                    }

                    // Error code 29913 still records the chunk as successful in the repository,
                    // while every other code records it as failed; the exception is rethrown
                    // either way.
                    if (e.getErrorCode() != 29913)
                    {
                        if (chunkSize > 1)
                        {
                            setTableColScanStatus(task, threadId, "end", scanId, false);
                        }
                        else
                        {
                            updateTableScanInfo(plan, threadId, null, 3, oracle.duma.data.common.ScanStatus.SCAN_FAILED, scanId);
                        }
                    }
                    else
                    {
                        if (chunkSize > 1)
                        {
                            setTableColScanStatus(task, threadId, "end", scanId, true);
                        }
                        else
                        {
                            updateTableScanInfo(plan, threadId, null, 3, oracle.duma.data.common.ScanStatus.SCAN_SUCCESS, scanId);
                        }
                    }

                    // The message goes to the chunk's own progress here. The outer catch rolls
                    // back again and also puts it on the plan's progress.
                    task.setStatus(RunStatus.FINISHED_WITH_ERROR);
                    task.getProgress().setDisplayError(e.getMessage());
                    throw e;
                }

                /*
                 * After scanning, Set the scan status to SCAN_SUCCESS or
                 * SCAN_FAILED in the DB
                 */
                task.setStatus(RunStatus.FINISHED);

                // For a single chunk, the conversion method is updated right after the end record.
                // For split tables, setTableColScanStatus does this after the last chunk succeeds.
                if (chunkSize > 1)
                {
                    setTableColScanStatus(task, threadId, "end", scanId, true);
                }
                else
                {
                    updateTableScanInfo(plan, threadId, null, 3, oracle.duma.data.common.ScanStatus.SCAN_SUCCESS, scanId);
                    // update conversion method and logging level
                    updateConverMethodAndLogLevel(plan, threadId);
                }
            }
            catch (SQLException e)
            {
                // Reached from the inner rethrow and from failures in the start or end records. It
                // rolls back uncommitted work on this worker's connection before rethrowing.
                try
                {
                    // job failed, reset connection.
                    SQLUtil.getInstance().rollback(m_connectionInfo, threadId);
                }
                catch (SQLException e1)
                {
                }

                task.setStatus(RunStatus.FINISHED_WITH_ERROR);
                task.getScanPlan().getProgress().setDisplayError(e.getMessage());
                throw e;
            }

        }

        /**
         * Sets ScanStatus of Table and DumColumns as InProgress,
         * IncompleteFinished or Finished
         * 
         * @param task
         * @param threadId
         * @param status
         * @throws Exception
         */
        private void setTableColScanStatus(TableScanPlanChunk task, Integer threadId, String status,
                BigDecimal scanId, boolean isSuccess) throws Exception
        {
            // Stays true unless this is the last chunk of a table and some chunk of that table
            // failed.
            boolean tableStatus = true;
            TableScanPlan plan = task.getScanPlan();
            int n = plan.getChunks().size();

            String tbName = plan.getTableName();
            oracle.duma.data.common.ScanStatus scanStatusValue = oracle.duma.data.common.ScanStatus.NOTSCANNED;

            Integer index = 0;
            int opInfoType;
            synchronized (m_tableScanStatusChangeLock)
            {
                // Chunk count per table name; it is read and updated under one lock, so concurrent
                // chunk ends of the same table each get a different number. With 3 chunks, the
                // first start gives operation 0 and count 1, and later starts give operation 1.
                // The first two ends give operation 2 and raise the count to 2 and 3. The third
                // end sees 3 = n, gives operation 3 and removes the entry.
                index = m_scanTimeMap.get(tbName);
                if (index == null && status.equalsIgnoreCase("start"))
                {// before scan
                    scanStatusValue = oracle.duma.data.common.ScanStatus.SCAN_PROGRESS;
                    opInfoType = 0;
                    m_scanTimeMap.put(tbName, (index = 1));
                }
                else if (index != null && status.equalsIgnoreCase("end"))
                { // after scan
                    BigDecimal objectId = plan.getTable().getObjID();
                    // A failed chunk is remembered by object id until the last chunk ends, so the
                    // final record marks the whole table failed even when that last chunk
                    // succeeded.
                    if (!isSuccess)
                    {
                        m_scanFailedPlans.add(objectId);
                    }

                    scanStatusValue = isSuccess ? oracle.duma.data.common.ScanStatus.SCAN_SUCCESS
                            : oracle.duma.data.common.ScanStatus.SCAN_FAILED;
                    if (index.intValue() == n)
                    {
                        opInfoType = 3;
                    }
                    else
                    {
                        opInfoType = 2;
                    }

					if (index.intValue() < n) {
                        m_scanTimeMap.put(tbName, index + 1);
                    }
                    else
                    {
                        m_scanTimeMap.remove(tbName);
                        tableStatus = !m_scanFailedPlans.contains(objectId);
                    }

                }
                else if (index != null && status.equalsIgnoreCase("start"))
                {
                    // before scan
                    scanStatusValue = oracle.duma.data.common.ScanStatus.SCAN_PROGRESS;
                    opInfoType = 1;
                }
                else
                {
                    // An end for a table with no entry, or any status other than start and end,
                    // changes nothing.
                    return;
                }
            }

            // The repository update runs outside the lock; only the count bookkeeping needs it.
            updateTableScanInfo(plan, threadId, task, opInfoType, scanStatusValue, scanId, tableStatus);

            // Only the last chunk end, and only when that chunk succeeded, updates the conversion
            // method and the logging level.
            if (index.intValue() == n && oracle.duma.data.common.ScanStatus.SCAN_SUCCESS.equals(scanStatusValue))
            {
                // final scan
                updateConverMethodAndLogLevel(task.getScanPlan(), threadId);
            }
        }

        /**
         * Updates table scan information
         * 
         * @param plan
         * @param threadId
         * @param task
         * @param opInfoType
         * @param scanStatusValue
         * @param scanId
         * @throws SQLException
         */
        private void updateTableScanInfo(TableScanPlan plan, Integer threadId, TableScanPlanChunk task, int opInfoType,
				oracle.duma.data.common.ScanStatus scanStatusValue, BigDecimal scanId)
                throws SQLException
        {
            // Same update, with the table treated as successful.
            updateTableScanInfo(plan, threadId, task, opInfoType, scanStatusValue, scanId, true);
        }

        /**
         * Updates table scan information.
         * 
         * @param plan:
         *            table scan plan
         * @param threadId:
         *            thread id
         * @param task:
         *            task
         * @param opInfoType:
         *            operation no
         * @param scanStatusValue:
         *            scan status value
         * @param scanId:
         *            scan id
         * @throws SQLException
         */
        private void updateTableScanInfo(TableScanPlan plan, Integer threadId, TableScanPlanChunk task, int opInfoType,
				oracle.duma.data.common.ScanStatus scanStatusValue, BigDecimal scanId, boolean tableStatusFlag)
                throws SQLException
        {
			// A non-null task means a split table, whose dum$table_chunks row is found by object
			// id and min_rowid; a null task means a single-chunk table. opInfoType 0 is the first
			// start, 1 a later start, 2 a chunk end that is not the last, and 3 the last end.
			Integer status = scanStatusValue.getIntValue();
            if (threadId == null)
            {
                threadId = 0;
            }
            String sql = null;
            BigDecimal obj_id = plan.getTable().getObjID();

            // parameter list
            ArrayList<Object> paras = new ArrayList<Object>(10);

            if (task != null)
            {
                if (opInfoType == 0)
                {
                    // Binds follow placeholder order: the table row first, then run number, status
                    // and object id of the chunk row. The min rowid is always appended last, after
                    // the branches.
                    paras.add(obj_id);
                    paras.add(threadId);
                    paras.add(status);
                    paras.add(obj_id);
                    // before scan and first time.
                    sql = "DECLARE "
                            + "  start_time TIMESTAMP; "
                            + "BEGIN "
                            + "  start_time := SYS_EXTRACT_UTC(systimestamp);  "
                            + " UPDATE SYSTEM.DUM$TABLES SET SCAN_START = start_time where obj# = ?;  "
                            + " UPDATE system.dum$table_chunks SET scan_start = start_time, run_number=?, "
                            + "SCAN_STATUS = ? where obj# = ? AND min_rowid = ?; " + "END ;";

                }
                else if (opInfoType == 1)
				{
                    paras.add(threadId);
                    paras.add(status);
                    paras.add(obj_id);
					sql = "UPDATE system.dum$table_chunks SET SCAN_START = SYS_EXTRACT_UTC(systimestamp), "
							+ "run_number=?, "
                            + "SCAN_STATUS = ? where obj# = ? AND min_rowid = ? ";
                }
				else if (opInfoType == 2)
				{
                    paras.add(status);
                    paras.add(obj_id);
					sql = "UPDATE system.dum$table_chunks SET SCAN_END = SYS_EXTRACT_UTC(systimestamp), "
							+ "SCAN_STATUS = ? "
							+ "where obj# = ? AND min_rowid = ? ";
                }
				else if (opInfoType == 3)
				{
					// The last chunk copies the table's scan_start to the columns and stamps one
					// end time on the table, the columns and the chunk row. %s becomes scan_id = ?
					// AND when a scan id exists, limiting the update to the columns of a partial
					// scan.
					sql = "DECLARE " + "  start_time TIMESTAMP; "
							+ "  end_time TIMESTAMP; "
							+ "BEGIN "
							+ "  SELECT SCAN_START INTO start_time FROM SYSTEM.DUM$TABLES WHERE obj#=? ; "
							+ "  end_time := SYS_EXTRACT_UTC(systimestamp);  "
							+ " UPDATE SYSTEM.DUM$TABLES SET SCAN_END = end_time WHERE obj# = ?; "
                            + " UPDATE SYSTEM.DUM$COLUMNS SET SCAN_START = start_time, SCAN_END = end_time, SCAN_STATUS = ? WHERE %s obj# = ? ; "
                                + " UPDATE system.dum$table_chunks SET SCAN_END = end_time, SCAN_STATUS = ? WHERE obj# = ? AND min_rowid = ?; "
					 			+ "END ;";
                            
                       // When a chunk failed, the table gets migration_status 5 and no available
                       // logging, and no end time is written.
                       if (!tableStatusFlag){
					       sql = "DECLARE " + "  start_time TIMESTAMP; "
							+ "BEGIN "
							+ "  SELECT SCAN_START INTO start_time FROM SYSTEM.DUM$TABLES WHERE obj#=? ; "
							+ " UPDATE SYSTEM.DUM$TABLES SET migration_status = 5, available_logging = null WHERE obj# = ? ; "
                            + " UPDATE SYSTEM.DUM$COLUMNS SET SCAN_START = start_time, SCAN_STATUS = ? where %s obj# = ? ; "
                                + " UPDATE system.dum$table_chunks SET SCAN_STATUS = ? where obj# = ? AND min_rowid = ?; "
					 			+ "END ;";                                            
                       }               
                      
                        sql = String.format(sql, (scanId != null) ? "scan_id = ? AND" : "");
                        if (!tableStatusFlag){                      
                   		    plan.getMigrationProperties().setScanStatus(ScanStatus.FAILED);
                        }                   
				        paras.add(obj_id);
					   	paras.add(obj_id);
					 	// Column scan_status is set to 1 when every chunk succeeded and to 2
					 	// otherwise.
					 	paras.add(Integer.valueOf((tableStatusFlag) ? 1 : 2));
					 
                    if (scanId != null)
                        paras.add(scanId);

					 paras.add(obj_id);
					 paras.add(status);
					 paras.add(obj_id);
                }

                // In every branch, the chunk row is located by object id and this min rowid.
                paras.add(task.getMinROWID());
                SQLUtil.getInstance().execute(m_connectionInfo, threadId,
                        sql, paras);
                SQLUtil.getInstance().commit(m_connectionInfo, threadId);

                // after the last chunk, update the table statistics
                if (opInfoType == 3 && tableStatusFlag)
                {

                    // Totals are rebuilt only when no column of the table lacks scan_end. The row
                    // count comes from a COUNT(*) over the whole table named by getExtendFullName,
                    // so the table is read once more here.
                    paras.clear();
                    paras.add(obj_id);
                    paras.add(obj_id);
                    paras.add(obj_id);
					String sql2 = String.format(("DECLARE \n"
										  + "  v_count         NUMBER := 0; \n"
										  + "  v_changeless    NUMBER; \n"
										  + "  v_convertible   NUMBER; \n"
                                                  + "  v_too_large     NUMBER; \n"
										  + "  v_over_limit    NUMBER; \n"
										  + "  v_invalid       NUMBER; \n"
										  + "  v_added_size    NUMBER; \n"
										  + "  v_s_changeless  NUMBER; \n"
										  + "  v_s_convertible NUMBER; \n"
                                                  + "  v_s_too_large   NUMBER; \n"
										  + "  v_s_over_limit  NUMBER; \n"
										  + "  v_s_invalid     NUMBER; \n"
										  + "BEGIN \n"
										  + "  SELECT COUNT(*) INTO v_count \n"
										  + "    FROM system.dum$columns \n"
										  + "   WHERE obj# = ? AND scan_end IS NULL; \n"
										  + "  IF v_count <= 0 THEN \n"
										  + "    SELECT COUNT(*) INTO v_count FROM %s;\n"
										  + "    SELECT SUM(changeless), SUM(convertible), SUM(too_large), \n"
										  + "           SUM(over_limit), SUM(invalid), SUM(added_size), \n"
										  + "           SUM(scheduled_changeless), SUM(scheduled_convertible), \n"
										  + "           SUM(scheduled_too_large),  SUM(scheduled_over_limit), \n"
										  + "           SUM(scheduled_invalid) \n"
										  + "      INTO v_changeless, v_convertible, v_too_large, \n"
										  + "           v_over_limit, v_invalid, v_added_size, \n"
										  + "           v_s_changeless, v_s_convertible, \n"
										  + "           v_s_too_large, v_s_over_limit, v_s_invalid \n"
										  + "      FROM system.dum$columns \n"
										  + "     WHERE obj#= ? ; \n"
										  + "\n"
										  + "    UPDATE system.dum$tables \n"
										  + "       SET row_count = v_count, \n"
										  + "           changeless = v_changeless, convertible = v_convertible, \n"
                                                      + "           too_large = v_too_large, over_limit = v_over_limit, \n"
										  + "           invalid = v_invalid, added_size = v_added_size, \n"
										  + "           scheduled_changeless = v_s_changeless, \n"
										  + "           scheduled_convertible = v_s_convertible, \n"
                                                      + "           scheduled_too_large = v_s_too_large, \n"
										  + "           scheduled_over_limit = v_s_over_limit, \n"
										  + "           scheduled_invalid = v_s_invalid \n"
										  + "     WHERE obj# = ?;\n"
                                        + "  END IF; \n"
                                        + "END ;"),
									plan.getTable().getExtendFullName(threadId));
                    
					SQLUtil.getInstance().execute(m_connectionInfo, threadId,
                            sql2, paras);
                    SQLUtil.getInstance().commit(m_connectionInfo, threadId);                    
                    paras.clear();
					// The commit must come first because the first query in computeScanStatus runs
					// on the default connection, which cannot see this worker's uncommitted rows.
					ScanStatus scanStatus = computeScanStatus(
							plan.getMigrationProperties(), threadId);
                    plan.getMigrationProperties().setScanStatus(scanStatus);                    
                    paras.add(scanStatus.getValue());
                    paras.add(plan.getLoggingLevel().getValue());
                    paras.add(obj_id);
					SQLUtil.getInstance()
							.execute(
									m_connectionInfo,
									threadId,
									"update system.dum$tables set migration_status =? , "
											+ "available_logging = ? where obj#=?",
									paras);
                    SQLUtil.getInstance().commit(m_connectionInfo, threadId);
                }
            }
            else
            {
                // Single-chunk tables: without a scan id, every column row of the table is
                // updated; with one, only the columns carrying that scan id.
                if (scanId == null)
                {
                    paras.add(status);
                    paras.add(obj_id);
                    if (opInfoType == 0)
                    {
                        // Operation 0 only sets the column status and the table's run number.
                        paras.add(threadId);
                        // for the plan with 1 chunk only
						sql = "DECLARE " + "BEGIN "
								+ "  UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? where obj# = ? ; "
								+ " UPDATE SYSTEM.DUM$TABLES SET run_number=? where obj# = ? ;"
								+ "END ;";
                    }
                    else
                    {
                        // A failed scan stores the value of ScanStatus.FAILED as migration_status,
                        // and no status is computed.
                        if (oracle.duma.data.common.ScanStatus.SCAN_FAILED == scanStatusValue)
                        {
                            paras.add(ScanStatus.FAILED.getValue());
							sql = "DECLARE "
									+ "BEGIN "
									+ "  UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? where obj# = ? ; "
									+ " UPDATE SYSTEM.DUM$TABLES SET migration_status =? "
									+ "WHERE obj# = ? ;" + "END ;";

                            plan.getMigrationProperties().setScanStatus(ScanStatus.FAILED);
                        }
                        else
                        {
                            // The status is computed before the column status update below is
                            // executed.
                            ScanStatus scanStatus = computeScanStatus(plan.getMigrationProperties(), threadId);
                            plan.getMigrationProperties().setScanStatus(scanStatus);
                            paras.add(scanStatus.getValue());
                            paras.add(plan.getLoggingLevel().getValue());
							sql = "DECLARE "
									+ "BEGIN "
									+ "  UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? where obj# = ? ; "
									+ " UPDATE SYSTEM.DUM$TABLES SET migration_status =? , "
                                           + "available_logging = ? "
									+ "WHERE obj# = ? ;" + "END ;";
                        }
                    }

                    paras.add(obj_id);
					SQLUtil.getInstance().execute(m_connectionInfo, threadId,
							sql, paras);
                    SQLUtil.getInstance().commit(m_connectionInfo, threadId);
                }
                else
                {
                    paras.add(status);
                    paras.add(scanId);
                    if (opInfoType == 0)
                    {
                        // for the split plans clean the old scan result and set
                        // the scan id            	
						sql = String
								.format("DECLARE "
										+ "BEGIN "
                                    + "  UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ?, SCAN_ID = ? "
                                    + "WHERE %s OBJ# = ? ; "
                                    + " UPDATE SYSTEM.DUM$TABLES SET SCAN_START = SYS_EXTRACT_UTC(systimestamp), run_number=? where obj# = ? ;"
						 					+ "END ;",
										generateUpdateScanColsClause(plan));
                        // Binds after status and scan id: the object id for the column filter,
                        // then run number and object id for the table row. The column numbers sit
                        // inside the generated clause and are not bound.
                        paras.add(obj_id);
                        paras.add(threadId);
                        paras.add(obj_id);

						SQLUtil.getInstance().execute(m_connectionInfo, threadId, sql, paras);
                        SQLUtil.getInstance().commit(m_connectionInfo, threadId);
                    }
                    else
                    {
                        // column status with after scanned, need consider the
                        // failed status
                        paras.add(obj_id);
                        // Binds so far: status, scan id, the object id for the column update and
                        // the object id for the table row. The success branch adds three more, for
                        // the count, the totals and the end time.
                        paras.add(obj_id);
                        if (oracle.duma.data.common.ScanStatus.SCAN_FAILED == scanStatusValue)
                        {
							// Failure marks only this scan id's columns and sets the table to
							// migration_status 5 with no available logging.
							sql = "DECLARE " + "BEGIN "
									+ "  UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? WHERE SCAN_ID=? AND OBJ# = ? ; "
									+ " UPDATE SYSTEM.DUM$TABLES SET migration_status =5, available_logging = null where obj# = ? ;" + "END ;";
                            plan.getMigrationProperties().setScanStatus(ScanStatus.FAILED);
                        }
                        else
                        {
                            // update TableStatics info
                            paras.add(obj_id);
                            paras.add(obj_id);
                            paras.add(obj_id);
                            
							// Same totals rebuild as in the chunked path, but here the column
							// status update and the scan_end stamp run in the same block.
							sql = String.format((
													   "DECLARE \n"
                                                    + "  v_count         NUMBER := 0;\n"
													   + "  v_changeless    NUMBER; \n"
													   + "  v_convertible   NUMBER; \n"
                                                       + "  v_too_large     NUMBER; \n"
													   + "  v_over_limit    NUMBER; \n"
													   + "  v_invalid       NUMBER; \n"
													   + "  v_added_size    NUMBER; \n"
													   + "  v_s_changeless  NUMBER; \n"
													   + "  v_s_convertible NUMBER; \n"
                                                       + "  v_s_too_large   NUMBER; \n"
													   + "  v_s_over_limit  NUMBER; \n"
													   + "  v_s_invalid     NUMBER; \n"
													   + "BEGIN \n"
													   + "  UPDATE system.dum$columns \n"
													   + "     SET scan_status = ? \n"
													   + "   WHERE scan_id = ? AND obj# = ?;\n"
													   + "\n"
													   + "  SELECT COUNT(*) INTO v_count \n"
													   + "    FROM system.dum$columns \n"
													   + "   WHERE obj# = ? AND scan_end IS NULL;\n"
													   + "  IF v_count <= 0 THEN \n"
													   + "    SELECT COUNT(*) INTO v_count FROM %s;\n"
													   + "    SELECT SUM(changeless), SUM(convertible), SUM(too_large), \n"
													   + "           SUM(over_limit), SUM(invalid), SUM(added_size), \n"
													   + "           SUM(scheduled_changeless), SUM(scheduled_convertible), \n"
													   + "           SUM(scheduled_too_large), SUM(scheduled_over_limit), \n"
													   + "           SUM(scheduled_invalid) \n"
													   + "      INTO v_changeless, v_convertible, v_too_large, \n"
													   + "           v_over_limit, v_invalid, v_added_size, \n"
													   + "           v_s_changeless, v_s_convertible, v_s_too_large, \n"
													   + "           v_s_over_limit, v_s_invalid \n"
													   + "      FROM system.dum$columns \n"
													   + "     WHERE obj#= ? ; \n"
													   + "\n"
													   + "    UPDATE system.dum$tables \n"
													   + "       SET row_count = v_count, \n"
													   + "           changeless = v_changeless, convertible = v_convertible, \n"
                                                          + "           too_large = v_too_large, over_limit = v_over_limit, \n"
													   + "           invalid = v_invalid, added_size = v_added_size, \n"
													   + "           scheduled_changeless = v_s_changeless, \n"
													   + "           scheduled_convertible = v_s_convertible, \n"
                                                          + "           scheduled_too_large = v_s_too_large, \n"
													   + "           scheduled_over_limit = v_s_over_limit, \n"
													   + "           scheduled_invalid = v_s_invalid \n"
													   + "     WHERE obj# = ? ;\n"
                                                       + "  END IF; \n"
                                                       + "\n"
													   + "  UPDATE system.dum$tables \n"
													   + "     SET scan_end = SYS_EXTRACT_UTC(systimestamp) \n"
													   + "   WHERE obj# = ? ;\n"
													   + "END ;"),
												plan.getTable().getExtendFullName(threadId));
                        }
						SQLUtil.getInstance().execute(m_connectionInfo, threadId, sql, paras);
                        SQLUtil.getInstance().commit(m_connectionInfo, threadId);

                        // column scan complete and succes >> dectect CM
                        if (oracle.duma.data.common.ScanStatus.SCAN_SUCCESS == scanStatusValue)
                        {
                            paras.clear();
                            ScanStatus scanStatus = computeScanStatus(
                                    plan.getMigrationProperties(), threadId);
                            plan.getMigrationProperties().setScanStatus(scanStatus);
                            paras.add(scanStatus.getValue());
                            paras.add(plan.getLoggingLevel().getValue());
                            paras.add(obj_id);
							SQLUtil.getInstance().execute(
									m_connectionInfo,
									threadId,
									"update system.dum$tables set migration_status =? , "
                                               +"available_logging = ? "
                                               + "where obj#=?", paras);
                            SQLUtil.getInstance().commit(m_connectionInfo, threadId);

                        }
                    }
                }
            }
        }
    }
}
