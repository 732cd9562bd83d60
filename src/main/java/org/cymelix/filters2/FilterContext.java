/*
 * An immutable pair of encodings used for one file: getInEncoding feeds createReader and
 * getOutEncoding feeds createWriter.
 */
package org.cymelix.filters2;

/**
 * The encodings a file is processed with. A null input encoding means detect it, a null output
 * encoding means as the source.
 */
public class FilterContext {

	private final String inEncoding;
	private final String outEncoding;

	public FilterContext(String inEncoding, String outEncoding) {
		this.inEncoding = inEncoding;
		this.outEncoding = outEncoding;
	}

	public String getInEncoding() {
		return inEncoding;
	}

	public String getOutEncoding() {
		return outEncoding;
	}

}
