/*
 * Builds a problem data report from the command line: it reads the scope, report name, directory
 * and preview length from the parsed parameters, then checks the repository and turns any named
 * schemas, tables or columns into table and column properties. It confirms each named object was
 * matched, refreshes the scan result cache, sums the problem counts and drops entries with none,
 * then exports the report and ends the process with an exit code. The steps share state through
 * the fields. m_dbObjectNames is filled by ScannerWorker.generateDBObjects, flagged by
 * TablePropertiesFilter and checked by validateDBObjectNames. The selected property lists are
 * filled during filtering and pruned during counting, so run must call the steps in its fixed
 * order.
 */
package oracle.duma.cli.scan;

import java.io.File;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import oracle.duma.cli.common.CommandLineException;
import oracle.duma.cli.common.CommandLineTranslations;
import oracle.duma.cli.common.CommandLineWorker;
import oracle.duma.cli.common.Parameters;
import oracle.duma.cli.util.CmdUtil;
import oracle.duma.cli.util.ParameterParser;
import oracle.duma.data.common.Table;
import oracle.duma.data.scan.ScanReportCache;
import oracle.duma.data.scan.problemReport.ProblemDataReportModel;
import oracle.duma.data.scan.problemReport.ProblemDataReportTableModel;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.scan.problemReport.ProblemDataReportGenerator;
import oracle.duma.gui.scan.report.ScanReportColumn;
import oracle.duma.gui.util.GuiUtil;
import oracle.duma.util.DMULogFormatter;
import oracle.duma.util.DMULogger;

public class ProblemDataWorker {
    private Project m_project;
    private ProblemDataReportModel m_model;
    private ScanReportColumn[] m_columns;
    /**
     * Tables accepted by the filter; handed to the model for non-column scopes and pruned in
     * calculateProblemDataCount when a table has no problem data.
     */
    private LinkedList<TableProperties> m_selectedTableProps;
    /**
     * Columns are added only as a side effect of TablePropertiesFilter when a name matches a
     * column; used in place of the table list when the scope is COLUMNS.
     */
    private LinkedList<ColumnProperties> m_selectedColumnProps;

    /**
     * Set once in initParams; FULL when none of the scope parameters is given.
     */
    private ScannerWorker.ScanScope m_reportScope;
    private String m_dbObjectStr;
    /**
     * Empty until run calls generateDBObjects for a non-FULL scope; each entry's found flag is
     * later set by the filter and read by validateDBObjectNames.
     */
    private List<ScannerWorker.DBObjectName> m_dbObjectNames = new ArrayList<ScannerWorker.DBObjectName>();

    private String m_reportDir;
    private String m_reportName;
    /**
     * Kept as the raw parameter text and passed unchanged to the report generator; no numeric
     * check happens here.
     */
    private String m_previewDataLength;
    private final String DEFAULT_PREVIEW_DATA_LENGTH = "30";

    private ResourceBundle m_cmdBundle = ResourceBundle.getBundle(CommandLineTranslations.class.getName());
    private DMULogger m_logger = DMULogger.getLogger(ProblemDataWorker.class.getName());

    /**
     * Parameters are read at construction through initParams, so ParameterParser must already hold
     * the parsed command line.
     */
    public ProblemDataWorker(DatabaseProperties source) {
        m_project = source.getProject();
        m_model = new ProblemDataReportModel(DUMAContext.getContext().getCurrentDBProperties(), source);
        m_columns = ScanReportColumn.PROBLEM_DATA_REPORT_COLUMNS;
        m_selectedTableProps = new LinkedList<TableProperties>();
        m_selectedColumnProps = new LinkedList<ColumnProperties>();
        initParams();
    }

