package org.cymelix.filters3.xml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cymelix.filters2.AbstractFilter;
import org.cymelix.filters2.FilterContext;
import org.cymelix.filters2.TranslationException;
import org.cymelix.util.xml.DefaultEntityFilter;
import org.cymelix.util.xml.XMLReader;

/**
 * Base for bilingual XML formats read line by line, where source and translation sit side by side
 * in one file. Subclasses give the header text and the line processing.
 */
public abstract class BilingualXmlFilter extends AbstractFilter {

	/**
	 * Set by isFileSupported when the regex matches, and always overwritten by createReader with
	 * the encoding XMLReader detects.
	 */
	private String encoding;
	/**
	 * Filled only by createReader, so a writer made before any reader gets a null line ending.
	 */
	private String eol;

	@Override
	public boolean isSourceEncodingVariable() {
		return false;
	}

	@Override
	public boolean isTargetEncodingVariable() {
		return false;
	}

	abstract public String headerMarkup();

	@Override
	public boolean isFileSupported(final BufferedReader reader) {
		try {
			// check if the file has the header markup of the format
			char[] cbuf = new char[65536];
			// Only the first read is examined, at most 65536 chars. On an empty stream read
			// returns -1, the String constructor throws, and the catch returns false.
			int length = reader.read(cbuf);
			String buf = new String(cbuf, 0, length);

			Matcher m = Pattern.compile("<?xml version=\"1.0\" encoding=\"(.+)\"").matcher(buf);
			if (m.matches()) {
				encoding = m.group(1);
			}

			// The header must appear within that first chunk, or the file is rejected.
			return buf.contains(headerMarkup());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public BufferedReader createReader(File inFile, String inEncoding) throws UnsupportedEncodingException, IOException {
		XMLReader xmlreader = new XMLReader(inFile);
		// The inEncoding argument is not used; the encoding always comes from XMLReader.
		encoding = xmlreader.getEncoding();
		eol = xmlreader.getEol();
		return new BufferedReader(xmlreader);
	}

	@Override
	public BufferedWriter createWriter(File outFile, String outEncoding) throws UnsupportedEncodingException, IOException {
		// without an output file the output is discarded
		if (outEncoding == null)
			outEncoding = encoding;
		if (outFile == null)
			return new BufferedWriter(new StringWriter());
		// Uses the eol recorded by createReader, so the reader must be created first to keep the
		// input's line endings.
		return new BufferedWriter(new XMLWriter(outFile, outEncoding, eol));
	}

	@Override
	public void processFile(File inFile, File outFile, FilterContext context) throws IOException, TranslationException {
		// fall back to the context's encoding if none was detected
		String encoding = this.encoding;
		if (encoding == null)
			encoding = context.getInEncoding();

		// This call resets this.encoding from the file. The local copy keeps the value chosen
		// before it.
		BufferedReader inReader = createReader(inFile, encoding);
		BufferedWriter outWriter = createWriter(outFile, encoding);

		try (inReader; outWriter) {
			// Goes to the two-argument variant, so the FilterContext does not reach subclasses.
			processFile(inReader, outWriter);
		}
	}

	/** Process a file with context */
	@Override
	protected void processFile(final BufferedReader inReader, final BufferedWriter outWriter, final FilterContext context) throws IOException, TranslationException {
		// Default implementation: ignore context
		processFile(inReader, outWriter);
	}

	/** Process a file if no context is given */
	public abstract void processFile(final BufferedReader inReader, final BufferedWriter outWriter) throws IOException;

	private final static Pattern PATTERN_ENTITY = Pattern.compile("&(.+?);");
	private final static Pattern PATTERN_ENTITY_10 = Pattern.compile("#([0-9]+)");
	private final static Pattern PATTERN_ENTITY_16 = Pattern.compile("#x([0-9A-Fa-f]+)");

	/** convert XML entities to their symbol representation */
	public static String decode(String s) {
		DefaultEntityFilter filter = new DefaultEntityFilter();
		Matcher entityMatcher = PATTERN_ENTITY.matcher(s);
		StringBuilder sb = new StringBuilder();
		// One pass from left to right, so a decoded symbol is never read again.
		while (entityMatcher.find()) {
			// &#nnn; : numeric character reference
			// &xxx; : symbolic reference, defined in DTD

			Matcher numberMatcher;
			String name = entityMatcher.group(1);
			if ((numberMatcher = PATTERN_ENTITY_10.matcher(name)).find()) {
				// &#nnn;
				entityMatcher.appendReplacement(sb, Matcher.quoteReplacement(Character.toString(Integer.parseInt(numberMatcher.group(1)))));
				continue;
			}
			if ((numberMatcher = PATTERN_ENTITY_16.matcher(name)).find()) {
				// &#xhhh;
				entityMatcher.appendReplacement(sb, Matcher.quoteReplacement(Character.toString(Integer.parseInt(numberMatcher.group(1), 16))));
				continue;
			}
			// Any other name goes to the entity filter's symbol lookup.
			entityMatcher.appendReplacement(sb, Matcher.quoteReplacement(Character.toString(filter.convertToSymbol(name))));
		}
		return entityMatcher.appendTail(sb).toString();
	}

}
