/*
 * Stand-in for the extension platform's lazily loaded class reference (javax.ide.util.MetaClass),
 * written from its callers.
 */
package javax.ide.util;

/**
 * Names a class for the platform to instantiate later, e.g. the Command class of an action.
 */
public class MetaClass {

	private final Class<?> m_class;

	private MetaClass(Class<?> cls) {
		m_class = cls;
	}

	public static MetaClass newMetaClass(Class<?> cls) {
		return new MetaClass(cls);
	}

	public Class<?> toClass() {
		return m_class;
	}
}
