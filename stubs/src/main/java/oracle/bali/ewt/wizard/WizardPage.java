/*
 * Stand-in for the widget library's wizard page (oracle.bali.ewt.wizard.WizardPage), written from
 * its callers.
 */
package oracle.bali.ewt.wizard;

import javax.swing.JPanel;

/**
 * One page of a Wizard. The page is itself the panel the wizard shows; its name (setName) is its
 * title in the wizard's roadmap.
 */
public class WizardPage extends JPanel {
}
