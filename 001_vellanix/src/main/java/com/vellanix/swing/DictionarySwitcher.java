/*
 * Callbacks for toggling the keyboard and for switching to a dictionary given by name.
 */
package com.vellanix.swing;

public interface DictionarySwitcher {

	void switchKeyboard();
	
	void changeDictionary(String dictionaryName);
}
