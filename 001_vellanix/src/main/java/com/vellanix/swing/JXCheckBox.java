package com.vellanix.swing;

import javax.swing.JCheckBox;

/**
 * A check box whose value is the string "true" or "false", with backup and restore.
 */
public class JXCheckBox extends JCheckBox implements ValueHolder, Backupable {

	private boolean backupTaken = false;
	private boolean backupValue = false;

	public JXCheckBox() {
		super();
	}

	public void backup() {
		backupValue = isSelected();
		backupTaken = true;
	}

	public void restore() {
		if (!backupTaken)
			return;
		setSelected(backupValue);
		clearBackup();
	}

	public boolean isChanged() {
		if (!backupTaken)
			return false;
		return backupValue != isSelected();
	}

	public void clearBackup() {
		backupTaken = false;
	}

	public void setValue(Object value) {
		if (value == null)
			setSelected(false);
		else
			setSelected(Boolean.valueOf(value.toString().trim()).booleanValue());
	}

	/**
	 * Returns "true" or "false", which setValue reads back unchanged.
	 */
	public Object getValue() {
		return Boolean.valueOf(isSelected()).toString();
	}

	public Object getDisplayValue(Object value) {
		return value;
	}
}
