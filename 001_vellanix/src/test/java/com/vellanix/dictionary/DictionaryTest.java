/*
 * Checks the Dictionary parser on an in-memory UTF-8 text that has a byte order mark, a comment
 * line, tab-indented children and a value containing '=', and checks that a missing file fails at
 * construction.
 */
package com.vellanix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

import org.junit.Test;

public class DictionaryTest {
	/**
	 * Going by the assertions below, one leading tab makes a line a child of the unindented line
	 * above it, and two tabs make an attribute of that child.
	 */
	private static final String TEXT = "\uFEFF# comment\n"
		+ "Title=Server = main\n"
		+ "Field\n"
		+ "\tText=txtHost\n"
		+ "\t\tMandatory\n"
		+ "\tText=txtPort\n"
		+ "Confirm\n"
		+ "\tExit=Quit {0} of {1}?\n"
		+ "Last=end\n";

	@Test
	public void parsesNestingRepeatedKeysAndPaths() throws Exception {
		Dictionary dic = new Dictionary(new ByteArrayInputStream(TEXT.getBytes("UTF-8")));
		// Only the first '=' splits key from value, so the value keeps its inner " = ".
		assertEquals("Server = main", dic.getString("Title"));
		assertEquals("end", dic.getString("Last"));
		Vector vtFields = dic.getEntry("Field").getChildren();
		assertEquals(2, vtFields.size());
		DictionaryEntry deHost = (DictionaryEntry) vtFields.elementAt(0);
		assertEquals("Text", deHost.type);
		assertEquals("txtHost", deHost.getName());
		assertEquals("", deHost.getAttribute("Mandatory"));
		assertEquals("txtPort", ((DictionaryEntry) vtFields.elementAt(1)).getValue());
		// A missing path gives an empty string from getString but null from getEntry.
		assertEquals("", dic.getString("Confirm.Missing"));
		assertNull(dic.getEntry("Field.Text.Missing"));
		assertEquals("Quit a of b?", dic.format("Confirm.Exit", "a", "b"));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingFileThrows() throws Exception {
		new Dictionary(new File("no-such-dir", "none.properties").getPath(), false);
	}
}
