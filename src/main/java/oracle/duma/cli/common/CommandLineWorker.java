package oracle.duma.cli.common;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.duma.cli.init.RepositoryWorker;
import oracle.duma.cli.scan.ProblemDataWorker;
import oracle.duma.cli.scan.ScannerWorker;
import oracle.duma.cli.util.CmdUtil;
import oracle.duma.cli.util.ParameterParser;
import oracle.duma.data.common.CompatibilityException;
import oracle.duma.data.common.Database;
import oracle.duma.data.common.IDatabase;
import oracle.duma.data.conversion.FeasibilityTester;
import oracle.duma.data.init.InvalidRepositoryException;
import oracle.duma.data.init.NotInstalledException;
import oracle.duma.data.recovery.DatabaseRecovery;
import oracle.duma.data.recovery.ProcessingState;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ConnectionXMLOperator;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.Translations;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.status.ConversionStatus;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.conversion.DBConvertor;
import oracle.duma.gui.menu.ProjectAction;
import oracle.duma.util.DMULogFormatter;
import oracle.duma.util.DMULogger;
import oracle.duma.util.DMUSessionRegister;

/**
 * Call RepositoryWorker, ScanWorker based on the operation
 */
public class CommandLineWorker {

  private static CommandLineWorker m_instance;

  private RepositoryWorker m_repoWorker;
  private ScannerWorker m_scanWorker;
  private ProblemDataWorker m_problemDataWorker;
  private Project m_project;
  private DatabaseProperties m_dbProperties;

  private CommandLineOperation m_cmdOperation;
  private static final ResourceBundle s_bundle =
      ResourceBundle.getBundle(CommandLineTranslations.class.getName());
  private static DMULogger s_logger = DMULogger.getLogger(CommandLineWorker.class.getName());

  private final String DEFAULT_DB_PRODUCTION_INFO = "Oracle Database";

  private final String KEY_USERNAME = "username";
  private final String KEY_HOST = "host";
  private final String KEY_PORT = "port";
  private final String KEY_SERVICE = "service_name";
  private final String KEY_PROTOCOL = "protocol";
  private final String VALUE_PROTOCOL = "tcp";
  private final String REGEX_EZCONNECT =
      "([^\"@]+|\"[^\"]+\")@(?:/{2})?([^\\s:/]+):(\\d+)/([^\\s:/]+)(?: as sysdba)?"; // <user>@[//]<host>:<port>/<service>[ as sysdba]
  private final String REGEX_TNS =
      "([^\"@/]+|\"[^\"]+\")@\\(description=\\(address=\\(([^\\s]+)\\)\\(([^\\s]+)\\)\\(([^\\s]+)\\)\\)\\(connect_data=\\(([^\\s]+)\\)\\)\\)(?: as sysdba)?"; // <user>@(description=(address=(a)(b)(c))(connect_data=(d))) as sysdba


  /**
   * Different operations of DMU command line mode.
   */
  public enum CommandLineOperation {
    SCAN,
    SCAN_REPORT,
    PROBLEM_DATA_REPORT,
    INSTALL_MIGRATION_REPO,
    INSTALL_VALIDATION_REPO,
    UPGRADE_REPO,
    UNINSTALL_REPO
  }

  public static CommandLineWorker getInstance() {
    if (m_instance == null) {
      m_instance = new CommandLineWorker();
    }
    return m_instance;
  }

