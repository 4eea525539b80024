/*
 * Runs a database scan from the command line, from reading its parameters to exporting an HTML
 * report. The constructor copies the parameters into the Project and applies any assumed character
 * set. run() turns the requested schema, table or column names into TableScanPlan objects through
 * the properties cache, checks that each name was found, and starts the DatabaseScanner. The
 * ScannerMonitor feeds progress back through propertyChange, which on completion sets the exit
 * code and exports the report. Scope and selected objects sit in static fields so the static
 * isInCurrentScanSession can read them, and most end paths call System.exit, so the JVM ends
 * inside this class.
 */
package oracle.duma.cli.scan;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableColumn;

import oracle.duma.cli.common.CommandLineException;
import oracle.duma.cli.common.CommandLineTranslations;
import oracle.duma.cli.common.CommandLineWorker;
import oracle.duma.cli.common.Parameters;
import oracle.duma.cli.util.CmdUtil;
import oracle.duma.cli.util.ParameterParser;
import oracle.duma.data.common.Table;
import oracle.duma.data.recovery.ProcessingState;
import oracle.duma.data.scan.DatabaseScanner;
import oracle.duma.data.scan.ScanEvent;
import oracle.duma.data.scan.ScanReportCache;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.data.util.Timer;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.Percent;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.event.DUMAEvent;
import oracle.duma.gui.common.event.EventDispatcher;
import oracle.duma.gui.common.event.EventID;
import oracle.duma.gui.common.properties.CellLogLevel;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.properties.PropertiesTranslations;
import oracle.duma.gui.common.properties.SchemaProperties;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.scan.ScanTranslations;
import oracle.duma.gui.scan.plan.ScannerMonitor;
import oracle.duma.gui.scan.plan.TableScanPlan;
import oracle.duma.gui.scan.report.FullReportGenerator;
import oracle.duma.gui.scan.report.ScanReportTable;
import oracle.duma.gui.scan.report.ScanReportTableModel;
import oracle.duma.gui.util.GuiUtil;
import oracle.duma.util.DMULogFormatter;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogMessageType;
import oracle.i18n.text.OraBoot;

/**
 * Registered as a property-change listener on the ScannerMonitor created in startScan, so scan
 * progress and completion arrive through propertyChange.
 */
public class ScannerWorker implements PropertyChangeListener {

    private Project m_project;

    private ScannerMonitor m_monitor;

    /**
     * Built by generateScanPlans and filtered by excludeScanned; it is set to null by cleanCache,
     * so nothing may read it after report export begins.
     */
    private List<TableScanPlan> m_scanPlans = new LinkedList<TableScanPlan>();

    /**
     * Filled by TablePropertiesFilter with the schema, table or column properties that matched a
     * requested name and were not excluded; it is a Set, so a schema hit through many tables is
     * stored once.
     */
    private static Set<MigrationProperties> s_scanMigrationProperties = new HashSet<MigrationProperties>();

    /**
     * Static so that isInCurrentScanSession, a static method, can read the scope chosen by
     * initParams; FULL is chosen only when none of SCHEMAS, TABLES or COLUMNS is given.
     */
    private static ScanScope s_scanScope;

    /*
     * The database objects to be scanned. It can be a schema name,
     * table name or column name.
     */
    private String m_scanObjectStr;

    /**
     * Raw EXCLUDE value in schema.table form; it stays null when the parameter is absent, and
     * shouldExcludeTable tests that null to skip all exclusion.
     */
    private String m_excludeObjectStr;

    /**
     * Null means ASSUMED_CHARSET was not given; the empty string means NONE was given and the
     * stored character set is to be cleared.
     */
    private String m_assumedCharset;

    /**
     * The parsed DBObjectName list from given m_scanObjectStr.
     */
    private List<DBObjectName> m_scanObjectNames =
        new ArrayList<DBObjectName>();

    /**
     * The parsed DBObjectName list from given m_excludeObjectStr.
     */
    private List<DBObjectName> m_excludeObjectNames =
        new ArrayList<DBObjectName>();

    /**
     * False only when ROWIDS_COLLECTION is NONE; prepareScanPlans then lowers each plan's cell
     * logging level.
     */
    private boolean m_isCollectRowid = true;

    private boolean m_isExcludeScanned = false;
    
    /**
     * True when OPERATION is SCAN_REPORT; run then skips scanning and only exports a report from
     * results already stored.
     */
    private boolean m_isScanReportOnly = false;

    // scan information
    private RunStatus m_status = RunStatus.NOT_START;

    /**
     * Counters for running, failed, finished and not-started plans; updateScanProgress resets and
     * recounts all of them on each call.
     */
    private int m_runN = 0;

    private int m_errorN = 0;

    private int m_finishN = 0;

    private int m_notSN = 0;

    /**
     * Bytes scanned so far, estimated as the sum of each plan's percent progress times its table
     * size.
     */
    private double m_runsize = 0;

    /**
     * Sum of all plan table sizes, added up once in prepareScanPlans; it is the divisor for the
     * overall percent and the value shown by getTotalSizeDesc.
     */
    private double m_totalSize = 0;

    /**
     * Overall percent shown in each SCANNING_PROCESS message; updateScanProgress updates it.
     */
    private Percent m_totalPercent = new Percent();

    /**
     * Binary size units used by getTotalSizeDesc; TB is 1024 to the fourth power, which still fits
     * a long.
     */
    private final long KB = 1024;

    private final long MB = KB * 1024;

    private final long GB = MB * 1024;

    private final long TB = GB * 1024;

    private Date m_startTime;

    private Date m_finishTime;

    private String m_reportFileName;

    private String m_reportFileDir;

    /**
     * export scan report at the end of scan by default unless
     * SCAN_REPORT_TYPE is set to NONE
     */
    private boolean m_isExportScanReport = true;

    /**
     * Passed to FullReportGenerator; it is true unless SCAN_REPORT_TYPE is ALL.
     */
    private boolean m_exceptChangeless = true;

    private ResourceBundle m_scanBundle = ResourceBundle.getBundle(ScanTranslations.class.getName());

    private ResourceBundle m_cmdBundle = ResourceBundle.getBundle(CommandLineTranslations.class.getName());

    private ResourceBundle m_propertyBundle =
        ResourceBundle.getBundle(PropertiesTranslations.class.getName());

