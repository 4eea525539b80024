package oracle.duma.gui.common;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.duma.data.common.Database;
import oracle.duma.data.common.DatabaseSQL;
import oracle.duma.data.init.Repository;
import oracle.duma.data.recovery.ProcessingState;
import oracle.duma.data.scan.DatabaseScanner;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.status.ConversionStatus;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.conversion.ErrorHandlingOption;
import oracle.duma.util.DMULogger;
import oracle.i18n.text.OraBoot;

/**
 * The state of the work on one connected database: its connection, the session flags
 * (connected, scanning, converting, ...), the repository status, and the settings kept in the
 * single row of SYSTEM.DUM$DATABASE. refreshFlags re-reads the settings and the flags that follow
 * from the installed repository; until the repository is INSTALLED they keep their defaults.
 * <p>
 * Bits of DUM$DATABASE.PROPERTY: 1 the table split threshold is set by the user, 2 report data
 * exceeding the column limits in validation mode, 4 enable row movement of partitioned tables
 * during conversion.
 */
public class Project {

  private static final int OPERATION_VALIDATION = 2;
  private static final int PROPERTY_CUSTOMIZED_THRESHOLD = 1;
  private static final int PROPERTY_REPORT_DEF = 2;
  private static final int PROPERTY_RM_PARTITION_TABLE = 4;
  private static final long DEFAULT_SCAN_BUFFER_SIZE = 1000000L;

  private final ConnectionInfo m_connectionInfo;

  private volatile boolean m_connected;
  private volatile boolean m_converting;
  private volatile boolean m_scanning;
  private volatile boolean m_beforeScanning;
  private volatile boolean m_compatible;
  private volatile boolean m_validationMode;
  private volatile boolean m_postConversionMode;
  private volatile boolean m_fullDatabaseScan;
  private volatile boolean m_logInfo4UpdateMethod;
  private volatile boolean m_pdbDisableCon;

  private volatile RepositoryStatus m_repositoryStatus = RepositoryStatus.NOT_INSTALLED;
  private volatile ConversionStatus m_conversionStatus = ConversionStatus.NOT_START;
  private volatile ScanStatus m_scanStatus = ScanStatus.NOT_SCANNED;

  private String m_assumedCharset;
  private String m_migrationCharsetName;
  private String m_databaseCharset;
  private String m_exportSQLScriptPath;
  private int m_property;
  private int m_scanProcessNumber;
  private int m_convertProcessNumber;
  private int m_pdmlNumber;
  private long m_scanBufferSize;
  private long m_tableSplitThreshhold;
  private ExtBoolean m_refreshReadonlyMV = ExtBoolean.NA;
  private ExtBoolean m_refreshUpdatableMV = ExtBoolean.NA;
  private ExtBoolean m_recreateDomainIndex = ExtBoolean.NA;
  private ErrorHandlingOption m_errorHandlingForMV;
  private ErrorHandlingOption m_errorHandlingForDomainIndex;
  private ErrorHandlingOption m_errorHandlingForOtherIndex;

  private DMULogger m_logger = DMULogger.getLogger(Project.class.getName());

  public Project(ConnectionInfo connectionInfo) {
    m_connectionInfo = connectionInfo;
  }

  public ConnectionInfo getConnectionInfo() {
    return m_connectionInfo;
  }

  public String getProjectName() {
    return m_connectionInfo.getDBServiceName();
  }

  public Database getDatabase() {
    return Database.getInstance(m_connectionInfo);
  }

  public DatabaseScanner getDBScanner() {
    return getDatabase().getDBScanner();
  }

  public Repository getRepository() {
    return getDatabase().getRepository();
  }

