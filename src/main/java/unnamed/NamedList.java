/*
 * Pairs a display name with a Vector of elements; the Vector is stored and returned as given, not
 * copied.
 */
package unnamed;

import java.util.Vector;

public final class NamedList {
	private String name;
	private Vector items;

	public NamedList(String displayName, Vector elements) {
		name = displayName;
		items = elements;
	}

	public final String getName() {
		return name;
	}

	public final Vector getItems() {
		return items;
	}

}
