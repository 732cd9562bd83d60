/*
 * Static helpers. The bundle loads with the class, and a missing bundle or key throws
 * MissingResourceException.
 */
package org.cymelix.util;

import java.util.ResourceBundle;

/** Writes messages to the standard error stream. */
public class Log {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("org.cymelix.util.Bundle");

	public static void log(String message) {
		System.err.println(message);
	}

	public static void log(Throwable t) {
		t.printStackTrace();
	}

	/** Logs the message of the key from the resource bundle. */
	public static void logErrorRB(String key) {
		log(BUNDLE.getString(key));
	}

}
