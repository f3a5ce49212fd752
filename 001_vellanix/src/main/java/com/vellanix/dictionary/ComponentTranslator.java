/*
 * Keeps a static registry of Dictionary objects keyed by language code and loads it from a config
 * file whose top-level entries each point to a dictionary file. Text lookups, message formatting
 * and Swing button, menu and menu item labelling all go through whichever dictionary is current.
 * Loading fills the registry first, and setLanguage then picks the current dictionary from it.
 * After any reload the language must be set again to pick up the newly registered object.
 */
package com.vellanix.dictionary;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ComponentTranslator {
	private static final String dictionaryPath =
		"resource/com/vellanix/dictionary/Dictionary.txt";

	/**
	 * Raw Hashtable from code string to Dictionary; loadDictionary replaces entries one code at a
	 * time and nothing clears it in bulk.
	 */
	private static Hashtable dictionaries = new Hashtable();
	private static Dictionary currentDictionary;
	private static String language;

	static {
		// Loading must come before setLanguage, or the lookup finds no entry and the current
		// dictionary becomes an empty placeholder.
		loadDefault();
		setLanguage("VN");
	}

	public static void reload(String configPath,boolean override) {
		// Snapshots the dictionaries registered before reloading, because loadConfig replaces the
		// entry of every code it loads.
		Enumeration e = dictionaries.keys();
		Hashtable temp = new Hashtable();
		while (e.hasMoreElements()) {
			String langCode = (String) e.nextElement();
			temp.put(langCode, dictionaries.get(langCode));
		}
		loadConfig(configPath);
		Enumeration e2 = dictionaries.keys();
		while (e2.hasMoreElements()) {
			String langCode = (String) e2.nextElement();
			// For a code that existed before, the old dictionary is merged into the one now
			// registered, with the override flag passed through, and the code is then dropped from
			// the snapshot.
			Dictionary d = (Dictionary)temp.get(langCode);
			if(d !=null){
				Dictionary localDict = (Dictionary) dictionaries.get(langCode);
				if (override)
					localDict.merge(d, true);
				else
					localDict.merge(d, false);
				temp.remove(langCode);
			}
		}
		// Whatever is left in the snapshot is registered again unchanged.
		e2 = temp.keys();
		while (e2.hasMoreElements()) {
			String langCode = (String) e2.nextElement();
			Dictionary d = (Dictionary)temp.get(langCode);
			dictionaries.put(langCode,d);
		}
		// Resolves the current dictionary again, since the field may still point to an object that
		// loadConfig replaced.
		setLanguage(getLanguage());
	}

	/**
	 * Load default dictionaries config
	 */
	public static void loadDefault() {
		loadConfig(dictionaryPath);
	}

	/**
	 * Each child of the config root names a code, and its settings are read as code.Name,
	 * code.Image and code.File; for a child VN, VN.File gives the dictionary path. Any exception
	 * is printed and swallowed, so codes loaded before the failure stay registered.
	 */
	public static void loadConfig(String configPath) {
		try {
			Dictionary conf = new Dictionary(configPath);
			Vector lines = conf.root.getChildren();
			for (int i = 0; i < lines.size(); i++) {
				String line = ((DictionaryEntry) lines.elementAt(i)).name;
				String lanName = conf.getString(line + ".Name");
				String iconPath = conf.getString(line + ".Image");
				// This local shadows the static default path.
				String dictionaryPath = conf.getString(line + ".File");
				loadDictionary(dictionaryPath, line, lanName, iconPath);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 *  Load a dictionary file and register it under the given code
	 */
	public static void loadDictionary(
		String dictionaryPath,
		String dictionaryCode,
		String language,
		String imagePath) {
		try {
			Dictionary lang = new Dictionary(dictionaryPath);
			lang.setLanguage(language);
			lang.setIconPath(imagePath);
			dictionaries.remove(dictionaryCode);
			dictionaries.put(dictionaryCode, lang);
		} catch (Exception e) {
			// The failure is only printed, so one unreadable file does not stop the remaining
			// entries in loadConfig.
			e.printStackTrace();
		}
	}

	public static Dictionary getDictionary(String dictCode) {
		Dictionary dict = (Dictionary) dictionaries.get(dictCode);
		// Never returns null; a missing code yields a fresh empty Dictionary that is not
		// registered.
		if (dict == null)
			dict = new Dictionary();
		return dict;
	}

	public static void putDictionary(String dictCode, Dictionary dict) {
		dictionaries.put(dictCode, dict);
	}

	public static Dictionary removeDictionary(String dictCode) {
		return (Dictionary) dictionaries.remove(dictCode);
	}

	public static String[] getDictionaryNames() {
		// The order follows the Hashtable's key set and is not sorted.
		Object[] obj = dictionaries.keySet().toArray();
		String[] names = new String[obj.length];
		for (int i = 0; i < obj.length; i++) {
			names[i] = obj[i].toString();
		}
		return names;
	}

	public static void setLanguage(String langCode) {
		language = langCode;
		currentDictionary = getDictionary(language);
	}

	public static String getLanguage() {
		return language;
	}

	public static Dictionary getCurrentDictionary() {
		return currentDictionary;
	}

	/**
	 *  Get sub dictionary of current dictionary
	 */
	public static Dictionary copyDictionary(String section) {
		// An unknown section yields an empty Dictionary rather than null.
		DictionaryEntry entry = currentDictionary.getSection(section);
		if (entry == null)
			return new Dictionary();
		return new Dictionary(entry);
	}

	public static JButton createButton(String key) {
		JButton btn = new JButton();
		localizeButton(btn, key);
		return btn;
	}

	public static JMenu createMenu(String key) {
		JMenu menu = new JMenu();
		localizeButton(menu, key);
		return menu;
	}

	public static JMenuItem createMenuItem(String key) {
		JMenuItem menuItem = new JMenuItem();
		localizeButton(menuItem, key);
		return menuItem;
	}

	public static void localizeButton(AbstractButton comp, String key) {
		comp.setText(getString(key));
		
		// The mnemonic comes from a second key: for key Open, the entry Mnemonic.Open is read and
		// only its first character is used. An empty value leaves the mnemonic unset.
		String mnString = getString("Mnemonic." + key);
		if (mnString.length() > 0)
			comp.setMnemonic(mnString.charAt(0));
	}

	public static String getString(String key) {
		return currentDictionary.getString(key);
	}

	public static String translate(String exceptionName, String format) {
		return currentDictionary.format(exceptionName, format);
	}

	public static String formatMessage(String key, String format, String arg1) {
		return currentDictionary.format(key, format, arg1);
	}

	public static String formatMessageArgs(String key, String[] args) {
		return currentDictionary.format(key, args);
	}
	
}