    private DMULogger m_logger = DMULogger.getLogger(ScannerWorker.class.getName());

    /**
     * Report column widths: the first column gets the name width and every other column gets the
     * other width.
     */
    private final int SCAN_REPORT_NAME_COLUMN_WIDTH = 300;

    private final int SCAN_REPORT_OTHER_COLUMN_WIDTH = 200;

    /**
     * Exit code handed to System.exit; it starts at -1, is forced to failure by ERROR and similar
     * events, and is otherwise decided in updateExitCode.
     */
    private int exitCode = -1;

    public List<TableScanPlan> getScanPlans() {
        return m_scanPlans;
    }

    /**
     * Tells whether a properties node takes part in this scan. A table excluded from scanning
     * never does; in FULL scope everything else does. Otherwise the node counts when it is an
     * ancestor or a descendant of a selected node, so a column counts when its schema was
     * selected, and a schema counts when one of its columns was selected.
     */
    public static boolean isInCurrentScanSession(MigrationProperties mp) {
        if (mp == null) {
            return false;
        } else if (mp instanceof TableProperties) {
            TableProperties tp = (TableProperties)mp;
            if (tp.isExcludedFromScanning()) {
                return false;
            }
        }
        if (s_scanScope == ScanScope.FULL) {
            return true;
        }
        for (MigrationProperties scanMp : s_scanMigrationProperties) {
            if (scanMp.isAncestorOf(mp) || mp.isAncestorOf(scanMp)) {
                return true;
            }
        }
        return false;
    }
    
    // ---------- Constructors -------------
    public ScannerWorker(final Project inProject) {
        m_project = inProject;
        try {
            initParams();
            updateAssumedCharset();
        } catch (CommandLineException e) {
            CmdUtil.printException(e);
            System.exit(CmdUtil.EXIT_CODE_OPERATION_FAIL);
        }
    }

    /**
     * Copies command-line parameters into fields and into the Project; it also resets the
     * full-database flag, which is true only when no object list is given.
     */
    private void initParams() throws CommandLineException {
        Parameters params = ParameterParser.getParameters();
        if (params.hasParameter("OPERATION")) {
            /* Scan report only from currently existed scan result*/ 
            String operationValue = params.getParameter("OPERATION").getValue();
            if ("SCAN_REPORT".equalsIgnoreCase(operationValue)) {
                m_isScanReportOnly = true;
            }
        }
        if (params.hasParameter("ROWIDS_COLLECTION")) {
            String value = params.getParameter("ROWIDS_COLLECTION").getValue();
            // Validation mode rejects FOR_CONVERSION with DMU-60012 before any project setting
            // changes.
            if (m_project.isValidationMode() && value.equalsIgnoreCase("FOR_CONVERSION")) {
                throw new CommandLineException("DMU-60012", 
                        DMULogFormatter.getLogMessage("DMU-60012")); 
            }
            // FOR_CONVERSION switches the project's update-method logging on and any other value
            // switches it off; only NONE turns off rowid collection.
            m_project.setLogInfo4UpdateMethod(value.equalsIgnoreCase("FOR_CONVERSION"));
            m_isCollectRowid = !value.equalsIgnoreCase("NONE");
        }
        m_project.setFullDatabaseScan(false);
        // Only one object list is used, checked in the order SCHEMAS, TABLES, COLUMNS, so giving
        // both SCHEMAS and TABLES scans only the schemas.
        if (params.hasParameter("SCHEMAS")) {
            s_scanScope = ScanScope.SCHEMAS;
            m_scanObjectStr = params.getParameter("SCHEMAS").getValue();
        } else if (params.hasParameter("TABLES")) {
            s_scanScope = ScanScope.TABLES;
            m_scanObjectStr = params.getParameter("TABLES").getValue();
        } else if (params.hasParameter("COLUMNS")) {
            s_scanScope = ScanScope.COLUMNS;
            m_scanObjectStr = params.getParameter("COLUMNS").getValue();
        } else {
            s_scanScope = ScanScope.FULL;
            m_project.setFullDatabaseScan(true);
        }

        if (params.hasParameter("EXCLUDE_SCANNED")) {
            m_isExcludeScanned =
                (params.getParameter("EXCLUDE_SCANNED").getValue()
                     .equalsIgnoreCase("TRUE"));
        }

        if (params.hasParameter("EXCLUDE")) {
            m_excludeObjectStr = params.getParameter("EXCLUDE").getValue();
        }

        // PROCESSES and BUFFER override the project's stored values, and the setters are called
        // only when the value actually changes.
        int processes =
            params.hasParameter("PROCESSES") ? Integer.parseInt(params.getParameter("PROCESSES")
                                                                    .getValue())
                                             : m_project.getScanProcessNumber();
        if (m_project.getScanProcessNumber() != processes) {
            m_project.setScanProcessNumber(processes);
        }

        long bufferSize =
            params.hasParameter("BUFFER") ? Long.parseLong(params.getParameter("BUFFER")
                                                                 .getValue())
                                          : m_project.getScanBufferSize();
        if (m_project.getScanBufferSize() != bufferSize) {
            m_project.setScanBufferSize(bufferSize);
        }

        if (params.hasParameter("REPORT_DIR")) {
            m_reportFileDir = CmdUtil.standardizeDir(params.getParameter("REPORT_DIR").getValue());
        } else { // use default session log dir
            // With no REPORT_DIR the report goes to the directory of the session log file.
            m_reportFileDir = CmdUtil.standardizeDir(m_logger.getLogFilePath());
        }

        if (params.hasParameter("REPORT_NAME")) {
            m_reportFileName = params.getParameter("REPORT_NAME").getValue();
        } else {
            // Default name is ScanReport_ followed by the project name and the current time as
            // yyyyMMddHHmmss.
            m_reportFileName =
                    String.format("ScanReport_%s_%s", m_project.getProjectName(),
                                  GuiUtil.getFormatTime(Calendar.getInstance().getTime(), "yyyyMMddHHmmss"));
        }
        // The suffix check is case-sensitive: myreport becomes myreport.html, and a.HTML becomes
        // a.HTML.html.
        if (!m_reportFileName.endsWith(".html")) {
            m_reportFileName = m_reportFileName + ".html";
        }

        // ALL also keeps unchanged rows in the report; NONE turns off export at the end of the
        // scan; any other value keeps both defaults.
        if (params.hasParameter("SCAN_REPORT_TYPE")) {
            if ("ALL".equalsIgnoreCase(params.getParameter("SCAN_REPORT_TYPE")
                                             .getValue())) {
                m_exceptChangeless = false;
            }
            if ("NONE".equalsIgnoreCase(params.getParameter("SCAN_REPORT_TYPE")
                                              .getValue())) {
                m_isExportScanReport = false;
            }
        }

        if (params.hasParameter("ASSUMED_CHARSET")) {
            m_assumedCharset =
                    params.getParameter("ASSUMED_CHARSET").getValue().toUpperCase();
            // Upper-casing first means none, None and NONE all clear the assumed character set.
            if (m_assumedCharset.equals("NONE")) {
                m_assumedCharset = "";
            }
        }
    }

