/*
 * Stand-in for the IDE platform's base preference page (oracle.ide.panels.DefaultTraversablePanel),
 * written from its callers.
 */
package oracle.ide.panels;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * A Traversable that is itself the panel shown; entering and leaving it does nothing unless a
 * subclass says otherwise.
 */
public class DefaultTraversablePanel extends JPanel implements Traversable {

	private String m_helpID;

	public void setHelpID(String helpID) {
		m_helpID = helpID;
	}

	public String getHelpID() {
		return m_helpID;
	}

	public Component getComponent() {
		return this;
	}

	public Object getExitTransition() {
		return null;
	}

	public void onEntry(TraversableContext context) {
	}

	public void onExit(TraversableContext context) throws TraversalException {
	}
}
