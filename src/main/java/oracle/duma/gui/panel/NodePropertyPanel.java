/*
 * Keeps a read-only two-column table of properties of the navigator selection, placed on the east
 * side of the main window's content pane. One lazily created instance registers itself with the
 * project tree as a selection listener, so each selection change and each show call rebuilds the
 * rows through refresh. Project nodes add connection rows; any folder with migration properties
 * adds its scan status.
 */
package oracle.duma.gui.panel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import oracle.duma.gui.common.FolderNode;
import oracle.duma.gui.common.Node;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.ide.Ide;

/**
 * The Properties view at the right of the main window: the name and scan status of the node
 * selected in the navigator, and for a database also its connection and repository status. It
 * follows the selection.
 */
public class NodePropertyPanel implements TreeSelectionListener {

	/**
	 * Set on the first getInstance call; the synchronized getter keeps it to one instance and so
	 * to one tree listener.
	 */
	private static NodePropertyPanel s_instance = null;

	private final JPanel m_panel = new JPanel(new BorderLayout());

	private final DefaultTableModel m_model = new DefaultTableModel(new Object[] { "Property", "Value" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public static synchronized NodePropertyPanel getInstance() {
		if (s_instance == null) {
			s_instance = new NodePropertyPanel();
		}
		return s_instance;
	}

	private NodePropertyPanel() {
		m_panel.add(new JScrollPane(new JTable(m_model)), BorderLayout.CENTER);
		m_panel.setPreferredSize(new Dimension(280, 0));
		// Registering here means the rows follow selection changes even before show is first
		// called.
		ProjectTree.getProjectTree().addTreeSelectionListener(this);
	}

	/**
	 * Puts the view into the main window the first time, and shows it.
	 */
	public void show() {
		Container pane = Ide.getMainWindow().getContentPane();
		// A panel with no parent has not been added yet, so repeated show calls do not add it
		// twice.
		if (m_panel.getParent() == null) {
			pane.add(m_panel, BorderLayout.EAST);
		}
		m_panel.setVisible(true);
		refresh();
		pane.revalidate();
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		refresh();
	}

	private void refresh() {
		// Rows are cleared first, so with no selection or a node that is not a FolderNode the
		// table stays empty.
		m_model.setRowCount(0);
		ProjectTree tree = ProjectTree.getProjectTree();
		TreePath path = tree.getSelectionPath();
		Node node = path == null ? null : tree.getNode(path);
		if (!(node instanceof FolderNode)) {
			return;
		}
		FolderNode folder = (FolderNode) node;
		m_model.addRow(new Object[] { "Name", folder.getText() });
		if (node instanceof ProjectNode) {
			Project project = ((ProjectNode) node).getProject();
			m_model.addRow(new Object[] { "Connection", project.getConnectionInfo() });
			m_model.addRow(new Object[] { "Connected", project.isConnected() });
			// A disconnected project shows only Name, Connection and Connected, plus Scan Status
			// when present.
			if (project.isConnected()) {
				m_model.addRow(new Object[] { "Repository", project.getRepositoryStatus() });
			}
		}
		MigrationProperties props = folder.getMigrationProperties();
		if (props != null) {
			m_model.addRow(new Object[] { "Scan Status", props.getScanStatus() });
		}
	}
}