    /**
     * Applies the assumed character set to the database only when it differs from the project's
     * stored one, with a null stored value counted as empty. The empty string maps to id 0; any
     * other name is looked up and parsed as an integer. The project value changes only when the
     * database update reports success. Scan results are invalidated only when a scan has already
     * been done.
     */
    private void updateAssumedCharset() throws CommandLineException {
        if (m_assumedCharset == null) {
            return; // nothing to do
        }
        String preAssumedCharset = m_project.getAssumedCharset() == null ? "" : m_project.getAssumedCharset();
        if (!m_assumedCharset.equals(preAssumedCharset)) {
            try {
                int csid = 0;
                if (!m_assumedCharset.equals("")) {
                    // A name the lookup cannot turn into a number makes parseInt throw
                    // NumberFormatException, which becomes DMU-60014.
                    csid = Integer.parseInt(OraBoot.getInstance().getCharSetId(m_assumedCharset));
                }
                if (m_project.getDatabase().updateDBAssumedCharSet(csid)) {
                    m_project.setAssumedCharset(m_assumedCharset);
                }
                if (m_project.getScanStatus() != ScanStatus.NOT_SCANNED) { // only update if scan has been performed
                    m_project.getDatabase().getDBScanner().invalidateScanResult();
                }
            } catch (SQLException e) {
                // A database error is only printed here, and construction goes on with the old
                // character set.
                CmdUtil.printMsg(m_propertyBundle.getString("FAILED_UPDATE_ASSUME_CHARSET"));
            } catch (NumberFormatException e) {
                throw new CommandLineException("DMU-60014", 
                                               String.format(DMULogFormatter.getLogMessage("DMU-60014"),
                                                             m_assumedCharset));
            }
        }
    }

    // ---------- Public methods -------------
    public void run() {
        // The order matters. generateScanPlans must run before validateScanPlans, because the
        // filter it applies is what marks each requested name as found. Exclusions must be parsed
        // before that filter runs, because the filter consults them.
        try {
            checkRepositoryStatus();		
            calculateTableSize();
            if (s_scanScope != ScanScope.FULL) {
                generateDBObjects(m_scanObjectStr, s_scanScope, m_scanObjectNames);
            }
            if (m_excludeObjectStr != null) {
                generateExcludeTables();
            }
            generateScanPlans();
            validateScanPlans();  //validate if specified tables/columns exist in db
            // In report-only mode exportScanReport ends the process, so prepareScanPlans and
            // startScan are never reached.
            if (m_isScanReportOnly) {
                exportScanReport(); //Scanreport only need directly print scan report from scan result
                                    //without do any thing about scanning
               
            } else { 
                prepareScanPlans();                
                startScan();
            }
        } catch (CommandLineException e) { // can not parse parameters for scan, exit now
            CmdUtil.printException(e);
            System.exit(CmdUtil.EXIT_CODE_OPERATION_FAIL);
        }
    }
    

    private void checkRepositoryStatus() throws CommandLineException {
        boolean validRepository = m_project.isRepositoryInstalledAndValid();
        if (!validRepository) {
        throw new CommandLineException( "DMU-60009", 
                                        String.format(DMULogFormatter.getLogMessage("DMU-60009"), 
                                                     CommandLineWorker.CommandLineOperation.SCAN.toString(),
                                                     m_project.getRepositoryStatus().toString()));
        }
    }
    
    /**
     * Passes false only when the previous session state is STATE_REP_FINISHED_WITHOUT_SIZE, and
     * true in every other case, including a null state.
     */
    private void calculateTableSize() {
        ProcessingState ps = m_project.getDatabase().getDBRecovery().getPreviousSessionState();
        m_project.getDatabase().getRepository().calculateTableSize(ProcessingState.STATE_REP_FINISHED_WITHOUT_SIZE != ps);
    }
    
    /**
     * Moves the project to IN_PROGRESS and starts the scan. Existing observers are removed before
     * the monitor is added, so only this run's monitor receives scanner updates. The earlier scan
     * status, read before it is overwritten, decides between clearing old results and the
     * first-scan preparation.
     */
    public void startScan() {
        m_logger.logMessage(Level.INFO, "DMU-20020",
                            m_project.getScanProcessNumber(), m_project.getScanBufferSize());
        m_startTime = new Date();
        ScanStatus scanStatus = m_project.getScanStatus();
        m_project.setScanStatus(ScanStatus.IN_PROGRESS);
        DatabaseScanner scanner = m_project.getDBScanner();
        scanner.deleteObservers();
        // Resumes the scanner before the monitor is attached.
        scanner.resumeScan();
        try {

            m_monitor = new ScannerMonitor(m_project);
            m_monitor.addPropertyChangeListener(this);

            scanner.addObserver(m_monitor);
            m_monitor.start();
            if (scanStatus != ScanStatus.NOT_SCANNED) {
                CmdUtil.printMsg(m_scanBundle.getString("PREPARE_TO_SCAN"));
                 scanner.sortChunksBySize();
                 CmdUtil.printMsg(m_scanBundle.getString("CLEAR_SCAN_RESULT"));
                 scanner.clearOldScanResult(m_project);
                 scanner.clearPropertyChangeListener();
                 scanner.disablePrimaryKey();
            } else {
                CmdUtil.printMsg(m_scanBundle.getString("PREPARE_TO_SCAN"));
                scanner.prepareBeforeScan(m_project);
                scanner.disablePrimaryKey();
            }
            // The recovery trace is set to scanning before scanner.startScan, and propertyChange
            // returns it to idle on FINISH_ALL.
            this.updateScanStatus(ProcessingState.STATE_SCANNING);
            
            CmdUtil.printMsg(m_cmdBundle.getString("START_SCAN"), false, true, true, true);
            scanner.startScan();

            m_project.setBeforeScanning(false);
            m_project.setScanning(true);
        } catch (SQLException e) {
            m_logger.logException(Level.SEVERE,e);
            exitCode = CmdUtil.EXIT_CODE_OPERATION_FAIL;
            CmdUtil.printMsg(e.getMessage());
            System.exit(exitCode);
        }

        // Only reached when the scan started without an SQL error.
        DUMAEvent e = new DUMAEvent(EventID.SCANNING_START, this);
        EventDispatcher ed = EventDispatcher.getInstance();
        ed.dispatch(e);
    }

