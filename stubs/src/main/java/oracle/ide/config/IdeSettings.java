/*
 * Stand-in for the IDE platform's preferences dialog (oracle.ide.config.IdeSettings), written from
 * its callers: a Swing dialog.
 */
package oracle.ide.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.ide.Ide;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * The preference pages the dialog offers: the host registers every page of the manifest, and
 * callers deregister the ones they do not want. showDialog lists them on the left and shows the
 * chosen one on the right, calling its onEntry when shown and its onExit when another page is
 * chosen or OK is pressed (a TraversalException keeps the user on the page). Cancel closes the
 * dialog without onExit. The pages work on Preferences.getPreferences().
 */
public class IdeSettings {

	private static final List<Navigable> s_pages = new ArrayList<Navigable>();

	public static synchronized void registerUI(Navigable navigable) {
		if (!s_pages.contains(navigable)) {
			s_pages.add(navigable);
		}
	}

	public static synchronized void deregisterUI(Navigable navigable) {
		s_pages.remove(navigable);
	}

	/**
	 * Shows the registered pages in a modal dialog over the main window and returns when it is
	 * closed.
	 */
	public static void showDialog() {
		final TraversableContext context = new TraversableContext(Preferences.getPreferences());
		final JDialog dialog = new JDialog(Ide.getMainWindow(), "Preferences", true);
		final JList<Navigable> list;
		synchronized (IdeSettings.class) {
			list = new JList<Navigable>(new Vector<Navigable>(s_pages));
		}
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> l, Object value, int index,
					boolean selected, boolean focused) {
				return super.getListCellRendererComponent(l, ((Navigable) value).getShortLabel(), index,
						selected, focused);
			}
		});
		final JPanel pagePanel = new JPanel(new BorderLayout());
		final Traversable[] shown = new Traversable[1];
		final int[] shownIndex = { -1 };
		list.addListSelectionListener(e -> {
			if (e.getValueIsAdjusting() || list.getSelectedIndex() == shownIndex[0]) {
				return;
			}
			if (shown[0] != null && !leave(shown[0], context, dialog)) {
				list.setSelectedIndex(shownIndex[0]);
				return;
			}
			shownIndex[0] = list.getSelectedIndex();
			shown[0] = list.getSelectedValue().getTraversable();
			shown[0].onEntry(context);
			pagePanel.removeAll();
			pagePanel.add(shown[0].getComponent(), BorderLayout.CENTER);
			pagePanel.revalidate();
			pagePanel.repaint();
		});

		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			if (shown[0] == null || leave(shown[0], context, dialog)) {
				dialog.dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		JScrollPane listPane = new JScrollPane(list);
		listPane.setPreferredSize(new Dimension(180, 300));
		dialog.getContentPane().add(listPane, BorderLayout.WEST);
		dialog.getContentPane().add(pagePanel, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		if (list.getModel().getSize() > 0) {
			list.setSelectedIndex(0);
		}
		dialog.setSize(700, 450);
		dialog.setLocationRelativeTo(Ide.getMainWindow());
		dialog.setVisible(true);
	}

	private static boolean leave(Traversable page, TraversableContext context, Component parent) {
		try {
			page.onExit(context);
			return true;
		} catch (TraversalException e) {
			JOptionPane.showMessageDialog(parent, e.getMessage(), "Preferences", JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}
}
