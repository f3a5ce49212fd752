/*
 * Read-only list model that shows a Vector directly; it fires no events, so later changes to the
 * Vector are not announced to the list.
 */
package com.vellanix.swing;

import java.util.Vector;

import javax.swing.AbstractListModel;

class VectorListModel extends AbstractListModel {

    private Vector items;

    public VectorListModel(Vector items) {
        this.items = items;
    }

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int index) {
        return items.elementAt(index);
    }
}
