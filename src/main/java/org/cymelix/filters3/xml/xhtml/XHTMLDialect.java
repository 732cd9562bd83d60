/*
 * Sets up XMLFilter for XHTML in its constructor. Block elements such as p, li and td split
 * paragraphs, script and style are copied untouched, and only files whose root is html are
 * accepted. The skip pattern stays null until defineDialect is called.
 */
package org.cymelix.filters3.xml.xhtml;

import java.util.Map;
import java.util.regex.Pattern;

import org.cymelix.filters3.xml.XMLDialect;

public class XHTMLDialect extends XMLDialect {

	private Pattern skipRegExpPattern;

	public XHTMLDialect() {
		defineParagraphTags(new String[] { "html", "head", "title", "body", "div", "p", "h1", "h2", "h3", "h4", "h5", "h6", "ul", "ol", "li", "table", "tr", "th", "td" });
		defineIntactTag("script");
		defineIntactTag("style");
	}

	/** The root element must be html. */
	@Override
	public Map<Integer, Pattern> getConstraints() {
		return Map.of(CONSTRAINT_ROOT, Pattern.compile("html"));
	}

	/** Takes the skip regular expression from the options. */
	public void defineDialect(XHTMLOptions options) {
		String skip = options.getSkipRegExp();
		// A missing or empty expression means no pattern; an invalid one throws
		// PatternSyntaxException.
		skipRegExpPattern = skip == null || skip.isEmpty() ? null : Pattern.compile(skip);
	}

	/** Entries matching it are not translated; null when there is none. */
	public Pattern getSkipRegExpPattern() {
		return skipRegExpPattern;
	}

}
