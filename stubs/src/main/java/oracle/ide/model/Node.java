/*
 * Stand-in for the IDE platform's document node (oracle.ide.model.Node), written from its callers.
 */
package oracle.ide.model;

import java.io.IOException;
import java.net.URL;

/**
 * Something an editor is opened on. Subclasses give the data, URL and label; the base has none
 * and opening it loads nothing. getShortLabel is the title of the node's editor tab.
 */
public class Node {

	private final ElementAttributes m_attributes = new ElementAttributes();
	private boolean m_dirty;

	public ElementAttributes getAttributes() {
		return m_attributes;
	}

	public Object getData() {
		return null;
	}

	public URL getURL() {
		return null;
	}

	public String getShortLabel() {
		return getClass().getSimpleName();
	}

	/**
	 * Records whether the node has unsaved changes.
	 */
	public void markDirty(boolean dirty) {
		m_dirty = dirty;
	}

	public void open() throws IOException {
	}
}
