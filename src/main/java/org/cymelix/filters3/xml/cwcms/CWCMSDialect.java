/*
 * Sets up an XHTML dialect where three title elements count as paragraph tags, content_qual stays
 * intact, and no constraints apply.
 */
package org.cymelix.filters3.xml.cwcms;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.cymelix.filters3.xml.xhtml.XHTMLDialect;

public class CWCMSDialect extends XHTMLDialect {

	public CWCMSDialect() {
		defineParagraphTags(new String[] { "hd_short_title", "hd_long_title", "short_title" });
		defineIntactTag("content_qual");
	}

	/**
	 * Returns a new, empty map on each call.
	 */
	public Map<Integer, Pattern> getConstraints() {
		// default implementation
		return new HashMap<Integer, Pattern>();
	}

}
