package oracle.duma.gui.init;

import oracle.bali.ewt.wizard.WizardPage;
import oracle.ide.help.HelpInfo;

/**
 * A page of the repository wizard. The wizard calls doNext before it leaves the page forward,
 * doBack before it leaves it backward and goIntoPage when it has entered it; the base page does
 * nothing then.
 */
public class RepositoryWizardPage extends WizardPage {

	protected final RepositoryInstallWizard m_wizard;

	/**
	 * @param title the page's title in the wizard's roadmap
	 */
	public RepositoryWizardPage(RepositoryInstallWizard wizard, String title) {
		m_wizard = wizard;
		setName(title);
	}

	public void doNext() {
	}

	public void doBack() {
	}

	public void goIntoPage() {
	}

	public HelpInfo getHelpInfo() {
		return new HelpInfo(m_wizard.getHelpID());
	}
}
