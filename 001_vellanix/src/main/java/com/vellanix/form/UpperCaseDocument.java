/*
 * Document that converts every inserted character to upper case before passing it on to
 * FilterDocument, so all inserted text is stored in capitals; a null insert is dropped.
 */
package com.vellanix.form;

import com.vellanix.swing.FilterDocument;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

class UpperCaseDocument extends FilterDocument {
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		char[] upper = str.toCharArray();
		for (int i = 0; i < upper.length; i++) {
			upper[i] = Character.toUpperCase(upper[i]);
		}
		super.insertString(offs, new String(upper), a);
	}
}
