package oracle.duma.gui.init;

import java.awt.GridLayout;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.duma.data.init.Repository;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.menu.ProjectAction;
import oracle.ide.Ide;

/**
 * The wizard that creates a diagnostic package: an export of the repository tables (the current
 * ones, the archived ones or both) into a dump file and its log in a directory object of the
 * database. Files of the same name from an earlier package are removed first.
 */
public class DiagPackageWizardController {

	private static final String TITLE = "Create Diagnostic Package";

	/** The parts of the repository offered, in the order of Repository.exportRepositoryTables' modes 1 to 3. */
	private static final String[] PARTS = { "Current repository", "Archived repository", "Both" };

	private final DatabaseProperties m_props;
	private final JTextField m_directory = new JTextField("DATA_PUMP_DIR", 30);
	private final JTextField m_fileName = new JTextField(30);
	private final JComboBox<String> m_part = new JComboBox<String>(PARTS);

	private DiagPackageWizardController(DatabaseProperties props) {
		m_props = props;
		m_fileName.setText("dmu_diag_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
	}

	/**
	 * Shows the wizard for the database and returns when it is closed; Finish creates the package.
	 */
	public static void runDiagPakcageWizard(DatabaseProperties props) {
		final DiagPackageWizardController controller = new DiagPackageWizardController(props);
		WizardPage page = new WizardPage();
		page.setName("Package");
		page.setLayout(new GridLayout(0, 2, 6, 4));
		page.add(new JLabel("Database directory object:"));
		page.add(controller.m_directory);
		page.add(new JLabel("File name (without extension):"));
		page.add(controller.m_fileName);
		page.add(new JLabel("Repository tables:"));
		page.add(controller.m_part);

		Wizard wizard = new Wizard();
		wizard.addPage(page);
		wizard.addWizardListener(new WizardListener() {
			public void wizardFinished(WizardEvent e) {
				controller.createPackage();
			}

			public void wizardCanceled(WizardEvent e) {
			}

			public void wizardSelectionChanged(WizardEvent e) {
			}

			public void wizardApplyState(WizardEvent e) {
			}
		});
		wizard.runDialog(Ide.getMainWindow(), TITLE);
	}

	private void createPackage() {
		final String directory = m_directory.getText().trim().toUpperCase();
		final String fileName = m_fileName.getText().trim();
		final int mode = m_part.getSelectedIndex() + 1;
		final Repository repository = m_props.getDatabase().getRepository();
		final SQLException[] failure = new SQLException[1];
		ProjectAction.runWithoutCancel(TITLE, new Runnable() {
			public void run() {
				try {
					repository.deleteCreatedDiagnosticFiles(directory, fileName);
					repository.exportRepositoryTables(fileName.toUpperCase(), directory, fileName, mode);
				} catch (SQLException e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null) {
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					"Failed to create the diagnostic package:\n" + failure[0].getMessage(), TITLE,
					JOptionPane.ERROR_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(Ide.getMainWindow(), "The export of the repository to " + fileName
					+ ".dmp and " + fileName + ".log in directory " + directory + " has started.", TITLE,
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
