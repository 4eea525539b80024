package oracle.duma.gui.init;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.duma.gui.common.status.RepositoryStatus;

/**
 * The wizard page that chooses what the repository wizard does, with the operation code
 * RepositoryInstallWizard.finish acts on: install in migration mode (1), install in migration
 * mode and import a migration profile (6), install in validation mode (2), upgrade (4) or
 * uninstall (3); and the options of each: the target character set of a migration, the profile
 * file, archiving a repository that is replaced, removing the archived one on uninstall.
 */
public class ParameterPage extends RepositoryWizardPage {

	private static final int[] CODES = { 1, 6, 2, 4, 3 };

	/** The Oracle character set ids of the targets offered, AL32UTF8 and UTF8. */
	private static final int[] TARGET_CHARSET_IDS = { 873, 871 };

	private final JRadioButton[] m_operations = { new JRadioButton("Install the repository in migration mode"),
			new JRadioButton("Install the repository in migration mode and import a migration profile"),
			new JRadioButton("Install the repository in validation mode"), new JRadioButton("Upgrade the repository"),
			new JRadioButton("Uninstall the repository") };
	private final JComboBox<String> m_targetCharset = new JComboBox<String>(new String[] { "AL32UTF8", "UTF8" });
	private final JTextField m_profileFile = new JTextField(30);
	private final JCheckBox m_envParam = new JCheckBox("Import the database settings of the profile");
	private final JCheckBox m_archive = new JCheckBox("Archive the repository that is replaced");
	private final JCheckBox m_deleteArchived = new JCheckBox("Remove the archived repository too");

	public ParameterPage(RepositoryInstallWizard wizard) {
		super(wizard, "Repository Operation");
		setLayout(new GridLayout(0, 1, 0, 2));
		ButtonGroup group = new ButtonGroup();
		for (JRadioButton operation : m_operations) {
			group.add(operation);
		}
		JButton browse = new JButton("Browse...");
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				if (chooser.showOpenDialog(ParameterPage.this) == JFileChooser.APPROVE_OPTION) {
					m_profileFile.setText(chooser.getSelectedFile().getPath());
				}
			}
		});

		add(m_operations[0]);
		add(indented(new JLabel("Target character set:"), m_targetCharset));
		add(m_operations[1]);
		add(indented(new JLabel("Profile file:"), m_profileFile, browse));
		add(indented(m_envParam));
		add(m_operations[2]);
		add(indented(m_archive));
		add(m_operations[3]);
		add(m_operations[4]);
		add(indented(m_deleteArchived));
		goIntoPage();
	}

	private static JPanel indented(Component... components) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
		panel.add(new JLabel("    "));
		for (Component component : components) {
			panel.add(component);
		}
		return panel;
	}

	/**
	 * Offers upgrade only for a repository too old, uninstall and archiving only for one that is
	 * there, and selects the wizard's operation.
	 */
	@Override
	public void goIntoPage() {
		RepositoryStatus status = m_wizard.getController().getProject().getRepositoryStatus();
		boolean installed = status != null && status != RepositoryStatus.NOT_INSTALLED;
		m_operations[3].setEnabled(status == RepositoryStatus.VERSION_TOO_OLD);
		m_operations[4].setEnabled(installed);
		m_archive.setEnabled(installed);
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i] == m_wizard.getOperationCode()) {
				m_operations[i].setSelected(true);
			}
		}
	}

	/**
	 * Hands the chosen operation and character set to the wizard: the target for a migration, the
	 * database's own character set for validation.
	 */
	@Override
	public void doNext() {
		int code = getOperationCode();
		m_wizard.setOperationCode(code);
		if (code == 2) {
			m_wizard.setDatabaseCharsetId("AL32UTF8".equalsIgnoreCase(getDatabaseCharset()) ? 873 : 871);
		} else {
			m_wizard.setDatabaseCharsetId(TARGET_CHARSET_IDS[m_targetCharset.getSelectedIndex()]);
		}
	}

	/**
	 * The rules the command line applies to the same choices: a migration is not for an AL32UTF8
	 * database, nor from UTF8 to UTF8; validation needs a database in AL32UTF8 or UTF8; a profile
	 * import needs an existing file; upgrade needs a repository too old; uninstall needs something
	 * to remove.
	 */
	public boolean isParameterValid() {
		String dbCharset = getDatabaseCharset();
		RepositoryStatus status = m_wizard.getController().getProject().getRepositoryStatus();
		switch (getOperationCode()) {
		case 6:
			if (!new File(m_profileFile.getText().trim()).isFile()) {
				return false;
			}
			// a migration with a profile is also a migration
		case 1:
			return !"AL32UTF8".equalsIgnoreCase(dbCharset)
					&& !("UTF8".equalsIgnoreCase(dbCharset) && "UTF8".equals(m_targetCharset.getSelectedItem()));
		case 2:
			return "AL32UTF8".equalsIgnoreCase(dbCharset) || "UTF8".equalsIgnoreCase(dbCharset);
		case 4:
			return status == RepositoryStatus.VERSION_TOO_OLD;
		default:
			return status != RepositoryStatus.NOT_INSTALLED || m_deleteArchived.isSelected();
		}
	}

	int getOperationCode() {
		for (int i = 0; i < CODES.length; i++) {
			if (m_operations[i].isSelected()) {
				return CODES[i];
			}
		}
		return m_wizard.getOperationCode();
	}

	/**
	 * @return the character set of the database, or null when it cannot be read
	 */
	private String getDatabaseCharset() {
		try {
			return m_wizard.getController().getDatabaseProperties().getDatabase().getDBCharacterSet();
		} catch (SQLException e) {
			return null;
		}
	}

	boolean isArchiveSelected() {
		return m_archive.isEnabled() && m_archive.isSelected();
	}

	boolean isDeleteArchivedSelected() {
		return m_deleteArchived.isSelected();
	}

	boolean isEnvParamSelected() {
		return m_envParam.isSelected();
	}

	String getFilePath() {
		return m_profileFile.getText().trim();
	}
}
