package com.vellanix.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Format;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import com.vellanix.util.VectorUtil;

/**
 * A JTable over a Vector of row Vectors. The rows passed in are kept, not copied. The rows shown
 * (getFilteredData) are the same row objects, in display order; view row i is getRow(i). Every
 * model column has a VectorTableColumn (getColumnEx); columns added with addColumn are shown.
 * When inserts are allowed, a blank sample row is shown last.
 */
public class VectorTable extends JTable implements ValueHolder, Backupable {

	public static final int ALIGN_LEFT = SwingConstants.LEFT;
	public static final int ALIGN_CENTER = SwingConstants.CENTER;
	public static final int ALIGN_RIGHT = SwingConstants.RIGHT;

	private Vector data = new Vector();
	private Vector filteredData = new Vector();
	private Vector sampleRow = new Vector();
	/** one VectorTableColumn per model column */
	private Vector columnsEx = new Vector();
	private int rowSize = 0;

	private int displayIndex = 0;
	private int valueIndex = 0;

	private boolean allowDelete = false;
	private boolean allowExport = false;
	private boolean allowFilter = false;
	private boolean allowHideColumn = false;
	private boolean allowInsert = false;

	/** model column of the last header sort, and its order */
	private int sortColumn = -1;
	private boolean sortDescending = false;

	private Vector backupData = null;

	public VectorTable() {
		this(1);
	}

