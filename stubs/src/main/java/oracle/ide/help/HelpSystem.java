/*
 * Stand-in for the IDE platform's help system (oracle.ide.help.HelpSystem), written from its
 * callers. No help content ships with the stand-in.
 */
package oracle.ide.help;

import javax.swing.JOptionPane;

import oracle.ide.Ide;

/**
 * Shows help topics. With no help content installed it tells the user which topic was asked for.
 */
public class HelpSystem {

	private static final HelpSystem s_helpSystem = new HelpSystem();

	public static HelpSystem getHelpSystem() {
		return s_helpSystem;
	}

	public void showHelp(HelpInfo info) {
		JOptionPane.showMessageDialog(Ide.getMainWindow(), "No help is installed for topic " + info.getTopicID() + ".",
				"Help", JOptionPane.INFORMATION_MESSAGE);
	}
}
