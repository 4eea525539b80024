/*
 * Stand-in for the help library's HTML browser component (oracle.help.htmlBrowser.ICEBrowser),
 * written from its callers: a Swing JEditorPane underneath.
 */
package oracle.help.htmlBrowser;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows an HTML page. Clicked links to local pages (file and jar URLs) open in the browser and
 * are told to the URL listeners; every other link (http, https or a protocol of the
 * application's own) is handed to the protocol listeners.
 */
public class ICEBrowser extends JComponent {

	private final JEditorPane m_pane = new JEditorPane();
	private final List<URLListener> m_urlListeners = new ArrayList<URLListener>();
	private final List<ProtocolListener> m_protocolListeners = new ArrayList<ProtocolListener>();

	public ICEBrowser() {
		setLayout(new BorderLayout());
		m_pane.setEditable(false);
		m_pane.setContentType("text/html");
		m_pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					followLink(e.getURL(), e.getDescription());
				}
			}
		});
		add(new JScrollPane(m_pane), BorderLayout.CENTER);
	}

	public void setURL(URL url) {
		if (url == null) {
			m_pane.setText("");
			return;
		}
		try {
			m_pane.setPage(url);
		} catch (IOException e) {
			m_pane.setText("Cannot open " + url + ": " + e.getMessage());
		}
	}

	public void addURLListener(URLListener listener) {
		m_urlListeners.add(listener);
	}

	public void addProtocolListener(ProtocolListener listener) {
		m_protocolListeners.add(listener);
	}

	private void followLink(URL url, String linkID) {
		if (url == null || !("file".equals(url.getProtocol()) || "jar".equals(url.getProtocol()))) {
			for (ProtocolListener listener : new ArrayList<ProtocolListener>(m_protocolListeners)) {
				listener.protocolReceived(new ProtocolEvent(this, linkID));
			}
			return;
		}
		URL current = m_pane.getPage();
		boolean anchorOnly = current != null && url.getRef() != null && url.sameFile(current);
		setURL(url);
		for (URLListener listener : new ArrayList<URLListener>(m_urlListeners)) {
			if (anchorOnly) {
				listener.anchorChanged(new URLEvent(this));
			} else {
				listener.urlChanged(new URLEvent(this));
			}
		}
	}
}
