/*
 * A view over the options map, not a copy: changes to the map show in getSkipRegExp, which gives
 * null when the key is absent.
 */
package org.cymelix.filters3.xml.xhtml;

import java.util.Map;

/** The options of the XHTML filters. */
public class XHTMLOptions {

	/** Regular expression of the entries that are not translated. */
	public static final String OPTION_SKIP_REGEXP = "skipRegExp";

	private final Map<String, String> options;

	public XHTMLOptions(Map<String, String> options) {
		this.options = options;
	}

	public String getSkipRegExp() {
		return options.get(OPTION_SKIP_REGEXP);
	}

	public Map<String, String> getOptionsMap() {
		return options;
	}

}
