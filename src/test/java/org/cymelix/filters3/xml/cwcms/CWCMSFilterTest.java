/*
 * Runs CWCMSFilter on a small document with a title, a body of paragraphs with inline b and br, an
 * SKU-12 paragraph and a content_qual block. It checks detection, parsing, a round trip that keeps
 * inline markup, and the options dialog, driven by a timer.
 */
package org.cymelix.filters3.xml.cwcms;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.cymelix.filters3.xml.FilterTest;
import org.junit.Test;

public class CWCMSFilterTest extends FilterTest {

	private static final String CWCMS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<language_descriptor lang=\"en\">\n"
			+ "<hd_short_title>Short &amp; sweet</hd_short_title>\n<body>\n<p>Press <b>Save</b> now.<br/></p>\n<p>SKU-12</p>\n"
			+ "<content_qual><p>Keep</p></content_qual>\n</body>\n</language_descriptor>\n";

	@Test
	public void recognisesWellFormedCWCMSFilesOnly() throws Exception {
		assertEquals(true, new CWCMSFilter().isFileSupported(file(CWCMS), Map.of(), context));
		// A file whose root is body is refused, and so is one whose p is never closed.
		assertEquals(false, new CWCMSFilter().isFileSupported(file("<body><p>x</p></body>"), Map.of(), context));
		assertEquals(false, new CWCMSFilter().isFileSupported(file("<language_descriptor><p>x</language_descriptor>"), Map.of(), context));
	}

	@Test
	public void parsesParagraphsWithShortcutsButNotSkippedOrIntactOnes() throws Exception {
		CWCMSFilter filter = new CWCMSFilter();
		// The skip option reaches the filter only through this call, made before parsing; SKU-12
		// and Keep are then expected to be absent.
		filter.isFileSupported(file(CWCMS), Map.of("skipRegExp", "SKU-\\d+"), context);
		assertEquals(List.of("Short & sweet|null|null", "Press <b0>Save</b0> now.<br1/>|null|null"), parse(filter, file(CWCMS)));
	}

	@Test
	public void translatesParagraphsKeepingInlineMarkup() throws Exception {
		String out = translate(new CWCMSFilter(), file(CWCMS), Map.of("Short & sweet", "Court & doux", "Press <b0>Save</b0> now.<br1/>", "Cliquez <b0>Enregistrer</b0>.<br1/>"));
		// Everything else, including SKU-12, Keep and the line ends, must come back unchanged.
		assertEquals(CWCMS.replace("Short &amp; sweet", "Court &amp; doux").replace("Press <b>Save</b> now.", "Cliquez <b>Enregistrer</b>."), out);
	}

	@Test
	public void optionsDialogGivesTheEditedSkipExpression() throws Exception {
		// changeOptions is expected to block while its dialog shows. This repeating timer runs on
		// the event thread, fills the dialog's first text field and presses its default button,
		// OK.
		Timer timer = new Timer(100, e -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing()) {
					field((JDialog) window).setText("[0-9]+");
					((JDialog) window).getRootPane().getDefaultButton().doClick();
				}
		});
		timer.start();
		assertEquals(Map.of("skipRegExp", "[0-9]+"), new CWCMSFilter().changeOptions(null, Map.of("skipRegExp", "")));
		timer.stop();
	}

	private static JTextField field(Container container) {
		for (Component component : container.getComponents()) {
			// Searches depth-first for the first text field; gives null when there is none.
			JTextField field = component instanceof JTextField ? (JTextField) component : component instanceof Container ? field((Container) component) : null;
			if (field != null)
				return field;
		}
		return null;
	}

}
