/*
 * Stand-in for the IDE platform's editor manager (oracle.ide.editor.EditorManager), written from
 * its callers: editors open as tabs in the main window.
 */
package oracle.ide.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import oracle.ide.Ide;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Node;

/**
 * Opens editors in a tabbed pane in the centre of the main window. An editor opens only on a
 * node whose class an EditorAddin registered; opening an editor class on a node that already has
 * one open selects that tab instead. A node with the CLOSEABLE attribute gets a close button on
 * its tab.
 */
public class EditorManager {

	private static final EditorManager s_editorManager = new EditorManager();

	private final Map<Class<?>, EditorAddin> m_addins = new HashMap<Class<?>, EditorAddin>();
	private final List<Editor> m_editors = new ArrayList<Editor>();
	private final Map<Editor, Component> m_tabs = new HashMap<Editor, Component>();
	private JTabbedPane m_tabbedPane;

	public static EditorManager getEditorManager() {
		return s_editorManager;
	}

	public void register(EditorAddin addin, Class[] nodeClasses) {
		for (Class<?> nodeClass : nodeClasses) {
			m_addins.put(nodeClass, addin);
		}
	}

	public void openEditor(OpenEditorOptions options) {
		Node node = options.getContext().getNode();
		if (!m_addins.containsKey(node.getClass())) {
			throw new IllegalArgumentException("No editor addin is registered for " + node.getClass().getName());
		}
		for (Editor open : m_editors) {
			if (open.getClass() == options.getEditorClass() && open.getContext().getNode().equals(node)) {
				m_tabbedPane.setSelectedComponent(m_tabs.get(open));
				return;
			}
		}
		Editor editor = newEditor(options.getEditorClass());
		editor.setContext(options.getContext());
		editor.open();
		Component gui = editor.getGUI();
		if (!Boolean.FALSE.equals(editor.getEditorAttribute("scrollable"))) {
			gui = new JScrollPane(gui);
		}
		JTabbedPane tabs = getTabbedPane();
		tabs.addTab(node.getShortLabel(), gui);
		int index = tabs.indexOfComponent(gui);
		if (node.getAttributes().isSet(ElementAttributes.CLOSEABLE)) {
			tabs.setTabComponentAt(index, closeableTab(node.getShortLabel(), editor));
		}
		tabs.setSelectedIndex(index);
		m_editors.add(editor);
		m_tabs.put(editor, gui);
	}

	public List<Editor> getAllEditors() {
		return new ArrayList<Editor>(m_editors);
	}

	public void closeEditors(List<Editor> editors) {
		for (Editor editor : editors) {
			if (m_editors.remove(editor)) {
				editor.close();
				m_tabbedPane.remove(m_tabs.remove(editor));
			}
		}
	}

	private JTabbedPane getTabbedPane() {
		if (m_tabbedPane == null) {
			m_tabbedPane = new JTabbedPane();
			JFrame main = Ide.getMainWindow();
			main.getContentPane().add(m_tabbedPane, BorderLayout.CENTER);
			main.getContentPane().revalidate();
		}
		return m_tabbedPane;
	}

	private Component closeableTab(String title, final Editor editor) {
		JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		tab.setOpaque(false);
		tab.add(new JLabel(title));
		JButton close = new JButton("x");
		close.setBorder(null);
		close.setContentAreaFilled(false);
		close.addActionListener(e -> closeEditors(Collections.singletonList(editor)));
		tab.add(close);
		return tab;
	}

	private static Editor newEditor(Class<?> editorClass) {
		try {
			Constructor<?> constructor = editorClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return (Editor) constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create editor " + editorClass.getName(), e);
		}
	}
}
