/*
 * Stand-in for the IDE library's balloon display (oracle.javatools.ui.balloon.BalloonManager),
 * written from its callers: a Swing popup.
 */
package oracle.javatools.ui.balloon;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

/**
 * Shows balloons just above a target component (where the target is on screen) for a given time.
 */
public class BalloonManager {

	private final JComponent m_target;

	private BalloonManager(JComponent target) {
		m_target = target;
	}

	public static BalloonManager forTarget(JComponent target) {
		return new BalloonManager(target);
	}

	/**
	 * Shows the balloon for millis milliseconds, or until it is clicked.
	 */
	public void show(Balloon balloon, int millis) {
		JComponent content = balloon.getComponent();
		Dimension size = content.getPreferredSize();
		Point at = m_target.getLocationOnScreen();
		final Popup popup = PopupFactory.getSharedInstance().getPopup(m_target, content, at.x,
				Math.max(0, at.y - size.height));
		final Timer timer = new Timer(millis, null);
		Runnable hide = new Runnable() {
			public void run() {
				timer.stop();
				popup.hide();
			}
		};
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hide.run();
			}
		});
		timer.setRepeats(false);
		balloon.setOnClick(hide);
		popup.show();
		timer.start();
	}
}
