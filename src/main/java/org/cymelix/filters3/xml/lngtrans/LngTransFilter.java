package org.cymelix.filters3.xml.lngtrans;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cymelix.filters2.Instance;
import org.cymelix.filters3.xml.BilingualXmlFilter;
import org.cymelix.util.StringUtil;

/**
 * <p>
 * *.xml contains a series of "lnkcategory" that define the terminology of a certain domain (ex:
 * Power Electronics) The terms are <item>...</item> with a source and a target definitions.
 *
 * <p>
 * This is a Bilingual XML (translation exists).
 *
 */
public class LngTransFilter extends BilingualXmlFilter {

	// actual term storage
	private String src_title;
	private String src_subject;
	private String src_url;
	private String tra_title;
	private String tra_subject;
	private String tra_url;
	private ArrayList<ArrayList<String>> src_desc;
	private ArrayList<ArrayList<String>> tra_desc;

	@Override
	public String getFileFormatName() {
		return "LgTranslation";
	}

	@Override
	public Instance[] getDefaultInstances() {
		return new Instance[] { new Instance("*.xml") };
	}

	@Override
	public String headerMarkup() {
		return "<lgtranslation";
	}

	public static final Pattern PATTERN_ID = Pattern.compile("<item object_id=\"(.+)\">");
	public static final Pattern PATTERN_TITLE = Pattern.compile("<lnktitle(.*?)>(.*?)</lnktitle>");
	public static final Pattern PATTERN_SUBJECT = Pattern.compile("<lnksubject(.*?)>(.*?)</lnksubject>");
	public static final Pattern PATTERN_URL = Pattern.compile("<lnkurl(.*?)>(.*?)</lnkurl>");

	public static final Pattern PATTERN_DESC_EMPTY = Pattern.compile("<lnkdescription([^/>]*)/>");
	public static final Pattern PATTERN_PARA = Pattern.compile("<p(.*?)>(.*?)</p>");

