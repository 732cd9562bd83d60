package org.cymelix.filters3.xml.cwcms;

import java.awt.Dialog;
import java.io.BufferedReader;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.cymelix.core.data.ProtectedPart;
import org.cymelix.filters2.FilterContext;
import org.cymelix.filters2.Instance;
import org.cymelix.filters3.xml.XMLFilter;
import org.cymelix.filters3.xml.xhtml.EditXOptionsDialog;
import org.cymelix.filters3.xml.xhtml.XHTMLDialect;
import org.cymelix.filters3.xml.xhtml.XHTMLOptions;
import org.cymelix.util.Log;

/**
 * CWCMS (Documentum) is an XHTML file with a particular "dialect".
 *
 * Nothing is translated in the <content_qual element.
 */

public class CWCMSFilter extends XMLFilter {

	// true while validating the file: entries are then not sent to the core
	private boolean do_not_send_to_core = false;

	public CWCMSFilter() {
		super(new CWCMSDialect());
	}

	@Override
	protected boolean requirePrevNextFields() {
		return true;
	}

	@Override
	public String getFileFormatName() {
		return "CWCMS (Documentum)";
	}

	@Override
	public Instance[] getDefaultInstances() {
		return new Instance[] { new Instance("*.xml", null, null) };
	}

	@Override
	public boolean isSourceEncodingVariable() {
		return false;
	}

	@Override
	public boolean isTargetEncodingVariable() {
		return true;
	}

	@Override
	public boolean isFileSupported(final BufferedReader reader) {
		try {
			// check if the file has "<language_descriptor"
			char[] cbuf = new char[65536];
			int length = reader.read(cbuf);
			String buf = new String(cbuf, 0, length);

			// Only the first 65536 chars are searched. An empty stream makes the String
			// constructor throw, which gives false.
			return buf.contains("<language_descriptor");
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isFileSupported(File inFile, Map<String, String> config, FilterContext context) {
		// The costly validation runs only when the parent check has already accepted the file.
		boolean result = super.isFileSupported(inFile, config, context);
		if (result) {
			try {
				// ask the super class to validate the XHTML file. On exception return false.
				do_not_send_to_core = true;
				XHTMLDialect dialect = (XHTMLDialect) getDialect();
				// Options are applied first, so validation uses the same dialect as real
				// processing.
				dialect.defineDialect(new XHTMLOptions(config));
				super.processFile(inFile, null, context);
			} catch (Exception e) {
				Log.log("XHTML file " + inFile.getName() + " is not valid.");
				result = false;
			} finally {
				// Reset in finally even when validation fails. Otherwise every later translate()
				// call would skip translation.
				do_not_send_to_core = false;
			}
		}
		return result;
	}

	@Override
	public String translate(String entry, List<ProtectedPart> protectedParts) {
		if (do_not_send_to_core)
			return entry;
		// entries matching the skip pattern are left as they are
		Pattern skipRegExpPattern = ((XHTMLDialect) getDialect()).getSkipRegExpPattern();
		// The whole entry must match, not just part of it. Matching entries bypass the parent
		// translation.
		if (skipRegExpPattern != null && skipRegExpPattern.matcher(entry).matches())
			return entry;
		return super.translate(entry, protectedParts);
	}

	public boolean hasOptions() {
		return true;
	}

	public Map<String, String> changeOptions(Dialog parent, Map<String, String> currentOptions) {
		try {
			// ask user
			EditXOptionsDialog dlg = new EditXOptionsDialog(parent, currentOptions);
			dlg.setVisible(true);
			// Cancelling the dialog returns null, the same as an error.
			if (EditXOptionsDialog.RET_OK != dlg.getReturnStatus())
				return null;
			return dlg.getOptions().getOptionsMap();
		} catch (Exception e) {
			Log.logErrorRB("HTML_EXC_EDIT_OPTIONS");
			Log.log(e);
		}
		return null;
	}

}
