package com.vellanix.swing;

import javax.swing.JPasswordField;

/**
 * A password field holding its value as a String, with backup and restore.
 */
public class JXPassword extends JPasswordField implements ValueHolder, Backupable {

	private String backupText = null;
	private boolean backupTaken = false;

	public JXPassword() {
		super();
	}

	public void setValue(Object value) {
		this.setText(value == null ? "" : value.toString());
	}

	/**
	 * Never null: an empty field gives "".
	 */
	public Object getValue() {
		return new String(getPassword());
	}

	public Object getDisplayValue(Object value) {
		return value;
	}

	public void backup() {
		backupText = (String) getValue();
		backupTaken = true;
	}

	public void restore() {
		if (!backupTaken)
			return;
		this.setText(backupText);
		clearBackup();
	}

	public boolean isChanged() {
		if (!backupTaken)
			return false;
		return !backupText.equals(getValue());
	}

	public void clearBackup() {
		backupText = null;
		backupTaken = false;
	}
}
