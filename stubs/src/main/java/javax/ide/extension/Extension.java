/*
 * Stand-in for the extension platform's description of a loaded extension
 * (javax.ide.extension.Extension), written from its callers.
 */
package javax.ide.extension;

import java.util.Collection;
import java.util.Collections;

/**
 * One extension manifest the stand-in host has loaded. The host's manifests declare no
 * dependencies, so the collection is empty.
 */
public class Extension {

	public Collection<ExtensionDependency> getDependencies() {
		return Collections.emptyList();
	}
}
