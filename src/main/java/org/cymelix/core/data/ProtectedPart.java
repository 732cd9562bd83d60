/*
 * An immutable pair, set once in the constructor, that lets a filter swap a shortcut in a
 * translation back for the markup it replaced.
 */
package org.cymelix.core.data;

/** A shortcut in an entry, such as "<b0>", and the original markup it stands for. */
public class ProtectedPart {

	private final String shortcut;
	private final String original;

	public ProtectedPart(String shortcut, String original) {
		this.shortcut = shortcut;
		this.original = original;
	}

	public String getShortcut() {
		return shortcut;
	}

	public String getOriginal() {
		return original;
	}

}
