/*
 * Stand-in for the IDE platform's traversal context (oracle.ide.panels.TraversableContext),
 * written from its callers.
 */
package oracle.ide.panels;

import oracle.javatools.data.PropertyStorage;

/**
 * What a Traversable gets on entry and exit: the property storage its settings live in.
 */
public class TraversableContext {

	private final PropertyStorage m_storage;

	public TraversableContext(PropertyStorage storage) {
		m_storage = storage;
	}

	public PropertyStorage getPropertyStorage() {
		return m_storage;
	}
}
