/*
 * Stand-in for the IDE platform's web browser launcher (oracle.ide.webbrowser.BrowserRunner),
 * written from its callers.
 */
package oracle.ide.webbrowser;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JFrame;

import oracle.help.htmlBrowser.ICEBrowser;
import oracle.ide.Ide;

/**
 * Opens a URL in the system's browser through java.awt.Desktop where that is supported, else (or
 * when the system browser fails) in a window of its own with an ICEBrowser.
 */
public class BrowserRunner {

	private static final BrowserRunner s_browserRunner = new BrowserRunner();

	public static BrowserRunner getBrowserRunner() {
		return s_browserRunner;
	}

	/**
	 * The second and third arguments are not used.
	 */
	public void runBrowserOnURL(URL url, Object unused1, Object unused2) {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			try {
				Desktop.getDesktop().browse(url.toURI());
				return;
			} catch (IOException | URISyntaxException e) {
				// shown in a window of our own below
			}
		}
		ICEBrowser browser = new ICEBrowser();
		browser.setURL(url);
		JFrame window = new JFrame(url.toString());
		window.getContentPane().add(browser, BorderLayout.CENTER);
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		window.setSize(800, 600);
		window.setLocationRelativeTo(Ide.getMainWindow());
		window.setVisible(true);
	}
}
