/*
 * Holds the English user-facing text of the command-line scanner: parameter descriptions, progress
 * lines, success and failure notices, and version and prompt strings. Callers fetch a string by
 * key and, where it contains %s or %d, fill those placeholders with arguments in order. The class
 * only supplies data; getContents exposes the static table that ListResourceBundle turns into its
 * lookup map on first use.
 */
package oracle.duma.cli.common;

import java.util.ListResourceBundle;

/**
 * Command-line scanner English translations
 */
public class CommandLineTranslations extends ListResourceBundle
{
  /**
   * Constructor
   */
  public CommandLineTranslations()
  {
    // ResourceBundle.getBundle creates a bundle class through its public no-argument constructor,
    // so this one must stay public and parameterless.
    super();
  }

  /**
   * Keys are matched exactly, and the parameter keys use the same uppercase names shown in the
   * examples, such as SCHEMAS=hr,sh. A newline followed by spaces and tabs breaks a long
   * description onto an indented continuation line. SCANNING_PROCESS needs three arguments in
   * order, and the one for %d must be integral. DB_CONNECTED and the failure entries put their
   * argument on a new line after the header text.
   */
  static final Object[][] m_contents = {

    {"CONNECTION", "Stored DMU connection name"},
    {"CONNECT_TO", "Username and connection string"},
    {"BUFFER", "Scan buffer size"},
    {"PROCESSES", "Number of scanning processes"},
    {"ROWIDS_COLLECTION", "Rowid collection setting. The option needs to be one\n  \t\t\tof the following {TABLE_SETTING|FOR_CONVERSION|NONE}"},
    {"SCHEMAS", "List of schemas to operate on, separated by comma(,)\n  \t\t\tExample: SCHEMAS=hr,sh"},
    {"TABLES", "List of tables to operate on, separated by comma(,)\n  \t\t\tExample: TABLES=hr.jobs,sh.countries"},
    {"COLUMNS", "List of columns to operate on, separated by comma(,)\n  \t\t\tExample: COLUMNS=hr.jobs.job_title,hr.jobs.job_id"},
    {"EXCLUDE", "List of tables to be excluded during scanning,\n  \t\t\tseparated by comma(,)\n  \t\t\tExample: EXCLUDE=hr.jobs,sh.countries"},
    {"EXCLUDE_SCANNED", "Whether to exclude scanned objects during scanning.\n  \t\t\tThe option needs to be one of the following:\n  \t\t\t{TRUE|FALSE}"},
    {"PARFILE", "Parameter file path"},
    {"REPORT_NAME", "File name for scan reports or problem data reports"},
    {"REPORT_DIR", "File location for scan reports or problem data reports"},
    {"SCAN_REPORT_TYPE", "Scan report export type. The option needs to be one of\n  \t\t\tthe following: {NON_CHANGELESS|ALL|NONE}"},
    {"PROBLEM_DATA_LENGTH", "Preview data length in problem data report. The value\n  \t\t\tmust be between 1 ~ 16383"},
    {"OPERATION", "Command line operation type. The option needs to be\n  \t\t\tone of the following: {INSTALL_MIGRATION_REPO|\n  \t\t\tINSTALL_VALIDATION_REPO|UPGRADE_REPO|UNINSTALL_REPO|\n  \t\t\tSCAN|SCAN_REPORT|PROBLEM_DATA_REPORT}"},
    {"REPO_TABLESPACE", "Tablespace in which the repository will be installed"},
    {"REPO_TARGET_CHARSET", "Target character set for migration. The option needs\n  \t\t\tto be one of the following: {AL32UTF8|UTF8}"},
    {"ASSUMED_CHARSET", "Assumed database character set"},
    {"USAGE", "Usage:"},
    {"REFER_DOC", "Refer to the Database Migration Assistant for Unicode Guide for more information."},
    {"VERSION_INFO", "DMU Command-line Scanner: Version %s Production"},
    {"PASSWORD_PROMPT", "Password: "},
    {"CONNECTING", "Connecting to the database..."},
    {"DB_CONNECTED", "Connected:\n%s"},
    {"CHECK_REPO_STATUS", "Checking DMU repository status..."},
    {"INSTALLING_REPO", "Installing DMU repository..."},
    {"INSTALL_REPO_SUCCESS", "Repository has been installed successfully."},
    {"INSTALL_REPO_FAIL", "Failed to install repository:\n%s"},
    {"UNINSTALLING_REPO", "Uninstalling DMU repository..."},
    {"UNINSTALL_REPO_SUCCESS", "Repository has been uninstalled successfully."},
    {"UNINSTALL_REPO_FAIL", "Failed to uninstall repository:\n%s"},
    {"UPGRADING_REPO", "Upgrading DMU repository..."},
    {"UPGRADE_REPO_SUCCESS", "Repository has been upgraded successfully."},
    {"UPGRADE_REPO_FAIL", "Failed to upgrade repository:\n%s"},
    {"BLOCK_SIZE_CHECK", "The tablespace for installing the DMU repository must have a block size of 8k or above."},
    {"TABLESPACE_CHECK", "Couldn't find the specified tablespace."},
    {"INSTALL_MIGRATION_CHARSET_FAIL", "The database character set must not be AL32UTF8 for installing repository in migration mode."},
    {"INSTALL_VALIDATION_CHARSET_FAIL", "The database character set must be AL32UTF8 or UTF8 for installing repository in validation mode."},
    {"INSTALL_REPO_TARCHARSET_FAIL", "The target character set must be AL32UTF8 when the database character set is UTF8 for installing repository in migration mode."},
    {"NO_OBJECT_TO_SCAN", "No object needs to be scanned, terminating the scanner..."},
    {"COULD_NOT_START", "Failed to create any connection for scanning, terminating the scanner..."},
    {"START_SCAN", "Starting to scan..."},
    {"PREPARE_SCAN_PLAN", "Preparing the list of objects to scan..."},
    {"SCANNING_PROCESS", ". [%s] Process %d scanning %s"},
    {"SCANNING_TABLE_FAIL", "Scanning of the table %s failed:\n%s"},
    {"SCAN_FINISH", "The scan is complete, elapsed time: %s."},
    {"EXCLUDING_SCANNED", "Excluding scanned tables..."},
    {"PREPARE_SCAN_REPORT", "Preparing the list of objects to export..."},
    {"GENERATING_SCAN_REPORT", "Generating scan report..."},
    {"SCAN_REPORT_SUCCESS", "Scan report has been generated successfully."},
    {"SCAN_REPORT_FAIL", "Failed to generate scan report:\n%s"},
    {"GENERATING_PROBLEM_DATA_REPORT", "Generating problem data report..."},
    {"PREPARE_MIGRATION_PROPERTIES", "Preparing the list of objects with problem data..."},
    {"PROBLEM_DATA_REPORT_SUCCESS", "Problem data report has been generated successfully."},
    {"PROBLEM_DATA_REPORT_FAIL", "Failed to generate problem data report:\n%s"},
    {"JDK_VERSION_ERROR", "Java version %s not supported. The minimum version required is %s."}

  };

  /**
   * ListResourceBundle calls this once, on first lookup, and copies every pair into a map. A null
   * key or value there throws NullPointerException, and a later duplicate key replaces an earlier
   * one.
   */
  @Override
  protected Object[][] getContents()
  {
    // The static array itself is returned, so all instances share one table. A key absent from it
    // makes getString throw MissingResourceException unless a parent bundle has that key.
    return m_contents;
  }
}
