/*
 * Stand-in for the IDE platform's internal web-browser helpers (oracle.ide.webbrowser.internal.Util),
 * written from its callers.
 */
package oracle.ide.webbrowser.internal;

/**
 * Network facts about the machine the program runs on.
 */
public class Util {

	/**
	 * Whether this machine is inside the library maker's own corporate network. The stand-in
	 * runs outside it, always.
	 */
	public static boolean isInsideOracle() {
		return false;
	}
}
