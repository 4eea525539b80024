/*
 * Stand-in for the widget library's wizard (oracle.bali.ewt.wizard.Wizard), written from its
 * callers: a Swing panel shown in a modal dialog.
 */
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Shows its WizardPages one at a time, in the order they were added, with Help, Back, Next,
 * Finish and Cancel buttons and, on the left, the wizard image and a roadmap of the page titles.
 * The first page added is selected. Back and Next move to the neighbouring page, Finish is
 * enabled on the last page. Finish tells the listeners wizardApplyState and wizardFinished,
 * Cancel (or closing the window) tells them wizardCanceled; both then close the dialog.
 * runDialog shows the wizard and returns when it is closed.
 */
public class Wizard extends JPanel {

	private final List<WizardPage> m_pages = new ArrayList<WizardPage>();
	private final List<WizardListener> m_listeners = new ArrayList<WizardListener>();
	private WizardPage m_selectedPage;

	private final CardLayout m_cards = new CardLayout();
	private final JPanel m_pagePanel = new JPanel(m_cards);
	private final DefaultListModel<String> m_roadmapModel = new DefaultListModel<String>();
	private final JList<String> m_roadmap = new JList<String>(m_roadmapModel);
	private final JScrollPane m_roadmapPane = new JScrollPane(m_roadmap);
	private final JLabel m_image = new JLabel();
	private final JButton m_back = new JButton("< Back");
	private final JButton m_next = new JButton("Next >");
	private final JButton m_finish = new JButton("Finish");
	private int m_defaultWidth;
	private JDialog m_dialog;

	public Wizard() {
		super(new BorderLayout());
		m_roadmap.setEnabled(false);
		m_roadmapPane.setPreferredSize(new Dimension(160, 300));
		JPanel west = new JPanel(new BorderLayout());
		west.add(m_image, BorderLayout.NORTH);
		west.add(m_roadmapPane, BorderLayout.CENTER);
		add(west, BorderLayout.WEST);
		add(m_pagePanel, BorderLayout.CENTER);

		JButton help = new JButton("Help");
		JButton cancel = new JButton("Cancel");
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doHelp();
			}
		});
		m_back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPrevious();
			}
		});
		m_next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doNext();
			}
		});
		m_finish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doFinish();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(help);
		buttons.add(m_back);
		buttons.add(m_next);
		buttons.add(m_finish);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Shows the wizard in a modal dialog over owner and returns when the dialog is closed.
	 */
	public void runDialog(Window owner, String title) {
		Image image = getWizardImage();
		m_image.setIcon(image == null ? null : new ImageIcon(image));
		m_dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		m_dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		m_dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});
		m_dialog.getContentPane().add(this);
		showSelectedPage();
		m_dialog.pack();
		if (m_defaultWidth > 0) {
			m_dialog.setSize(m_defaultWidth, m_dialog.getHeight());
		}
		m_dialog.setLocationRelativeTo(owner);
		m_dialog.setVisible(true);
	}

	public void addPage(WizardPage page) {
		m_pages.add(page);
		m_pagePanel.add(page, "page" + (m_pages.size() - 1));
		if (m_selectedPage == null) {
			setSelectedPage(page);
		} else {
			showSelectedPage();
		}
	}

	public void addWizardListener(WizardListener listener) {
		m_listeners.add(listener);
	}

	public WizardPage getSelectedPage() {
		return m_selectedPage;
	}

	public void setSelectedPage(WizardPage page) {
		m_selectedPage = page;
		showSelectedPage();
		for (WizardListener listener : new ArrayList<WizardListener>(m_listeners)) {
			listener.wizardSelectionChanged(new WizardEvent(this, page));
		}
	}

	/**
	 * Selects page; when validate is true, only if the selected page validates first.
	 */
	public void selectPage(WizardPage page, boolean validate) {
		if (validate && !validateSelectedPage()) {
			return;
		}
		setSelectedPage(page);
	}

	public WizardPage getNextPage(WizardPage page) {
		int index = m_pages.indexOf(page);
		return index >= 0 && index + 1 < m_pages.size() ? m_pages.get(index + 1) : null;
	}

	public WizardPage getPreviousPage(WizardPage page) {
		int index = m_pages.indexOf(page);
		return index > 0 ? m_pages.get(index - 1) : null;
	}

	/**
	 * Pages of this stand-in have no validation of their own, so every page is valid.
	 */
	public boolean validateSelectedPage() {
		return true;
	}

	public void setRoadmapVisible(boolean visible) {
		m_roadmapPane.setVisible(visible);
	}

	/**
	 * The dialog's width in pixels; 0 lets it take the pages' preferred size.
	 */
	public void setDefaultWizardSize(int width) {
		m_defaultWidth = width;
	}

	protected Image getWizardImage() {
		return null;
	}

	protected void doPrevious() {
		WizardPage previous = getPreviousPage(m_selectedPage);
		if (previous != null) {
			setSelectedPage(previous);
		}
	}

	protected void doNext() {
		WizardPage next = getNextPage(m_selectedPage);
		if (next != null && validateSelectedPage()) {
			setSelectedPage(next);
		}
	}

	protected void doHelp() {
	}

	protected void doFinish() {
		List<WizardListener> listeners = new ArrayList<WizardListener>(m_listeners);
		for (WizardListener listener : listeners) {
			listener.wizardApplyState(new WizardEvent(this, m_selectedPage));
		}
		for (WizardListener listener : listeners) {
			listener.wizardFinished(new WizardEvent(this, m_selectedPage));
		}
		doClose();
	}

	public void doCancel() {
		for (WizardListener listener : new ArrayList<WizardListener>(m_listeners)) {
			listener.wizardCanceled(new WizardEvent(this, m_selectedPage));
		}
		doClose();
	}

	protected void doClose() {
		if (m_dialog != null) {
			m_dialog.dispose();
			m_dialog = null;
		}
	}

	private void showSelectedPage() {
		m_roadmapModel.clear();
		for (int i = 0; i < m_pages.size(); i++) {
			String name = m_pages.get(i).getName();
			m_roadmapModel.addElement(name != null ? name : "Step " + (i + 1));
		}
		m_roadmap.setSelectedIndex(m_pages.indexOf(m_selectedPage));
		if (m_selectedPage != null) {
			m_cards.show(m_pagePanel, "page" + m_pages.indexOf(m_selectedPage));
		}
		m_back.setEnabled(getPreviousPage(m_selectedPage) != null);
		m_next.setEnabled(getNextPage(m_selectedPage) != null);
		m_finish.setEnabled(m_selectedPage != null && getNextPage(m_selectedPage) == null);
	}
}
