/*
 * Presents a java.util.List as a Swing list model, reading size and elements straight from the
 * wrapped list; the no-argument form starts with an empty ArrayList.
 */
package com.vellanix.form;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

class ListModelAdapter extends AbstractListModel {
  private List items;

  public ListModelAdapter() {
    items = new ArrayList();
  }

  /**
   * Keeps the caller's list itself, so later changes to it show through getSize and getElementAt,
   * though nothing here fires change events.
   */
  public ListModelAdapter(List items) {
    this.items = items;
  }

  public int getSize() {
    return items.size();
  }

  public Object getElementAt(int index) {
    return items.get(index);
  }
}
