/*
 * Builds a form panel from an in-memory config dictionary and language dictionary, then checks the
 * result in four steps: the layout (menu bar, table in its container, combo filled from the
 * language dictionary), a row round-tripped through loadFieldValue and storeFieldValue, and
 * validation messages built from an error dictionary. The test installs that error dictionary for
 * the current language and restores the previous one in finally. The validate helper lets a modal
 * message box open and close without blocking the test thread.
 */
package com.vellanix.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

import org.junit.Test;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.dictionary.DictionaryConstants;

/**
 * FormBuilder lays out a JXPanel from a config dictionary; formData loads and stores a row and
 * the field rules reject bad values with the error dictionary's messages.
 */
public class FormBuilderTest {

	/**
	 * Parses the UTF-8 bytes of the text; a leading tab nests a line under the one above, as
	 * CONFIG relies on.
	 */
	static Dictionary dictionary(String text) throws Exception {
		return new Dictionary(new ByteArrayInputStream(text.getBytes("UTF-8")));
	}

	/**
	 * The ModelIndex values 0 to 3 give each field's place in the row vector that the test loads
	 * and stores, and the Layout y values 0 to 4 stack the controls.
	 */
	static final String CONFIG =
		"Field\n" +
		"\tText=txtName\n\t\tModelIndex=0\n\t\tValidation\n\t\t\tMandatory\n" +
		"\tNumber=txtCount\n\t\tModelIndex=1\n\t\tShowSeparator=0\n" +
		"\tCombo=cboType\n\t\tModelIndex=2\n\t\tDisplayIndex=1\n\t\tValueIndex=0\n" +
		"\t\tItem=Dictionary\n\t\t\tValue=Types\n" +
		"\tDate=txtDay\n\t\tModelIndex=3\n\t\tFormat=dd/MM/yyyy\n\t\tValidation\n" +
		"Control\n" +
		"\tTable=tblRows\n\t\tColumn\n\t\t\tcolName=0\n\t\t\tcolCount=1\n" +
		"\tMenuBar=mnuMain\n\t\tItem\n\t\t\tMenu=mnuFile\n\t\t\t\tItem\n\t\t\t\t\tMenuItem=mniExit\n" +
		"Layout\n" +
		"\tControl=mnuMain\n" +
		"\tControl=txtName\n\t\ty=0\n\tControl=txtCount\n\t\ty=1\n" +
		"\tControl=cboType\n\t\ty=2\n\tControl=txtDay\n\t\ty=3\n" +
		"\tTableContainer=tblRows\n\t\ty=4\n";

	static final String LANGUAGE =
		"txtName=Name\ntxtDay=Day\nmniExit=Exit\ncolName=Name\n" +
		"Types\n\tA=Alpha\n\tB=Beta\n";

	/**
	 * buildForm reads both dictionaries through these getters, so the test sets config and
	 * language before calling it.
	 */
	static class TestPanel extends JXPanel {
		Dictionary config, language;
		public Dictionary getConfig() { return config; }
		public Dictionary getDictionary() { return language; }
	}

	/** runs validateInput, closes the message box it shows and returns its text ("" if none) */
	static String validate(final JXPanel panel) throws Exception {
		// Reset first, so a run that shows no box reports "" rather than an earlier message.
		MessageDialogs.message = "";
		final boolean[] result = new boolean[1];
		// Polls every 50 ms and disposes any showing JDialog, so the modal box opened inside
		// validateInput returns and the test does not hang.
		Thread closer = new Thread() {
			public void run() {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing())
							w.dispose();
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
			}
		};
		closer.setDaemon(true);
		closer.start();
		try {
			result[0] = panel.validateInput();
		} finally {
			// The interrupt ends the loop at its next sleep, even if the flag is set while the
			// thread is not sleeping.
			closer.interrupt();
		}
		String message = String.valueOf(MessageDialogs.message);
		// Ties the two results together: validateInput is true exactly when no message was
		// recorded.
		assertEquals(message.length() == 0, result[0]);
		return message;
	}

	@Test
	public void buildsLoadsStoresAndValidates() throws Exception {
		String lang = DictionaryConstants.getLanguage();
		Dictionary oldErrors = DictionaryConstants.getDictionary(lang);
		// The {0} placeholder takes the field's label from the language dictionary, for example
		// txtDay gives "Day", so the message reads "Day is not valid".
		DictionaryConstants.putDictionary(lang, dictionary("FSS-00002={0} is required\nFSS-00004={0} is not valid\n"));
		try {
			TestPanel panel = new TestPanel();
			panel.config = dictionary(CONFIG);
			panel.language = dictionary(LANGUAGE);
			panel.buildForm();
			FormData fd = panel.formData;

			// layout: the menu bar, and the table inside its container
			JMenuItem exit = (JMenuItem) fd.getControl("mniExit");
			assertEquals("Exit", exit.getText());
			assertSame(fd.getControl("mnuMain"), panel.getJMenuBar());
			VectorTable table = (VectorTable) fd.getControl("tblRows");
			assertTrue(fd.getLayout("tblRows") instanceof JTableContainer);
			assertEquals("Name", table.getColumn(0).getHeaderValue());

			// the combo is fed from the language dictionary: value column 0, display column 1
			JXCombo combo = (JXCombo) fd.getControl("cboType");
			assertEquals(2, combo.getItemCount());
			// ValueIndex 0 takes the key and DisplayIndex 1 the text, so Types entry B=Beta maps
			// value "B" to "Beta".
			assertEquals("Beta", combo.getItem("B"));

			Vector row = new Vector();
			// The values follow ModelIndex order: name, count, type code, date text.
			row.add("Ann"); row.add(new Integer(12)); row.add("B"); row.add("05/03/2020");
			fd.loadFieldValue(row);
			assertEquals("B", combo.getSelectedValue());
			assertEquals("", validate(panel));

			Vector stored = new Vector();
			fd.storeFieldValue(stored);
			assertEquals("[Ann, 12, B, 05/03/2020]", stored.toString());

			table.setData(new Vector(java.util.Arrays.asList(new Object[] {stored})));
			// setData keeps the given row objects: row 0 is the stored vector itself, not a copy.
			assertSame(stored, table.getRow(0));

			// 31 February does not exist in the dd/MM/yyyy format, so the Date field's Validation
			// rejects it.
			fd.setFieldValue("txtDay", "31/02/2020");
			assertEquals("Day is not valid", validate(panel));

			fd.setFieldValue("txtName", "");
			assertEquals("Name is required", validate(panel));
			// a named subset skips the bad field
			assertTrue(panel.validateInput(new String[] {"txtCount"}));
		} finally {
			DictionaryConstants.putDictionary(lang, oldErrors);
		}
	}
}
