/*
 * Stand-in for the IDE library's base of typed settings views
 * (oracle.javatools.data.HashStructureAdapter), written from its callers.
 */
package oracle.javatools.data;

/**
 * Base of a typed view on a HashStructure of settings; subclasses read and write _hash.
 */
public class HashStructureAdapter {

	protected final HashStructure _hash;

	protected HashStructureAdapter(HashStructure hash) {
		_hash = hash;
	}

	/**
	 * The HashStructure stored under name in storage, created empty the first time.
	 */
	protected static HashStructure findOrCreate(PropertyStorage storage, String name) {
		return storage.findOrCreate(name);
	}
}
