package oracle.duma.gui.autoupdate;

import java.util.ListResourceBundle;

/**
 * English texts of the update check.
 */
public class AutoUpdateTranslations extends ListResourceBundle
{
  /**
   * UPDATE_OFFER takes the offered and the running version, NO_UPDATE_AVAILABLE the running one,
   * each a %s. NEW_VERSION_IS_AVAILABLE is shown as it is.
   */
  static final Object[][] m_contents = {

    {"WIZARD_COMMAND", "Check for Updates..."},
    {"WIZARD_TITLE", "Check for Updates"},
    {"NEW_VERSION_IS_AVAILABLE", "A new version is available. Click here to see which."},
    {"UPDATE_OFFER", "Version %s is available. You are running version %s."},
    {"NO_UPDATE_AVAILABLE", "No update is available. You are running version %s."},
    {"UPDATE_CENTER_NOT_AVAILABLE", "The update center is not available."},
    {"AUTO_CHECK", "Check for updates automatically"}

  };

  @Override
  protected Object[][] getContents()
  {
    return m_contents;
  }
}
