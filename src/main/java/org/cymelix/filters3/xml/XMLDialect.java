/*
 * Holds two sets of names that XMLFilter consults for every tag. A paragraph tag ends the current
 * entry, an intact tag's whole element is copied out, and any other tag is inline. Subclasses fill
 * the sets in their constructors and may override getConstraints.
 */
package org.cymelix.filters3.xml;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The elements of an XML format that XMLFilter treats in their own way.
 */
public class XMLDialect {

	/** Constraint on the name of the root element. */
	public static final int CONSTRAINT_ROOT = 1;

	private final Set<String> paragraphTags = new HashSet<String>();
	private final Set<String> intactTags = new HashSet<String>();

	/** Each of these elements starts and ends a paragraph. */
	public void defineParagraphTags(String[] tags) {
		paragraphTags.addAll(Arrays.asList(tags));
	}

	/** The content of this element is kept as is and never offered for translation. */
	public void defineIntactTag(String tag) {
		intactTags.add(tag);
	}

	public boolean isParagraphTag(String tag) {
		return paragraphTags.contains(tag);
	}

	public boolean isIntactTag(String tag) {
		return intactTags.contains(tag);
	}

	/** A kind of constraint to the pattern that the file must match; none by default. */
	public Map<Integer, Pattern> getConstraints() {
		// Returns a fresh empty map on each call; XMLFilter skips the root check when
		// CONSTRAINT_ROOT has no pattern.
		return new HashMap<Integer, Pattern>();
	}

}
