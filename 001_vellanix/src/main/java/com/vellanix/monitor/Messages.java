/*
 * Acts as a static registry of localized dictionaries and the current language. When the class
 * loads it reads the index resource, builds a Dictionary for each entry and selects "EN". Every
 * string lookup and button helper reads currentDictionary, so it depends on that load having set
 * it.
 */
package com.vellanix.monitor;

import com.vellanix.dictionary.ComponentTranslator;
import com.vellanix.dictionary.Dictionary;
import com.vellanix.dictionary.DictionaryEntry;
import com.vellanix.util.AppSettings;
import com.vellanix.util.FileUtil;
import com.vellanix.util.StringUtil;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Get localized strings for the monitor.
 */
public class Messages {
	/**
	 * Path to dictionary file.
	 * Dictionary file should contain paths to language-specific dictionaries.
	 * Each entry must be of this format
	 *  <code><i>keyName</i>=<i>languageCode</i>,<i>imagePath</i>,<i>languageDictionaryPath</i></code>
	 */
	private static final String dictionaryPath = "/com/vellanix/monitor/MonitorDictionary.txt";
	/**
	 * Holds raw index strings until loadDictionary replaces each one with a Dictionary. An entry
	 * whose load failed keeps its string, which getDictionary treats as missing.
	 */
	private static Hashtable dictionaries = new Hashtable();
	private static Dictionary currentDictionary;
	private static String currentLanguage;

	static {
		// Loading must come first; otherwise "EN" resolves to an empty Dictionary.
		loadDictionaries();
		Messages.setLanguage("EN");
	}

	public static void loadDictionaries() {
		InputStream input = null;
		try {
			input = Messages.class.getResourceAsStream(dictionaryPath);
			dictionaries = AppSettings.loadHashtable(input);

			//Postprocess
			Enumeration enums = dictionaries.keys();
			while (enums.hasMoreElements()) {
				Object key = enums.nextElement();
				String value = StringUtil.valueOrDefault(dictionaries.get(key), "");
				// The value is split at its first and last comma. For example,
				// "EN,/img/en.png,/dict/en.txt" gives code "EN", icon "/img/en.png" and path
				// "/dict/en.txt". A value with fewer than two commas throws here, and the outer
				// catch then stops processing the remaining entries.
				int comma1 = value.indexOf(",");
				int comma2 = value.lastIndexOf(",");
				String langCode = value.substring(0, comma1);
				String imagePath = value.substring(comma1 + 1, comma2);
				String langPath = value.substring(comma2 + 1);
				loadDictionary(langPath, key.toString(), langCode, imagePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtil.safeClose(input);
		}
	}

	/**
	 * Load dictionary from the given <code>path</code> and put to the
	 * <code>dictionaries</code> table under the given key.
	 */
	public static void loadDictionary(String path, String key, String languageCode, String imagePath) {
		InputStream input = null;
		try {
			input = Messages.class.getResourceAsStream(path);
			Dictionary loadedDictionary = new Dictionary(input);
			Dictionary referenceDictionary = ComponentTranslator.getDictionary(key);
			// Merges the ComponentTranslator dictionary registered under the same key into the
			// loaded tree before the language and icon are set.
			loadedDictionary.rootNode.merge(referenceDictionary.rootNode);
			loadedDictionary.setLanguage(languageCode);
			loadedDictionary.setIconPath(imagePath);
			dictionaries.remove(key);
			dictionaries.put(key, loadedDictionary);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtil.safeClose(input);
		}
	}

	/**
	 * Never returns null: an unknown code, or an entry still holding its raw string, yields a new
	 * empty Dictionary.
	 */
	public static Dictionary getDictionary(String languageCode) {
		Object value = dictionaries.get(languageCode);
		Dictionary dictionary = (value instanceof Dictionary) ? (Dictionary) value : null;
		if (dictionary == null) {
			dictionary = new Dictionary();
		}
		return dictionary;
	}

	/**
	 * Return language names for use in UI selection.
	 */
	public static String[] getLanguages() {
		// Keys come out in the Hashtable's order, not sorted.
		Object[] langs = dictionaries.keySet().toArray();
		String[] result = new String[langs.length];
		for (int i = 0; i<langs.length; i++) {
			result[i] = langs[i].toString();
		}
		return result;
	}

	/**
	 * Set current dictionary to the one having the given name.
	 */
	public static void setLanguage(String languageCode) {
		currentLanguage = languageCode;
		currentDictionary = getDictionary(currentLanguage);
	}

	/**
	 * Return name of the language.
	 */
	public static String getLanguage() {
		return currentLanguage;
	}

	/**
	 * Wraps the node at path as its own Dictionary, or returns an empty one when the path is
	 * absent.
	 */
	public static Dictionary getSubDictionary(String path) {
		DictionaryEntry entry = currentDictionary.getNode(path);
		if (entry == null) {
			return new Dictionary();
		} else {
			return new Dictionary(entry);
		}
	}

	public static JButton createButton(String key) {
		JButton button = new JButton();
		localizeButton(button, key);
		return button;
	}

	public static JMenu createMenu(String key) {
		JMenu menu = new JMenu();
		localizeButton(menu, key);
		return menu;
	}

	public static JMenuItem createMenuItem(String key) {
		JMenuItem item = new JMenuItem();
		localizeButton(item, key);
		return item;
	}

	public static void localizeButton(AbstractButton button, String key) {
		button.setText(getString(key));
		// The mnemonic comes from the key prefixed with "Mnemonic."; only its first character is
		// used, and an empty string leaves the mnemonic unset.
		String mnemonic = getString("Mnemonic." + key);
		if (mnemonic.length() > 0) {
			button.setMnemonic(mnemonic.charAt(0));
		}
	}

	public static String getString(String key) {
		return currentDictionary.getString(key);
	}

	public static String getStringOrDefault(String key, String defaultValue) {
		return currentDictionary.getStringOrDefault(key, defaultValue);
	}

	public static String formatString(String key, String arg1, String arg2) {
		return currentDictionary.formatString(key, arg1, arg2);
	}

	public static String formatStrings(String key, String[] args) {
		return currentDictionary.formatStrings(key, args);
	}
}
