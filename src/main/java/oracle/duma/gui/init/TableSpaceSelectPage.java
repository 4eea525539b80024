package oracle.duma.gui.init;

import java.awt.BorderLayout;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.duma.data.common.DatabaseSQL;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;

/**
 * The wizard page that chooses the tablespace of the repository among the permanent tablespaces
 * of the database. The tablespace of an installed repository is chosen at first, else SYSAUX.
 */
public class TableSpaceSelectPage extends RepositoryWizardPage {

	private static final DMULogger s_logger = LogUtil.getInstance().getLogger(TableSpaceSelectPage.class.getName());

	private final DefaultListModel<String> m_names = new DefaultListModel<String>();
	private final JList<String> m_list = new JList<String>(m_names);

	public TableSpaceSelectPage(RepositoryInstallWizard wizard) {
		super(wizard, "Tablespace");
		setLayout(new BorderLayout(0, 6));
		add(new JLabel("Choose the tablespace of the repository:"), BorderLayout.NORTH);
		m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(m_list), BorderLayout.CENTER);
	}

	/**
	 * Reads the tablespaces the first time the page is entered.
	 */
	@Override
	public void goIntoPage() {
		if (!m_names.isEmpty()) {
			return;
		}
		RepositoryWizardController controller = m_wizard.getController();
		try {
			List<?> rows = SQLUtil.getInstance().executeReturnArrayList(controller.getProject().getConnectionInfo(),
					DatabaseSQL.TABLE_SPACE_QUERY);
			for (Object row : rows) {
				m_names.addElement((String) ((Map<?, ?>) row).get("TABLESPACE_NAME"));
			}
		} catch (SQLException e) {
			LogUtil.logException(s_logger, e);
			JOptionPane.showMessageDialog(this, "Cannot read the tablespaces of the database: " + e.getMessage(),
					"Tablespace", JOptionPane.ERROR_MESSAGE);
		}
		String current = controller.getDatabaseProperties().getDatabase().getRepository().getTableSpaceOfRepository();
		m_list.setSelectedValue(current != null ? current : "SYSAUX", true);
		if (m_list.isSelectionEmpty() && !m_names.isEmpty()) {
			m_list.setSelectedIndex(0);
		}
	}

	/**
	 * @return the chosen tablespace, or null when none is
	 */
	String getTableSpace() {
		return m_list.getSelectedValue();
	}
}