	public VectorTable(int rowSize) {
		super();
		setAutoCreateColumnsFromModel(false);
		setRowSize(rowSize);
		setModel(new VectorTableComboModel(this));
		getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				onHeaderClicked(e);
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Delete removes the selected rows when the table allows it.
				if (e.getKeyCode() == KeyEvent.VK_DELETE && allowDelete && isEnabled() && !isEditing()) {
					int[] rows = getSelectedRows();
					for (int i = rows.length - 1; i >= 0; i--) {
						if (rows[i] < filteredData.size())
							deleteRow(rows[i]);
					}
				}
			}
		});
	}

	private void fireDataChanged() {
		((VectorTableComboModel) getModel()).fireTableDataChanged();
	}

	/* Data ************************************************************* */

	/**
	 * Pads a row with "" up to the row size, so that every model column can be read.
	 */
	private Vector correctRow(Vector row) {
		while (row.size() < rowSize)
			row.addElement("");
		return row;
	}

	private Vector createBlankRow() {
		Vector row = new Vector();
		return correctRow(row);
	}

	/** index in data of this very row object, or -1 */
	private int indexOfRow(Object row) {
		for (int i = 0; i < data.size(); i++)
			if (data.elementAt(i) == row)
				return i;
		return -1;
	}

	/**
	 * Replaces all rows; the given row objects are kept. Null means no rows.
	 */
	public void setData(Vector rows) {
		if (isEditing())
			getCellEditor().cancelCellEditing();
		data = (rows == null) ? new Vector() : rows;
		for (int i = 0; i < data.size(); i++)
			correctRow((Vector) data.elementAt(i));
		filteredData = new Vector(data);
		fireDataChanged();
	}

	/** all rows, unfiltered */
	public Vector getData() {
		return data;
	}

	/** the rows shown, in display order */
	public Vector getFilteredData() {
		return filteredData;
	}

	/**
	 * Shows every row, in data order.
	 */
	public void showAll() {
		filteredData = new Vector(data);
		fireDataChanged();
	}

	/**
	 * The row shown at the index; past the shown rows, the sample row.
	 */
	public Vector getRow(int row) {
		if (row >= filteredData.size())
			return sampleRow;
		return (Vector) filteredData.elementAt(row);
	}

	public void setRow(int row, Vector rowData) {
		correctRow(rowData);
		Object old = filteredData.elementAt(row);
		filteredData.setElementAt(rowData, row);
		int idx = indexOfRow(old);
		if (idx >= 0)
			data.setElementAt(rowData, idx);
		((VectorTableComboModel) getModel()).fireTableRowsUpdated(row, row);
	}

	public Vector getRowData(int[] rows) {
		Vector result = new Vector();
		for (int i = 0; i < rows.length; i++)
			result.addElement(getRow(rows[i]));
		return result;
	}

	/** appends a blank row */
	public void addRow() {
		addRow(createBlankRow());
	}

	public void addRow(Vector row) {
		correctRow(row);
		data.addElement(row);
		filteredData.addElement(row);
		fireDataChanged();
	}

	/** inserts a blank row */
	public void insertRow(int index) {
		insertRow(index, createBlankRow());
	}

	/**
	 * Inserts before the row shown at the index, or appends when the index is past the end.
	 */
	public void insertRow(int index, Vector row) {
		correctRow(row);
		if (index < filteredData.size()) {
			int idx = indexOfRow(filteredData.elementAt(index));
			data.insertElementAt(row, idx < 0 ? data.size() : idx);
			filteredData.insertElementAt(row, index);
		} else {
			data.addElement(row);
			filteredData.addElement(row);
		}
		fireDataChanged();
	}

	public void deleteRow(int row) {
		Object o = filteredData.elementAt(row);
		filteredData.removeElementAt(row);
		int idx = indexOfRow(o);
		if (idx >= 0)
			data.removeElementAt(idx);
		fireDataChanged();
	}

	public void deleteRow(Vector row) {
		filteredData.remove(row);
		data.remove(row);
		fireDataChanged();
	}

	public void deleteAllRow() {
		setData(new Vector());
	}

	/** sets one column of every row */
	public void setAllValueEx(int column, String value) {
		for (int i = 0; i < data.size(); i++)
			((Vector) data.elementAt(i)).setElementAt(value, column);
		fireDataChanged();
	}

	public int getRowSize() {
		return rowSize;
	}

	/**
	 * Sets the number of values per row; rows, the sample row and the columns grow with it.
	 */
	public void setRowSize(int size) {
		rowSize = size;
		while (columnsEx.size() < rowSize) {
			VectorTableColumn tc = new VectorTableColumn(this);
			tc.setModelIndex(columnsEx.size());
			tc.setHeaderValue("");
			columnsEx.addElement(tc);
		}
		correctRow(sampleRow);
		for (int i = 0; i < data.size(); i++)
			correctRow((Vector) data.elementAt(i));
		if (getModel() instanceof VectorTableComboModel)
			fireDataChanged();
	}

	/** the blank row shown last when inserts are allowed */
	public Vector getSampleRow() {
		return sampleRow;
	}

	/**
	 * After a cell edit: an edit of the sample row makes it a real row, and a new blank sample
	 * row takes its place.
	 */
	public void correctData(int row) {
		if (allowInsert && row >= filteredData.size()) {
			Vector newRow = sampleRow;
			sampleRow = createBlankRow();
			data.addElement(newRow);
			filteredData.addElement(newRow);
			fireDataChanged();
		}
	}

	/* Columns ********************************************************** */

	public void addColumn(String title, int modelIndex, boolean editable) {
		addColumn(title, modelIndex, editable, null);
	}

	/**
	 * Shows the model column, with its header text, editability and display format.
	 */
	public void addColumn(String title, int modelIndex, boolean editable, Format format) {
		if (modelIndex >= rowSize)
			setRowSize(modelIndex + 1);
		VectorTableColumn tc = getColumnEx(modelIndex);
		tc.setHeaderValue(title);
		tc.setHeaderText(title);
		tc.setEditable(editable);
		tc.setFormat(format);
		addColumn(tc);
	}

	public void removeAllColumn() {
		while (getColumnModel().getColumnCount() > 0)
			removeColumn(getColumnModel().getColumn(0));
		columnsEx.removeAllElements();
		setRowSize(rowSize);
	}

	/** the column shown at the view index */
	public VectorTableColumn getColumn(int viewIndex) {
		return (VectorTableColumn) getColumnModel().getColumn(viewIndex);
	}

	/** the column of the model index, shown or not */
	public VectorTableColumn getColumnEx(int modelIndex) {
		return (VectorTableColumn) columnsEx.elementAt(modelIndex);
	}

	public void setColumnNameEx(String name, int modelIndex) {
		getColumnEx(modelIndex).setHeaderValue(name);
		getColumnEx(modelIndex).setHeaderText(name);
		getTableHeader().repaint();
	}

	public void setColumnEditorEx(JComponent editor, int modelIndex) {
		getColumnEx(modelIndex).setEditorComponent(editor);
	}

	/** editor component of the column at the view index; may be null */
	public JComponent getColumnEditor(int viewIndex) {
		return getColumn(viewIndex).getEditorComponent();
	}

	/**
	 * Allows or blocks sorting by a click on the header of the model column.
	 */
	public void setHeaderSort(int column, boolean enabled) {
		getColumnEx(column).setVisible(enabled);
	}

	/**
	 * Sorts the shown rows by the clicked column (when its header sort is on); a second click on
	 * the same column reverses the order.
	 */
	protected void onHeaderClicked(MouseEvent e) {
		int viewColumn = getColumnModel().getColumnIndexAtX(e.getX());
		if (viewColumn < 0 || !isEnabled())
			return;
		VectorTableColumn tc = getColumn(viewColumn);
		if (!tc.isVisible())
			return;
		int column = tc.getModelIndex();
		sortDescending = (column == sortColumn) ? !sortDescending : false;
		sortColumn = column;
		if (isEditing())
			getCellEditor().stopCellEditing();
		try {
			VectorUtil.sortWithOrder(filteredData, new int[] {column}, new boolean[] {sortDescending});
		} catch (ClassCastException ex) {
			// cells of different types cannot be compared; the order stays as it was
		}
		fireDataChanged();
	}

	/* Selection and editing ********************************************* */

	/** selects the row and scrolls it into view */
	public void changeSelectedRow(int row) {
		setRowSelectionInterval(row, row);
		scrollRectToVisible(getCellRect(row, 0, true));
	}

	/** starts editing the cell of the model column */
	public void editCellAtEx(int row, int modelColumn) {
		int viewColumn = convertColumnIndexToView(modelColumn);
		if (viewColumn < 0)
			return;
		changeSelection(row, viewColumn, false, false);
		editCellAt(row, viewColumn);
		requestFocus();
	}

	/**
	 * Moves editing to the next editable cell, going on to the next row after the last column.
	 */
	public void editNextColumn() {
		int row = getSelectedRow();
		int col = getSelectedColumn();
		if (row < 0)
			return;
		int count = getColumnCount();
		for (int i = 1; i <= count * 2; i++) {
			int c = (col + i) % count;
			int r = row + (col + i) / count;
			if (r >= getRowCount())
				return;
			if (isCellEditable(r, c)) {
				changeSelection(r, c, false, false);
				editCellAt(r, c);
				return;
			}
		}
	}

	/** editor component for one cell; null uses the column's */
	public JComponent getCellEditorComponent(int row, int column) {
		return null;
	}

	/** renderer component for one cell; null uses the column's */
	public JComponent getCellRendererComponent(int row, int column) {
		return null;
	}

	/** last styling hook for a rendered cell */
	public void applyCellRendererComponent(JComponent c, int row, int column) {
	}

	/** last styling hook for a cell editor */
	public void applyCellEditorComponent(JComponent c, int row, int column) {
	}

	/* Combo popup and flags ********************************************** */

	public void setDisplayIndex(int index) {
		displayIndex = index;
	}

	public int getDisplayIndex() {
		return displayIndex;
	}

	public void setValueIndex(int index) {
		valueIndex = index;
	}

	public int getValueIndex() {
		return valueIndex;
	}

	public void setAllowDelete(boolean allow) {
		allowDelete = allow;
	}

	public void setAllowExport(boolean allow) {
		allowExport = allow;
	}

	public void setAllowFilter(boolean allow) {
		allowFilter = allow;
	}

	public void setAllowHideColumn(boolean allow) {
		allowHideColumn = allow;
	}

	public void setAllowInsert(boolean allow) {
		allowInsert = allow;
		fireDataChanged();
	}

	public boolean isAllowInsert() {
		return allowInsert;
	}

	/* ValueHolder and Backupable ***************************************** */

	public void setValue(Object value) {
		setData(value instanceof Vector ? (Vector) value : new Vector());
	}

	public Object getValue() {
		return getData();
	}

	public Object getDisplayValue(Object value) {
		return value;
	}

	public void backup() {
		backupData = VectorUtil.deepCopy(data);
	}

	public void restore() {
		if (backupData == null)
			return;
		setData(backupData);
		clearBackup();
	}

	public boolean isChanged() {
		if (backupData == null)
			return false;
		return !backupData.equals(data);
	}

	public void clearBackup() {
		backupData = null;
	}
}
