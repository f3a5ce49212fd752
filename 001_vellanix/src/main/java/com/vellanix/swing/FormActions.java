/*
 * Declares the actions a form offers, such as add, modify, remove, search and print, each
 * returning a boolean result, along with exit, backup, restore, change tracking, permission and
 * root pane access; the int constants name the modes.
 */
package com.vellanix.swing;

import javax.swing.JRootPane;

public abstract interface FormActions {
	/**
	 * Mode codes run from 0 to 9 in steps of one; MODE_VIEW is the only one without a matching
	 * action method in this interface.
	 */
	public static final int MODE_VIEW = 0;
	public static final int MODE_ADD = 1;
	public static final int MODE_MODIFY = 2;
	public static final int MODE_REMOVE = 3;
	public static final int MODE_SEARCH = 4;
	public static final int MODE_PRINT = 5;
	public static final int MODE_EXIT = 6;
	public static final int MODE_BACKUP = 7;
	public static final int MODE_RESTORE = 8;
	public static final int MODE_CLEAR_BACKUP = 9;

	public abstract boolean add();

	public abstract boolean modify();

	public abstract boolean remove();

	public abstract boolean search();

	public abstract boolean print();

	public abstract boolean validateInput(int index, int action);

	public abstract void onChangeAction(int index, int action);

	public abstract void exit();

	public abstract void backup();

	public abstract void restore();

	public abstract void clearBackup();

	public abstract boolean isChanged();

	public abstract String getPermission();

	public abstract JRootPane getRootPane();
}
