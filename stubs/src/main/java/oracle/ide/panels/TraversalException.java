/*
 * Stand-in for the IDE platform's traversal exception (oracle.ide.panels.TraversalException); the
 * code only names the type.
 */
package oracle.ide.panels;

/**
 * Thrown by Traversable.onExit to keep the user on the page; the message says why.
 */
public class TraversalException extends Exception {

	public TraversalException(String message) {
		super(message);
	}
}
