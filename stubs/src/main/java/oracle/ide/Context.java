/*
 * Stand-in for the IDE platform's action and editor context (oracle.ide.Context), written from
 * its callers.
 */
package oracle.ide;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Node;

/**
 * The node an action or editor works on (none for menu commands) and named properties that
 * callers hand each other through it.
 */
public class Context {

	private final Node m_node;
	private final Map<String, Object> m_properties = new HashMap<String, Object>();

	private Context(Node node) {
		m_node = node;
	}

	public static Context newIdeContext(Node node) {
		return new Context(node);
	}

	public Node getNode() {
		return m_node;
	}

	public synchronized Object getProperty(String name) {
		return m_properties.get(name);
	}

	public synchronized void setProperty(String name, Object value) {
		m_properties.put(name, value);
	}
}