  /**
   * Re-reads the mode, the character sets and the settings of the repository. A repository that
   * is not INSTALLED leaves the project in migration mode, outside post-conversion mode.
   */
  public void refreshFlags() {
    if (m_repositoryStatus != RepositoryStatus.INSTALLED) {
      m_validationMode = false;
      m_postConversionMode = false;
      return;
    }
    try {
      m_validationMode = getInt(SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo,
          DatabaseSQL.DATABASE_OPERATION_MODE, Types.DECIMAL)) == OPERATION_VALIDATION;
      Map<String, Object> row = SQLUtil.getInstance().executeReturnHashMap(m_connectionInfo,
          DatabaseSQL.QUERY_DATABASE_ALL_PROFILE);
      m_assumedCharset = getCharsetName(row.get("0.DDBCS_ID"));
      m_migrationCharsetName = getCharsetName(row.get("0.UDBCS_ID"));
      m_property = getInt(row.get("0.PROPERTY"));
      m_scanProcessNumber = getInt(row.get("0.SCANNING_PROCESSES"));
      Object bufferSize = row.get("0.SCAN_BUFFER_SIZE");
      m_scanBufferSize = bufferSize == null ? DEFAULT_SCAN_BUFFER_SIZE : ((BigDecimal) bufferSize).longValue();
      m_convertProcessNumber = getInt(row.get("0.CONVERTING_PROCESSES"));
      m_pdmlNumber = getInt(row.get("0.PARALLEL_DEGREE"));
      m_refreshReadonlyMV = getExtBoolean(row.get("0.READONLY_MV_ACTION"));
      m_refreshUpdatableMV = getExtBoolean(row.get("0.UPDATABLE_MV_ACTION"));
      m_recreateDomainIndex = getExtBoolean(row.get("0.DOMAIN_INDEX_ACTION"));
      m_errorHandlingForMV = getErrorHandlingOption(row.get("0.MV_ERROR_HANDLING"));
      m_errorHandlingForDomainIndex = getErrorHandlingOption(row.get("0.DI_ERROR_HANDLING"));
      m_errorHandlingForOtherIndex = getErrorHandlingOption(row.get("0.OI_ERROR_HANDLING"));
      m_exportSQLScriptPath = (String) row.get("0.SCRIPT_DIRECTORY");
      m_databaseCharset = getDatabase().getDBCharacterSet();
    }
    catch (SQLException e) {
      m_logger.logException(Level.SEVERE, e);
    }
    // After the conversion the database already has the character set it was migrated to.
    m_postConversionMode = !m_validationMode && m_migrationCharsetName != null
        && m_migrationCharsetName.equalsIgnoreCase(m_databaseCharset);
  }

  public boolean isConnected() {
    return m_connected;
  }

  public void setConnected(boolean connected) {
    m_connected = connected;
  }

  public boolean isConverting() {
    return m_converting;
  }

  public void setConverting(boolean converting) {
    m_converting = converting;
  }

  public boolean isScanning() {
    return m_scanning;
  }

  public void setScanning(boolean scanning) {
    m_scanning = scanning;
  }

  /**
   * @return whether a scan is being prepared and has not started yet
   */
  public boolean isBeforeScanning() {
    return m_beforeScanning;
  }

  public void setBeforeScanning(boolean beforeScanning) {
    m_beforeScanning = beforeScanning;
  }

  public void setCompatible(boolean compatible) {
    m_compatible = compatible;
  }

  public boolean isValidationMode() {
    return m_validationMode;
  }

  public boolean isPostConversionMode() {
    return m_postConversionMode;
  }

  /**
   * @return whether the previous session stopped while cleansing PeopleSoft columns in bulk
   */
  public boolean isBulkCleansingInProcess() {
    return getDatabase().getDBRecovery().getPreviousSessionState() == ProcessingState.STATE_PS_CLEANSING;
  }

  public boolean isPDBDisableCon() {
    return m_pdbDisableCon;
  }

  public void setDisableConForPDB(boolean disable) {
    m_pdbDisableCon = disable;
  }

  public RepositoryStatus getRepositoryStatus() {
    return m_repositoryStatus;
  }

  public void setRepositoryStatus(RepositoryStatus status) {
    m_repositoryStatus = status;
  }

  /**
   * @return whether the repository is installed with no error and no version to upgrade
   */
  public boolean isRepositoryInstalledAndValid() {
    return m_repositoryStatus == RepositoryStatus.INSTALLED;
  }

  /**
   * @return whether the repository is either not installed or installed with no fault
   */
  public boolean isRepositoryValid() {
    return m_repositoryStatus == RepositoryStatus.INSTALLED || m_repositoryStatus == RepositoryStatus.NOT_INSTALLED;
  }

  public ConversionStatus getConversionStatus() {
    return m_conversionStatus;
  }

  public void setConversionStatus(ConversionStatus status) {
    m_conversionStatus = status;
  }

  public ScanStatus getScanStatus() {
    return m_scanStatus;
  }

  public void setScanStatus(ScanStatus status) {
    m_scanStatus = status;
  }

  public boolean isFullDatabaseScan() {
    return m_fullDatabaseScan;
  }

  public void setFullDatabaseScan(boolean fullDatabaseScan) {
    m_fullDatabaseScan = fullDatabaseScan;
  }

  /**
   * @return whether the scan collects the rowids the update conversion methods need
   */
  public boolean isLogInfo4UpdateMethod() {
    return m_logInfo4UpdateMethod;
  }

  public void setLogInfo4UpdateMethod(boolean logInfo) {
    m_logInfo4UpdateMethod = logInfo;
  }

  public String getAssumedCharset() {
    return m_assumedCharset;
  }

  public void setAssumedCharset(String charset) {
    m_assumedCharset = charset;
  }

  public String getMigrationCharsetName() {
    return m_migrationCharsetName;
  }

  /**
   * @return the character set of the database, or null when it cannot be read
   */
  public String getDatabaseCharset() {
    if (m_databaseCharset == null) {
      try {
        m_databaseCharset = getDatabase().getDBCharacterSet();
      }
      catch (SQLException e) {
        m_logger.logException(Level.SEVERE, e);
      }
    }
    return m_databaseCharset;
  }

  public int getScanProcessNumber() {
    return m_scanProcessNumber;
  }

  public void setScanProcessNumber(int number) {
    m_scanProcessNumber = number;
    saveSetting("scanning_processes", number);
  }

  public long getScanBufferSize() {
    return m_scanBufferSize;
  }

  public void setScanBufferSize(long size) {
    m_scanBufferSize = size;
    saveSetting("scan_buffer_size", size);
  }

  /**
   * @return the number of converting processes; the number of scanning processes when none is set
   */
  public int getConvertProcessNumber() {
    return m_convertProcessNumber > 0 ? m_convertProcessNumber : m_scanProcessNumber;
  }

  /**
   * @return the degree of parallel DML of the conversion, at least 1
   */
  public int getPDMLNumber() {
    return Math.max(1, m_pdmlNumber);
  }

  public boolean isCustomized() {
    return (m_property & PROPERTY_CUSTOMIZED_THRESHOLD) != 0;
  }

  public boolean isReportDEF() {
    return (m_property & PROPERTY_REPORT_DEF) != 0;
  }

  public boolean isRMEnable4PartitionTable() {
    return (m_property & PROPERTY_RM_PARTITION_TABLE) != 0;
  }

  public long getTableSplitThreshhold() {
    return m_tableSplitThreshhold;
  }

  public void setTableSplitThreshhold(long threshold) {
    m_tableSplitThreshhold = threshold;
  }

  public ExtBoolean isRefreshReadonlyMVAfterConversion() {
    return m_refreshReadonlyMV;
  }

  public ExtBoolean isRefreshUpdatableMVAfterConversion() {
    return m_refreshUpdatableMV;
  }

  public ExtBoolean getRecreateDomainIndex() {
    return m_recreateDomainIndex;
  }

  public ErrorHandlingOption getErrorHandlingForMV() {
    return m_errorHandlingForMV;
  }

  public ErrorHandlingOption getErrorHandlingForDomainIndex() {
    return m_errorHandlingForDomainIndex;
  }

  public ErrorHandlingOption getErrorHandlingForOtherIndex() {
    return m_errorHandlingForOtherIndex;
  }

  /**
   * @return the directory the conversion scripts are exported to; the user's home directory when
   *         none is set
   */
  public String getExportSQLScriptPath() {
    return m_exportSQLScriptPath != null ? m_exportSQLScriptPath : System.getProperty("user.home");
  }

  /**
   * Checks the character set of the container of a pluggable database against the target
   * character set of the migration.
   *
   * @param allowMultipleCharsets whether a container that allows pluggable databases of other
   *          character sets passes the check
   * @return a warning, or null when the character sets agree
   */
  public String characterSetCheckForPDB(boolean allowMultipleCharsets) throws SQLException {
    String cdbCharset = (String) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo,
        DatabaseSQL.QUERY_CDB_CHARSET, Types.VARCHAR);
    String target = getMigrationCharsetName();
    if (cdbCharset == null || target == null || cdbCharset.equalsIgnoreCase(target)) {
      return null;
    }
    if (allowMultipleCharsets && "TRUE".equalsIgnoreCase((String) SQLUtil.getInstance().executeReturnOneValue(
        m_connectionInfo, DatabaseSQL.QUERY_MULTIPLE_CHAR_SET_CDB, Types.VARCHAR))) {
      return null;
    }
    return String.format("The container database has the character set %s, not the target character set %s.",
        cdbCharset, target);
  }

  /**
   * Drops what was loaded of the database's objects, so they are read again from the repository.
   */
  public void clearCache() {
    PropertiesCache.getPropertiesCache(this).clear();
    m_tableSplitThreshhold = 0;
  }

  /**
   * Writes one setting into SYSTEM.DUM$DATABASE when the repository is installed.
   */
  private void saveSetting(String column, Object value) {
    if (m_repositoryStatus != RepositoryStatus.INSTALLED) {
      return;
    }
    List<Object> binds = new ArrayList<Object>(1);
    binds.add(value);
    try {
      SQLUtil.getInstance().execute(m_connectionInfo, String.format(DatabaseSQL.UPDATE_DB_SINGLE_PROFILE, column),
          binds);
      SQLUtil.getInstance().commit(m_connectionInfo);
    }
    catch (SQLException e) {
      m_logger.logException(Level.SEVERE, e);
    }
  }

  private static String getCharsetName(Object id) {
    if (id == null || ((BigDecimal) id).signum() == 0) {
      return null;
    }
    return OraBoot.getInstance().getCharSetName(((BigDecimal) id).toPlainString());
  }

  private static int getInt(Object value) {
    return value == null ? 0 : ((BigDecimal) value).intValue();
  }

  private static ExtBoolean getExtBoolean(Object value) {
    if (value == null) {
      return ExtBoolean.NA;
    }
    return ((BigDecimal) value).intValue() == 1 ? ExtBoolean.Yes : ExtBoolean.No;
  }

  /**
   * 1 skips a failing statement and goes on, 2 exports it to a script and goes on; any other
   * value sets no option.
   */
  private static ErrorHandlingOption getErrorHandlingOption(Object value) {
    int option = getInt(value);
    if (option == 1) {
      return ErrorHandlingOption.SKIP_AND_CONTINUE;
    }
    return option == 2 ? ErrorHandlingOption.EXPORT_AND_CONTINUE : null;
  }
}
