package com.vellanix.util;

import com.vellanix.server.Message;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Table whose rows are Vectors, with an optional key index. A subclass overrides keyAt to make
 * rows findable by key.
 */
public abstract class IndexedVectorModel extends VectorHolder {
	/**
	 * row index: maps row keys to row vectors
	 */
	private Hashtable index;

	public IndexedVectorModel() {
		setVector(new Vector());
	}

	public IndexedVectorModel(Vector vectorModel) {
		super(vectorModel);
	}

	public IndexedVectorModel(Message m) {
		super(m);
	}

	public IndexedVectorModel(Message m, String fieldName) {
		super(m, fieldName);
	}

	/**
	 * Rebuilds the row index
	 */
	public void rebuildIndex() {
		// The index is rebuilt from scratch. When two rows share a key, the later row wins.
		index = new Hashtable();
		Vector data = getVector();
		for (int i = 0; i < data.size(); i++) {
			String key = keyAt(i);
			if (key == null)
				continue;
			Vector row = (Vector) data.elementAt(i);
			index.put(key, row);
		}
	}

	/**
	 * Gets the index key of a row, or null if the row is not indexed
	 * 
	 * @param i
	 *            row number
	 */
	protected String keyAt(int i) {
		// By default no row is indexed, so rebuildIndex leaves the index empty.
		return null;
	};

	/**
	 * Puts the rows indexed under the key of key into rows.
	 * Returns false if key has no key.
	 */
	public boolean findRows(IndexedVectorHolder key, IndexedVectorHolder rows) {
		if (index == null)
			rebuildIndex();
		String k = key.getKey();
		if (k == null)
			return false;
		Vector data = (Vector) index.get(k);
		// An unknown key still returns true and leaves rows as it was. Only a null key gives
		// false.
		if (data == null)
			return true;
		rows.setVector(data);
		return true;
	}

	public boolean getRows(IndexedVectorHolder key, IndexedVectorHolder rows) {
		if (index == null)
			rebuildIndex();
		String k = key.getKey();
		if (k == null)
			return false;
		Vector data = (Vector) index.get(k);
		if (data == null)
			return true;
		rows.setVector(data);
		return true;
	}

	public int getRowCount() {
		return getVector().size();
	}

	public void getRow(int i, IndexedVectorHolder row) {
		row.setVector((Vector) getVector().elementAt(i));
	}

	public void setRow(int i, IndexedVectorHolder row) {
		// Replacing a row does not update the index. Call rebuildIndex after changing keyed rows.
		getVector().setElementAt(row.getVector(), i);
	}

	public void addRow(IndexedVectorHolder row) {
		String key = row.getKey();
		if (index == null)
			rebuildIndex();
		if (key != null) {
			// A repeated key points the index at the newest row, while both rows stay in the
			// table.
			index.put(key, row.getVector());
		}
		getVector().add(row.getVector());
	}

	protected void onRowChanged(IndexedVectorHolder row, IndexedVectorModel model) {
	}

}
