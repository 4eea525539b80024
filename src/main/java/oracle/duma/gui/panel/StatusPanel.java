/*
 * Shows the migration status of one database as a read-only two-column table inside an IDE editor.
 * getPanel keeps one panel per DatabaseProperties key, and openAsEditor refreshes that panel with
 * updateGui and then opens StatusEditor on the panel's StatusNode. StatusEditor's getGUI returns
 * the same panel back through that node.
 */
package oracle.duma.gui.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Node;

/**
 * The migration status of a database, opened as an editor: its connection, character sets, mode,
 * repository, scan and conversion status. There is one panel per database; DUMAAddin registers
 * its editor for StatusNode.
 */
public class StatusPanel extends JPanel {

	/**
	 * Keyed through the equals and hashCode of DatabaseProperties; no code here removes an entry,
	 * so later calls for an equal key get the same panel.
	 */
	private static final Map<DatabaseProperties, StatusPanel> s_panels = new HashMap<DatabaseProperties, StatusPanel>();

	private final DatabaseProperties m_props;
	private final StatusNode m_node;
	/**
	 * Every cell answers false, so the user can only read the rows that updateGui writes.
	 */
	private final DefaultTableModel m_model = new DefaultTableModel(new Object[] { "Property", "Value" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	private StatusPanel(DatabaseProperties props) {
		super(new BorderLayout());
		m_props = props;
		m_node = new StatusNode(this);
		add(new JScrollPane(new JTable(m_model)), BorderLayout.CENTER);
	}

	/**
	 * Synchronized so that two callers asking for the same database at once cannot both miss the
	 * map and create two panels.
	 */
	public static synchronized StatusPanel getPanel(DatabaseProperties props) {
		StatusPanel panel = s_panels.get(props);
		if (panel == null) {
			panel = new StatusPanel(props);
			s_panels.put(props, panel);
		}
		return panel;
	}

	/**
	 * Opens the status editor of the database, or selects it when it is open, with the status
	 * read anew.
	 */
	public static void openAsEditor(DatabaseProperties props) {
		StatusPanel panel = getPanel(props);
		// Refreshed before opening, so an editor that is already open also shows the status as of
		// this call.
		panel.updateGui();
		OpenEditorOptions options = new OpenEditorOptions(Context.newIdeContext(panel.m_node), StatusEditor.class);
		options.setFlags(5, true);
		options.setFlags(1, true);
		EditorManager.getEditorManager().openEditor(options);
	}

	/**
	 * Reads the status of the database again into the panel.
	 */
	public void updateGui() {
		Project project = m_props.getProject();
		// Clears the previous rows first; without this each refresh would append another full set.
		// The table then holds 8 rows, or 9 when the repository is installed and valid.
		m_model.setRowCount(0);
		m_model.addRow(new Object[] { "Connection", project.getConnectionInfo() });
		m_model.addRow(new Object[] { "Connected", project.isConnected() });
		String charset;
		try {
			charset = m_props.getDatabase().getDBCharacterSet();
		} catch (SQLException e) {
			// A failed character set query puts the error text into the value cell instead of
			// stopping the refresh, so the later rows still appear.
			charset = e.getMessage();
		}
		m_model.addRow(new Object[] { "Database Character Set", charset });
		m_model.addRow(new Object[] { "Mode", project.isValidationMode() ? "Validation" : "Migration" });
		m_model.addRow(new Object[] { "Repository", project.getRepositoryStatus() });
		if (project.isRepositoryInstalledAndValid()) {
			m_model.addRow(new Object[] { "Migration Character Set", m_props.getMigrationCharsetName() });
		}
		m_model.addRow(new Object[] { "Scan Status", m_props.getScanStatus() });
		m_model.addRow(new Object[] { "Conversion Status", project.getConversionStatus() });
		m_model.addRow(new Object[] { "Post-Conversion Mode", project.isPostConversionMode() });
	}

	/**
	 * The node the status editor of one database is opened on.
	 */
	public static class StatusNode extends Node {

		private final StatusPanel m_panel;

		StatusNode(StatusPanel panel) {
			m_panel = panel;
		}

		@Override
		public String getShortLabel() {
			return "Status - " + m_panel.m_props.getProject().getProjectName();
		}
	}

	public static class StatusEditor extends Editor {

		@Override
		public void open() {
			// Marks the node closeable each time the editor opens.
			getContext().getNode().getAttributes().set(ElementAttributes.CLOSEABLE);
		}

		@Override
		public Component getGUI() {
			// Works only for nodes built by StatusPanel; any other node in the context fails this
			// cast with ClassCastException.
			return ((StatusNode) getContext().getNode()).m_panel;
		}

		@Override
		public Object getEditorAttribute(String name) {
			if ("scrollable".equals(name)) {
				// The panel already wraps its table in a JScrollPane, so the editor reports itself
				// as not scrollable; other names go to the base editor.
				return Boolean.FALSE;
			}
			return super.getEditorAttribute(name);
		}
	}
}
