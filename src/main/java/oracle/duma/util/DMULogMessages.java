/*
 * Supplies the log-message templates for part of the DMU id space as a ListResourceBundle whose
 * table is a static array of id and template pairs. DMULogFormatter picks this bundle by class
 * name for ids outside the command-line and cleansing ranges, and ResourceBundle looks the id up
 * in it. DMULogger then fills the template through String.format and prefixes the id. For example,
 * "DMU-10005" is below 35000, so it resolves here to "Failed to connect to the database. %s", and
 * logging it with the argument "timeout" gives "DMU-10005: Failed to connect to the database.
 * timeout". An id missing from the table makes ResourceBundle.getString throw
 * MissingResourceException instead of logging.
 */
package oracle.duma.util;

import java.util.ListResourceBundle;

/**
 * Log messages of the DMU ids below 60000 outside cleansing's range 35000-39999. Values are
 * Formatter templates; each takes as many %s as its callers pass arguments.
 */
public class DMULogMessages extends ListResourceBundle
{
  /**
   * Constructor
   */
  public DMULogMessages()
  {
    // The public no-argument constructor is needed because ResourceBundle.getBundle creates a
    // class-based bundle from the class name alone, which is how DMULogFormatter reaches this
    // table.
    super();
  }

  /**
   * Each key is the full "DMU-nnnnn" string, because DMULogFormatter passes the id to getString
   * unchanged. A row added here for a number in another bundle's range is never found: "DMU-35001"
   * goes to the cleansing bundle and "DMU-60003" to the command line's. String.format throws
   * MissingFormatArgumentException when a template has more %s than its caller passes arguments,
   * and it ignores any extra arguments. The "%s"-only templates of DMU-04999 and DMU-09999 pass a
   * caller's whole text through under those ids.
   */
  static final Object[][] m_contents = {

    // General
    {"DMU-00010", "The database character set is not consistent, or its consistency could not be checked."},
    {"DMU-04999", "%s"},
    {"DMU-09999", "%s"},

    // Connection, locks and repository errors
    {"DMU-10000", "Failed to release the thread lock."},
    {"DMU-10001", "Failed to query the scan status of the database."},
    {"DMU-10003", "Failed to uninstall the repository."},
    {"DMU-10005", "Failed to connect to the database. %s"},
    {"DMU-10006", "Failed to check the compatibility of the database: %s"},
    {"DMU-10007", "Failed to disconnect from the database: %s"},
    {"DMU-10008", "Failed to install the repository; uninstalling what was installed."},
    {"DMU-10009", "Connection: %s"},
    {"DMU-10010", "The database is locked by another session."},
    {"DMU-10011", "Failed to acquire the thread lock; another session is working on the database."},
    {"DMU-10012", "Failed to lock the database: %s"},
    {"DMU-10014", "Failed to set event %s for the session: %s"},
    {"DMU-10015", "Installed the repository, elapsed time %s."},
    {"DMU-10016", "Uninstalled the repository."},
    {"DMU-10017", "Archived the repository, elapsed time %s."},
    {"DMU-10030", "Invalid diagnostic trace configuration."},
    {"DMU-10031", "Skipped an invalid trace entry: schema %s, table %s, level %s."},
    {"DMU-10036", "Failed to drop the repository tables."},
    {"DMU-10037", "Failed to drop the package SYS.DBMS_DUMA_SYS."},
    {"DMU-10038", "Failed to mark the repository as archived."},
    {"DMU-10039", "Failed to archive the repository: %s"},
    {"DMU-10040", "Failed to drop the archived repository: %s"},
    {"DMU-10041", "Failed to export the repository in mode %s: %s"},
    {"DMU-10042", "Repository installation error: %s"},
    {"DMU-10043", "Failed to execute %s: %s"},
    {"DMU-10044", "Failed to calculate the size of the repository tables: %s"},
    {"DMU-10072", "Failed to enable the primary key of SYSTEM.DUM$EXCEPTIONS."},
    {"DMU-10081", "Failed to upgrade the repository: %s"},
    {"DMU-10082", "Upgraded the repository, elapsed time %s."},
    {"DMU-10083", "Failed to upgrade the repository."},
    {"DMU-10084", "Failed to calculate the table sizes: %s"},

    // Connection and repository progress
    {"DMU-15000", "Installing the repository."},
    {"DMU-15002", "Calculated the table sizes, total %s, elapsed time %s."},
    {"DMU-15003", "Uninstalling the repository."},
    {"DMU-15005", "Calculated the size of the repository tables, total %s bytes, elapsed time %s."},
    {"DMU-15006", "Dropping the repository, keeping its archived tables."},
    {"DMU-15008", "Dropped the repository, kept its archived tables."},
    {"DMU-15009", "Archiving the existing repository."},
    {"DMU-15010", "Marking the repository as archived."},
    {"DMU-15011", "Marked the repository as archived."},
    {"DMU-15013", "Dropping the archived repository."},
    {"DMU-15014", "Dropped the archived repository."},
    {"DMU-15015", "Removed from directory %s the file %s."},
    {"DMU-15016", "Refreshing the repository."},
    {"DMU-15017", "Refreshed the repository, elapsed time %s."},
    {"DMU-15018", "Refreshing user %s."},
    {"DMU-15019", "Refreshed user %s, elapsed time %s."},
    {"DMU-15020", "Connected to database %s."},
    {"DMU-15021", "Database version %s, platform %s, character set %s, size %s."},
    {"DMU-15022", "Disconnected from database %s."},
    {"DMU-15024", "The database is an EBS database."},
    {"DMU-15025", "The database is not an EBS database."},
    {"DMU-15048", "The repository installation was cancelled."},
    {"DMU-15049", "The repository upgrade was cancelled; the old repository is kept."},
    {"DMU-15092", "Refreshing table %s."},
    {"DMU-15093", "Refreshed table %s, elapsed time %s."},
    {"DMU-15095", "Upgrading the repository."},

    // Updates and repository tablespace
    {"DMU-16000", "No update center is available."},
    {"DMU-16003", "Failed to extract %s into %s: %s"},
    {"DMU-16004", "Failed to check the update center %s: %s"},
    {"DMU-16050", "Failed to install the repository."},
    {"DMU-16051", "Failed to read the repository tablespace for the upgrade."},

    // Replication parameters
    {"DMU-17050", "Replication parameters: %s"},
    {"DMU-17051", "Column %s is an attribute of an object type; set its character set by hand."},
    {"DMU-17052", "Generating the replication parameter files."},
    {"DMU-17053", "Generated the replication parameter files in %s, elapsed time %s."},
    {"DMU-17054", "Wrote the manager parameter file %s."},
    {"DMU-17055", "Wrote the extract parameter file %s."},
    {"DMU-17056", "Wrote the replicat parameter file %s."},
    {"DMU-17057", "Wrote the definitions parameter file %s."},
    {"DMU-17058", "Wrote the definitions generation script %s."},
    {"DMU-17059", "Wrote the start obey file %s."},
    {"DMU-17060", "Wrote the stop obey file %s."},
    {"DMU-17061", "Failed to remove the file %s."},

    // Scanning and reports
    {"DMU-20000", "Scanning: database character set %s, assumed character set %s, target character set %s."},
    {"DMU-20001", "Started %s scanning threads."},
    {"DMU-20002", "Scanned the database, %s, elapsed time %s."},
    {"DMU-20004", "Scanned the selected objects, %s, elapsed time %s."},
    {"DMU-20009", "Calculated the table split threshold, elapsed time %s."},
    {"DMU-20010", "Split %s tables into chunks, elapsed time %s."},
    {"DMU-20020", "Starting the scan with %s processes and a buffer of %s bytes."},
    {"DMU-20021", "Scanning thread %s finished, elapsed time %s."},
    {"DMU-20022", "Scanning thread %s aborted, elapsed time %s."},
    {"DMU-20029", "Tables whose conversion method is not acceptable: %s"},
    {"DMU-20030", "Out of memory while exporting the scan report."},
    {"DMU-20032", "Failed to export the problem data of column %s, row %s."},
    {"DMU-20033", "Out of memory while exporting the problem data report."},
    {"DMU-20034", "Exporting the scan report, maximum memory %s bytes."},
    {"DMU-20036", "The scan report holds %s columns."},
    {"DMU-20037", "Exported the problem data report, elapsed time %s."},
    {"DMU-20038", "No column of the table was selected; all valid columns are used, the migration properties may be wrong."},
    {"DMU-25001", "Expanding the scan report."},
    {"DMU-25002", "Expanded the scan report, elapsed time %s."},
    {"DMU-25006", "Scanned table %s: object ID %s, scan ID %s, buffer %s, character set ID %s, rowids %s to %s, flag %s, elapsed time %s."},
    {"DMU-25014", "Enabling the primary key of SYSTEM.DUM$EXCEPTIONS."},
    {"DMU-25015", "Enabled the primary key of SYSTEM.DUM$EXCEPTIONS, elapsed time %s."},
    {"DMU-25018", "Cleared the table scan results, elapsed time %s."},
    {"DMU-25019", "Cleared the column scan results, elapsed time %s."},
    {"DMU-25020", "Cleared the chunked column scan results, elapsed time %s."},
    {"DMU-25021", "Cleared the exception records, elapsed time %s."},
    {"DMU-25029", "Rechecking the scan results of SYS.SOURCE$."},
    {"DMU-25030", "Rechecked the scan results of SYS.SOURCE$, elapsed time %s."},

    // Cleansing
    {"DMU-30003", "Failed to update the cleansing status: %s"},

    // Conversion
    {"DMU-40006", "Generated the SQL of step %s, elapsed time %s."},
    {"DMU-40011", "Failed to create the SQL script file: %s"},
    {"DMU-40012", "Failed to write the SQL script file: %s"},
    {"DMU-40013", "Failed to close the SQL script file: %s"},
    {"DMU-40020", "Step %s is aborted."},
    {"DMU-40028", "Aborting step %s."},
    {"DMU-40039", "Failed to load the SQL of the step: %s"},
    {"DMU-40041", "Generating the SQL of step %s."},
    {"DMU-45008", "A statement failed; retrying in 60 seconds."},
    {"DMU-45009", "Stopped running statements."},
    {"DMU-45010", "Worker %s on connection %s ran %s statements, elapsed time %s."},
    {"DMU-45011", "Restoring the system settings on %s sessions."},
    {"DMU-45012", "Converting the columns of object types to character semantics on %s sessions."},
    {"DMU-45013", "Lengthening the attributes of object types on %s sessions."},
    {"DMU-45014", "Rebuilding the indexes and constraints on %s sessions."},
    {"DMU-45015", "Rebuilding the foreign keys on %s sessions."},
    {"DMU-45016", "Rebuilding the bitmap join indexes on %s sessions."},
    {"DMU-45017", "Recompiling the objects on %s sessions."},
    {"DMU-45018", "Enabling the triggers on %s sessions."},
    {"DMU-45019", "Refreshing the materialized views and finishing the conversion on %s sessions."},
    {"DMU-45022", "Skipped rebuilding PL/SQL objects: columns are scheduled for no conversion."},
    {"DMU-45023", "Skipped rebuilding views: columns are scheduled for no conversion."},
    {"DMU-45037", "Loaded %s statements of step %s."},
    {"DMU-45038", "Created the SQL script file %s in %s."},
    {"DMU-45040", "Reconnected a lost session."},
    {"DMU-45041", "Failed to reconnect the session."}

  };

  /**
   * Gives ListResourceBundle the shared static array itself, from which it builds its lookup of id
   * to template.
   */
  @Override
  protected Object[][] getContents()
  {
    return m_contents;
  }
}
