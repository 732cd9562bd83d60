/*
 * Reads the whole file into a string and walks it one piece of markup at a time. Text and inline
 * tags build the current paragraph twice: once as read, and once with each inline tag replaced by
 * a numbered shortcut. Every other piece of markup first writes that paragraph out, translated
 * when it holds text, and is then copied as is. A stack of open elements checks that tags nest
 * properly.
 */
package org.cymelix.filters3.xml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cymelix.core.data.ProtectedPart;
import org.cymelix.filters2.AbstractFilter;
import org.cymelix.filters2.FilterContext;
import org.cymelix.filters2.TranslationException;
import org.cymelix.util.StringUtil;
import org.cymelix.util.xml.XMLReader;

/**
 * Filter of XML files, cut into paragraphs by the tags of a dialect. Other tags stay inside the
 * paragraph and stand in its entry as shortcuts.
 */
public abstract class XMLFilter extends AbstractFilter {

	/**
	 * A comment, CDATA, DOCTYPE, processing instruction or tag. For a tag, group 1 is the "/" of an
	 * end tag, group 2 the name and group 3 the "/" of an empty element.
	 */
	private static final Pattern PATTERN_MARKUP = Pattern.compile("<!--.*?-->|<!\\[CDATA\\[.*?]]>|<!DOCTYPE[^\\[>]*(?:\\[.*?])?\\s*>|<\\?.*?\\?>"
			+ "|<(/?)([^\\s/>]+)(?:[^>\"']|\"[^\"]*\"|'[^']*')*?(/?)>", Pattern.DOTALL);

	private final XMLDialect dialect;
	/**
	 * Set by createReader, so the writer keeps the input's encoding and first line ending.
	 */
	private String encoding;
	private String eol;

	// the open elements, and the shortcut number of each inline one of the current paragraph, else -1
	private List<String> open;
	private List<Integer> numbers;
	// the current paragraph as read, as an entry with shortcuts, its protected parts, its elements
	private StringBuilder raw;
	private StringBuilder entry;
	private List<ProtectedPart> parts;
	/**
	 * The next shortcut number, counted from 0 in each paragraph.
	 */
	private int count;
	/**
	 * Whether the paragraph has any non-whitespace text; without it the raw text is written
	 * untouched and nothing is offered for translation.
	 */
	private boolean hasText;

	public XMLFilter(XMLDialect dialect) {
		this.dialect = dialect;
	}

	public XMLDialect getDialect() {
		return dialect;
	}

	@Override
	public BufferedReader createReader(File inFile, String inEncoding) throws IOException {
		XMLReader xmlreader = new XMLReader(inFile);
		encoding = xmlreader.getEncoding();
		eol = xmlreader.getEol();
		return new BufferedReader(xmlreader);
	}

	@Override
	public BufferedWriter createWriter(File outFile, String outEncoding) throws IOException {
		// without an output file nothing is written
		if (outFile == null)
			return new BufferedWriter(Writer.nullWriter());
		return new BufferedWriter(new XMLWriter(outFile, outEncoding != null ? outEncoding : encoding, eol));
	}

	@Override
	public boolean isFileSupported(File inFile, Map<String, String> config, FilterContext context) {
		Pattern root = dialect.getConstraints().get(XMLDialect.CONSTRAINT_ROOT);
		if (root != null) {
			try (BufferedReader reader = createReader(inFile, null)) {
				// the first tag is the root element
				Matcher m = PATTERN_MARKUP.matcher(read(reader));
				boolean found;
				// Declarations, comments, DOCTYPE and processing instructions have no group 2 and
				// are passed over. The first tag's name must match the whole root pattern, e.g.
				// html but not xhtml.
				while ((found = m.find()) && m.group(2) == null)
					;
				if (!found || !root.matcher(m.group(2)).matches())
					return false;
			} catch (IOException e) {
				return false;
			}
		}
		return super.isFileSupported(inFile, config, context);
	}

