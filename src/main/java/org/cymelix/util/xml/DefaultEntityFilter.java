/*
 * Maps the five predefined entity names to their characters, e.g. amp to '&'; the names are
 * case-sensitive.
 */
package org.cymelix.util.xml;

/** The entities that XML predefines. */
public class DefaultEntityFilter {

	/** The character of a named entity, 0 for an unknown name. */
	public int convertToSymbol(String name) {
		switch (name) {
		case "lt":
			return '<';
		case "gt":
			return '>';
		case "amp":
			return '&';
		case "quot":
			return '"';
		case "apos":
			return '\'';
		default:
			return 0;
		}
	}

}