    /**
     * Decides which tables enter the report and, for each name it matches, marks that name found,
     * which validateDBObjectNames relies on.
     */
    private class TablePropertiesFilter implements MigrationProperties.MigrationPropertiesFilter {
        public boolean accept(MigrationProperties mProperties) {
            if (!(mProperties instanceof TableProperties)) {
                return false;
            }

            TableProperties tProperties = (TableProperties) mProperties;
            Table table = tProperties.getDBObject();
            // A full report accepts every table without looking at the names.
            if (ProblemDataWorker.this.m_reportScope == ScannerWorker.ScanScope.FULL) {
                return true;
            } else {
                boolean passScanResult = false;
                // Every name is tested against the table, not just the first match, so each name
                // that fits this table is flagged found.
                for (ScannerWorker.DBObjectName dbObjectName : ProblemDataWorker.this.m_dbObjectNames) {
                    switch (ProblemDataWorker.this.m_reportScope) {
                    // A schema match accepts the whole table, and control then falls into the
                    // table-name test.
                    case SCHEMAS:
                        if (table.getUser().getName().equalsIgnoreCase(dbObjectName.schema)) {
                            dbObjectName.setFound(true);
                            passScanResult = true;
                        }
                        // falls through to the table name check
                    case TABLES://full name(user.table) specified, check table name
                        if (table.getUser().getName().equalsIgnoreCase(dbObjectName.schema) &&
                            table.getName().equalsIgnoreCase(dbObjectName.table)) {
                            dbObjectName.setFound(true);
                            passScanResult = true;
                        }
                        break;
                    // Column names skip the switch tests and are handled only by the column lookup
                    // after it.
                    case COLUMNS:
                        break;
                    // Any other scope skips this name entirely, including the column lookup below.
                    default:
                        continue;
                    }
                    //full name(user.table.column) specified, check table name firstly
                    if (table.getUser().getName().equalsIgnoreCase(dbObjectName.schema) &&
                        table.getName().equalsIgnoreCase(dbObjectName.table)) {
                        // Children are loaded on demand so the column list exists before it is
                        // walked.
                        if (!tProperties.isChildrenLoaded()) {
                            tProperties.loadChildren();
                        }
                        for (MigrationProperties cProperties : tProperties.getChildren()) {
                            // The children of a table's properties are treated as column
                            // properties.
                            ColumnProperties colProps = (ColumnProperties) cProperties;
                            if (colProps.getDBObject().getName().equalsIgnoreCase(dbObjectName.column)) {
                                dbObjectName.setFound(true);
                                passScanResult = true;
                                ProblemDataWorker.this.m_selectedColumnProps.add(colProps);
                            }
                        }
                    }
                }
                // True when at least one name matched the schema, the table or one of its columns.
                return passScanResult;
            }
        }
    }

    /**
     * Only one scope parameter is used, in the order SCHEMAS, TABLES, COLUMNS; any later ones are
     * ignored.
     */
    private void initParams() {
        Parameters parameters = ParameterParser.getParameters();

        //initialize report scope, scan range and generated report name
        if (parameters.hasParameter("SCHEMAS")) {
            m_reportScope = ScannerWorker.ScanScope.SCHEMAS;
            m_dbObjectStr = parameters.getParameter("SCHEMAS").getValue();
        } else if (parameters.hasParameter("TABLES")) {
            m_reportScope = ScannerWorker.ScanScope.TABLES;
            m_dbObjectStr = parameters.getParameter("TABLES").getValue();
        } else if (parameters.hasParameter("COLUMNS")) {
            m_reportScope = ScannerWorker.ScanScope.COLUMNS;
            m_dbObjectStr = parameters.getParameter("COLUMNS").getValue();
        } else { //full report, by default
            m_reportScope = ScannerWorker.ScanScope.FULL;
        }

        //set problem data report name
        if (parameters.hasParameter("REPORT_NAME")) {
            m_reportName = parameters.getParameter("REPORT_NAME").getValue();
        } else {
            // Default name is the project name followed by a 14-digit timestamp, so repeated runs
            // a second or more apart get distinct names.
            m_reportName =
                    String.format("ProblemDataReport_%s_%s", m_project.getProjectName(),
                                  GuiUtil.getFormatTime(Calendar.getInstance().getTime(), "yyyyMMddHHmmss")); //$NON-NLS-1$
        }

        //set problem data report directory
        if (parameters.hasParameter("REPORT_DIR")) {
            m_reportDir = CmdUtil.standardizeDir(parameters.getParameter("REPORT_DIR").getValue());
        } else {
            // Without REPORT_DIR the report goes beside the log file.
            m_reportDir = CmdUtil.standardizeDir(m_logger.getLogFilePath());
        }

        //initialize length of problem data report
        m_previewDataLength = DEFAULT_PREVIEW_DATA_LENGTH;
        if (parameters.hasParameter("PROBLEM_DATA_LENGTH")) {
            m_previewDataLength = parameters.getParameter("PROBLEM_DATA_LENGTH").getValue();
        }

    }

