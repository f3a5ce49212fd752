/*
 * Declares backup, restore, change checking and backup clearing operations.
 */
package com.vellanix.swing;

public interface Backupable
{
	void backup();
	void restore();
	boolean isChanged();
	void clearBackup();
	
}
