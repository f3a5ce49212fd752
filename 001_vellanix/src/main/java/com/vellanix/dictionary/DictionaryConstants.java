/*
 * Mirrors the translator registry for the error dictionaries. It loads FileDictionary instances
 * listed in a separate config, keeps them by language code, and resolves message lookups,
 * formatting and exception translation against the current one. setLanguage must run after
 * loading, and again after a reload, because the current dictionary is a direct reference into the
 * registry.
 */
package com.vellanix.dictionary;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DictionaryConstants {
	private static final String errorDictionaryPath =
		"resource/com/vellanix/dictionary/ERRDictionary.txt";

	private static Hashtable dictionaries = new Hashtable();
	private static Dictionary currentDictionary;
	private static String language;

	static {
		// The order matters: setLanguage looks up the registry, so loading first is what gives VN
		// a real dictionary instead of an empty FileDictionary.
		loadDefault();
		setLanguage("VN");
	}

	public static void reload(String configPath,boolean override) {
		// Copies the existing registry so that dictionaries replaced by loadConfig can be merged
		// back afterwards.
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
			Dictionary d = (Dictionary)temp.get(langCode);
			// Only codes present both before and after loading are merged, with the override flag
			// passed on. Merged codes leave the snapshot so the next loop skips them.
			if(d !=null){
				Dictionary localDict = (Dictionary) dictionaries.get(langCode);
				if (override)
					localDict.merge(d, true);
				else
					localDict.merge(d, false);
				temp.remove(langCode);
			}
		}
		e2 = temp.keys();
		while (e2.hasMoreElements()) {
			String langCode = (String) e2.nextElement();
			Dictionary d = (Dictionary)temp.get(langCode);
			dictionaries.put(langCode,d);
		}
		// Points currentDictionary at the object now registered under the current language.
		setLanguage(getLanguage());
	}

	/**
	 * Load default dictionaries config
	 */
	public static void loadDefault() {
		loadConfig(errorDictionaryPath);
	}

	public static void loadConfig(String configPath) {
		try {
			// Reads the config as a FileDictionary, and each root child is a code whose Name,
			// Image and File values drive one loadDictionary call. An exception stops the loop but
			// keeps the codes already loaded.
			Dictionary conf = new FileDictionary(configPath);
			Vector lines = conf.root.getChildren();
			for (int i = 0; i < lines.size(); i++) {
				String line = ((DictionaryEntry) lines.elementAt(i)).name;
				String lanName = conf.getString(line + ".Name");
				String iconPath = conf.getString(line + ".Image");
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
			Dictionary lang = new FileDictionary(dictionaryPath);
			lang.setLanguage(language);
			lang.setIconPath(imagePath);
			dictionaries.remove(dictionaryCode);
			dictionaries.put(dictionaryCode, lang);
		} catch (Exception e) {
			// The removal comes after construction, so if reading the file throws, the previous
			// entry for this code, if any, stays registered.
			e.printStackTrace();
		}
	}

	public static Dictionary getDictionary(String dictCode) {
		Dictionary dict = (Dictionary) dictionaries.get(dictCode);
		// A missing code gives an unregistered empty FileDictionary, so callers never get null.
		if (dict == null)
			dict = new FileDictionary();
		return dict;
	}

	public static void putDictionary(String dictCode, Dictionary dict) {
		dictionaries.put(dictCode, dict);
	}

	public static Dictionary removeDictionary(String dictCode) {
		return (Dictionary) dictionaries.remove(dictCode);
	}

	public static String[] getDictionaryNames() {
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

	public static String getString(String key) {
		return currentDictionary.getString(key);
	}

	/**
	 * Delegates to the current dictionary's getExceptionMessage for the given exception.
	 */
	public static String translateException(Exception e){
		return currentDictionary.getExceptionMessage(e);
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
