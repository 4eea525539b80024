/*
 * Stand-in for the IDE library's message dialogs (oracle.javatools.dialogs.MessageDialog), written
 * from its callers: JOptionPane underneath.
 */
package oracle.javatools.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal message boxes. The message may be text or a component; the last argument (a help topic)
 * is not used.
 */
public class MessageDialog {

	public static void information(Component parent, Object message, String title, Object helpTopic) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void error(Component parent, Object message, String title, Object helpTopic) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Asks with Yes, No and Cancel: 1 for Yes (confirm and go on), 0 for No (confirm only), -1
	 * for Cancel or a closed dialog.
	 */
	public static int confirmOrCancel(Component parent, Object message, String title, Object helpTopic) {
		int answer = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		return answer == JOptionPane.YES_OPTION ? 1 : answer == JOptionPane.NO_OPTION ? 0 : -1;
	}
}
