/*
 * Tests two bilingual formats on files built in memory. One is a workbook whose rows carry source,
 * comment and translation in cells 9 to 11. The other is an item file with a source language block
 * and a target block holding the same elements in the same order. Each format is checked for
 * detection, parsing, alignment and translation, and decode is checked for references.
 */
package org.cymelix.filters3.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.cymelix.filters3.xml.imi.IMIFilter;
import org.cymelix.filters3.xml.lngtrans.LngTransFilter;
import org.junit.Test;

public class BilingualXmlFilterTest extends FilterTest {

	/**
	 * Eight filler cells c1 to c8 come first, then source, comment, and the translation nested in
	 * a styled Cell, all with CRLF line ends.
	 */
	private static String row(String source, String comment, String translation) {
		String row = "<Row>\r\n";
		for (int i = 1; i <= 8; i++)
			row += "<Data ss:Type=\"String\">c" + i + "</Data>\r\n";
		return row + "<Data ss:Type=\"String\">" + source + "</Data>\r\n<Data ss:Type=\"String\">" + comment + "</Data>\r\n"
				+ "  <Cell ss:StyleID=\"s1\"><Data ss:Type=\"String\">" + translation + "</Data></Cell>\r\n</Row>\r\n";
	}

	private File workbook() throws Exception {
		// The Open row carries an attribute, so its start tag isn't a bare <Row>; Save & quit is
		// written escaped.
		return file("<?xml version=\"1.0\"?>\r\n<Workbook>\r\n" + row("Save &amp; quit", "menu", "") + row("Open", "", "Ouvrir").replace("<Row>", "<Row ss:AutoFitHeight=\"0\">") + row("Close", "", "") + "</Workbook>\r\n");
	}

	@Test
	public void imiRecognisesWorkbooksOnly() throws Exception {
		assertEquals(true, new IMIFilter().isFileSupported(workbook(), Map.of(), context));
		assertEquals(false, new IMIFilter().isFileSupported(file("<lgtranslation/>"), Map.of(), context));
	}

	@Test
	public void imiParsesCells9To11() throws Exception {
		// Translation and comment come back decoded, and as empty strings when their cells are
		// empty.
		assertEquals(List.of("Save & quit||menu", "Open|Ouvrir|", "Close||"), parse(new IMIFilter(), workbook()));
	}

	@Test
	public void imiTranslatesWithMemoryElseExistingElseSource() throws Exception {
		// Only Save & quit is in the memory.
		String out = translate(new IMIFilter(), workbook(), Map.of("Save & quit", "Enregistrer & quitter"));
		// The translation is escaped again, and the CRLF and indentation around its cell are kept.
		assertEquals(true, out.contains("\r\n  <Cell ss:StyleID=\"s1\"><Data ss:Type=\"String\">Enregistrer &amp; quitter</Data></Cell>\r\n"));
		// Open, missing from the memory, keeps its existing translation; Close, which has none,
		// gets its source.
		assertEquals(true, out.contains(">Ouvrir</Data></Cell>"));
		assertEquals(true, out.contains(">Close</Data></Cell>"));
	}

	@Test
	public void imiAlignsSourceAndTranslation() throws Exception {
		assertEquals(List.of("Save & quit|", "Open|Ouvrir", "Close|"), align(new IMIFilter(), workbook()));
	}

	private File lgtranslation(String target) throws Exception {
		return file("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lgtranslation>\n<item object_id=\"7\">\n<lnklanguage type=\"source\">\n"
				+ "<lnktitle xml:lang=\"en\">Title</lnktitle>\n<lnksubject xml:lang=\"en\">R&amp;D</lnksubject>\n"
				+ "<lnkdescription xml:lang=\"en\">\n<p>One</p><p>Two &amp; more</p>\n</lnkdescription>\n<lnkurl xml:lang=\"en\">http://a</lnkurl>\n</lnklanguage>\n"
				+ "<lnklanguage type=\"target\">\n" + target + "</lnklanguage>\n</item>\n</lgtranslation>\n");
	}

	private File translated() throws Exception {
		return lgtranslation("<lnktitle xml:lang=\"fr\">Titre</lnktitle>\n<lnksubject xml:lang=\"fr\">R&amp;D</lnksubject>\n"
				+ "<lnkdescription xml:lang=\"fr\">\n<p>Un</p><p>Deux &amp; plus</p>\n</lnkdescription>\n<lnkurl xml:lang=\"fr\">http://a/fr</lnkurl>\n");
	}

	@Test
	public void lngTransRecognisesItsFilesOnly() throws Exception {
		assertEquals(true, new LngTransFilter().isFileSupported(translated(), Map.of(), context));
		assertEquals(false, new LngTransFilter().isFileSupported(file("<Workbook/>"), Map.of(), context));
	}

	@Test
	public void lngTransParsesEachSourceWithItsTarget() throws Exception {
		// The comment is null, and the description's two p elements become two entries, paired in
		// order.
		assertEquals(List.of("Title|Titre|null", "R&D|R&D|null", "One|Un|null", "Two & more|Deux & plus|null", "http://a|http://a/fr|null"), parse(new LngTransFilter(), translated()));
	}

	@Test
	public void lngTransAlignsEachSourceWithItsTarget() throws Exception {
		assertEquals(List.of("Title|Titre", "R&D|R&D", "One|Un", "Two & more|Deux & plus", "http://a|http://a/fr"), align(new LngTransFilter(), translated()));
	}

	@Test
	public void lngTransTranslatesTheTargetBlock() throws Exception {
		// Here the target title is empty, and the description has a third p, Trois, with no source
		// counterpart.
		File in = lgtranslation("<lnktitle xml:lang=\"fr\"></lnktitle>\n<lnksubject xml:lang=\"fr\">R&amp;D</lnksubject>\n"
				+ "<lnkdescription xml:lang=\"fr\">\n<p>Un</p><p>Deux &amp; plus</p><p>Trois</p>\n</lnkdescription>\n<lnkurl xml:lang=\"fr\">http://a</lnkurl>\n");
		String out = translate(new LngTransFilter(), in, Map.of("Title", "Titre", "R&D", "R et D", "One", "Une", "http://a", "http://a/fr"));
		// Memory entries replace even existing targets (R&D, One). Two & more, not in the memory,
		// keeps Deux & plus, and Trois is left as is.
		assertEquals(true, out.contains("\n<lnktitle xml:lang=\"fr\">Titre</lnktitle>\n<lnksubject xml:lang=\"fr\">R et D</lnksubject>\n"
				+ "<lnkdescription xml:lang=\"fr\">\n<p>Une</p><p>Deux &amp; plus</p><p>Trois</p>\n</lnkdescription>\n<lnkurl xml:lang=\"fr\">http://a/fr</lnkurl>\n"));
		// the source block stays as it is
		assertEquals(true, out.contains("<lnktitle xml:lang=\"en\">Title</lnktitle>\n<lnksubject xml:lang=\"en\">R&amp;D</lnksubject>"));
	}

	@Test
	public void decodeTurnsReferencesIntoCharacters() {
		// Decimal, hex and named references all decode in one pass, so &amp;lt; gives &lt;, and a
		// code point above FFFF becomes a surrogate pair.
		assertEquals("A A <>\"'&&lt;\uD83D\uDE00", BilingualXmlFilter.decode("&#65; &#x41; &lt;&gt;&quot;&apos;&amp;&amp;lt;&#x1F600;"));
	}

}
