/*
 * Stand-in for the help library's browser protocol event (oracle.help.htmlBrowser.ProtocolEvent),
 * written from its callers.
 */
package oracle.help.htmlBrowser;

import java.util.EventObject;

/**
 * A link the ICEBrowser does not load itself; the link id is the link's target as written in the
 * page.
 */
public class ProtocolEvent extends EventObject {

	private final String m_linkID;

	ProtocolEvent(ICEBrowser source, String linkID) {
		super(source);
		m_linkID = linkID;
	}

	public String getLinkID() {
		return m_linkID;
	}
}
