/*
 * Stand-in for the IDE platform's description of an available update
 * (oracle.ideimpl.webupdate.UpdateInfo), written from its callers.
 */
package oracle.ideimpl.webupdate;

/**
 * One update an update center offers: its kind and its version.
 */
public class UpdateInfo {

	/**
	 * Kinds of update; the code only asks for extensions.
	 */
	public enum Type {
		EXTENSION
	}

	private final Type m_type;
	private final String m_version;

	UpdateInfo(Type type, String version) {
		m_type = type;
		m_version = version;
	}

	public Type getType() {
		return m_type;
	}

	public Object getVersion() {
		return m_version;
	}
}
