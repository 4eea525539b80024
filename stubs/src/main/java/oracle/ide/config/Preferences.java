/*
 * Stand-in for the IDE platform's preferences store (oracle.ide.config.Preferences), written from
 * its callers.
 */
package oracle.ide.config;

import oracle.javatools.data.PropertyStorage;

/**
 * The IDE-wide property storage the preference pages keep their settings in, for the running
 * session.
 */
public class Preferences extends PropertyStorage {

	private static final Preferences s_preferences = new Preferences();

	public static Preferences getPreferences() {
		return s_preferences;
	}
}
