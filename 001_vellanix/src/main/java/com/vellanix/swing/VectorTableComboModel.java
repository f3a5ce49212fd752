/*
 * Exposes a VectorTable's filtered rows both as a table model and as a mutable combo box model.
 * Each row is a Vector of cell values. When the table allows inserts, one extra trailing row shows
 * the table's sample row so that new entries can be typed there. Combo edits are forwarded to the
 * table's row methods. Selection is kept in the table's selection model, with selectedItem as the
 * fallback when no row is selected.
 */
package com.vellanix.swing;

import java.util.EventListener;
import java.util.Vector;

import javax.swing.MutableComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

public class VectorTableComboModel extends AbstractTableModel implements MutableComboBoxModel {

    /**
     * Aliases the inherited table listener list, so list data listeners and table model listeners
     * live in one EventListenerList.
     */
    protected EventListenerList listenerList = super.listenerList;

    protected VectorTable table;
    protected Vector selectedItem;

    public VectorTableComboModel(VectorTable owner) {
        table = owner;
    }

    public int getRowCount() {
        // Example: five filtered rows with inserts allowed give six rows, the sixth being the
        // sample row.
        if (table.isAllowInsert()) {
            return table.getFilteredData().size() + 1;
        } else {
            return table.getFilteredData().size();
        }
    }

    public int getColumnCount() {
        return table.getRowSize();
    }

    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    public String getColumnName(int column) {
        return table.getColumnEx(column).getHeaderValue().toString();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return table.getColumnEx(columnIndex).isEditable();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Any index past the filtered data reads from the sample row instead of the data.
        if (rowIndex >= table.getFilteredData().size()) {
            return table.getSampleRow().elementAt(columnIndex);
        } else {
            return ((Vector) table.getFilteredData().elementAt(rowIndex)).elementAt(columnIndex);
        }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Vector row = null;
        if (rowIndex >= table.getFilteredData().size()) {
            row = table.getSampleRow();
        } else {
            row = (Vector) table.getFilteredData().elementAt(rowIndex);
        }
        // Unchanged values are skipped, and then neither correctData nor the cell update event
        // runs; on a real change the table gets correctData before listeners are notified.
        if (!row.elementAt(columnIndex).equals(aValue)) {
            row.setElementAt(aValue, columnIndex);
            table.correctData(rowIndex);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    public void addElement(Object anObject) {
        table.addRow((Vector) anObject);
    }

    public void removeElement(Object anObject) {
        table.deleteRow((Vector) anObject);
    }

    public void insertElementAt(Object anObject, int index) {
        table.insertRow(index, (Vector) anObject);
    }

    public void removeElementAt(int index) {
        table.deleteRow(index);
    }

    public void setSelectedItem(Object anObject) {
        // The selection is cleared first; if no table row is the same object as anObject, it stays
        // cleared, selectedItem holds the argument and no event fires.
        table.getSelectionModel().clearSelection();
        selectedItem = (Vector) anObject;
        for (int i = 0; i < table.getRowCount(); i++) {
            // Rows are matched by identity, not equals, so an equal but separate Vector does not
            // select a row.
            if (table.getRow(i) == anObject) {
                selectedItem = (Vector) (table.getRow(i));
                table.changeSelectedRow(i);
                // Indices of -1 report a change of selection rather than of particular elements.
                fireContentsChanged(this, -1, -1);
                return;
            }
        }
    }

    public Object getSelectedItem() {
        int selrow = table.getSelectedRow();
        // A table selection takes precedence over selectedItem whenever it points inside the row
        // count, including the sample row.
        if ((selrow >= 0) && (selrow < getRowCount())) {
            return table.getRow(selrow);
        } else {
            return selectedItem;
        }
    }

    public Object getElementAt(int index) {
        return table.getRow(index);
    }

    /**
     * Returns the length of the list.
     */
    public int getSize() {
        return table.getRowCount();
    }

    public void addListDataListener(ListDataListener l) {
        listenerList.add(ListDataListener.class, l);
    }

    public void removeListDataListener(ListDataListener l) {
        listenerList.remove(ListDataListener.class, l);
    }

    public ListDataListener[] getListDataListeners() {
        return (ListDataListener[]) listenerList.getListeners(ListDataListener.class);
    }

    protected void fireContentsChanged(Object source, int index0, int index1) {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent e = null;
        // The listener list holds class and listener in pairs, so the walk steps by two from the
        // last pair; one event is created lazily and shared by every ListDataListener notified.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListDataListener.class) {
                if (e == null) {
                    e = new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, index0, index1);
                }
                ((ListDataListener) listeners[i + 1]).contentsChanged(e);
            }
        }
    }

    protected void fireIntervalAdded(Object source, int index0, int index1) {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListDataListener.class) {
                if (e == null) {
                    e = new ListDataEvent(source, ListDataEvent.INTERVAL_ADDED, index0, index1);
                }
                ((ListDataListener) listeners[i + 1]).intervalAdded(e);
            }
        }
    }

    protected void fireIntervalRemoved(Object source, int index0, int index1) {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListDataListener.class) {
                if (e == null) {
                    e = new ListDataEvent(source, ListDataEvent.INTERVAL_REMOVED, index0, index1);
                }
                ((ListDataListener) listeners[i + 1]).intervalRemoved(e);
            }
        }
    }

    public <T extends EventListener> T[] getListeners(Class<T> listenerType) {
        return listenerList.getListeners(listenerType);
    }

}
