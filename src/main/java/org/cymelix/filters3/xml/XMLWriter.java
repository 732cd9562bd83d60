/*
 * Wraps an OutputStreamWriter on the file and rewrites line breaks one character at a time. The CR
 * state is kept across calls, so a CRLF split over two writes still counts once.
 */
package org.cymelix.filters3.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes a file in an encoding. When eol is not null, every line break (CRLF, LF or CR) is
 * written as eol, so the output keeps the input's line endings.
 */
public class XMLWriter extends Writer {

	private final Writer out;
	private final String eol;
	// the last character written was a CR, so an LF that follows belongs to it
	private boolean cr;

	public XMLWriter(File file, String encoding, String eol) throws IOException {
		out = new OutputStreamWriter(new FileOutputStream(file), encoding);
		this.eol = eol;
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		if (eol == null) {
			out.write(cbuf, off, len);
			return;
		}
		for (int i = off; i < off + len; i++) {
			char c = cbuf[i];
			// A CRLF gives one eol: the CR writes it and sets cr, and the LF after it is dropped.
			// With eol LF, a CR LF b becomes a LF b.
			if (c == '\n' && cr) {
				cr = false;
				continue;
			}
			cr = c == '\r';
			if (c == '\r' || c == '\n')
				out.write(eol);
			else
				out.write(c);
		}
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public void close() throws IOException {
		out.close();
	}

}
