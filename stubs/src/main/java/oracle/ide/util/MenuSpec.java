/*
 * Stand-in for the IDE platform's editor menu specification (oracle.ide.util.MenuSpec), written
 * from its callers.
 */
package oracle.ide.util;

/**
 * The label and icon under which an editor addin would be offered in a menu. The stand-in host
 * builds every menu from the extension manifest, so nothing of it is kept.
 */
public class MenuSpec {

	public MenuSpec(String label, Object icon) {
	}
}
