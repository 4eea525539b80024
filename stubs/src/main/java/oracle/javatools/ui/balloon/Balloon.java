/*
 * Stand-in for the IDE library's notification balloon (oracle.javatools.ui.balloon.Balloon),
 * written from its callers: a Swing panel.
 */
package oracle.javatools.ui.balloon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A notice with a header, a text and a footer, shown by a BalloonManager. A click on the balloon
 * outside its footer tells the action listeners and closes it.
 */
public class Balloon {

	private final JPanel m_panel = new JPanel(new BorderLayout(4, 4));
	private final List<ActionListener> m_listeners = new ArrayList<ActionListener>();
	private Runnable m_onClick;

	public Balloon() {
		m_panel.setBackground(new Color(255, 255, 225));
		m_panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(6, 8, 6, 8)));
		m_panel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				for (ActionListener listener : new ArrayList<ActionListener>(m_listeners)) {
					listener.actionPerformed(new ActionEvent(Balloon.this, ActionEvent.ACTION_PERFORMED, "click"));
				}
				if (m_onClick != null) {
					m_onClick.run();
				}
			}
		});
	}

	public void add(Component component, BalloonConstraint constraint) {
		String position = constraint == BalloonConstraint.HEADER ? BorderLayout.NORTH
				: constraint == BalloonConstraint.TEXT ? BorderLayout.CENTER : BorderLayout.SOUTH;
		m_panel.add(component, position);
	}

	public void addActionListener(ActionListener listener) {
		m_listeners.add(listener);
	}

	JComponent getComponent() {
		return m_panel;
	}

	/**
	 * What the BalloonManager showing the balloon does on a click: close it.
	 */
	void setOnClick(Runnable onClick) {
		m_onClick = onClick;
	}
}
