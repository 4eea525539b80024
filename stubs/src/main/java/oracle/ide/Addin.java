/*
 * Stand-in for the IDE platform's extension entry point (oracle.ide.Addin), written from its
 * callers.
 */
package oracle.ide;

/**
 * A class the extension manifest names as an addin; the host (IdeMain) calls initialize() once
 * at start, after the menus are built.
 */
public interface Addin {

	void initialize();
}