    /**
     * Filtering must follow generateDBObjects and precede validation, since it sets the found
     * flags; the cache is loaded before counts are read. Only CommandLineException is caught here,
     * and exportReport itself exits the process on every path it takes.
     */
    public void run() {
        try {
            checkRepositoryStatus();
            if (m_reportScope != ScannerWorker.ScanScope.FULL) {
                ScannerWorker.generateDBObjects(m_dbObjectStr, m_reportScope, m_dbObjectNames);
            }
            filterMigrationProperties();
            validateDBObjectNames();
            loadScanResultCache();
            calculateProblemDataCount();
            exportReport();
        } catch (CommandLineException e) {
            CmdUtil.printException(e);
            System.exit(CmdUtil.EXIT_CODE_OPERATION_FAIL);
        }
    }

    /**
     * check the repository status before generating problem data report
     * @throws CommandLineException
     */
    private void checkRepositoryStatus() throws CommandLineException {
        // Reports the operation name and current repository status in the error message.
        if (!m_project.isRepositoryInstalledAndValid()) {
            throw new CommandLineException("DMU-60009",
                                           String.format(DMULogFormatter.getLogMessage("DMU-60009"),
                                                         CommandLineWorker.CommandLineOperation.PROBLEM_DATA_REPORT.toString(),
                                                         m_project.getRepositoryStatus().toString()));
        }
    }

