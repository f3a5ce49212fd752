package com.vellanix.dictionary;

import java.util.Vector;

/**
 * One line of a dictionary file: a key, its value and the lines indented below it. The key is
 * held under the names type and name that the callers use; children keep the file order and a
 * key may repeat.
 */
public class DictionaryEntry {
	public String type;
	public String name;
	public Vector children = new Vector();

	private String mstrValue;
	private String mstrLocation;

	public DictionaryEntry(String key, String value, String location) {
		type = key;
		name = key;
		mstrValue = value;
		mstrLocation = location;
	}

	public String getValue() {
		return mstrValue;
	}

	/**
	 * FormData reads the control name with getName(), and the control name is the value of the
	 * line (Text=txtHost), so this returns the value, not the key.
	 */
	public String getName() {
		return mstrValue;
	}

	/**
	 * Source position as "file:line", shown after "at " in error messages.
	 */
	public String getLocation() {
		return mstrLocation;
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * The path is split at '.', each part matching the first child with that key. A missing part
	 * gives null.
	 */
	public DictionaryEntry getChild(String path) {
		DictionaryEntry de = this;
		String[] parts = path.split("\\.", -1);
		for (int i = 0; i < parts.length && de != null; i++) {
			DictionaryEntry found = null;
			for (int j = 0; j < de.children.size(); j++) {
				DictionaryEntry child = (DictionaryEntry) de.children.elementAt(j);
				if (child.type.equals(parts[i])) {
					found = child;
					break;
				}
			}
			de = found;
		}
		return de;
	}

	/**
	 * Value of the child at path, or "" when there is none.
	 */
	public String getAttribute(String path) {
		DictionaryEntry de = getChild(path);
		if (de == null)
			return "";
		return de.getValue();
	}

	/**
	 * Value of the child at path with {0} replaced by arg; "" when the child is absent, so the
	 * caller falls back to its default message.
	 */
	public String getAttributeOr(String path, String arg) {
		return getAttributeOr(path, new String[] {arg});
	}

	public String getAttributeOr(String path, String[] args) {
		return Dictionary.replaceArgs(getAttribute(path), args);
	}

	/**
	 * One row Vector [key, value] per child, in file order.
	 */
	public Vector getRows() {
		Vector vtRows = new Vector();
		for (int i = 0; i < children.size(); i++) {
			DictionaryEntry child = (DictionaryEntry) children.elementAt(i);
			Vector vtRow = new Vector();
			vtRow.addElement(child.type);
			vtRow.addElement(child.getValue());
			vtRows.addElement(vtRow);
		}
		return vtRows;
	}

	/**
	 * Adds a copy of every child of other whose key this entry lacks; for a key found on both
	 * sides the merge goes on below it. The values of this entry win.
	 */
	public void merge(DictionaryEntry other) {
		merge(other, false);
	}

	void merge(DictionaryEntry other, boolean override) {
		if (override)
			mstrValue = other.mstrValue;
		for (int i = 0; i < other.children.size(); i++) {
			DictionaryEntry otherChild = (DictionaryEntry) other.children.elementAt(i);
			DictionaryEntry child = null;
			for (int j = 0; j < children.size(); j++) {
				DictionaryEntry de = (DictionaryEntry) children.elementAt(j);
				if (de.type.equals(otherChild.type)) {
					child = de;
					break;
				}
			}
			if (child == null)
				children.addElement(otherChild.copy());
			else
				child.merge(otherChild, override);
		}
	}

	private DictionaryEntry copy() {
		DictionaryEntry de = new DictionaryEntry(type, mstrValue, mstrLocation);
		for (int i = 0; i < children.size(); i++)
			de.children.addElement(((DictionaryEntry) children.elementAt(i)).copy());
		return de;
	}
}
