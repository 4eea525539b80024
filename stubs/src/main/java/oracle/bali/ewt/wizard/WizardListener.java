/*
 * Stand-in for the widget library's wizard listener (oracle.bali.ewt.wizard.WizardListener),
 * written from its callers.
 */
package oracle.bali.ewt.wizard;

/**
 * Told by a Wizard when a page is selected, when it finishes (first wizardApplyState, then
 * wizardFinished) and when it is cancelled.
 */
public interface WizardListener {

	void wizardApplyState(WizardEvent event);

	void wizardCanceled(WizardEvent event);

	void wizardFinished(WizardEvent event);

	void wizardSelectionChanged(WizardEvent event);
}
