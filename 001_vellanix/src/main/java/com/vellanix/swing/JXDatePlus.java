package com.vellanix.swing;

import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.PlainDocument;

import com.vellanix.util.AppSettings;
import com.vellanix.util.StringUtil;

/**
 * An editable combo box for a date typed as text in a SimpleDateFormat pattern. For patterns of
 * day, month and year fields split by '/', the editor uses a DateDocument. The popup offers
 * today's date.
 */
public class JXDatePlus extends JComboBox implements ValueHolder, Backupable {

	private String format = AppSettings.datePattern;

	private String backupText = null;
	private boolean backupTaken = false;

	public JXDatePlus() {
		super();
		setEditable(true);
		setFormat(format);
		addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// The item list is rebuilt on each opening, keeping the typed text.
				String text = getText();
				removeAllItems();
				addItem(StringUtil.formatDate(new Date(), format));
				setSelectedIndex(-1);
				setText(text);
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	private JTextField getTextField() {
		return (JTextField) getEditor().getEditorComponent();
	}

	/**
	 * Sets the SimpleDateFormat pattern; the current text is cleared.
	 */
	public void setFormat(String datePattern) {
		format = datePattern;
		// "dd/MM/yyyy" gives the DateDocument field order "DMY".
		String order = "";
		boolean bDateDocument = true;
		for (int i = 0; i < datePattern.length(); i++) {
			char c = Character.toUpperCase(datePattern.charAt(i));
			if (c == 'D' || c == 'M' || c == 'Y') {
				if (order.indexOf(c) < 0)
					order += c;
			} else if (c != '/') {
				bDateDocument = false;
			}
		}
		if (bDateDocument && order.length() > 0)
			getTextField().setDocument(new DateDocument(getTextField(), order));
		else
			getTextField().setDocument(new PlainDocument());
	}

	public String getFormat() {
		return format;
	}

	public void setDate(Date date) {
		setText(date == null ? "" : StringUtil.formatDate(date, format));
	}

	public String getText() {
		return getTextField().getText();
	}

	public void setText(String text) {
		getTextField().setText(text);
	}

	public void setValue(Object value) {
		if (value instanceof Date)
			setDate((Date) value);
		else
			setText(value == null ? "" : value.toString());
	}

	public Object getValue() {
		return getText();
	}

	public Object getDisplayValue(Object value) {
		if (value instanceof Date)
			return StringUtil.formatDate((Date) value, format);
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
}
