/*
 * Loads the DialogTranslations bundle once, when the class initializes, and fills each constant
 * from it through getString, with each constant named as its key. A caller then reads a common
 * text as a field and any other text with getString.
 */
package oracle.duma.gui.dialog;

import java.util.ResourceBundle;

/**
 * The texts of the program's dialogs: getString reads one by its key from DialogTranslations, and
 * the constants hold the texts used most.
 */
public class DialogConstants {

  /**
   * It must be declared above the constants. Static initializers run in textual order, so a
   * constant placed above it would call getString while s_bundle is still null and fail.
   */
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle(DialogTranslations.class.getName());

  /**
   * A key missing from the bundle makes ResourceBundle.getString throw MissingResourceException,
   * and the whole class fails to initialize.
   */
  public static final String PROGRESS_PENDING_INFO = getString("PROGRESS_PENDING_INFO");
  public static final String INSTALL_REPOSITORY_DIALOG_TITLE = getString("INSTALL_REPOSITORY_DIALOG_TITLE");
  public static final String INSTALL_REPOSITORY_WAITING_INFO = getString("INSTALL_REPOSITORY_WAITING_INFO");
  public static final String INSTALL_REPOSITORY_SUCCESS_INFO = getString("INSTALL_REPOSITORY_SUCCESS_INFO");
  public static final String INSTALL_REPOSITORY_FAILED_INFO = getString("INSTALL_REPOSITORY_FAILED_INFO");
  public static final String UPGRADE_REPOSITORY_DIALOG_TITLE = getString("UPGRADE_REPOSITORY_DIALOG_TITLE");
  public static final String UPGRADE_REPOSITORY_WAITING_INFO = getString("UPGRADE_REPOSITORY_WAITING_INFO");
  public static final String UPGRADE_REPOSITORY_SUCCESS_INFO = getString("UPGRADE_REPOSITORY_SUCCESS_INFO");
  public static final String REPOSITORY_NOT_INSTALLED = getString("REPOSITORY_NOT_INSTALLED");
  public static final String REPOSITORY_HAS_HIGHER_VERSION = getString("REPOSITORY_HAS_HIGHER_VERSION");
  public static final String REPOSITORY_HAS_LOWER_VERSION = getString("REPOSITORY_HAS_LOWER_VERSION");
  public static final String REPOSITORY_INCONSISTENT = getString("REPOSITORY_INCONSISTENT");
  public static final String REPOSITORY_REINSTALL_NOTE = getString("REPOSITORY_REINSTALL_NOTE");
  public static final String DBMS_DMUA_SYS_NOTINSTALLED = getString("DBMS_DMUA_SYS_NOTINSTALLED");
  public static final String DBMS_DMUA_SYS_INSTALLED_ERROR = getString("DBMS_DMUA_SYS_INSTALLED_ERROR");
  public static final String SCAN_FINISH_DIALOG_TITLE = getString("SCAN_FINISH_DIALOG_TITLE");
  public static final String SCAN_MAX_PROCESSES_INFO = getString("SCAN_MAX_PROCESSES_INFO");

  /**
   * Gives the raw text, so one with %s or %d still needs String.format.
   */
  public static String getString(String key) {
    return s_bundle.getString(key);
  }
}
