/*
 * Stand-in for the IDE platform's update-check extension (oracle.ideimpl.webupdate.WebUpdateAddin),
 * written from its callers.
 */
package oracle.ideimpl.webupdate;

/**
 * Holds the update-check preferences.
 */
public class WebUpdateAddin {

	private static final CheckForUpdatesPreferences s_preferences = new CheckForUpdatesPreferences();

	public static CheckForUpdatesPreferences getPreferences() {
		return s_preferences;
	}
}