	/** Process an XML file with no context */
	@Override
	public void processFile(final BufferedReader in, final BufferedWriter out) throws IOException {
		// source or target definitions?
		// Each of source and target definition is exactly on one line
		// but there is a lot of lines with meaningless stuff...
		String id = null;
		// Tracks whether the current line is inside the source or target language block, and
		// inside a description.
		boolean inSrc = false;
		boolean inTra = false;
		boolean inDesc = false;
		String s;
		while ((s = in.readLine()) != null) {
			Matcher m;
			if (s.contains("<lnklanguage type=\"source\">")) {
				inSrc = true;
				inTra = false;
			} else if (s.contains("<lnklanguage type=\"target\">")) {
				inSrc = false;
				inTra = true;
			} else if (s.contains("</lnklanguage"))
				inTra = inSrc = false;
			// <lnkdescription/>
			// <lnkdescription xml:lang="en">
			// <p>qual</p>
			// </lnkdescription>
			if (s.contains("<lnkdescription")) {
				// A self-closing description holds no paragraphs, so it does not start collection.
				// A new list replaces the one from the previous description.
				inDesc = !PATTERN_DESC_EMPTY.matcher(s).find();
				if (inSrc) {
					src_desc = new ArrayList<ArrayList<String>>();
				}
				if (inTra) {
					tra_desc = new ArrayList<ArrayList<String>>();
				}
			}
			if (s.contains("</lnkdescription")) {
				inDesc = false;
			}
			// Every line inside a description adds one row, even if it has no paragraphs. Source
			// and target rows therefore line up by line position.
			if (inDesc) {
				ArrayList<String> line = new ArrayList<String>();
				if (inSrc) {
					src_desc.add(line);
				}
				if (inTra) {
					tra_desc.add(line);
				}
				m = PATTERN_PARA.matcher(s);
				while (m.find()) {
					String text = decode(m.group(2));
					line.add(text);
					if (inTra) {
						// The target line is rebuilt from its translated paragraphs. Without a
						// translate callback it is written out empty.
						if (line.size() == 1)
							s = "";
						if (entryTranslateCallback != null) {
							int row = tra_desc.size() - 1;
							int col = line.size() - 1;
							// Looks up the source paragraph at the same row and column. Without
							// one, the target paragraph is kept as it is.
							boolean hasSrc = src_desc != null && row < src_desc.size() && col < src_desc.get(row).size();
							String srcPara = hasSrc ? src_desc.get(row).get(col) : text;
							String tra = hasSrc ? entryTranslateCallback.getTranslation(null, srcPara, "") : text;
							if (tra == null) {
								if (text != null && text.length() > 0) {
									// retain the existing translation if no translation
									// is found
									tra = text;
								} else {
									// use the source otherwise
									tra = srcPara;
								}
							}
							s += "<p>" + StringUtil.makeValidXML(tra) + "</p>";
						}

					}
				}
			}
			// A new item clears all fields. Source fields start null so that newEntry skips the
			// ones that are missing. Target fields start empty.
			if ((m = PATTERN_ID.matcher(s)).find()) {
				id = m.group(1);
				src_url = null;
				src_subject = null;
				src_title = null;
				src_desc = null;
				tra_url = "";
				tra_subject = "";
				tra_title = "";
				tra_desc = null;
			} else if ((m = PATTERN_TITLE.matcher(s)).find()) {
				if (inSrc) {
					src_title = decode(m.group(2));
				}
				if (inTra) {
					tra_title = decode(m.group(2));
					// Replaces the target text inside the line with the translation.
					s = translate(s, src_title, m);
				}
			} else if ((m = PATTERN_SUBJECT.matcher(s)).find()) {
				if (inSrc) {
					src_subject = decode(m.group(2));
				}
				if (inTra) {
					tra_subject = decode(m.group(2));
					s = translate(s, src_subject, m);
				}
			} else if ((m = PATTERN_URL.matcher(s)).find()) {
				if (inSrc) {
					src_url = decode(m.group(2));
				}
				if (inTra) {
					tra_url = decode(m.group(2));
					s = translate(s, src_url, m);
				}
			} else if (s.contains("</item>")) {
				// end of item: issue the callbacks
				newEntry(src_title, tra_title);
				newEntry(src_subject, tra_subject);
				if (src_desc != null) {
					for (int i = 0; i < src_desc.size(); i++) {
						for (int j = 0; j < src_desc.get(i).size(); j++) {
							String src = src_desc.get(i).get(j);
							String tra = null;
							try {
								// A missing target description, row or cell leaves tra null.
								tra = tra_desc.get(i).get(j);
							} catch (NullPointerException | IndexOutOfBoundsException e) {
							}
							newEntry(src, tra); // .. target may be null
						}
					}
				}

				newEntry(src_url, tra_url);
			}
			if (out != null) {
				out.write(s + "\r\n");
			}
		}

	}

	// --------------------------
	// private methods

	private void newEntry(String source, String target) {
		// A null source adds no entry.
		if (source != null) {
			if (entryParseCallback != null) {
				entryParseCallback.addEntry(null, source, target, false, null, null, this, null);
			} else if (entryAlignCallback != null) {
				// for alignment, we may have no target
				entryAlignCallback.addTranslation(null, source, target, false, null, this);
			}
		}
	}

	/**
	 * Returns the line unchanged when there is no callback or no translation. Otherwise the
	 * element's text that m found, between its ">" and "</", is replaced, e.g.
	 * "<lnktitle>Foo</lnktitle>" becomes "<lnktitle>" + translation + "</lnktitle>".
	 */
	private String translate(String ori, String source, Matcher m) {
		if (entryTranslateCallback == null)
			return ori;
		String tra = entryTranslateCallback.getTranslation(null, source, "");
		if (tra == null)
			return ori;
		return ori.substring(0, m.start(2)) + StringUtil.makeValidXML(tra) + ori.substring(m.end(2));
	}

}
