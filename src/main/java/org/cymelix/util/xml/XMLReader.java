/*
 * Reads the whole file into memory at once, picks its encoding, decodes the text and serves it
 * from a StringReader.
 */
package org.cymelix.util.xml;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the text of an XML file in its encoding: the byte-order mark's, else the XML
 * declaration's, else UTF-8. Notes the file's first line ending.
 */
public class XMLReader extends Reader {

	private static final Pattern PATTERN_ENCODING = Pattern.compile("<\\?xml[^>]*?encoding=[\"']([^\"']+)");
	private static final Pattern PATTERN_EOL = Pattern.compile("\r\n|\n|\r");

	private final String encoding;
	private final String eol;
	private final Reader reader;

	public XMLReader(File file) throws IOException {
		byte[] b = Files.readAllBytes(file.toPath());
		int bom = 0;
		// A UTF-8 mark is skipped by the three-byte offset given to the decoder.
		if (b.length > 2 && b[0] == (byte) 0xEF && b[1] == (byte) 0xBB && b[2] == (byte) 0xBF) {
			encoding = "UTF-8";
			bom = 3;
		} else if (b.length > 1 && (b[0] == (byte) 0xFE && b[1] == (byte) 0xFF || b[0] == (byte) 0xFF && b[1] == (byte) 0xFE)) {
			// the UTF-16 decoder reads and drops the mark
			encoding = "UTF-16";
		} else {
			// The bytes are read as ISO-8859-1, one character each, to find the declaration.
			// lookingAt means it must start the file, as in <?xml version="1.0"
			// encoding="ISO-8859-1"?>.
			Matcher m = PATTERN_ENCODING.matcher(new String(b, StandardCharsets.ISO_8859_1));
			encoding = m.lookingAt() ? m.group(1) : "UTF-8";
		}
		// An unknown encoding name throws UnsupportedEncodingException.
		String text = new String(b, bom, b.length - bom, encoding);
		Matcher m = PATTERN_EOL.matcher(text);
		// Takes the first CRLF, LF or CR found; CRLF comes first in the pattern so it isn't taken
		// as a lone CR.
		eol = m.find() ? m.group() : null;
		reader = new StringReader(text);
	}

	public String getEncoding() {
		return encoding;
	}

	/** The file's first line ending, null when it has none. */
	public String getEol() {
		return eol;
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		return reader.read(cbuf, off, len);
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}

}
