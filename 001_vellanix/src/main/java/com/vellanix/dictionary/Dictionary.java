package com.vellanix.dictionary;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import com.vellanix.util.AppException;
import com.vellanix.util.UrlUtil;

/**
 * A tree of texts or settings read from a UTF-8 file. Each line is key=value, split at the first
 * '='; a line without '=' is a key with value "". The lines indented by one more tab below a line
 * are its children. Keys may repeat, and a line starting with '#' is a comment. Lookups take
 * dotted paths ("Confirm.Exit"): a missing path gives "" for text and null for an entry.
 */
public class Dictionary {
	/** root and rootNode are the same entry, under the names the callers use. */
	public DictionaryEntry root;
	public DictionaryEntry rootNode;

	private String mstrLanguage = "";
	private String mstrIconPath = "";

	public Dictionary() {
		this(new DictionaryEntry("", "", ""));
	}

	/**
	 * The path is found as a file, under AppSettings.resourceBase, then on the classpath. An
	 * absent file throws FileNotFoundException.
	 */
	public Dictionary(String path) throws Exception {
		this();
		URL url = UrlUtil.findResource(path);
		if (url == null)
			throw new FileNotFoundException(path);
		InputStream in = url.openStream();
		try {
			parse(in, path);
		} finally {
			in.close();
		}
	}

	/**
	 * The flag is passed as false by every caller; the file is loaded as with Dictionary(path).
	 */
	public Dictionary(String path, boolean bFlag) throws Exception {
		this(path);
	}

	/**
	 * A null stream (a resource that was not found) throws FileNotFoundException.
	 */
	public Dictionary(InputStream in) throws IOException {
		this();
		if (in == null)
			throw new FileNotFoundException("Dictionary stream");
		parse(in, "stream");
	}

	/**
	 * A dictionary over the given entry; the subtree is shared, not copied.
	 */
	public Dictionary(DictionaryEntry subRoot) {
		root = subRoot;
		rootNode = subRoot;
	}

	private void parse(InputStream in, String strSource) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		Vector vtParents = new Vector();
		Vector vtIndents = new Vector();
		vtParents.addElement(root);
		vtIndents.addElement(Integer.valueOf(-1));
		String strLine;
		int iLine = 0;
		while ((strLine = reader.readLine()) != null) {
			iLine++;
			if (iLine == 1 && strLine.startsWith("\uFEFF"))
				strLine = strLine.substring(1);
			String strText = strLine.trim();
			if (strText.length() == 0 || strText.startsWith("#"))
				continue;
			int iIndent = 0;
			while (Character.isWhitespace(strLine.charAt(iIndent)))
				iIndent++;
			String strKey = strText;
			String strValue = "";
			int iPos = strText.indexOf('=');
			if (iPos >= 0) {
				strKey = strText.substring(0, iPos).trim();
				strValue = strText.substring(iPos + 1).trim();
			}
			// Lines indented as deep as or deeper than this one are closed.
			while (((Integer) vtIndents.lastElement()).intValue() >= iIndent) {
				vtIndents.removeElementAt(vtIndents.size() - 1);
				vtParents.removeElementAt(vtParents.size() - 1);
			}
			DictionaryEntry de = new DictionaryEntry(strKey, strValue, strSource + ":" + iLine);
			((DictionaryEntry) vtParents.lastElement()).children.addElement(de);
			vtParents.addElement(de);
			vtIndents.addElement(Integer.valueOf(iIndent));
		}
	}

	public DictionaryEntry getEntry(String path) {
		return root.getChild(path);
	}

	public DictionaryEntry getNode(String path) {
		return getEntry(path);
	}

	public DictionaryEntry getSection(String path) {
		return getEntry(path);
	}

	public String getString(String path) {
		return root.getAttribute(path);
	}

	public String getText(String path) {
		return getString(path);
	}

	public String get(String path) {
		return getString(path);
	}

	public String getStringOrDefault(String path, String strDefault) {
		DictionaryEntry de = getEntry(path);
		if (de == null)
			return strDefault;
		return de.getValue();
	}

	/**
	 * The text of key with {0}, {1}.. replaced by the args. A missing key gives the key and the
	 * args, since the result goes straight into a message box.
	 */
	public String format(String key, String[] args) {
		DictionaryEntry de = getEntry(key);
		if (de == null) {
			StringBuffer sb = new StringBuffer(key);
			for (int i = 0; i < args.length; i++)
				sb.append(i == 0 ? ": " : ", ").append(args[i]);
			return sb.toString();
		}
		return replaceArgs(de.getValue(), args);
	}

	public String format(String key, String arg) {
		return format(key, new String[] {arg});
	}

	public String format(String key, String arg1, String arg2) {
		return format(key, new String[] {arg1, arg2});
	}

	public String getMessage(String key, String arg) {
		return format(key, arg);
	}

	public String getMessage(String key, String[] args) {
		return format(key, args);
	}

	public String get(String key, String arg) {
		return format(key, arg);
	}

	public String formatString(String key, String arg1, String arg2) {
		return format(key, arg1, arg2);
	}

	public String formatStrings(String key, String[] args) {
		return format(key, args);
	}

	static String replaceArgs(String str, String[] args) {
		for (int i = 0; i < args.length; i++)
			str = str.replace("{" + i + "}", String.valueOf(args[i]));
		return str;
	}

	/**
	 * For an AppException the text under its code, filled with its params. Otherwise, or when
	 * there is no such text, the exception's message. Never null.
	 */
	public String getExceptionMessage(Exception e) {
		if (e instanceof AppException) {
			AppException ae = (AppException) e;
			DictionaryEntry de = getEntry(ae.getCode());
			if (de != null) {
				String strParams = ae.getParams();
				return replaceArgs(de.getValue(), strParams == null ? new String[0] : strParams.split(","));
			}
		}
		if (e.getMessage() != null)
			return e.getMessage();
		return e.toString();
	}

	/**
	 * Adds what other has and this dictionary lacks; with bOverride the values of other replace
	 * the ones of this dictionary.
	 */
	public void merge(Dictionary other, boolean bOverride) {
		root.merge(other.root, bOverride);
	}

	/** Display name of the language, shown on the language menu. */
	public void setLanguage(String strLanguage) {
		mstrLanguage = strLanguage;
	}

	public String getLanguage() {
		return mstrLanguage;
	}

	public void setIconPath(String strIconPath) {
		mstrIconPath = strIconPath;
	}
}