    /**
     * The first call creates the shared cache for this connection and later calls refresh it; a
     * SQLException prints the trace and exits with the failure code.
     */
    private void loadScanResultCache() {
        ConnectionInfo connInfo = m_project.getConnectionInfo();
        ScanReportCache cache = ScanReportCache.getInstance(connInfo);

        try {
            if (cache == null) {
                ScanReportCache.initInstance(connInfo);
            } else {
                cache.refresh();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            System.exit(CmdUtil.EXIT_CODE_OPERATION_FAIL);
        }
    }

    /**
     * Get MigrationProperties according to the scanning scope
     */
    private void filterMigrationProperties() {
        // With a scope given but no names parsed, nothing is selected, validation has nothing to
        // check, and calculateProblemDataCount later throws DMU-60013.
        if (m_dbObjectNames.size() == 0 && m_reportScope != ScannerWorker.ScanScope.FULL) {
            return;
        }

        CmdUtil.printMsg(m_cmdBundle.getString("PREPARE_MIGRATION_PROPERTIES"));
        // The property cache must be loaded before the filter walks its tables.
        ScannerWorker.loadPropertyCache(m_project);
        // Running the filter here also fills m_selectedColumnProps and the found flags as side
        // effects.
        List<TableProperties> tables =
            PropertiesCache.getPropertiesCache(m_project).getTableProperties(new TablePropertiesFilter());

        m_selectedTableProps.addAll(tables);

        //if specify the column full name by parameter "-columns", set
        //m_selectedColumnPropertiesList in the model with selected columns.
        if (m_reportScope == ScannerWorker.ScanScope.COLUMNS) {
            m_model.setSelectedColumnPropertiesList(m_selectedColumnProps);
        } else {
            m_model.setSelectedTablePropertiesList(m_selectedTableProps);
        }
    }

    /**
     * Validate the text specified by the "-schemas", "-tables" or "-columns" argument
     * @throws CommandLineException
     */
    private void validateDBObjectNames() throws CommandLineException {
        if (m_reportScope == ScannerWorker.ScanScope.FULL) {
            return;
        }

        // Throws on the first name that matched no table or column.
        for (ScannerWorker.DBObjectName dbObjectName : m_dbObjectNames) {
            if (!dbObjectName.isFound()) {
                throw new CommandLineException("DMU-60011",
                                               String.format(DMULogFormatter.getLogMessage("DMU-60011"), dbObjectName.toString()));
            }
        }
    }

    /**
     * calculate Total Problem Data and Print it to report
     * @throws CommandLineException
     */
    private void calculateProblemDataCount() throws CommandLineException {
        BigDecimal totalCount = BigDecimal.ZERO;
        BigDecimal rowCount = BigDecimal.ZERO;
        if (m_reportScope == ScannerWorker.ScanScope.COLUMNS) {
            Iterator<ColumnProperties> colIter = m_selectedColumnProps.iterator();
            while (colIter.hasNext()) {
                //for every selected column
                ColumnProperties colProperties = colIter.next();
                // A column without a loaded scan result gets one load attempt; if that fails the
                // result stays null, the count below is null, and the column is removed.
                if (colProperties.getScanResult() == null) {
                    try {
                        colProperties.loadScanResult();
                    } catch (SQLException e) {
                    }
                }
                rowCount = getProblemDataCount(colProperties);
                // Entries with no count or a zero count are removed, so the report lists only
                // objects with problem data.
                if (rowCount == null || rowCount.signum() == 0)
                    colIter.remove();
                else {
                    totalCount = totalCount.add(rowCount);
                }
            }
        } else {
            Iterator<TableProperties> tabIter = m_selectedTableProps.iterator();
            while (tabIter.hasNext()) {
                //for every selected table(include the contained schema scope)
                TableProperties tabProperties = tabIter.next();
                Table table = tabProperties.getDBObject();
                // An uncollected table of this kind has its count queried first, so
                // getAnyDatacount can read it from the table properties.
                if (table.isAnydataORAnyDatasetTable() && !table.getIsCollected()) {
                    getAnydataORSetFromTable(tabProperties);
                }
                rowCount = getProblemDataCount(tabProperties);
                if (rowCount == null || rowCount.signum() == 0)
                    tabIter.remove();
                else {
                    totalCount = totalCount.add(rowCount);
                }
            }
        }
        // Nothing to report when no selected object had problem data.
        if (totalCount.equals(BigDecimal.ZERO)) {
            throw new CommandLineException("DMU-60013", DMULogFormatter.getLogMessage("DMU-60013"));
        }
        m_model.setProblemCellDataAmount(totalCount); //to get the "Total Problem Data" in the exported report
    }


    /**
     * Stores the queried count on the table properties. The connection comes from the project
     * tree's connected node, not m_project. On SQLException the trace is printed and no count is
     * stored.
     */
    public void getAnydataORSetFromTable(TableProperties properties) {
        ConnectionInfo connectionInfo =
            ProjectTree.getProjectTree().getConnectedProjectNode().getProject().getConnectionInfo();
        // The inner sums are grouped per object and the outer sum adds the groups, with nvl
        // turning an empty result into 0. A column counts only when its effective total is
        // positive, using the plain counts when SCHEDULED_TYPE# is null and the scheduled counts
        // otherwise. The scheduled sums are then added to the plain sums. Columns are limited to
        // the types marked in the query's comments, for the table bound by object id.
        String countSql =
            "select nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0) "+
            " from SYSTEM.DUM$COLUMNS DC, SYS.OBJ$ O, SYS.COL$ C, SYS.COLTYPE$ CT, SYSTEM.DUM$TABLES T"+
            " where o.obj#=dc.obj# and o.obj#=T.obj# and c.obj#=o.obj# and ct.obj#=o.obj# and C.INTCOL#=DC.INTCOL# and C.INTCOL#=CT.INTCOL#"+
            " and DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
            "          (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0"+
            " and ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
            "OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */)"+
            " and T.OBJ# = ?"+
            " group by o.obj#";

        // One bind value, the table's object id, fills the single placeholder.
        List binds = new ArrayList(1);
        binds.add(properties.getDBObject().getObjID());

        BigDecimal count;
        try {
            // The single value is fetched as DECIMAL and cast to BigDecimal.
            count = ((BigDecimal)SQLUtil.getInstance().executeReturnOneValue(connectionInfo, countSql, binds, Types.DECIMAL));
            properties.setAnyDataORSetCount(count);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calculate the count of problem data for the given properties,<br>
     * return the calculated value, or null if no scan result is loaded
     * @param properties
     * @return the calculated count of problem data
     */
    private BigDecimal getProblemDataCount(MigrationProperties properties) {
        // Null here makes the caller drop the entry from the report.
        if (properties.getScanResult() == null) {
            return null;
        }
        BigDecimal problemDataCount =  BigDecimal.ZERO;
        BigDecimal scanvalue = null;
         // Calculate the count of problem data
        for (int i = 1; i <= 4; i++) {
            ScanReportColumn column = m_columns[i];
            BigDecimal columnScanvalue = BigDecimal.ZERO;
                // This column's value comes from the data dictionary plus the AnyData count; when
                // the dictionary value is null, neither part is added. For example, a dictionary
                // value of 5, an AnyData count of 2 and values of 3, null and 1 in the other three
                // columns give 11.
                if(column.equals(ScanReportColumn.UnsupportedConvertibleData)){
                    scanvalue = ProblemDataReportTableModel.getConvertibleDataAmountInDataDic(properties);
                    if(scanvalue != null){
                        scanvalue  = scanvalue.add(getAnyDatacount(properties));
                    }
                 }else{
                     scanvalue = (BigDecimal)properties.getScanResult().get(column);
                 }

                if (scanvalue != null) {
                    problemDataCount = problemDataCount.add(scanvalue);
                }

        }

        return problemDataCount;
    }

    /**
     * Columns query their count directly, tables return the count stored by
     * getAnydataORSetFromTable, and any other kind of properties yields zero.
     */
    public BigDecimal getAnyDatacount(MigrationProperties properties) {
         if(properties instanceof ColumnProperties){
             return ProblemDataReportTableModel.getAnydataCountFromColumn(((ColumnProperties)properties).getDBObject(),m_project.getConnectionInfo());
         }else if(properties instanceof TableProperties){
             return ((TableProperties)properties).getAnyDataORSetCount();
         }else{
             return BigDecimal.ZERO;
         }
    }

    public void exportReport() {
        CmdUtil.printMsg(m_cmdBundle.getString("GENERATING_PROBLEM_DATA_REPORT"), false, false, false, true);

        //execute the problem report
        ProblemDataReportGenerator generator = new ProblemDataReportGenerator(m_model);

        // A relative directory is resolved against the directory the command started in.
        File report = new File(m_reportDir);
        if (!report.isAbsolute()) {
            m_reportDir = CmdUtil.standardizeDir(CmdUtil.STARTING_CWD.concat(m_reportDir));
        }
        // Directory and report name are joined directly, so the directory form comes from
        // standardizeDir.
        generator.setExportFile(m_reportDir + m_reportName);
        generator.setPreviewDataLength(m_previewDataLength);
        // A null result means the export succeeded; otherwise the string is the error shown to the
        // user.
        String error = generator.exportSilently();

        if (error != null) {
            CmdUtil.printMsg(String.format(m_cmdBundle.getString("PROBLEM_DATA_REPORT_FAIL"),
                                           error), true, false, true,
                             true);
            // The process ends here on failure, so run never returns after an export.
            System.exit(CmdUtil.EXIT_CODE_OPERATION_FAIL);
        } else {
            CmdUtil.printMsg(m_cmdBundle.getString("PROBLEM_DATA_REPORT_SUCCESS"), true, false, true, true);
            // The process also exits on success, with the success code.
            System.exit(CmdUtil.EXIT_CODE_OPERATION_SUCCESS);
        }
    }

}
