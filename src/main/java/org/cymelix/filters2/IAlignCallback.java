/*
 * Called once per aligned pair, along with the filter that read it.
 */
package org.cymelix.filters2;

/** Receives the source and translation pairs of a bilingual file. */
public interface IAlignCallback {

	void addTranslation(String id, String source, String translation, boolean isFuzzy, String path, AbstractFilter filter);

}
