/*
 * Stand-in for the IDE platform's node attribute set (oracle.ide.model.ElementAttributes), written
 * from its callers.
 */
package oracle.ide.model;

/**
 * Flags of a Node: CLOSEABLE gives its editor tab a close button, SAVEABLE marks data that can be
 * saved.
 */
public class ElementAttributes {

	public static final int CLOSEABLE = 1;
	public static final int SAVEABLE = 2;

	private int m_flags;

	public synchronized void set(int attribute) {
		m_flags |= attribute;
	}

	public synchronized boolean isSet(int attribute) {
		return (m_flags & attribute) == attribute;
	}
}
