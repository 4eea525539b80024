/*
 * Stand-in for the IDE platform's update-check preferences
 * (oracle.ideimpl.webupdate.CheckForUpdatesPreferences), written from its callers.
 */
package oracle.ideimpl.webupdate;

/**
 * Remembers the last error of an update check, for the running session.
 */
public class CheckForUpdatesPreferences {

	private String m_lastErrorType;
	private String m_lastError;

	public void setLastErrorType(String type) {
		m_lastErrorType = type;
	}

	public void setLastError(String error) {
		m_lastError = error;
	}
}
