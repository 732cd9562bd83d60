/*
 * Every operation runs the same way. parseFile, translateFile and alignFile store exactly one
 * callback in the shared fields, then processFile opens a reader and a writer and hands them to
 * the subclass's processFile, which reports to whichever callback is set. Content detection goes
 * through the same createReader and feeds that reader to the subclass's check.
 */
package org.cymelix.filters2;

import java.awt.Dialog;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Base of every filter. The host parses, translates or aligns a file through it, handing it a
 * callback.
 */
public abstract class AbstractFilter {

	/**
	 * Overwritten at the start of every operation, with the two not in use set to null, so an
	 * instance handles one file at a time.
	 */
	protected IParseCallback entryParseCallback;
	protected ITranslateCallback entryTranslateCallback;
	protected IAlignCallback entryAlignCallback;

	public abstract String getFileFormatName();

	public abstract Instance[] getDefaultInstances();

	public abstract boolean isSourceEncodingVariable();

	public abstract boolean isTargetEncodingVariable();

	public abstract boolean isFileSupported(BufferedReader reader);

	public abstract BufferedReader createReader(File inFile, String inEncoding) throws UnsupportedEncodingException, IOException;

	/** Without an output file nothing is written. */
	public abstract BufferedWriter createWriter(File outFile, String outEncoding) throws UnsupportedEncodingException, IOException;

	protected abstract void processFile(BufferedReader inReader, BufferedWriter outWriter, FilterContext context) throws IOException, TranslationException;

	protected boolean requirePrevNextFields() {
		return false;
	}

	public boolean hasOptions() {
		return false;
	}

	/**
	 * By default there is no dialog and the result is always null, which the host reads as
	 * cancelled.
	 */
	public Map<String, String> changeOptions(Dialog parent, Map<String, String> currentOptions) {
		return null;
	}

	/**
	 * Any IOException while opening or reading counts as not supported; the reader is closed
	 * either way.
	 */
	public boolean isFileSupported(File inFile, Map<String, String> config, FilterContext context) {
		try (BufferedReader reader = createReader(inFile, context.getInEncoding())) {
			return isFileSupported(reader);
		} catch (IOException e) {
			return false;
		}
	}

	public void processFile(File inFile, File outFile, FilterContext context) throws IOException, TranslationException {
		// The reader is made before the writer because XMLFilter's writer uses the encoding and
		// line ending that its reader found.
		BufferedReader inReader = createReader(inFile, context.getInEncoding());
		BufferedWriter outWriter = createWriter(outFile, context.getOutEncoding());
		// Both are closed even when processing throws, the writer first, which flushes it.
		try (inReader; outWriter) {
			processFile(inReader, outWriter, context);
		}
	}

	public void parseFile(File inFile, FilterContext context, IParseCallback callback) throws IOException, TranslationException {
		process(inFile, null, context, callback, null, null);
	}

	public void translateFile(File inFile, File outFile, FilterContext context, ITranslateCallback callback) throws IOException, TranslationException {
		process(inFile, outFile, context, null, callback, null);
	}

	public void alignFile(File inFile, FilterContext context, IAlignCallback callback) throws IOException, TranslationException {
		process(inFile, null, context, null, null, callback);
	}

	private void process(File inFile, File outFile, FilterContext context, IParseCallback parse, ITranslateCallback translate, IAlignCallback align) throws IOException, TranslationException {
		entryParseCallback = parse;
		entryTranslateCallback = translate;
		entryAlignCallback = align;
		processFile(inFile, outFile, context);
	}

}
