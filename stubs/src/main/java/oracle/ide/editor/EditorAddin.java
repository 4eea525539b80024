/*
 * Stand-in for the IDE platform's editor addin (oracle.ide.editor.EditorAddin), written from its
 * callers.
 */
package oracle.ide.editor;

import oracle.ide.Addin;

/**
 * An addin that registers an editor with the EditorManager in initialize().
 */
public class EditorAddin implements Addin {

	public void initialize() {
	}

	/**
	 * A named attribute of the addin; the base has none.
	 */
	public Object getAttribute(Object attribute) {
		return null;
	}
}
