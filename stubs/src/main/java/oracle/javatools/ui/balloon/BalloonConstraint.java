/*
 * Stand-in for the IDE library's balloon layout constraint
 * (oracle.javatools.ui.balloon.BalloonConstraint), written from its callers.
 */
package oracle.javatools.ui.balloon;

/**
 * Where a component goes in a Balloon: the header on top, the text in the middle, the footer at
 * the bottom.
 */
public enum BalloonConstraint {
	HEADER, TEXT, FOOTER
}
