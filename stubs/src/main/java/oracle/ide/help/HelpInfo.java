/*
 * Stand-in for the IDE platform's help topic reference (oracle.ide.help.HelpInfo), written from its
 * callers.
 */
package oracle.ide.help;

/**
 * Names a help topic by its id.
 */
public class HelpInfo {

	private final String m_topicID;

	public HelpInfo(String topicID) {
		m_topicID = topicID;
	}

	String getTopicID() {
		return m_topicID;
	}
}
