/*
 * Called once per entry; protectedParts gives the markup behind each shortcut in source, and
 * fields a filter doesn't fill may be null.
 */
package org.cymelix.filters2;

import java.util.List;

import org.cymelix.core.data.ProtectedPart;

/** Receives the entries a filter reads from a file. */
public interface IParseCallback {

	void addEntry(String id, String source, String translation, boolean isFuzzy, String comment, String path, AbstractFilter filter, List<ProtectedPart> protectedParts);

}
