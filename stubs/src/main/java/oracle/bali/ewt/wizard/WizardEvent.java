/*
 * Stand-in for the widget library's wizard event (oracle.bali.ewt.wizard.WizardEvent), written
 * from its callers.
 */
package oracle.bali.ewt.wizard;

import java.util.EventObject;

/**
 * Tells a WizardListener what happened to a Wizard; the page is the one selected at the time.
 */
public class WizardEvent extends EventObject {

	private final WizardPage m_page;

	WizardEvent(Wizard source, WizardPage page) {
		super(source);
		m_page = page;
	}

	public WizardPage getPage() {
		return m_page;
	}
}
