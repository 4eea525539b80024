/*
 * Stand-in for the help library's browser URL listener (oracle.help.htmlBrowser.URLListener),
 * written from its callers.
 */
package oracle.help.htmlBrowser;

/**
 * Told when an ICEBrowser shows another page (urlChanged) or jumps to an anchor of the page it
 * shows (anchorChanged).
 */
public interface URLListener {

	void urlChanged(URLEvent event);

	void anchorChanged(URLEvent event);
}
