package com.vellanix.swing;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import com.vellanix.util.NumberUtil;

/**
 * A text field for numbers: it takes digits, the decimal separator (when the scale is above 0),
 * the grouping separator and a leading minus (when negatives are allowed), limits the digits to
 * the data length and scale, and reformats the text with getNumberFormat when it loses focus.
 */
public class JXNumber extends JTextField implements ValueHolder, Backupable {

	private boolean allowNegative = true;
	private boolean showSeparator = true;
	private int length = 10;
	private int scale = 0;

	private String backupText = null;
	private boolean backupTaken = false;

	public JXNumber() {
		super();
		setHorizontalAlignment(JTextField.RIGHT);
		setDisabledTextColor(Color.BLACK);
		setDocument(new NumberDocument());
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				setValue(getText());
			}
		});
	}

	public void setNegative(boolean allow) {
		allowNegative = allow;
	}

	public void show1000Separator(boolean show) {
		showSeparator = show;
	}

	/**
	 * @param length total number of digits
	 * @param scale number of digits after the decimal separator
	 */
	public void setDataLength(int length, int scale) {
		this.length = length;
		this.scale = scale;
	}

	/**
	 * The DecimalFormat pattern of the text: "#,##0" or "0", plus ".##" for a scale of 2.
	 */
	public String getNumberFormat() {
		String s = showSeparator ? "#,##0" : "0";
		if (scale > 0) {
			s += ".";
			for (int i = 0; i < scale; i++)
				s += "#";
		}
		return s;
	}

	/**
	 * Numbers are formatted; text that parses as a number is reformatted; other text is shown
	 * as it is.
	 */
	public void setValue(Object value) {
		setText(format(value).toString());
	}

	public Object getValue() {
		return getText();
	}

	public Object getDisplayValue(Object value) {
		return format(value);
	}

	private Object format(Object value) {
		if (value == null)
			return "";
		DecimalFormat df = new DecimalFormat(getNumberFormat());
		if (value instanceof Number)
			return df.format(value);
		String s = value.toString().trim();
		if (s.length() > 0 && NumberUtil.isNumber(s, df)) {
			return df.format(NumberUtil.parseNumber(s, df));
		}
		return value;
	}

	public void backup() {
		backupText = getText();
		backupTaken = true;
	}

	public void restore() {
		if (!backupTaken)
			return;
		setText(backupText);
		clearBackup();
	}

	public boolean isChanged() {
		if (!backupTaken)
			return false;
		return !backupText.equals(getText());
	}

	public void clearBackup() {
		backupText = null;
		backupTaken = false;
	}

	/**
	 * Accepts an insert only if the whole text stays a number within length and scale.
	 */
	class NumberDocument extends PlainDocument {
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			if (str == null)
				return;
			DecimalFormatSymbols sym = new DecimalFormatSymbols();
			String text = getText(0, getLength());
			text = text.substring(0, offset) + str + text.substring(offset);
			int iInt = 0, iDec = 0;
			boolean bDec = false;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (Character.isDigit(c)) {
					if (bDec) iDec++;
					else iInt++;
				} else if (c == '-' && i == 0 && allowNegative) {
				} else if (c == sym.getGroupingSeparator() && showSeparator && !bDec) {
				} else if (c == sym.getDecimalSeparator() && scale > 0 && !bDec) {
					bDec = true;
				} else {
					return;
				}
			}
			if (iInt > length - scale || iDec > scale)
				return;
			super.insertString(offset, str, a);
		}
	}
}
