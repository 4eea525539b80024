/*
 * Stand-in for the IDE library's property storage (oracle.javatools.data.PropertyStorage), written
 * from its callers.
 */
package oracle.javatools.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Named HashStructures holding settings, kept for the running session; HashStructureAdapter
 * finds or creates them.
 */
public class PropertyStorage {

	private final Map<String, HashStructure> m_structures = new HashMap<String, HashStructure>();

	synchronized HashStructure findOrCreate(String name) {
		HashStructure hash = m_structures.get(name);
		if (hash == null) {
			hash = HashStructure.newInstance();
			m_structures.put(name, hash);
		}
		return hash;
	}
}
