/*
 * Stand-in for the IDE platform's URL factory (oracle.ide.net.URLFactory), written from its
 * callers.
 */
package oracle.ide.net;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Makes URLs from their text.
 */
public class URLFactory {

	public static URL newURL(String spec) throws MalformedURLException {
		return new URL(spec);
	}
}
