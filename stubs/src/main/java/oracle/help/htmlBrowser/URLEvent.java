/*
 * Stand-in for the help library's browser URL event (oracle.help.htmlBrowser.URLEvent); the code
 * only names the type.
 */
package oracle.help.htmlBrowser;

import java.util.EventObject;

/**
 * Tells a URLListener that the ICEBrowser it came from moved to another page or anchor.
 */
public class URLEvent extends EventObject {

	URLEvent(ICEBrowser source) {
		super(source);
	}
}
