/*
 * Checked, so callers of processFile must handle broken input.
 */
package org.cymelix.filters2;

/** A file can't be processed, e.g. its markup is broken. */
public class TranslationException extends Exception {

	public TranslationException(String message) {
		super(message);
	}

}
