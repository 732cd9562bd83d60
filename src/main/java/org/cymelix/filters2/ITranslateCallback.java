package org.cymelix.filters2;

/** Gives a filter the translations of its entries. */
public interface ITranslateCallback {

	/** The translation of source, or null when there is none. */
	String getTranslation(String id, String source, String path);

}
