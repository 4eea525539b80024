package oracle.duma.gui.panel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JScrollPane;

import oracle.duma.gui.common.ProjectTree;
import oracle.ide.Ide;

/**
 * The navigator: the project tree at the left of the main window.
 */
public class NavigationPanel {

	private static JScrollPane s_view = null;

	/**
	 * Puts the navigator into the main window the first time, and shows it.
	 */
	public static synchronized void makeSureViewOpened() {
		Container pane = Ide.getMainWindow().getContentPane();
		if (s_view == null) {
			s_view = new JScrollPane(ProjectTree.getProjectTree());
			s_view.setPreferredSize(new Dimension(280, 0));
			pane.add(s_view, BorderLayout.WEST);
		}
		s_view.setVisible(true);
		pane.revalidate();
	}
}
