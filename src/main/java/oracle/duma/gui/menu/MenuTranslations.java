/*
 * Supplies English menu and message texts as a ListResourceBundle of key and text pairs.
 * ProjectAction loads it with ResourceBundle.getBundle by this class's name and reads each text by
 * key with getString. It passes the template texts through String.format, for example
 * CONVERT_CONFIRM with the project name. getString throws MissingResourceException for a key that
 * is not in the table, so a key read in code must stay in the table.
 */
package oracle.duma.gui.menu;

import java.util.ListResourceBundle;

/**
 * English texts of the Migration and Validation menus, the schema node popup and the bulk
 * cleansing action, and the messages of the project actions. The texts with %s or %d are format
 * templates: BULK_CLEANSING_DONE takes a number, GENPARAMS_ATTR_CHARSET a directory and a list,
 * the others one name each.
 */
public class MenuTranslations extends ListResourceBundle
{
  /**
   * REFRESH_USER_WAITING_INFO is not here: the popup reads that text through DialogConstants.
   */
  static final Object[][] m_contents = {

    {"MENU_MIGRATION", "Migration"},
    {"ERROR", "Error"},
    {"NO_DATABASE_SELECTED", "No database is selected. Select a database connection in the Navigator first."},
    {"OPEN_STATUS_PANEL", "Open Migration Status"},
    {"PROJECT_NODE_MIGRATION_PANEL", "Migration Status"},
    {"PROJECT_NODE_VALIDATION_PANEL", "Validation Status"},
    {"PROJECT_NODE_REFRESH", "Refresh"},
    {"PROJECT_NODE_SCAN_DB", "Scan..."},
    {"PROJECT_NODE_SCANREPORT", "Database Scan Report"},
    {"PROBLEM_DATA_REPORT", "Problem Data Report..."},
    {"PROJECT_NODE_CONVERT", "Convert Database..."},
    {"VM_PROJECT_NODE_CONVERT", "Cleanse Invalid Data..."},
    {"PROJECT_NODE_GENPARAMS", "Generate Replication Parameters..."},
    {"MENU_SCAN_SCHEMA", "Scan Schema..."},
    {"NODE_SCAN_OBJECT", "Scan..."},
    {"TOOLTIPS_SCAN_OBJECT", "Scan the selected objects for convertibility issues"},
    {"USER_NODE_SCANREPORT", "Scan Report"},
    {"PROJECT_NODE_PROPERTY", "Properties"},
    {"MENU_REFRESH", "Refresh"},
    {"BULK_CLEANSING", "Bulk Cleansing..."},
    {"BULK_CLEANSING_TITLE", "Bulk Cleansing"},
    {"BULK_CLEANSING_CONFIRM", "Move the VARCHAR2 and CHAR columns in %s, and the character attributes of the object types of its columns, to character length semantics?"},
    {"BULK_CLEANSING_SCHEDULE", "Schedule for Conversion"},
    {"BULK_CLEANSING_NOW", "Apply Now"},
    {"BULK_CLEANSING_CANCEL", "Cancel"},
    {"BULK_CLEANSING_DONE", "Bulk cleansing checked %d columns."},
    {"CONNECTING", "Connecting to %s..."},
    {"CONNECT_FAILED", "Could not connect to %s:"},
    {"ARCHIVING_REPOSITORY", "Archiving the existing repository..."},
    {"UNINSTALLING_REPOSITORY", "Removing the repository..."},
    {"UNINSTALL_REPOSITORY_FAILED", "Failed to remove the repository."},
    {"UPGRADE_REPOSITORY_FAILED", "Failed to upgrade the repository."},
    {"DROPPING_ARCHIVED_REPOSITORY", "Removing the archived repository..."},
    {"REFRESHING_REPOSITORY", "Refreshing the repository..."},
    {"REFRESH_REPOSITORY_FAILED", "Failed to refresh the repository."},
    {"EXPORT_PROFILE_TITLE", "Export Migration Profile"},
    {"EXPORT_PROFILE_DONE", "The migration profile has been written to %s."},
    {"EXPORT_PROFILE_FAILED", "Failed to export the migration profile."},
    {"GENPARAMS_TITLE", "Generate Replication Parameters"},
    {"GENPARAMS_DIRECTORY", "Output directory"},
    {"GENPARAMS_OVERWRITE", "These files of an earlier run will be replaced:\n%s\nContinue?"},
    {"GENPARAMS_DONE", "The replication parameter files have been written to %s."},
    {"GENPARAMS_ATTR_CHARSET", "The replication parameter files have been written to %s, but these attribute columns need attention:\n%s"},
    {"GENPARAMS_ERROR", "Failed to generate the replication parameter files (%s)."},
    {"GENPARAMS_FAILED", "Failed to generate the replication parameter files."},
    {"CONVERT_TITLE", "Convert Database"},
    {"CONVERT_CONFIRM", "Convert the database %s now?"},
    {"CONVERT_OUTCOME", "The conversion has ended:"},
    {"CONVERT_FAILED_SQL", "\nFailed statement: %s\nError: %s"}

  };

  /**
   * ListResourceBundle builds its key lookup from the rows this returns; each row is a key
   * followed by its text.
   */
  @Override
  protected Object[][] getContents()
  {
    // The static array itself is returned, not a copy, so every instance of the bundle reads the
    // same rows.
    return m_contents;
  }
}
