package com.vellanix.swing;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

/* Adds some functionality to a regular JTextField:<br>
 * -- memory for the value of the field (see {@link Backupable} interface))<br>
 * -- filtered, length limited and masked input through a {@link FilterDocument}<br>
 * -- optional move to the next field on Enter
 */
public class JXText extends JTextField implements Backupable, ValueHolder, MaskedEditable {

	/** backup storage */
	private String backupText = null;

	/** backup existing indicator */
	private boolean backupTaken = false;

	private boolean nextFocusOnEnter = false;

	/**
	 * Creates a text field backed by a filtering document. The document may be replaced by
	 * another FilterDocument (e.g. UpperCaseDocument); the filter methods read it at call time.
	 */
	public JXText() {
		super();
		setDocument(new FilterDocument());
		this.setDisabledTextColor(Color.BLACK);
		// Enter moves focus only when nextFocusOnEnter is enabled, which is false by default.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && nextFocusOnEnter) {
					transferFocus();
				}
			}
		});
	}

	public void setNextFocusOnEnter(boolean b) {
		nextFocusOnEnter = b;
	}

	public void setFilter(String s) {
		((FilterDocument) getDocument()).setFilter(s);
	}

	public void addFilterBoundary(char start, char end) {
		((FilterDocument) getDocument()).addFilterBoundary(start, end);
	}

	public void removeFilterBoundary(int nIndex) {
		((FilterDocument) getDocument()).removeFilterBoundary(nIndex);
	}

	public int getFilterBoundaryCount() {
		return ((FilterDocument) getDocument()).getFilterBoundaryCount();
	}

	public char getLowerFilterBoundary(int nIndex) {
		return ((FilterDocument) getDocument()).getLowerFilterBoundary(nIndex);
	}

	public char getUpperFilterBoundary(int nIndex) {
		return ((FilterDocument) getDocument()).getUpperFilterBoundary(nIndex);
	}

	public String getFilter() {
		return ((FilterDocument) getDocument()).getFilter();
	}

	public void setAllowance(String s) {
		((FilterDocument) getDocument()).setAllowance(s);
	}

	public void addAllowanceBoundary(char start, char end) {
		((FilterDocument) getDocument()).addAllowanceBoundary(start, end);
	}

	public void removeAllowanceBoundary(int nIndex) {
		((FilterDocument) getDocument()).removeAllowanceBoundary(nIndex);
	}

	public int getAllowanceBoundaryCount() {
		return ((FilterDocument) getDocument()).getAllowanceBoundaryCount();
	}

	public char getLowerAllowanceBoundary(int nIndex) {
		return ((FilterDocument) getDocument()).getLowerAllowanceBoundary(nIndex);
	}

	public char getUpperAllowanceBoundary(int nIndex) {
		return ((FilterDocument) getDocument()).getUpperAllowanceBoundary(nIndex);
	}

	public String getAllowance() {
		return ((FilterDocument) getDocument()).getAllowance();
	}

	public int getAutoCorrectMode() {
		return ((FilterDocument) getDocument()).getAutoCorrectMode();
	}

	public void setAutoCorrectMode(int mode) {
		((FilterDocument) getDocument()).setAutoCorrectMode(mode);
	}

	/**
	 * Sets maximum number of characters that this field can handle.
	 */
	public void setMaxLength(int maxLength) {
		Document doc = this.getDocument();
		if (doc instanceof LengthLimitedDocument) {
			((LengthLimitedDocument) doc).setMaxLength(maxLength);
		}
	}

	/**
	 * Returns -1 if the document does not limit the length.
	 */
	public int getMaxLength() {
		Document doc = this.getDocument();
		if (doc instanceof LengthLimitedDocument) {
			return ((LengthLimitedDocument) doc).getMaxLength();
		}
		return -1;
	}

	public void setMask(String mask) {
		Document doc = this.getDocument();
		if (doc instanceof FilterDocument) {
			((FilterDocument) doc).setMask(mask);
		}
	}

	public String getMask() {
		Document doc = this.getDocument();
		if (doc instanceof FilterDocument) {
			return ((FilterDocument) doc).getMask();
		}
		return null;
	}

	/* Backupable implementation **************************************** */
	public void backup() {
		backupText = this.getText();
		backupTaken = true;
	}

	/** Restores the backed up text once; without a backup nothing changes. */
	public void restore() {
		if (!backupTaken)
			return;
		this.setText(backupText);
		clearBackup();
	}

	public boolean isChanged() {
		if (!backupTaken)
			return false;
		String text = this.getText();
		if (text != null && backupText != null) {
			return !backupText.equals(text);
		}
		return !(text == null && backupText == null);
	}

	public void clearBackup() {
		backupText = null;
		backupTaken = false;
	}

	/* ValueHolder implementation *************************************** */
	public void setValue(Object value) {
		// A null value clears the text rather than showing "null".
		if (value == null) {
			this.setText("");
		} else {
			this.setText(value.toString());
		}
	}

	public Object getValue() {
		return this.getText();
	}

	public Object getDisplayValue(Object object) {
		return object;
	}
}
