/*
 * Stand-in for the IDE platform's web proxy settings (oracle.ide.webbrowser.ProxyOptions), written
 * from its callers.
 */
package oracle.ide.webbrowser;

/**
 * A proxy setting: whether to use a proxy, its host and port, and the hosts reached without it
 * (in the JVM's http.nonProxyHosts form, e.g. "localhost|*.example.com"). The current options
 * start from the JVM's http.proxyHost, http.proxyPort and http.nonProxyHosts properties;
 * applyToCurrentVM writes them back, for http and https.
 */
public class ProxyOptions {

	private static ProxyOptions s_current = fromCurrentVM();

	private boolean m_useProxy;
	private String m_proxyHost;
	private String m_proxyPort;
	private String m_proxyExceptions;

	public static synchronized ProxyOptions getProxyOptions() {
		return s_current;
	}

	public static synchronized void setProxyOptions(ProxyOptions options) {
		s_current = options;
	}

	public boolean getUseProxy() {
		return m_useProxy;
	}

	public void setUseProxy(Boolean useProxy) {
		m_useProxy = useProxy.booleanValue();
	}

	public String getProxyHost() {
		return m_proxyHost;
	}

	public void setProxyHost(String host) {
		m_proxyHost = host;
	}

	public void setProxyPort(String port) {
		m_proxyPort = port;
	}

	public String getProxyExceptions() {
		return m_proxyExceptions;
	}

	public void setProxyExceptions(String exceptions) {
		m_proxyExceptions = exceptions;
	}

	public void copyTo(ProxyOptions other) {
		other.m_useProxy = m_useProxy;
		other.m_proxyHost = m_proxyHost;
		other.m_proxyPort = m_proxyPort;
		other.m_proxyExceptions = m_proxyExceptions;
	}

	public void applyToCurrentVM() {
		for (String protocol : new String[] { "http", "https" }) {
			setProperty(protocol + ".proxyHost", m_useProxy ? m_proxyHost : null);
			setProperty(protocol + ".proxyPort", m_useProxy ? m_proxyPort : null);
		}
		setProperty("http.nonProxyHosts", m_useProxy ? m_proxyExceptions : null);
	}

	private static ProxyOptions fromCurrentVM() {
		ProxyOptions options = new ProxyOptions();
		options.m_proxyHost = System.getProperty("http.proxyHost");
		options.m_proxyPort = System.getProperty("http.proxyPort");
		options.m_proxyExceptions = System.getProperty("http.nonProxyHosts");
		options.m_useProxy = options.m_proxyHost != null && options.m_proxyHost.length() > 0;
		return options;
	}

	private static void setProperty(String name, String value) {
		if (value == null || value.length() == 0) {
			System.clearProperty(name);
		} else {
			System.setProperty(name, value);
		}
	}
}
