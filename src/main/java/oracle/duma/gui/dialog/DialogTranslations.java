/*
 * A ListResourceBundle whose table of key and text pairs is found by ResourceBundle.getBundle
 * under this class's name. It is the base bundle, used when no bundle for the user's locale is
 * found. The lookup table the base class builds from getContents serves every getString call on
 * the bundle.
 */
package oracle.duma.gui.dialog;

import java.util.ListResourceBundle;

/**
 * English texts of the program's dialogs and repository messages, read through DialogConstants.
 * The texts with %s or %d are format strings.
 */
public class DialogTranslations extends ListResourceBundle {

  /**
   * Each row is {key, text}, and a key should appear only once. For example, String.format on
   * SCAN_MAX_PROCESSES_INFO with 3 gives "Only 3 scanning processes could connect; the scan goes
   * on with them."
   */
  static final Object[][] m_contents = {
    {"LABEL_ERROR", "Error"},
    {"WARNING", "Warning"},
    {"PROGRESS_PENDING_INFO", "Please wait"},
    {"BLOCK_SIZE_CHECKING_WARN", "The tablespace for installing the repository must have a block size of 8k or above."},
    {"PARAMETER_PAGE_WARNING_MESSAGE", "Some of the parameters are not valid. Please check them."},
    {"INSTALL_REPOSITORY_DIALOG_TITLE", "Install Repository"},
    {"INSTALL_REPOSITORY_WAITING_INFO", "Installing the repository..."},
    {"REINSTALL_REPOSITORY_WAITING_INFO", "Reinstalling the repository..."},
    {"INSTALL_REPOSITORY_SUCCESS_INFO", "The repository has been installed successfully."},
    {"INSTALL_REPOSITORY_FAILED_INFO", "Failed to install the repository."},
    {"UPGRADE_REPOSITORY_DIALOG_TITLE", "Upgrade Repository"},
    {"UPGRADE_REPOSITORY_WAITING_INFO", "Upgrading the repository..."},
    {"UPGRADE_REPOSITORY_SUCCESS_INFO", "The repository has been upgraded successfully."},
    {"REPOSITORY_NOT_INSTALLED", "The repository is not installed."},
    {"REPOSITORY_HAS_HIGHER_VERSION", "The repository was installed by a newer version of this program."},
    {"REPOSITORY_HAS_LOWER_VERSION", "The repository was installed by an older version of this program."},
    {"REPOSITORY_INCONSISTENT", "The repository is inconsistent."},
    {"REPOSITORY_REINSTALL_NOTE", "Uninstall the repository and install it again."},
    {"MIGRATION_REPOSITORY_CORRUPTED", "The repository is corrupted."},
    {"MODE_INCONSISTENT_FOR_DB", "The mode of the repository does not fit the database."},
    {"DBMS_DMUA_SYS_NOTINSTALLED", "The DBMS_DUMA_SYS package is not installed."},
    {"DBMS_DMUA_SYS_INSTALLED_ERROR", "The DBMS_DUMA_SYS package has compilation errors."},
    {"REFRESH_USER_WAITING_INFO", "Refreshing the schema %s..."},
    {"SCAN_FINISH_DIALOG_TITLE", "Scan"},
    {"SCAN_MAX_PROCESSES_INFO", "Only %d scanning processes could connect; the scan goes on with them."},
    {"SCHEDULED_CLEANSING_PSSCHEMA_ERROR_MSG", "Failed to schedule the character length semantics of the PeopleSoft schema: %s"},
    {"SCHEDULED_CLEANSING_1333_PSSCHEMA_ERROR_MSG", "Failed to schedule the PeopleSoft columns longer than 1333 bytes to CLOB: %s"}
  };

  @Override
  protected Object[][] getContents() {
    // Gives back the same array on every call; ListResourceBundle reads it to fill the map it
    // looks texts up in.
    return m_contents;
  }
}
