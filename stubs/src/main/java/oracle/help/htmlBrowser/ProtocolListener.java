/*
 * Stand-in for the help library's browser protocol listener
 * (oracle.help.htmlBrowser.ProtocolListener), written from its callers.
 */
package oracle.help.htmlBrowser;

/**
 * Told when a link the ICEBrowser does not load itself is clicked.
 */
public interface ProtocolListener {

	void protocolReceived(ProtocolEvent event);
}
