/*
 * Stand-in for the IDE platform's registry of preference pages (oracle.ide.config.SettingsUIRegistry),
 * written from its callers.
 */
package oracle.ide.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.panels.Navigable;

/**
 * The preference pages the extensions declare, by path; the host (IdeMain) registers the pages of
 * the manifest's preferences element under "/preferences".
 */
public class SettingsUIRegistry {

	private static final Map<String, List<Navigable>> s_navigables = new HashMap<String, List<Navigable>>();

	public static synchronized Collection<Navigable> getExtensionNavigables(String path) {
		List<Navigable> navigables = s_navigables.get(path);
		return navigables == null ? new ArrayList<Navigable>() : new ArrayList<Navigable>(navigables);
	}

	public static synchronized void register(String path, Navigable navigable) {
		List<Navigable> navigables = s_navigables.get(path);
		if (navigables == null) {
			navigables = new ArrayList<Navigable>();
			s_navigables.put(path, navigables);
		}
		navigables.add(navigable);
	}
}
