/*
 * Stand-in for the IDE platform's status bar of the main window (the type Ide.getStatusBar()
 * returns), written from its callers.
 */
package oracle.ide;

import javax.swing.JToolBar;

/**
 * The bar along the bottom of the main window; callers put their indicators on its toolbar.
 */
public class StatusBar {

	private final JToolBar m_toolbar = new JToolBar();

	StatusBar() {
		m_toolbar.setFloatable(false);
	}

	public JToolBar getToolbar() {
		return m_toolbar;
	}
}
