package org.cymelix.filters3.xml.imi;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cymelix.filters2.Instance;
import org.cymelix.filters3.xml.BilingualXmlFilter;
import org.cymelix.util.StringUtil;

/**
 * *.xml contains the source (col 9), the "translation hint" a.k.a. 'comment' (col 10) and
 * the translation a.k.a. 'target' (col 11).
 *
 * The core does not see the segments in the translation hint as segments to be translated.
 */
public class IMIFilter extends BilingualXmlFilter {

	/**
	 * Group 1 holds the attributes, group 2 the cell text. Only the first cell on a line is seen,
	 * so cells must be on separate lines.
	 */
	public Pattern P_DATA = Pattern.compile("<Data(.+?)>(.*?)</Data>");

	// local storage
	private String source;
	private String comment;
	private String translation;

	@Override
	public String getFileFormatName() {
		return "IMI";
	}

	@Override
	public Instance[] getDefaultInstances() {
		return new Instance[] { new Instance("*.xml"), new Instance("*.xlsx") };
	}

	@Override
	public String headerMarkup() {
		return "<Workbook";
	}

	/** Process an XML file with no context */
	@Override
	public void processFile(final BufferedReader in, final BufferedWriter out) throws IOException {
		// 1-based index of the current cell within the row, raised before each switch.
		int pos = 0;
		String s;
		while ((s = in.readLine()) != null) {
			Matcher m;
			// Clearing here keeps values from the previous row out of a row with fewer cells.
			if (s.contains("<Row>") || s.contains("<Row ")) {
				// reset storage
				translation = null;
				comment = null;
				source = null;
				pos = 0;
			} else if ((m = P_DATA.matcher(s)).find()) {
				// Cells other than 9, 10 and 11 pass through untouched.
				switch (++pos) {
				case 9:
					source = decode(m.group(2));
					break;
				case 10:
					comment = decode(m.group(2));
					break;
				case 11:
					translation = decode(m.group(2));
					if (entryTranslateCallback != null) {
						// keep the existing translation (column 11), or else the source,
						// if no translation is available
						String tra = entryTranslateCallback.getTranslation(null, source, "");
						if (tra == null) {
							if (translation != null && translation.length() > 0) {
								tra = translation;
							} else {
								tra = source;
							}
						}
						// Only the Data element is replaced; its original attributes are not kept.
						s = s.substring(0, m.start()) + "<Data ss:Type=\"String\">" + StringUtil.makeValidXML(tra) + "</Data>" + s.substring(m.end());
					}
					break;
				}
			} else if (s.contains("</Row>")) {
				// end of line: issue the callbacks
				if (entryParseCallback != null) {
					// Parsing takes precedence over alignment. Source is null if the row had fewer
					// than 9 cells.
					entryParseCallback.addEntry(null, source, translation, false, comment, null, this, null);
				} else if (entryAlignCallback != null) {
					entryAlignCallback.addTranslation(null, source, translation, false, null, this);
				}
			}
			if (out != null) {
				// Output lines always end in CRLF, whatever the input used.
				out.write(s + "\r\n");
			}
		}
	}

}