  private CommandLineWorker() {
    // OPERATION is upper-cased before Enum.valueOf, so "scan_report" and "SCAN_REPORT" both work.
    // When the parameter is absent the operation is SCAN. An unknown name makes valueOf throw
    // IllegalArgumentException.
    m_cmdOperation = ParameterParser.getParameters().hasParameter("OPERATION") ? CommandLineOperation
        .valueOf(ParameterParser.getParameters().getParameter("OPERATION").getValue().toUpperCase())
        : CommandLineOperation.SCAN;
    // The hook disconnects whenever the project is still connected, including after the
    // System.exit calls in run, so the database session is released on every exit path. Errors are
    // only printed because the JVM is already shutting down.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        if (m_project != null && m_project.isConnected()) {
          try {
            disconnect();
          }
          catch (CommandLineException e) {
            CmdUtil.printException(e);
          }
        }
      }
    });

    try {
      initConnectionInfo();
    }
    catch (CommandLineException e) {
      CmdUtil.printException(e);
      // This is the same code run uses for every failure except DMU-10010.
      System.exit(CmdUtil.EXIT_CODE_CONNECT_FAIL);
    }
  }


  /**
   * Init the connection info and create the project node for it
   * 
   * @throws CommandLineException
   */
  private void initConnectionInfo() throws CommandLineException {

    ConnectionInfo connInfo = null;
    Parameters params = ParameterParser.getParameters();
    // CONNECTION takes precedence, so CONNECT_TO is ignored when both are given.
    if (params.hasParameter("CONNECTION")) {
      // Get connection info by existing name
      connInfo = ConnectionXMLOperator.getConnectionByName(params.getParameter("CONNECTION").getValue());
    }
    else if (params.hasParameter("CONNECT_TO")) {
      connInfo = parseConnectionStr(params.getParameter("CONNECT_TO").getValue());
    }

    // check password
    if (connInfo.getPassword() == null) {
      // Get password
      connInfo.setPassword(promptForPassword());
    }

    // The project and the migration properties come from the same node, so they always describe
    // the same connection.
    ProjectNode node = ProjectTree.getProjectTree().addProjectNode(connInfo);
    m_project = node.getProject();
    m_dbProperties = node.getDatabaseMigrationProperties();
  }


  /**
   * Prompt for the password via interactive command and repeat till the password isn't null or an empty string.
   * 
   * @return password
   */
  private String promptForPassword() {
    // System.console() is null when the JVM has no interactive console; then one line is read
    // from standard input. readPassword does not echo input, and the loop repeats until a non-empty
    // password is entered.
    Console con = System.console();
    if (con == null) {
      try {
        String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
        return line == null ? "" : line;
      }
      catch (IOException e) {
        return "";
      }
    }
    char[] passwd = null;
    while (passwd == null || passwd.length == 0) {
      passwd = con.readPassword("Password: ");
    }
    return String.valueOf(passwd);
  }


  /**
   * Get the current command line repo worker
   * 
   * @return RepositoryWorker
   */
  public RepositoryWorker getRepositoryWorker() {
    // The worker is created on first use and cached. It is built from m_project and
    // m_cmdOperation, which the constructor sets.
    if (m_repoWorker == null) {
      m_repoWorker = new RepositoryWorker(m_project, m_cmdOperation);
    }

    return m_repoWorker;
  }


  /**
   * Get the current command line scan worker
   * 
   * @return ScanWorker
   */
  public ScannerWorker getScannerWorker() {
    if (m_scanWorker == null) {
      m_scanWorker = new ScannerWorker(m_project);
    }

    return m_scanWorker;
  }


  /**
   * Gets the problem data worker
   * 
   * @return ProblemDataWorker
   */
  public ProblemDataWorker getProblemDataWorker() {
    // This worker gets the migration properties, not the project.
    if (m_problemDataWorker == null) {
      m_problemDataWorker = new ProblemDataWorker(m_dbProperties);
    }

    return m_problemDataWorker;
  }


  /**
   * Run the worker base on the command line parameters
   */
  public void run() {
    try {
      // Connect to the given database
      connect();

      CmdUtil.printMsg(s_bundle.getString("CHECK_REPO_STATUS"));
      // Run the requested operation
      switch (m_cmdOperation) {
      // SCAN and SCAN_REPORT share the scanner worker. Every install, upgrade and uninstall
      // operation falls through to the repository worker.
      case SCAN:
      case SCAN_REPORT:
        getScannerWorker().run();
        break;
      case PROBLEM_DATA_REPORT:
        getProblemDataWorker().run();
        break;
      default:
        getRepositoryWorker().run();
      }
    }
    catch (CommandLineException excep) {
      CmdUtil.printException(excep);
      // EXIT_CODE_CONNECTION_CONFLICT is used only for DMU-10010, the database-lock failure in
      // acquireLock. Every other failure exits with EXIT_CODE_CONNECT_FAIL.
      System.exit("DMU-10010".equals(excep.getErrCode()) ? CmdUtil.EXIT_CODE_CONNECTION_CONFLICT
          : CmdUtil.EXIT_CODE_CONNECT_FAIL);
    }

  }


  /**
   * 
   * @param connStr
   *          It has 2 formats <1> user@[//]host:port/db_service_name or
   *          <2> user@(DESCRIPTION=(ADDRESS=(...)(...)(...))(CONNECT_DATA=(...)))
   * @return
   * @throws CommandLineException
   */
  private ConnectionInfo parseConnectionStr(String connStr) throws CommandLineException {

    // Collect parameters as properties
    Properties properties = new Properties();
    // Set the default protocol
    properties.put(KEY_PROTOCOL, VALUE_PROTOCOL);

    // Try to match TNS format
    Matcher matcher = Pattern.compile(REGEX_TNS, Pattern.CASE_INSENSITIVE).matcher(connStr);
    // The TNS form is tried first and ignores case. The EZCONNECT form is tried only when the TNS
    // form does not match.
    if (matcher.matches()) {
      // Put username
      properties.put(KEY_USERNAME, matcher.group(1).replaceAll("\"", ""));

      // Split parameters and put them to properties
      splitParameters(matcher.group(2), properties);
      // Each group holds one key=value pair, such as "host=dbhost". A later pair with the same key
      // overwrites an earlier one, so an explicit protocol replaces the tcp default before
      // validation.
      splitParameters(matcher.group(3), properties);
      splitParameters(matcher.group(4), properties);
      splitParameters(matcher.group(5), properties);
    }
    // Try to match EZCONNECT format
    else {

      // This pattern is case-sensitive, so an upper-case " AS SYSDBA" suffix does not match. The
      // suffix is matched but never captured.
      matcher = Pattern.compile(REGEX_EZCONNECT).matcher(connStr);
      if (matcher.matches()) {
        // Put username, host, port, service
        properties.put(KEY_USERNAME, matcher.group(1).replaceAll("\"", ""));
        properties.put(KEY_HOST, matcher.group(2));
        properties.put(KEY_PORT, matcher.group(3));
        properties.put(KEY_SERVICE, matcher.group(4));
      }
      else {
        throw new CommandLineException("DMU-60000", String.format(
            DMULogFormatter.getLogMessage("DMU-60000"), "CONNECT_TO"));
      }
    }

    // Validate parameters
    if (properties.get(KEY_USERNAME) == null || properties.get(KEY_HOST) == null || properties.get(KEY_PORT) == null
        || properties.get(KEY_SERVICE) == null || !((String) properties.get(KEY_PROTOCOL)).equalsIgnoreCase(
            VALUE_PROTOCOL)) {
      // User, host, port and service are all required, and the protocol must equal tcp ignoring
      // case. A TNS string that lacks any of these keys ends here with the same error as an
      // unparseable string.
      throw new CommandLineException("DMU-60000", String.format(
          DMULogFormatter.getLogMessage("DMU-60000"), "CONNECT_TO"));
    }

    // The name is the service up to its first dot, so "orcl.example.com" gives "orcl". The full
    // service string is still passed as the service. The password is left null so that
    // initConnectionInfo prompts for it.
    String serviceName = ((String) properties.get(KEY_SERVICE)).split("\\.", 2)[0];
    return new ConnectionInfo(serviceName, (String) properties.get(KEY_HOST), (String) properties.get(KEY_PORT),
        (String) properties.get(KEY_SERVICE), (String) properties.get(KEY_USERNAME), null, true);
  }


  /**
   * Split the given parameter by '=' into properties
   * 
   * @param parameter
   * @param properties
   *          Properties that for splitting results
   */
  private void splitParameters(String parameter, Properties properties) {
    // A null part is skipped.
    if (parameter == null) {
      return;
    }

    // Split parameter by '='
    String[] values = parameter.split("\\=", 2);
    // Splitting with limit 2 keeps any further '=' in the value, so "host=a=b" gives key "host"
    // and value "a=b". A part without '=' is ignored.
    if (values.length != 2) {
      return;
    }
    // Put parameter to properties if both key & values are not empty
    if (!(values[0].isEmpty() || values[1].isEmpty())) {
      // The key is lower-cased so that "HOST=x" matches KEY_HOST. The value keeps its case.
      properties.put(values[0].toLowerCase(), values[1]);
    }
  }


  /**
   * Main connect method
   * 
   * @throws CommandLineException
   */
  private void connect() throws CommandLineException {
    CmdUtil.printMsg(s_bundle.getString("CONNECTING"));

    // Start connect to db
    System.setProperty("oracle.jdbc.v$session.program", Translations.getProductName_EN());
    // The v$session.program property set above must be in place before db.connect, because the
    // driver reads it when the session is opened.
    IDatabase db = m_project.getDatabase();

    try {
      // Connect to db
      db.connect();
      DUMAContext.getContext().setCurrentProject(m_project);
      DUMAContext.getContext().setCurrentDBProperties(m_dbProperties);
      m_project.setConnected(true);
      s_logger.logMessage(Level.FINE, "DMU-15020", m_project.getConnectionInfo().getDBServiceName());
      CmdUtil.printMsg(String.format(s_bundle.getString("DB_CONNECTED"), getDBProductionInfo()), false, true, true, true);
    }
    catch (SQLException e) {
      // Marking the project as not connected keeps the shutdown hook from trying to disconnect.
      m_project.setConnected(false);
      s_logger.logMessage(Level.INFO, "DMU-10009", db.getConnectionInfo().toString());
      s_logger.logMessage(Level.SEVERE, "DMU-10005", e.getMessage());
      throw new CommandLineException("DMU-10005", String.format(DMULogFormatter.getLogMessage("DMU-10005"),
          "\n" + e.getMessage()));
    }

    // Each of these checks throws CommandLineException and aborts before any repository work. The
    // lock comes first so that a second concurrent run fails with DMU-10010 before it does
    // anything else.
    acquireLock();
    checkCompatible();
    setEvents();
    checkCharsetConsistency(); // Check Database and National Character set

    // Init database scan status
    try {
      // checkModeConsistency runs only when checkRepository passes. NotInstalled sets the flag to
      // No, an invalid repository sets it to Yes and records its status, and a SQLException leaves
      // the flag unchanged.
      m_project.setConversionStatus(ConversionStatus.NOT_START);
      m_dbProperties.getDatabase().getRepository().checkRepository();
      m_dbProperties.setRepositoryInstalled(ExtBoolean.Yes);
      int currentMode = m_dbProperties.getDatabase().getOperationModeCode();
      m_dbProperties.getDatabase().getRepository().checkModeConsistency(currentMode);
    }
    catch (NotInstalledException e) {
      // NotInstalledException is captured from checkRepository()
      m_dbProperties.setRepositoryInstalled(ExtBoolean.No);
    }
    catch (InvalidRepositoryException e) {
      m_dbProperties.setRepositoryInstalled(ExtBoolean.Yes);
      // Set Invalid cause
      m_project.setRepositoryStatus(e.getRepositoryStatus());
    }
    catch (SQLException e) {
      // Ignore this exception and keep on going
    }

    // Get the required DB information
    m_dbProperties.initCpuInfo();

    // The remaining setup runs only for an installed, valid repository.
    if (m_project.isRepositoryInstalledAndValid()) {
      ProcessingState lastState = db.getDBRecovery().getPreviousSessionState();
      // Don't refresh repository if the last state is converting, or in post conversion mode
      if (lastState != ProcessingState.STATE_CONVERTING && !m_project.isPostConversionMode()) {
        try {
          db.getRepository().refreshRepository();
        }
        catch (SQLException e) {
          // Ignore this exception and keep on going
        }
      }

      // This runs whether or not the refresh was skipped or failed.
      db.getDBRecovery().recoverPKOfException();

      // Check the scan status of the project
      try {
        // When the query fails, the previous scan status is kept and the error is only logged.
        ScanStatus status = m_project.getDBScanner().queryDatabaseScanStatus();
        m_dbProperties.setScanStatus(status);
      }
      catch (SQLException e) {
        s_logger.logMessage(Level.SEVERE, "DMU-10001");
      }

      // Project info is not re-initialized when the previous session was interrupted while
      // converting.
      if (!ProcessingState.STATE_CONVERTING.equals(lastState)) {
        // Initialize project information
        m_dbProperties.initProjectInfo();
      }

      if (!m_project.isPostConversionMode()) {
        // The mode passed to doFeasibilityCheck is 0 while the database is not scanned, partially
        // scanned or still being scanned, and 3 otherwise.
        int adhocDataRefreshMode = 3;
        if (m_dbProperties.getScanStatus() == ScanStatus.NOT_SCANNED
            || m_dbProperties.getScanStatus() == ScanStatus.PARTIALLY_SCANNED
            || m_dbProperties.getScanStatus() == ScanStatus.IN_PROGRESS) {
          adhocDataRefreshMode = 0;
        }
        if (m_project.isValidationMode()) {
          FeasibilityTester.getInstance().doValidationFeasibilityTest(m_project);
        }
        else {
          FeasibilityTester.getInstance().doFeasibilityCheck(m_project, adhocDataRefreshMode);
        }
      }

      String logFile = s_logger.getLogFilePath();

      DMUSessionRegister.getInstance().register(logFile);
    }
  }


  /**
   * Disconnect the DB
   * 
   * @throws CommandLineException
   */
  public void disconnect() throws CommandLineException {
    m_project.getDatabase().killSessions(6);

    ProjectAction.waitCalculation();

    try {
      // The footprint decision is made here, before the finally block clears the cache and the
      // connected flag.
      m_project.getDatabase().disconnect(isCleanFootPrint(m_project));
      s_logger.logMessage(Level.FINE, "DMU-15022", m_project.getConnectionInfo().getDBServiceName());
    }
    catch (SQLException e) {
      s_logger.logMessage(Level.SEVERE, "DMU-10007", e.getMessage());
      throw new CommandLineException("DMU-10007", String
          .format(DMULogFormatter.getLogMessage("DMU-10007"), e.getMessage()));
    }
    finally {
      // The finally block runs even when disconnect fails, so the project is always marked
      // disconnected. An unsaved password is blanked to "" rather than null.
      m_project.setConnected(false);
      m_project.clearCache();

      // Remove connection password from in-memory ConnectionInfo
      ConnectionInfo connInfo = m_project.getConnectionInfo();
      if (!connInfo.isSavePass()) {
        connInfo.setPassword("");
      }

      DUMAContext.clean();
    }
  }


  /**
   * Retreive version and build infomation from product_component_version table
   * 
   * @return String contains database production version and build information
   */
  private String getDBProductionInfo() {
    try {
      Map mapResults =
          SQLUtil.getInstance().executeReturnHashMap(
              m_project.getConnectionInfo(),
              "select p.product,p.version,p.status from product_component_version p "
                  + "where upper(product) like 'ORACLE%'");
      // Result keys have the form "<row>.<COLUMN>", and row 0 is the first matching product row.
      // Only a SQLException falls back to DEFAULT_DB_PRODUCTION_INFO.
      String product = (String) mapResults.get("0" + ".PRODUCT");
      String version = (String) mapResults.get("0" + ".VERSION");
      String status = (String) mapResults.get("0" + ".STATUS");
      return String.format("%s %s - %s", product, version, status);
    }
    catch (SQLException e) {
      // Ignore any other error, use default string.
      return DEFAULT_DB_PRODUCTION_INFO;
    }
  }


  /**
   * Setting the system property duma.db.lock to "false", ignoring case, skips locking entirely.
   * Any other value, or no value, takes the database lock and then the thread lock. Either failure
   * marks the database as in process and aborts the connect.
   */
  private void acquireLock() throws CommandLineException {
    DatabaseRecovery dbRecover = m_dbProperties.getDatabase().getDBRecovery();

    // If the lock is already held, then abort this operation.
    if (!"false".equalsIgnoreCase(System.getProperty("duma.db.lock"))) {
      try {
        // Acquire Database Lock
        if (!dbRecover.acquireDatabaseLock()) {
          m_dbProperties.setInProcess(ExtBoolean.Yes);
          s_logger.logMessage(Level.SEVERE, "DMU-10010");
          throw new CommandLineException("DMU-10010", DMULogFormatter.getLogMessage("DMU-10010"));
        }
        // Acquire Thread Lock
        if (!dbRecover.acquireThreadLock()) {
          m_dbProperties.setInProcess(ExtBoolean.Yes);
          s_logger.logMessage(Level.SEVERE, "DMU-10011");
          throw new CommandLineException("DMU-10011", DMULogFormatter.getLogMessage("DMU-10011"));
        }
      }
      catch (SQLException e) {
        m_dbProperties.setInProcess(ExtBoolean.Yes);
        s_logger.logMessage(Level.SEVERE, "DMU-10012", e.getMessage());
        throw new CommandLineException("DMU-10012", String
            .format(DMULogFormatter.getLogMessage("DMU-10012"), e.getMessage()));
      }
      // Release Thread Lock immediately
      try {
        // The thread lock is only probed and is released as soon as it is acquired. A failure to
        // release is only logged.
        dbRecover.releaseThreadLock();
      }
      catch (SQLException e) {
        s_logger.logMessage(Level.SEVERE, "DMU-10000");
        new CommandLineException("DMU-10000", DMULogFormatter.getLogMessage("DMU-10000"));
      }
    }
  }


  /**
   * Check the compatible of current db, will also print all info of db
   * 
   * @throws CommandLineException
   */
  private void checkCompatible() throws CommandLineException {
    try {
      // SQL and compatibility failures both map to DMU-10006, and setCompatible(true) is reached
      // only on success.
      Database db = m_project.getDatabase();
      s_logger.logMessage(Level.FINE, "DMU-15021", db.getDBVersion(), db.getPlatform(), db.getDBCharacterSet(), db
          .getDBSize());

      if (db.isEBS()) {
        s_logger.logMessage(Level.FINE, "DMU-15024");
      }
      else {
        s_logger.logMessage(Level.FINE, "DMU-15025");
      }

      db.checkCompatibility();
      m_project.setCompatible(true);
    }
    catch (SQLException e) {
      s_logger.logMessage(Level.SEVERE, "DMU-10006", e.getMessage());
      throw new CommandLineException("DMU-10006", String
          .format(DMULogFormatter.getLogMessage("DMU-10006"), e.getMessage()));
    }
    catch (CompatibilityException e) {
      s_logger.logMessage(Level.SEVERE, "DMU-10006", e.getMessage());
      throw new CommandLineException("DMU-10006", String
          .format(DMULogFormatter.getLogMessage("DMU-10006"), e.getMessage()));
    }
  }


  /**
   * Set event 14535 for the current session.
   * 
   * @throws CommandLineException
   */
  private void setEvents() throws CommandLineException {
    try {
      // A failure here aborts the connect with DMU-10014.
      SQLUtil.getInstance().execute(m_project.getConnectionInfo(),
          "ALTER SESSION SET EVENTS '" + "14535" + " TRACE NAME CONTEXT LEVEL 1, FOREVER'");
    }
    catch (SQLException e) {
      s_logger.logMessage(Level.SEVERE, "DMU-10014", "14535", e.getMessage());
      throw new CommandLineException("DMU-10014", String.format(DMULogFormatter.getLogMessage("DMU-10014"),
          "14535", e.getMessage()));
    }
  }


  /**
   * Returns true only when no scan, conversion or recovery is running, suspended, aborted or
   * finished with errors. For an installed repository, it also requires that the previous session
   * was neither converting nor cleansing. The result is passed to Database.disconnect.
   */
  private boolean isCleanFootPrint(Project project) {
    DBConvertor convertor = DBConvertor.getConvertor(project);

    // Quick check
    if (convertor.isRecoveryMode() || project.isConverting() || project.isScanning()) {
      return false;
    }
    if (project.getConversionStatus() == ConversionStatus.ABORTED) {
      return false;
    }
    RunStatus status = project.getDBScanner().getStatus();
    if (status == RunStatus.RUNNING || status == RunStatus.SUSPEND || status == RunStatus.SUSPEND_WITH_ERROR
        || status == RunStatus.ABORTED || status == RunStatus.FINISHED_WITH_ERROR) {
      return false;
    }

    // Check repository last status
    if (project.getRepositoryStatus() == RepositoryStatus.INSTALLED) {
      ProcessingState state = project.getDatabase().getDBRecovery().getPreviousSessionState();
      if (state == ProcessingState.STATE_PS_CLEANSING || state == ProcessingState.STATE_CONVERTING) {
        return false;
      }
    }
    // Get model status, check if it is running
    status = convertor.getModel().getStatus();
    return !(status == RunStatus.RUNNING || status == RunStatus.SUSPEND || status == RunStatus.SUSPEND_WITH_ERROR
        || status == RunStatus.ABORTED || status == RunStatus.FINISHED_WITH_ERROR);
  }


  /**
   * Checks the character set consistency of the database. If the check fails or cannot be performed, logs DMU-00010
   * and throws.
   * 
   * @see <code>oracle.duma.data.common.IDatabase#checkCharacterSetConsistency()</code>
   * @throws CommandLineException
   */
  private void checkCharsetConsistency() throws CommandLineException {
    // A false result throws DMU-00010 from the finally block. On SQLException the finally block
    // still sees false, and its throw replaces the return in the catch.
    boolean result = false;
    try {
      result = m_dbProperties.getDatabase().checkCharacterSetConsistency();
    }
    catch (SQLException e) {
      result = false;
      return;
    }
    finally {
      if (result == false) {
        s_logger.logMessage(Level.SEVERE, "DMU-00010");
        throw new CommandLineException("DMU-00010", DMULogFormatter.getLogMessage("DMU-00010"));
      }
    }
  }
}
