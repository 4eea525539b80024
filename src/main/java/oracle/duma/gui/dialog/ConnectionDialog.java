package oracle.duma.gui.dialog;

import java.awt.GridLayout;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.gui.common.ConnectionXMLOperator;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.menu.MenuTranslations;
import oracle.duma.gui.menu.ProjectAction;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;
import oracle.ide.Ide;

/**
 * Asks for a new database connection (name, host, port, service, user and password), stores it
 * with ConnectionXMLOperator (with its password only when the user asks to), adds it to the
 * navigator, selected, and connects it as the command line does, after disconnecting the database
 * connected before. The navigator connects a stored connection the same way.
 */
public class ConnectionDialog {

	private static final String TITLE = "Create New Connection";

	private static final DMULogger s_logger = LogUtil.getInstance().getLogger(ConnectionDialog.class.getName());

	private static final ResourceBundle s_bundle = ResourceBundle.getBundle(MenuTranslations.class.getName());

	private final JTextField m_name = new JTextField(20);
	private final JTextField m_host = new JTextField("localhost", 20);
	private final JTextField m_port = new JTextField("1521", 20);
	private final JTextField m_service = new JTextField(20);
	private final JTextField m_user = new JTextField(20);
	private final JPasswordField m_password = new JPasswordField(20);
	private final JCheckBox m_savePassword = new JCheckBox("Save Password");

	/**
	 * Shows the dialog until the user gives every value or cancels, then stores and connects the
	 * connection; a failure to connect is shown and leaves the connection in the navigator.
	 */
	public void initialize() {
		JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
		addRow(form, "Connection Name:", m_name);
		addRow(form, "Host:", m_host);
		addRow(form, "Port:", m_port);
		addRow(form, "Service Name:", m_service);
		addRow(form, "User:", m_user);
		addRow(form, "Password:", m_password);
		form.add(new JLabel());
		form.add(m_savePassword);

		while (true) {
			if (JOptionPane.showConfirmDialog(Ide.getMainWindow(), form, TITLE, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
				return;
			}
			if (isComplete()) {
				break;
			}
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					"Give the name, host, a numeric port, the service, the user and the password.", TITLE,
					JOptionPane.ERROR_MESSAGE);
		}

		String name = m_name.getText().trim();
		String password = new String(m_password.getPassword());
		boolean savePassword = m_savePassword.isSelected();
		ConnectionInfo connInfo = new ConnectionInfo(name, m_host.getText().trim(), m_port.getText().trim(),
				m_service.getText().trim(), m_user.getText().trim(), password, savePassword);
		try {
			ConnectionXMLOperator.saveConnection(name, connInfo.getHost(), connInfo.getPort(),
					connInfo.getDBServiceName(), connInfo.getUser(), savePassword ? password : null);
		} catch (IOException e) {
			// the connection still works for this session
			LogUtil.logException(s_logger, e);
		}

		connect(ProjectTree.getProjectTree().addProjectNode(connInfo));
	}

	/**
	 * Connects the database of the node, after disconnecting the database connected before, and
	 * selects the node; the password is asked first when the connection has none. A failure to
	 * connect is shown, and a password not stored is asked again at the next try.
	 *
	 * @return whether the database is connected
	 */
	public static boolean connect(final ProjectNode node) {
		ConnectionInfo connInfo = node.getProject().getConnectionInfo();
		String name = connInfo.toString();
		if (connInfo.getPassword() == null || connInfo.getPassword().isEmpty()) {
			JPasswordField password = new JPasswordField(20);
			if (JOptionPane.showConfirmDialog(Ide.getMainWindow(), new Object[] { "Password for " + name + ":", password },
					"Connect", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
				return false;
			}
			connInfo.setPassword(new String(password.getPassword()));
		}
		final ProjectTree tree = ProjectTree.getProjectTree();
		final Exception[] failure = new Exception[1];
		ProjectAction.runWithoutCancel(String.format(s_bundle.getString("CONNECTING"), name), new Runnable() {
			public void run() {
				try {
					// one database is connected at a time
					ProjectNode connected = tree.getConnectedProjectNode();
					if (connected != null) {
						new ProjectAction().disconnect(connected);
					}
					new ProjectAction().connect(node);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		tree.setSelectionPath(node.getTreePath());
		if (failure[0] != null) {
			if (!connInfo.isSavePass()) {
				connInfo.setPassword("");
			}
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					String.format(s_bundle.getString("CONNECT_FAILED"), name) + "\n" + failure[0].getMessage(),
					s_bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		}
		return failure[0] == null;
	}

	private static void addRow(JPanel form, String label, JTextField field) {
		form.add(new JLabel(label));
		form.add(field);
	}

	private boolean isComplete() {
		JTextField[] fields = { m_name, m_host, m_port, m_service, m_user, m_password };
		for (JTextField field : fields) {
			if (field.getText().trim().isEmpty()) {
				return false;
			}
		}
		return m_port.getText().trim().matches("\\d+");
	}
}