	@Override
	protected void processFile(BufferedReader inReader, BufferedWriter outWriter, FilterContext context) throws IOException, TranslationException {
		String text = read(inReader);
		open = new ArrayList<String>();
		numbers = new ArrayList<Integer>();
		// Must come after the new numbers list is made, since startParagraph resets that list.
		startParagraph();
		Matcher m = PATTERN_MARKUP.matcher(text);
		int pos = 0;
		while (m.find(pos)) {
			addText(text.substring(pos, m.start()));
			pos = m.end();
			String tag = m.group();
			String name = m.group(2);
			boolean end = name != null && !m.group(1).isEmpty();
			boolean empty = name != null && !m.group(3).isEmpty();
			if (name != null && !dialect.isParagraphTag(name) && !dialect.isIntactTag(name)) {
				// inline tag
				int number = end ? close(name) : -1;
				if (number < 0)
					number = count++;
				if (!end && !empty)
					open(name, number);
				String shortcut = "<" + (end ? "/" : "") + name + number + (empty ? "/>" : ">");
				// The tag as read is kept so the shortcut in the translation can be turned back
				// into it.
				parts.add(new ProtectedPart(shortcut, tag));
				raw.append(tag);
				entry.append(shortcut);
				continue;
			}
			// Any other markup, comments and CDATA included, ends the paragraph before it is
			// written.
			flush(outWriter);
			if (end)
				close(name);
			else if (name != null && !empty && dialect.isIntactTag(name)) {
				// the content is written as it is
				Matcher close = Pattern.compile("</" + Pattern.quote(name) + "\\s*>").matcher(text);
				if (!close.find(pos))
					throw new TranslationException("<" + name + "> is not closed");
				pos = close.end();
				tag = text.substring(m.start(), pos);
			} else if (name != null && !empty)
				open(name, -1);
			outWriter.write(tag);
		}
		addText(text.substring(pos));
		flush(outWriter);
		if (!open.isEmpty())
			throw new TranslationException("<" + open.get(open.size() - 1) + "> is not closed");
	}

	/**
	 * Gives the translation of a paragraph's entry: with a parse callback the entry is added and
	 * returned, with a translate callback its translation, or the entry when there is none.
	 */
	public String translate(String entry, List<ProtectedPart> protectedParts) {
		// The parse branch also returns the entry, so the output stays a copy. An align run, with
		// neither callback set, gets the entry back too.
		if (entryParseCallback != null) {
			entryParseCallback.addEntry(null, entry, null, false, null, null, this, protectedParts);
		} else if (entryTranslateCallback != null) {
			String tra = entryTranslateCallback.getTranslation(null, entry, null);
			if (tra != null)
				return tra;
		}
		return entry;
	}

	private void open(String name, int number) {
		open.add(name);
		numbers.add(number);
	}

	/** Closes the open element, and returns its shortcut number. */
	private int close(String name) throws TranslationException {
		// Only the innermost open element may be closed, so </b> in <b><i>…</b> throws.
		if (open.isEmpty() || !open.remove(open.size() - 1).equals(name))
			throw new TranslationException("</" + name + "> closes no open element");
		return numbers.remove(numbers.size() - 1);
	}

	private void addText(String text) {
		hasText |= !text.isBlank();
		raw.append(text);
		entry.append(text);
	}

	private void startParagraph() {
		raw = new StringBuilder();
		entry = new StringBuilder();
		parts = new ArrayList<ProtectedPart>();
		count = 0;
		hasText = false;
		// the inline elements still open get new numbers in the next paragraph
		Collections.fill(numbers, -1);
	}

	/** Writes the current paragraph, translated when it holds text, and starts a new one. */
	private void flush(Writer out) throws IOException {
		if (hasText) {
			String s = entry.toString();
			// Leading and trailing whitespace stay outside the translation: for "\n Save \n" only
			// "Save" is offered, and start is where it begins.
			String trimmed = s.strip();
			int start = s.indexOf(trimmed);
			// Entities are decoded so the callback sees e.g. "Short & sweet". The result is
			// escaped again, which also turns a shortcut like <b0> into &lt;b0&gt;.
			String tra = StringUtil.makeValidXML(translate(BilingualXmlFilter.decode(trimmed), parts));
			// Each shortcut is searched for in that escaped form and swapped back to its original
			// tag.
			for (ProtectedPart part : parts)
				tra = tra.replace(StringUtil.makeValidXML(part.getShortcut()), part.getOriginal());
			out.write(s.substring(0, start) + tra + s.substring(start + trimmed.length()));
		} else {
			// Whitespace-only paragraphs, such as the text between two block tags, are copied as
			// read.
			out.write(raw.toString());
		}
		startParagraph();
	}

	private static String read(Reader reader) throws IOException {
		StringWriter text = new StringWriter();
		reader.transferTo(text);
		return text.toString();
	}

}
