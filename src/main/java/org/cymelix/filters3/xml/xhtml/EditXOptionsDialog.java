/*
 * Modal, so showing it blocks until OK or Cancel disposes it. The caller then reads
 * getReturnStatus and, for OK, getOptions, which copies the field's expression into the dialog's
 * own copy of the options.
 */
package org.cymelix.filters3.xml.xhtml;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Modal dialog to edit the options of the XHTML filters. */
public class EditXOptionsDialog extends JDialog {

	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final Map<String, String> options;
	private final JTextField skipField;
	/**
	 * Stays cancel unless OK is pressed, so closing the window counts as cancel.
	 */
	private int returnStatus = RET_CANCEL;

	public EditXOptionsDialog(Dialog parent, Map<String, String> options) {
		super(parent, "XHTML filter options", true);
		// Copied, so the caller's map is never changed, and its other options pass through to
		// getOptions.
		this.options = new HashMap<String, String>(options);
		skipField = new JTextField(new XHTMLOptions(options).getSkipRegExp(), 30);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> close(RET_OK));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> close(RET_CANCEL));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		add(new JLabel("Do not translate entries matching this regular expression:"), BorderLayout.NORTH);
		add(skipField, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// Enter presses OK.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(parent);
	}

	private void close(int status) {
		returnStatus = status;
		dispose();
	}

	public int getReturnStatus() {
		return returnStatus;
	}

	/**
	 * Puts the field's text even after cancel, so the return status should be checked first.
	 */
	public XHTMLOptions getOptions() {
		options.put(XHTMLOptions.OPTION_SKIP_REGEXP, skipField.getText());
		return new XHTMLOptions(options);
	}

}
