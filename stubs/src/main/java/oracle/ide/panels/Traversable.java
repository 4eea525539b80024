/*
 * Stand-in for the IDE platform's traversable page (oracle.ide.panels.Traversable), written from
 * its callers.
 */
package oracle.ide.panels;

import java.awt.Component;

/**
 * A page of the preferences dialog (IdeSettings): getComponent is what the dialog shows;
 * onEntry runs when the page is shown and onExit when it is left or the dialog is confirmed,
 * where a TraversalException keeps the user on the page.
 */
public interface Traversable {

	Component getComponent();

	Object getExitTransition();

	String getHelpID();

	void onEntry(TraversableContext context);

	void onExit(TraversableContext context) throws TraversalException;
}
