/*
 * Stand-in for the IDE platform's update center entry (oracle.ideimpl.webupdate.UpdateCenter),
 * written from its callers.
 */
package oracle.ideimpl.webupdate;

/**
 * A place CheckUpdatesRunnable reads the update list from: its name, its URL and whether it is
 * enabled (only enabled centers are read).
 */
public class UpdateCenter {

	private String m_name;
	private String m_url;
	private boolean m_enabled;
	private boolean m_enabledChangedByUser;
	private boolean m_selectedByDefault;

	public void setName(String name) {
		m_name = name;
	}

	public String getURL() {
		return m_url;
	}

	public void setURL(String url) {
		m_url = url;
	}

	boolean isEnabled() {
		return m_enabled;
	}

	public void setEnabled(boolean enabled) {
		m_enabled = enabled;
	}

	public void setEnabledChangedByUser(boolean changed) {
		m_enabledChangedByUser = changed;
	}

	public void setSelectedByDefault(boolean selected) {
		m_selectedByDefault = selected;
	}
}