    /**
     * Builds the properties cache on a separate thread and blocks by polling every 100 ms. An
     * interrupt stops the wait early, so the caller can return before the cache is finished.
     */
    public static void loadPropertyCache(final Project inProject) {
        PropertiesCache propertiesCache;
        propertiesCache = PropertiesCache.getPropertiesCache(inProject);
        propertiesCache.createCacheInThread();
        // wait for cache to be ready before doing anything:
        while (!propertiesCache.isFinished()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException consumed) {
                break;
            }
        }
    }

    /**
     * Applies TablePropertiesFilter to every table in the cache, which also sets exclusion flags
     * and found marks. A plan is built for each accepted table unless the run only exports a
     * report.
     */
    private void generateScanPlans() {
        // Returns without plans for a non-FULL scope with no parsed names; prepareScanPlans then
        // finds the list empty and exits with the nothing-to-scan message.
        if (m_scanObjectNames.size() == 0 && s_scanScope != ScanScope.FULL) {
            return;
        }
        if (m_isScanReportOnly) {
            CmdUtil.printMsg(m_cmdBundle.getString("PREPARE_SCAN_REPORT"));        
        } else {
            CmdUtil.printMsg(m_cmdBundle.getString("PREPARE_SCAN_PLAN"));   
        }
        loadPropertyCache(m_project);
        List<TableProperties> tables =
            PropertiesCache.getPropertiesCache(m_project).getTableProperties(new TablePropertiesFilter());
        // Report-only mode needed the filter's side effects, such as found marks and exclusion
        // flags, but no plans.
        if (m_isScanReportOnly) {
           return;
        }   
        for (TableProperties table : tables) {
            TableScanPlan plan = new TableScanPlan(table, true, null);
            // For COLUMNS scope, collects the selected columns that belong to this table; when
            // their count equals the table's column count the plan still scans all columns.
            if (s_scanScope == ScanScope.COLUMNS) { // check selected columns
                ArrayList columns = new ArrayList();
                for (MigrationProperties mp : s_scanMigrationProperties) {
                    ColumnProperties cp = (ColumnProperties)mp;
                    if (cp.getDBObject().getTable().equals(table.getTable())) {
                        columns.add(cp.getDBObject());
                    }
                }
                if (columns.size() != table.getDBObject().getColumns().length) {
                    plan.setScanAllColumns(false);
                    plan.setSelectedColumns(columns);
                }
            }
            m_scanPlans.add(plan);
        }
    }
    
    /**
     * Check if specified tables/columns exist in db
     * @throws CommandLineException
     */
    private void validateScanPlans() throws CommandLineException {
        if (s_scanScope == ScanScope.FULL) {
            return;
        }
        for (DBObjectName scanObj : m_scanObjectNames) {
            if (!scanObj.isFound()) {
                throw new CommandLineException("DMU-60011",
                                               String.format(DMULogFormatter.getLogMessage("DMU-60011"),
                                                             scanObj.toString()));
            }
        }
    }
    
    /**
     * Prunes plans, adds up the total size, and sets logging levels. An empty plan list ends the
     * process with the success code and the nothing-to-scan message.
     */
    private void prepareScanPlans() {
        if (m_isExcludeScanned) {
            excludeScanned();
        }

        if (m_scanPlans.size() == 0) {
            CmdUtil.printMsg(m_cmdBundle.getString("NO_OBJECT_TO_SCAN"));
            System.exit(CmdUtil.EXIT_CODE_OPERATION_SUCCESS);
        }
        
        CmdUtil.printMsg(m_scanBundle.getString("CALCULATE_SPLIT_THRESHOLD"));
        // Split-threshold preparation must finish before the loop, because the loop reads each
        // plan's table size.
        m_project.getDatabase().getDBScanner().prepareTableScanPlan(m_project, m_scanPlans,
                                                                    new HashSet<>(), 
                                                                    new HashSet<>(), true);
        for (TableScanPlan plan : m_scanPlans) {
            m_totalSize += plan.getTableSize();
            // With rowid collection off, only special dictionary tables keep full cell logging;
            // all other tables log no cells.
            if (!m_isCollectRowid) {
                if (plan.getTable().isSpecialDictinaryTable()) {
                    plan.setLoggingLevel(CellLogLevel.All);
                } else {
                    plan.setLoggingLevel(CellLogLevel.None);
                }
            }
            // In validation mode external tables log no cells, whatever the rowid setting.
            if (m_project.isValidationMode() && plan.getTable().isExternalTable()) {
                plan.setLoggingLevel(CellLogLevel.None);
            }
        }
    }

    /**
     * Exclude scanned tables by removing from the scan plans those tables
     * that have no column with scan status <> 'Scanned'
     */
    private void excludeScanned() {
        // The query returns the tables that still need scanning, as selected by the two SQL forms
        // below; a plan whose table id is absent from the result is dropped.
        CmdUtil.printMsg(m_cmdBundle.getString("EXCLUDING_SCANNED"));
        String query =
            m_project.isLogInfo4UpdateMethod() ? 
               "select dt.dictionary, o.owner# userid, dt.obj# tableid "+
               "from system.dum$tables dt, sys.obj$ o  "+ 
               "where dt.obj#=o.obj# and dt.convert_method=6" + 
               "    and (select count(*) from system.dum$exceptions se where se.obj#=dt.obj#)<>" +  "(dt.CONVERTIBLE+dt.TOO_LARGE+dt.OVER_LIMIT+dt.INVALID) "+
               " union "+
               "select dt.dictionary, o.owner# userid, dt.obj# tableid "+
               "from system.dum$tables dt,sys.obj$ o, system.dum$columns dc  "+ 
               "where dt.obj#=o.obj# and dc.obj#=dt.obj# and dc.scan_status <>1"
               
                :
               "select dt.dictionary, o.owner# userid, dt.obj# tableid "+
               "from system.dum$tables dt,sys.obj$ o, system.dum$columns dc  "+ 
               "where dt.obj#=o.obj# and dc.obj#=dt.obj# and dc.scan_status <>1"; 

        try {
            // On an SQL error the exception is logged and every plan is kept.
            List<Map> result =
                SQLUtil.getInstance().executeReturnArrayList(m_project.getConnectionInfo(), query);
            Iterator<TableScanPlan> iter = m_scanPlans.iterator();
            while (iter.hasNext()) {
                TableScanPlan plan = iter.next();
                boolean toBeDeleted = true;
                // Checks every result row for every plan, comparing the plan's table object id
                // with the TABLEID column.
                for (Map map : result) {
                    BigDecimal tableId = (BigDecimal)map.get("TABLEID");
                    if (plan.getTable().getObjID().equals(tableId)) {
                        toBeDeleted=false;
                    }
                }
                if (toBeDeleted) {
                    if (m_project.isFullDatabaseScan()) {
                        // if exclude scanned tables then it's not full database scan any longer
                        m_project.setFullDatabaseScan(false);
                    }
                    // The table is flagged as excluded as well as removed, so
                    // isInCurrentScanSession and updateExitCode skip it.
                    plan.getMigrationProperties().setExcludedFromScanning(true);
                    iter.remove();
                }
            }
        } catch (SQLException e) {
            m_logger.logException(Level.SEVERE,e);
        }
    }

    /**
     * Handles monitor events one at a time, since the method is synchronized. START prints the
     * running percent, thread and table, plus the rowid range when both bounds are set. FINISH
     * from a whole table plan recomputes progress. FINISH_ALL closes the run, and several error
     * events end the process at once.
     */
    public synchronized void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("START")) {
            if (evt.getSource() instanceof ScanEvent) {
                ScanEvent se = (ScanEvent)evt.getSource();
                String msg = String.format(m_cmdBundle.getString("SCANNING_PROCESS"), m_totalPercent,
                                           se.getThreadID(),
                                           se.getTableScanPlanChunk().getTableName());
                if (se.getTableScanPlanChunk().getMinROWID() != null &&
                    se.getTableScanPlanChunk().getMaxROWID() != null) {
                    msg = msg + String.format("[%s - %s]", se.getTableScanPlanChunk().getMinROWID(), 
                                          se.getTableScanPlanChunk().getMaxROWID());
                }
                CmdUtil.printMsg(msg);
            }
        } else if (evt.getPropertyName().equals("FINISH")) {
            if (evt.getSource() instanceof TableScanPlan) {
                updateScanProgress(false);
            }
        } else if (evt.getPropertyName().equals("ERROR")) {
            // ERROR only records failure; updateExitCode later keeps that code instead of
            // computing one.
            exitCode = CmdUtil.EXIT_CODE_OPERATION_FAIL;
        } else if (evt.getPropertyName().equals("FINISH_ALL")) {
            // The final recount passes true so each failed table's message is printed.
            updateScanProgress(true);
            m_finishTime = new Date();
            String elaspedTime = getElapsedTime(m_startTime, m_finishTime);
            String finishMsg = String.format(m_cmdBundle.getString("SCAN_FINISH"), elaspedTime);
            // The log message id depends on whether the run still counts as a full-database scan
            // after exclusions.
            if (m_project.isFullDatabaseScan()) {
                m_logger.logMessage(Level.INFO, "DMU-20002",
                                    LogMessageType.END, new Object[] { getTotalSizeDesc(),
                                    Timer.formatTime(m_finishTime.getTime() - m_startTime.getTime()) });
            } else {
                m_logger.logMessage(Level.INFO, "DMU-20004",
                                    LogMessageType.END, new Object[] { getTotalSizeDesc(),
                                    Timer.formatTime(m_finishTime.getTime() - m_startTime.getTime()) });                
            }
            // Table names with unacceptable methods are joined with two spaces, and DMU-20029 is
            // logged only when at least one exists.
            Iterator<String> it = m_project.getDBScanner().getTablesWithUnAcceptableMethods().iterator();

            StringBuffer fullNameSB = new StringBuffer();
            while (it.hasNext()) {
                fullNameSB.append(it.next());
                fullNameSB.append("  ");
            }
            if (fullNameSB.toString().length() > 0) {
                m_logger.logMessage(Level.INFO,"DMU-20029",
                                    fullNameSB.toString());
            }

            this.updateScanStatus(ProcessingState.STATE_IDLE);        
            // check and update project node scan status
            updateProjectNodeScanStatus();
            String scanEndStatus = null;
            // m_status comes from the last updateScanProgress call; RUNNING, NOT_START or an
            // unchanged value all fall to the generic finished message.
            switch(m_status){
            case FINISHED:
                scanEndStatus = m_scanBundle.getString("SCAN_FINISHED_SUCCESSFULLY");
                break;
            case FINISHED_WITH_ERROR:
                scanEndStatus =  m_scanBundle.getString("SCAN_FINISHED_WITH_ERROR");
                break;
            default:
                scanEndStatus = m_scanBundle.getString("SCAN_FINISHED");                
            }
            m_project.getDBScanner().setFinalScanStatus(scanEndStatus);
            
            CmdUtil.printMsg(finishMsg, true, false, true, true);            
            // The exit code must be computed before exportScanReport, because cleanCache there
            // sets m_scanPlans to null.
            updateExitCode();
            // Both branches end the process, because exportScanReport also calls System.exit.
            if (m_isExportScanReport) {
                exportScanReport();
            } else {
                System.exit(exitCode);
            }
        } else if (evt.getPropertyName().equals("CLEAR_ERROR")) {
            // Failure to clear old results marks the project scan FAILED and exits at once.
            m_project.setScanStatus(ScanStatus.FAILED);
            exitCode = CmdUtil.EXIT_CODE_OPERATION_FAIL;
            CmdUtil.printMsg(m_scanBundle.getString("CLEAR_SCAN_RESULT_FAILED"));
            System.exit(exitCode);
        } else if (evt.getPropertyName().equals("CLEAR_FINISHED")) {
            // nothing to do
        } else if (evt.getPropertyName().equals("COULD_NOT_START")) {
            exitCode = CmdUtil.EXIT_CODE_OPERATION_FAIL;
            CmdUtil.printMsg(m_cmdBundle.getString("COULD_NOT_START"));
            System.exit(exitCode);
        } else if (evt.getPropertyName().equals("ABORT_ALL")) {
        }
    }

    /**
     * Derives the database node's scan status from its children and sets it only when that status
     * is non-null and different.
     */
    private void updateProjectNodeScanStatus() {
        DatabaseProperties dbProps = DUMAContext.getContext().getCurrentDBProperties();
        // derive the project node scan status from its children
        ScanStatus scanStatus = dbProps.getScanStatusFromChildren();
        if (scanStatus != null && scanStatus != dbProps.getScanStatus()) {
            dbProps.setScanStatus(scanStatus);
        }
    }

    /**
     * A failure recorded earlier is kept. Otherwise the result is success, unless any non-excluded
     * selected item ended with EXCEPTION_FOUND. COLUMNS scope checks each selected column, whose
     * parent is taken to be its table; the other scopes check each plan.
     */
    private void updateExitCode() {
        if(exitCode == CmdUtil.EXIT_CODE_OPERATION_FAIL) {
            return;
        }
        exitCode = CmdUtil.EXIT_CODE_OPERATION_SUCCESS;
        switch (s_scanScope) {
        case FULL:
        case SCHEMAS:
        case TABLES:
            for (TableScanPlan plan : m_scanPlans) {
                if (!plan.getMigrationProperties().isExcludedFromScanning()) {// ingore excluded table
                    if (plan.getMigrationProperties().getScanStatus() == ScanStatus.EXCEPTION_FOUND) {
                        exitCode = CmdUtil.EXIT_CODE_SCAN_SUCCESS_PROBLEM;
                    }
                }
            }
            break;
        case COLUMNS:
            for (MigrationProperties mp : s_scanMigrationProperties) {
                TableProperties tp = (TableProperties)mp.getParent();
                if (!tp.isExcludedFromScanning()) { //ingore excluded table
                    if (mp.getScanStatus() == ScanStatus.EXCEPTION_FOUND) {
                        exitCode = CmdUtil.EXIT_CODE_SCAN_SUCCESS_PROBLEM;
                    }
                }
            }
            break;
        }
    }

    /**
     * Recounts plan states from scratch and updates the overall percent. For example, plans of 100
     * and 300 bytes at 50 and 0 percent give 50 of 400 bytes, which truncates to 12 percent.
     */
    private void updateScanProgress(boolean errorMessage) {
        m_runN = 0;
        m_errorN = 0;
        m_finishN = 0;
        m_notSN = 0;
        m_runsize = 0;

        for (final TableScanPlan plan : m_scanPlans) {
            final RunStatus status = plan.getStatus();
            if (status == RunStatus.RUNNING) {
                m_runN++;
            } else if (status == RunStatus.FINISHED) {
                m_finishN++;
            } else if (status == RunStatus.FINISHED_WITH_ERROR) {
                m_errorN++;
                if (errorMessage) {
                    CmdUtil.printMsg(String.format(m_cmdBundle.getString("SCANNING_TABLE_FAIL"),
                                         plan.getTableName(), plan.getProgress().getMessage()), true, false, true, true);
                }
            } else if (status == RunStatus.NOT_START) {
                m_notSN++;
            }
            // Table size is weighted by percent over 100, so a half-done 300-byte table adds 150
            // bytes.
            Double taskPercent = new Double(plan.getProgress().getPercent());
            m_runsize += (taskPercent / 100) * plan.getTableSize();
        }
        try {
            m_totalPercent.setPercent((int)(m_runsize / m_totalSize * 100));
        } catch (Exception e) {
            m_logger.logException(Level.SEVERE,e);
        }

        // The checks run in priority order: any running plan wins, then all finished, then none
        // started, then any error. A mix of finished and not-started plans with no errors leaves
        // m_status unchanged.
        if (m_runN > 0) { // at lease one table is running
            m_status = RunStatus.RUNNING;
        } else if (m_finishN == m_scanPlans.size()) { // all tables finished scan
            m_status = RunStatus.FINISHED;
        } else if (m_notSN == m_scanPlans.size()) { // no table finished scan
            m_status = RunStatus.NOT_START;
        } else if (m_errorN > 0) { // no running, atleast one table finished with error, others finished scan
            m_status = RunStatus.FINISHED_WITH_ERROR;
        }
    }

    /**
     * Picks the largest unit in which the size exceeds 1, with at most two decimals. For example,
     * 3 GB of bytes gives "3 GB", while exactly 1 GB fails the GB test and shows as 1024 MB with
     * the locale's grouping. Any positive size under 1 MB ends in KB, so 500 bytes gives "0.49
     * KB".
     */
    private String getTotalSizeDesc() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(0);
        double size;

        size = m_totalSize / TB;
        if (size > 1) {
            return nf.format(size) + " TB";
        }
        size = m_totalSize / GB;
        if (size > 1) {
            return nf.format(size) + " GB";
        }
        size = m_totalSize / MB;
        if (size > 1) {
            return nf.format(size) + " MB";
        }

        size = m_totalSize / KB;
        if (size > 0) {
            return nf.format(size) + " KB";
        }

        // Only reached when the total is zero or less, which shows as "0.0 B" because the value is
        // a double.
        return m_totalSize + " B";
    }

    /**
     * Records the processing state in the recovery action trace; SQL errors are ignored.
     */
    private void updateScanStatus(ProcessingState scanStatus) {
        try {
            m_project.getDatabase().getDBRecovery().updateActionTrace(scanStatus);
        } catch (SQLException e) {
        }
    }

    private String getElapsedTime(Date startTime, Date finishTime) {
        long elapsedTime = finishTime.getTime() - startTime.getTime();
        return Timer.formatTime(elapsedTime);
    }

    /**
     * Must run only after updateExitCode and the last progress update, because both read
     * m_scanPlans.
     */
    private void cleanCache() {
        // using null in these cases instead of reinstantiating to avoid
        // accidentally adding objects to these (or related) lists
        m_monitor = null; // removing circular dependency so cache can be garbage
                          // collected later
        m_scanObjectNames = null; // not needed at this stage
        m_excludeObjectNames = null; // not needed at this stage
        m_scanPlans = null; // not needed at this stage
    }

    /**
     * Creates the shared scan report cache on first use, or refreshes it so the report reads the
     * latest results; SQL errors are ignored.
     */
    private void loadScanResultCache() {
        ScanReportCache cache = ScanReportCache.getInstance(m_project.getConnectionInfo());
        try {
            if (cache == null) {
                ScanReportCache.initInstance(m_project.getConnectionInfo());
            } else {
                cache.refresh();
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Writes the HTML report and always ends the process. A failed export forces the failure code;
     * success in report-only mode sets the success code; after a scan the code set by
     * updateExitCode is kept.
     */
    private void exportScanReport() {
        CmdUtil.printMsg(m_cmdBundle.getString("GENERATING_SCAN_REPORT"), !m_isScanReportOnly, false, true, true);

        cleanCache();
        loadScanResultCache();

        // resolve report dir
        if (!(new File(m_reportFileDir)).isAbsolute()) {
            // A relative directory is joined by plain string concatenation onto the directory the
            // program started in.
            m_reportFileDir = CmdUtil.STARTING_CWD.concat(m_reportFileDir);
        }
        
        ScanReportTable scanReportTable =
            new ScanReportTable(new ScanReportTableModel(DUMAContext.getContext().getCurrentDBProperties()));

        setScanReportColumnWidth(scanReportTable);
        FullReportGenerator generator = new FullReportGenerator(scanReportTable, m_exceptChangeless);
        generator.setExportDir(m_reportFileDir);
        generator.setExportFile(m_reportFileName);
        String errMsg = generator.exportSilently();
        if (errMsg != null) {
            CmdUtil.printMsg(String.format(m_cmdBundle.getString("SCAN_REPORT_FAIL"), errMsg));
            // report export failed
            exitCode = CmdUtil.EXIT_CODE_OPERATION_FAIL;
        } else {
            CmdUtil.printMsg(m_cmdBundle.getString("SCAN_REPORT_SUCCESS"));
            if (m_isScanReportOnly) {
                //Only scan report, exit normally as scan report has been exported.
                exitCode = CmdUtil.EXIT_CODE_OPERATION_SUCCESS;
            }
        }
        System.exit(exitCode);
    }

    /**
     * Every column gets the default width first, then column 0, the name column, gets the wider
     * value.
     */
    private void setScanReportColumnWidth(ScanReportTable scanReportTable) {
        Enumeration<TableColumn> columns = scanReportTable.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn tc = columns.nextElement();
            tc.setWidth(SCAN_REPORT_OTHER_COLUMN_WIDTH);
        }
        scanReportTable.getColumnModel().getColumn(0).setWidth(SCAN_REPORT_NAME_COLUMN_WIDTH);
    }

    /**
     * An identifier is either a run of characters with no whitespace, double quote, dot or comma,
     * or a double-quoted string with no inner quote; each item must end in a comma, which is why
     * callers append one.
     */
    static final String REGEX_SCHEMA_IDENTIFIER = "\\s*([^\\s\".,]+|\"[^\"]+\")\\s*,";

    static final String REGEX_TABLE_IDENTIFIER =
        "\\s*([^\\s\".,]+|\"[^\"]+\")\\.([^\\s\".,]+|\"[^\"]+\")\\s*,";

    static final String REGEX_COLUMN_IDENTIFIER =
        "\\s*([^\\s\".,]+|\"[^\"]+\")\\.([^\\s\".,]+|\"[^\"]+\")\\.([^\\s\".,]+|\"[^\"]+\")\\s*,";

    /**
     * Parses a comma-separated list in two passes. First the repeated pattern must match the whole
     * string, or DMU-60010 is raised naming the scope. Then find pulls out each item and strips
     * its double quotes. For example, TABLES with hr.emp, "Sales"."Q1 Data" yields (hr, emp) and
     * (Sales, Q1 Data). Fields the scope does not use stay null.
     */
    static void generateDBObjects(final String uIdentifierStr,
                                  final ScanScope scanScope,
                                  final List<DBObjectName> dbNames) throws CommandLineException {
        // The trailing comma lets the last item match, since every pattern ends with a comma.
        String objectStr = uIdentifierStr + ",";
        String regex = null;
        Pattern pattern = null;
        Matcher matcher = null;
        String schema = null;
        String table = null;
        String column = null;
        if (scanScope == ScanScope.SCHEMAS) {
            regex = REGEX_SCHEMA_IDENTIFIER;
            pattern = Pattern.compile(String.format("(%s)+", regex));
            matcher = pattern.matcher(objectStr);
            if (!matcher.matches()) { // check the schema list format
                throw new CommandLineException("DMU-60010",
                                               String.format(DMULogFormatter.getLogMessage("DMU-60010"), scanScope));
            }
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(objectStr);
            while (matcher.find()) {
                schema = matcher.group(1).trim();
                schema = schema.replace("\"", "");
                dbNames.add(new DBObjectName(schema, table, column));
            }
        } else if (scanScope == ScanScope.TABLES) {
            regex = REGEX_TABLE_IDENTIFIER;
            pattern = Pattern.compile(String.format("(%s)+", regex));
            matcher = pattern.matcher(objectStr);
            if (!matcher.matches()) {
                throw new CommandLineException("DMU-60010",
                                               String.format(DMULogFormatter.getLogMessage("DMU-60010"), scanScope));
            }
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(objectStr);
            while (matcher.find()) {
                schema = matcher.group(1).trim();
                schema = schema.replace("\"", "");
                table = matcher.group(2).trim();
                table = table.replace("\"", "");
                dbNames.add(new DBObjectName(schema, table, column));
            }
        } else if (scanScope == ScanScope.COLUMNS) {
            regex = REGEX_COLUMN_IDENTIFIER;
            pattern = Pattern.compile(String.format("(%s)+", regex));
            matcher = pattern.matcher(objectStr);
            if (!matcher.matches()) { // check table and column format
                throw new CommandLineException("DMU-60010",
                                               String.format(DMULogFormatter.getLogMessage("DMU-60010"), scanScope));
            }
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(objectStr);
            while (matcher.find()) {
                schema = matcher.group(1).trim();
                schema = schema.replace("\"", "");
                table = matcher.group(2).trim();
                table = table.replace("\"", "");
                column = matcher.group(3).trim();
                column = column.replace("\"", "");
                dbNames.add(new DBObjectName(schema, table, column));
            }
        }
    }

    /**
     * Parses EXCLUDE with the same two-pass method as generateDBObjects, but only in schema.table
     * form; a bad list raises DMU-60010 naming EXCLUDE.
     */
    private void generateExcludeTables() throws CommandLineException {
        String objectStr = m_excludeObjectStr + ",";
        String regex = REGEX_TABLE_IDENTIFIER;
        String schema = null;
        String table = null;
        Pattern pattern = Pattern.compile(String.format("(%s)+", regex));
        Matcher matcher = pattern.matcher(objectStr);
        if (!matcher.matches()) {
            throw new CommandLineException("DMU-60010",
                                           String.format(DMULogFormatter.getLogMessage("DMU-60010"), "EXCLUDE"));
        }
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(objectStr);
        while (matcher.find()) {
            schema = matcher.group(1).trim();
            schema = schema.replace("\"", "");
            table = matcher.group(2).trim();
            table = table.replace("\"", "");
            m_excludeObjectNames.add(new DBObjectName(schema, table, null));
        }
    }

    /**
     * Matches schema and table name without regard to case, so an exclude of hr.emp also hits
     * HR.EMP.
     */
    private boolean shouldExcludeTable(Table table) {
        if (m_excludeObjectStr == null) {
            return false;
        }
        for (DBObjectName objName : m_excludeObjectNames) {
            if (objName.schema.equalsIgnoreCase(table.getUser().getName()) &&
                objName.table.equalsIgnoreCase(table.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the name in double quotes as given, so HR becomes "HR".
     */
    static String getQualifiedDBIdentifier(String identifier) {
        return String.format("\"%s\"", identifier);
    }

    /**
     * Used as a cache filter, but it also has side effects. It sets the exclusion flag on every
     * table it sees, marks requested names as found, and adds accepted objects to
     * s_scanMigrationProperties.
     */
    private class TablePropertiesFilter implements MigrationProperties.MigrationPropertiesFilter {

        public boolean accept(final MigrationProperties migrationProperties) {
            if (migrationProperties instanceof TableProperties) {
                TableProperties tableProps = (TableProperties)migrationProperties;
                Table table = tableProps.getDBObject();
                boolean shouldExclude = shouldExcludeTable(table);
                tableProps.setExcludedFromScanning(shouldExclude);
                
                // In FULL scope every table that is not excluded is accepted; excluding any table
                // clears the full-database flag.
                if (s_scanScope == ScanScope.FULL) {
                    if (shouldExclude) {
                        if (m_project.isFullDatabaseScan()) {
                            // if exclude tables then it's not full database scan any longer
                            m_project.setFullDatabaseScan(false);
                        }
                        return false;
                    } else {
                        return true; // no further filtering needed
                    }
                }
                // Each requested name is tested against the table. A name is marked found even
                // when the table is excluded, but an excluded table is never accepted or recorded.
                boolean matched = false;
                for (DBObjectName dbName : m_scanObjectNames) {
                    switch (s_scanScope) {
                    case SCHEMAS: {
                        if (table.getUser().getName().equalsIgnoreCase(dbName.schema)) {
                            dbName.setFound(true);
                            if (!shouldExclude) {
                                matched = true;
                                // Records the schema node, two levels above the table properties,
                                // so the whole schema counts in isInCurrentScanSession.
                                SchemaProperties schemaProperties =
                                    (SchemaProperties)tableProps.getParent().getParent();
                                s_scanMigrationProperties.add(schemaProperties);
                            }
                        }
                        break;
                    }
                    case TABLES:{
                        if (table.getUser().getName().equalsIgnoreCase(dbName.schema) &&
                            table.getName().equalsIgnoreCase(dbName.table)) {
                            dbName.setFound(true);
                            if (!shouldExclude) {
                                matched = true;
                                s_scanMigrationProperties.add(tableProps);
                            }
                        }
                        break;
                    }
                    case COLUMNS:
                        if (table.getUser().getName().equalsIgnoreCase(dbName.schema) &&
                            table.getName().equalsIgnoreCase(dbName.table)) {
                            // Column children are loaded only on demand, and only for tables whose
                            // schema and name match the request.
                            if (!tableProps.isChildrenLoaded()) {
                                tableProps.loadChildren();
                            }
                            for (MigrationProperties mp : tableProps.getChildren()) {
                                ColumnProperties colPro = (ColumnProperties)mp;
                                if (colPro.getColumnName().equalsIgnoreCase(dbName.column)) {
                                    dbName.setFound(true);
                                    if (!shouldExclude) {
                                        matched = true;
                                        s_scanMigrationProperties.add(colPro);
                                    }
                                }
                            }
                        } 
                        break;
                    }
                }
                // Accepted when at least one requested name selected this non-excluded table;
                // non-table properties are always rejected.
                return matched;
            }
            return false;
        }
    }

    /**
     * One parsed name from a scan or exclude list, with null for the parts its scope does not use;
     * isFound is set by the filter and read by validateScanPlans.
     */
    static class DBObjectName {

        String schema;

        String table;

        String column;
        
        boolean isFound = false;
        
        boolean isExclude = false;
        
        MigrationProperties mp;

        DBObjectName(String _schema, String _table, String _column) {
            schema = _schema;
            table = _table;
            column = _column;
        }

        /**
         * Quotes each non-null part and joins them with dots, so schema HR and table EMP give
         * "HR"."EMP".
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (schema != null) {
                sb.append(getQualifiedDBIdentifier(schema));
            }
            if (table != null) {
                sb.append((sb.length() > 0 ? "." : "") + getQualifiedDBIdentifier(table));
            }
            if (column != null) {
                sb.append((sb.length() > 0 ? "." : "") + getQualifiedDBIdentifier(column));
            }
            return sb.toString();
        }

        public void setFound(boolean isFound) {
            if (this.isFound != isFound) {
                this.isFound = isFound;
            }
        }

        public boolean isFound() {
            return isFound;
        }
    }

    /**
     * Scope of the current scan, chosen by initParams; FULL means no object list was given.
     */
    public enum ScanScope {
        FULL, SCHEMAS, TABLES, COLUMNS;
    }
}
