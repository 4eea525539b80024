/*
 * Stand-in for the IDE library's message dialogs (oracle.javatools.dialogs.MessageDialog), written
 * from its callers: JOptionPane underneath.
 */
package oracle.javatools.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

import oracle.ide.Ide;

/**
 * Modal message boxes. The message may be text or a component; a null title gives the host's own
 * (its main window's); the last argument (a help topic) is not used.
 */
public class MessageDialog {

	public static void information(Component parent, Object message, String title, Object helpTopic) {
		JOptionPane.showMessageDialog(parent, message, title(title), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void error(Component parent, Object message, String title, Object helpTopic) {
		JOptionPane.showMessageDialog(parent, message, title(title), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Asks with Yes, No and Cancel: 1 for Yes (confirm and go on), 0 for No (confirm only), -1
	 * for Cancel or a closed dialog.
	 */
	public static int confirmOrCancel(Component parent, Object message, String title, Object helpTopic) {
		int answer = JOptionPane.showConfirmDialog(parent, message, title(title), JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		return answer == JOptionPane.YES_OPTION ? 1 : answer == JOptionPane.NO_OPTION ? 0 : -1;
	}

	private static String title(String title) {
		return title != null ? title : Ide.getMainWindow().getTitle();
	}
}
