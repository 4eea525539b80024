package oracle.duma.gui.common.properties;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.duma.data.common.Database;
import oracle.duma.data.common.DatabaseSQL;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.scan.report.ScanReportColumn;
import oracle.duma.util.DMULogger;

/**
 * The migration properties of a whole database, the top of its tree. Its children are the data
 * dictionary folder and the folder of the application schemas. Its scan state is the project's.
 */
public class DatabaseProperties extends MigrationProperties {

  /**
   * Step of the conversion that changes the character set of the database (SYSTEM.DUM$SQLTEXT).
   */
  private static final int STEP_ADCS = 400;

  private volatile ExtBoolean m_repositoryInstalled = ExtBoolean.NA;

  private volatile ExtBoolean m_inProcess = ExtBoolean.No;

  private int m_cpuCount = 1;

  private DMULogger m_logger = DMULogger.getLogger(DatabaseProperties.class.getName());

  public DatabaseProperties(Project project) {
    super(project, null);
    PropertiesCache.register(this);
  }

  @Override
  public String getName() {
    return m_project.getProjectName();
  }

  @Override
  protected String getTypeName() {
    return "Database";
  }

  public ConnectionInfo getConnectionInfo() {
    return m_project.getConnectionInfo();
  }

  public Database getDatabase() {
    return m_project.getDatabase();
  }

  public String getMigrationCharsetName() {
    return m_project.getMigrationCharsetName();
  }

  public boolean isValidationMode() {
    return m_project.isValidationMode();
  }

  @Override
  public ScanStatus getScanStatus() {
    return m_project.getScanStatus();
  }

  @Override
  public void setScanStatus(ScanStatus status) {
    m_project.setScanStatus(status);
  }

  /**
   * @return the state combined from the folders below, or null when they are not loaded
   */
  @Override
  public ScanStatus getScanStatusFromChildren() {
    return super.getScanStatusFromChildren();
  }

  @Override
  public void loadScanResult() throws SQLException {
    Map<ScanReportColumn, Object> result = newScanResult();
    addQueryResults(result, DatabaseSQL.QUERY_SCAN_RESULTS_GROUP_BY_DATABASE, new ArrayList<Object>());
    m_scanResult = result;
  }

  public ExtBoolean isRepositoryInstalled() {
    return m_repositoryInstalled;
  }

  /**
   * Records whether the repository is installed. Not installed makes the project's repository
   * status NOT_INSTALLED; installed makes a NOT_INSTALLED status INSTALLED and keeps any other
   * (an error or a version to upgrade stays). The project's flags are then read again.
   */
  public void setRepositoryInstalled(ExtBoolean installed) {
    m_repositoryInstalled = installed;
    if (installed == ExtBoolean.No) {
      m_project.setRepositoryStatus(RepositoryStatus.NOT_INSTALLED);
    }
    else if (installed == ExtBoolean.Yes && m_project.getRepositoryStatus() == RepositoryStatus.NOT_INSTALLED) {
      m_project.setRepositoryStatus(RepositoryStatus.INSTALLED);
    }
    m_project.refreshFlags();
  }

  /**
   * @return Yes while a repository operation or another session keeps the database busy
   */
  public ExtBoolean isInProcess() {
    return m_inProcess;
  }

  public void setInProcess(ExtBoolean inProcess) {
    m_inProcess = inProcess;
  }

  /**
   * Reads the number of CPUs of the database, the default number of scanning processes.
   */
  public void initCpuInfo() {
    try {
      Object value = SQLUtil.getInstance().executeReturnOneValue(getConnectionInfo(), DatabaseSQL.CPU_COUNT_QUERY,
          Types.VARCHAR);
      if (value != null) {
        m_cpuCount = Math.max(1, Integer.parseInt(value.toString().trim()));
      }
    }
    catch (SQLException e) {
      m_logger.logException(Level.SEVERE, e);
    }
  }

  /**
   * Reads the project's settings from the repository; a setting that was never set gets its
   * default, the number of scanning processes the number of CPUs.
   */
  public void initProjectInfo() {
    m_project.refreshFlags();
    if (m_project.getScanProcessNumber() <= 0) {
      m_project.setScanProcessNumber(m_cpuCount);
    }
  }

  /**
   * @return whether the conversion has finished changing the character set of the database
   */
  public boolean isADCSDone() {
    List<Object> binds = new ArrayList<Object>(1);
    binds.add(STEP_ADCS);
    try {
      Object count = SQLUtil.getInstance().executeReturnOneValue(getConnectionInfo(),
          "select count(*) from system.dum$sqltext where time_end is not null and step# = ?", binds, Types.DECIMAL);
      return count != null && ((BigDecimal) count).signum() > 0;
    }
    catch (SQLException e) {
      return false;
    }
  }

  /**
   * Forgets the loaded objects and results, as after the repository was uninstalled.
   */
  public void clearAll() {
    m_scanResult = null;
    PropertiesCache.getPropertiesCache(m_project).clear();
  }
}
