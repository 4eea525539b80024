/*
 * Stand-in for the IDE platform's registry of loaded extensions (oracle.ide.ExtensionRegistry),
 * written from its callers.
 */
package oracle.ide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ide.extension.Extension;

/**
 * Holds one Extension for each extension manifest the host (IdeMain) has loaded.
 */
public class ExtensionRegistry {

	private static final ExtensionRegistry s_registry = new ExtensionRegistry();

	private final List<Extension> m_extensions = new ArrayList<Extension>();

	public static ExtensionRegistry getExtensionRegistry() {
		return s_registry;
	}

	public Collection<Extension> getExtensions() {
		return new ArrayList<Extension>(m_extensions);
	}

	void add(Extension extension) {
		m_extensions.add(extension);
	}
}
