/*
 * Replaces & first so that the &lt; and &gt; added next are not escaped again.
 */
package org.cymelix.util;

public class StringUtil {

	/** Escapes the characters that XML text can't hold as they are. */
	public static String makeValidXML(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

}
