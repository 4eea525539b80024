/*
 * Stand-in for the IDE platform's editor (oracle.ide.editor.Editor), written from its callers.
 */
package oracle.ide.editor;

import java.awt.Component;

import oracle.ide.Context;

/**
 * An editor the EditorManager opens on the node of its context: it sets the context, calls
 * open() and shows getGUI() in a tab of the main window; close() runs when the tab is closed.
 * The editor attribute "scrollable" (Boolean.FALSE) keeps the GUI out of a scroll pane.
 */
public abstract class Editor {

	private Context m_context;

	public Context getContext() {
		return m_context;
	}

	void setContext(Context context) {
		m_context = context;
	}

	public abstract void open();

	public abstract Component getGUI();

	public Object getEditorAttribute(String name) {
		return null;
	}

	public void close() {
	}
}
