package com.vellanix.swing;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box whose items are the rows of a popup VectorTable: each item shows the row's display
 * column and stands for the row's value column. The table's VectorTableComboModel is the combo's
 * model, so the combo selection is the table selection.
 */
public class JXCombo extends JComboBox implements ValueHolder, Backupable {

	private VectorTable popupTable = new VectorTable();

	private Object backupValue = null;
	private boolean backupTaken = false;

	public JXCombo() {
		super();
		setModel((VectorTableComboModel) popupTable.getModel());
		setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Object text = value;
				if (value instanceof Vector) {
					Vector row = (Vector) value;
					int i = popupTable.getDisplayIndex();
					text = (i < row.size()) ? row.elementAt(i) : "";
				}
				if (text == null || "".equals(text))
					text = " ";
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
	}

	public VectorTable getPopupTable() {
		return popupTable;
	}

	/**
	 * Replaces the items with the rows; a blank row comes first when addNullValue is set. Nothing
	 * is selected afterwards.
	 */
	public void fillValue(Vector rows, int displayIndex, int valueIndex, boolean addNullValue) {
		int size = Math.max(popupTable.getRowSize(), Math.max(displayIndex, valueIndex) + 1);
		if (size > popupTable.getRowSize())
			popupTable.setRowSize(size);
		popupTable.setDisplayIndex(displayIndex);
		popupTable.setValueIndex(valueIndex);
		Vector data = new Vector(rows == null ? new Vector() : rows);
		if (addNullValue) {
			data.insertElementAt(new Vector(), 0);
		}
		popupTable.setData(data);
		VectorTableComboModel model = (VectorTableComboModel) getModel();
		model.setSelectedItem(null);
		model.fireContentsChanged(model, -1, -1);
	}

	/** the value column of the selected row, or null */
	public Object getSelectedValue() {
		return getSelectedValue(popupTable.getValueIndex());
	}

	/** the given column of the selected row, or null */
	public Object getSelectedValue(int column) {
		Object row = getSelectedItem();
		if (row instanceof Vector && column < ((Vector) row).size())
			return ((Vector) row).elementAt(column);
		return null;
	}

	private int indexOfValue(Object value) {
		if (value == null)
			return -1;
		Vector rows = popupTable.getFilteredData();
		int col = popupTable.getValueIndex();
		for (int i = 0; i < rows.size(); i++) {
			// Compared as text, so a value 0 finds the row holding "0".
			Vector row = (Vector) rows.elementAt(i);
			Object cell = col < row.size() ? row.elementAt(col) : null;
			if (cell != null && cell.toString().equals(value.toString()))
				return i;
		}
		return -1;
	}

	/**
	 * Selects the row whose value column equals the value; false if there is none.
	 */
	public boolean setSelectedValue(Object value) {
		int i = indexOfValue(value);
		if (i < 0)
			return false;
		setSelectedItem(popupTable.getRow(i));
		return true;
	}

	/** the display text of the row holding the value, or null */
	public Object getItem(Object value) {
		int i = indexOfValue(value);
		if (i < 0)
			return null;
		return popupTable.getRow(i).elementAt(popupTable.getDisplayIndex());
	}

	/** selects the row holding the value, or nothing */
	public void setValue(Object value) {
		if (!setSelectedValue(value))
			setSelectedIndex(-1);
	}

	public Object getValue() {
		return getSelectedValue();
	}

	public Object getDisplayValue(Object value) {
		Object item = getItem(value);
		return item == null ? value : item;
	}

	public void backup() {
		backupValue = getSelectedValue();
		backupTaken = true;
	}

	public void restore() {
		if (!backupTaken)
			return;
		setValue(backupValue);
		clearBackup();
	}

	public boolean isChanged() {
		if (!backupTaken)
			return false;
		Object value = getSelectedValue();
		return value == null ? backupValue != null : !value.equals(backupValue);
	}

	public void clearBackup() {
		backupValue = null;
		backupTaken = false;
	}
}
