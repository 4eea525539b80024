/*
 * Stand-in for the IDE platform's editor-opening options (oracle.ide.editor.OpenEditorOptions),
 * written from its callers.
 */
package oracle.ide.editor;

import oracle.ide.Context;

/**
 * What EditorManager.openEditor opens: an editor class on a context's node, with option flags.
 */
public class OpenEditorOptions {

	private final Context m_context;
	private final Class<?> m_editorClass;
	private int m_flags;

	public OpenEditorOptions(Context context, Class<?> editorClass) {
		m_context = context;
		m_editorClass = editorClass;
	}

	public void setFlags(int flags) {
		m_flags = flags;
	}

	public void setFlags(int flags, boolean on) {
		m_flags = on ? m_flags | flags : m_flags & ~flags;
	}

	Context getContext() {
		return m_context;
	}

	Class<?> getEditorClass() {
		return m_editorClass;
	}
}
