package oracle.duma.gui.common.preferences;

import oracle.ide.config.Preferences;
import oracle.ide.webbrowser.ProxyOptions;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * Whether the program checks for updates by itself at start-up, kept in the IDE property store
 * under DATA_KEY; checking is on until the user turns it off.
 */
public final class AutoUpdatePreferences extends HashStructureAdapter {

  private static final String DATA_KEY = "oracle.duma.gui.common.preferences.AutoUpdatePreferences"; //$NON-NLS-1$

  private static final String AUTO_CHECK_KEY = "AutoUpdatePreferences.AUTO_CHECK_KEY"; //$NON-NLS-1$

  private AutoUpdatePreferences(HashStructure hashStructure) {
    super(hashStructure);
  }

  public static AutoUpdatePreferences getInstance(PropertyStorage prefs) {
    return new AutoUpdatePreferences(findOrCreate(prefs, DATA_KEY));
  }

  /**
   * @return the preferences kept in the IDE-wide store
   */
  public static AutoUpdatePreferences getPreference() {
    return getInstance(Preferences.getPreferences());
  }

  public boolean getAutoCheck() {
    return _hash.getInt(AUTO_CHECK_KEY, 1) != 0;
  }

  public void setAutoCheck(boolean autoCheck) {
    _hash.putInt(AUTO_CHECK_KEY, autoCheck ? 1 : 0);
  }

  /**
   * Makes the connections of this JVM use the proxy settings of the IDE.
   */
  public void syncProxySettings() {
    ProxyOptions.getProxyOptions().applyToCurrentVM();
  }
}
