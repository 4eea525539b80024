/*
 * Stand-in for the IDE platform's navigable page entry (oracle.ide.panels.Navigable), written
 * from its callers.
 */
package oracle.ide.panels;

import java.lang.reflect.Constructor;

/**
 * An entry of the preferences dialog: its label and the Traversable page class, made once when
 * first shown.
 */
public class Navigable {

	private final String m_shortLabel;
	private final Class<?> m_traversableClass;
	private Traversable m_traversable;

	public Navigable(String shortLabel, Class<?> traversableClass) {
		m_shortLabel = shortLabel;
		m_traversableClass = traversableClass;
	}

	public String getShortLabel() {
		return m_shortLabel;
	}

	public Traversable getTraversable() {
		if (m_traversable == null) {
			try {
				Constructor<?> constructor = m_traversableClass.getDeclaredConstructor();
				constructor.setAccessible(true);
				m_traversable = (Traversable) constructor.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create preference page " + m_traversableClass.getName(), e);
			}
		}
		return m_traversable;
	}
}
