/*
 * Each helper writes to or runs on a fresh file in a per-test temporary folder and collects what
 * the callbacks receive as strings, so tests compare plain lists.
 */
package org.cymelix.filters3.xml;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cymelix.filters2.AbstractFilter;
import org.cymelix.filters2.FilterContext;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Runs filters as the host does, on files written to a temporary folder. */
public abstract class FilterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Null encodings, so every run detects the input encoding.
	 */
	protected final FilterContext context = new FilterContext(null, null);

	protected File file(String text) throws IOException {
		File file = folder.newFile();
		Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
		return file;
	}

	/** Each entry as source|translation|comment. */
	protected List<String> parse(AbstractFilter filter, File in) throws Exception {
		List<String> entries = new ArrayList<String>();
		// Null fields print as "null", as the expected lists spell out.
		filter.parseFile(in, context, (id, source, translation, fuzzy, comment, path, f, parts) -> entries.add(source + "|" + translation + "|" + comment));
		return entries;
	}

	protected List<String> align(AbstractFilter filter, File in) throws Exception {
		List<String> pairs = new ArrayList<String>();
		filter.alignFile(in, context, (id, source, translation, fuzzy, path, f) -> pairs.add(source + "|" + translation));
		return pairs;
	}

	/** Translates with the memory, and returns the output file's text. */
	protected String translate(AbstractFilter filter, File in, Map<String, String> memory) throws Exception {
		// A fixed name in the test's folder, so a second call overwrites it.
		File out = new File(folder.getRoot(), "out.xml");
		filter.translateFile(in, out, context, (id, source, path) -> memory.get(source));
		// Read as UTF-8, the encoding every test input is written in.
		return Files.readString(out.toPath(), StandardCharsets.UTF_8);
	}

}
