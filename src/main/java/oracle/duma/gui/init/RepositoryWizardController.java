package oracle.duma.gui.init;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import oracle.bali.ewt.wizard.WizardPage;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.ide.Ide;

/**
 * Holds the repository wizard of one database and its pages, and answers the wizard's questions
 * from the choices made on the pages.
 */
public class RepositoryWizardController {

	private final DatabaseProperties m_props;
	private final RepositoryInstallWizard m_wizard;
	private final ParameterPage m_parameterPage;
	private final TableSpaceSelectPage m_tableSpacePage;

	private RepositoryWizardController(DatabaseProperties props) {
		m_props = props;
		m_wizard = new RepositoryInstallWizard(this);
		m_parameterPage = new ParameterPage(m_wizard);
		m_tableSpacePage = new TableSpaceSelectPage(m_wizard);
	}

	/**
	 * Shows the repository wizard for the database and returns when it is closed.
	 */
	public static void runRepositoryWizard(DatabaseProperties props) {
		RepositoryWizardController controller = new RepositoryWizardController(props);
		controller.m_wizard.initWizard();
		controller.m_wizard.runDialog(Ide.getMainWindow(), "Configure Repository");
	}

	public DatabaseProperties getDatabaseProperties() {
		return m_props;
	}

	public Project getProject() {
		return m_props.getProject();
	}

	public Component getGUI() {
		return m_wizard;
	}

	/**
	 * The pages in wizard order: the operation and its options, then the tablespace.
	 */
	public List<WizardPage> getPages() {
		List<WizardPage> pages = new ArrayList<WizardPage>(2);
		pages.add(m_parameterPage);
		pages.add(m_tableSpacePage);
		return pages;
	}

	public String getTableSpace() {
		return m_tableSpacePage.getTableSpace();
	}

	public boolean isArchiveRepSelected() {
		return m_parameterPage.isArchiveSelected();
	}

	public boolean isDeleteArchivedRepSelected() {
		return m_parameterPage.isDeleteArchivedSelected();
	}

	public boolean isEnvParamSelected() {
		return m_parameterPage.isEnvParamSelected();
	}

	public String getFilePath() {
		return m_parameterPage.getFilePath();
	}
}
