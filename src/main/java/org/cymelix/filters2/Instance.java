/*
 * Immutable. getDefaultInstances lists these, and the host builds each file's FilterContext from
 * the chosen instance's two encodings.
 */
package org.cymelix.filters2;

/**
 * A file-name mask a filter handles, with its optional source and target encodings.
 */
public class Instance {

	private final String filenameMask;
	private final String sourceEncoding;
	private final String targetEncoding;

	/**
	 * With no encodings the context gets nulls, so the input's own encoding is used both ways.
	 */
	public Instance(String filenameMask) {
		this(filenameMask, null, null);
	}

	public Instance(String filenameMask, String sourceEncoding, String targetEncoding) {
		this.filenameMask = filenameMask;
		this.sourceEncoding = sourceEncoding;
		this.targetEncoding = targetEncoding;
	}

	public String getFilenameMask() {
		return filenameMask;
	}

	public String getSourceEncoding() {
		return sourceEncoding;
	}

	public String getTargetEncoding() {
		return targetEncoding;
	}

}
