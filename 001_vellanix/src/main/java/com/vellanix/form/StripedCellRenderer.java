/*
 * Table cell renderer that builds each cell with createCellComponent, then applies the table's
 * font and foreground, a background chosen by focus, selection and row parity, inner padding for
 * labels and password fields, and last the VectorTable's own per-cell adjustments. The colours are
 * public statics shared by every instance.
 */
package com.vellanix.form;

import com.vellanix.swing.FormattedCellRenderer;
import com.vellanix.swing.VectorTable;
import com.vellanix.swing.VectorTableColumn;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer for striped cells, used by table model.
 * <p>
 * 
 */
class StripedCellRenderer extends FormattedCellRenderer implements TableCellRenderer {
  /**
   * As set, even and odd rows are both white, so no stripes show until these are changed, and
   * focus and selection use the same colour.
   */
  public static Color evenRowColor = new Color(255, 255, 255);
  public static Color oddRowColor = new Color(255, 255, 255);
  public static Color selectedColor = new Color(220, 255, 255);
  public static Color focusColor = new Color(220, 255, 255); 

  /**
   * Creates a new StripedCellRenderer.
   * 
   * @param column
   */
  public StripedCellRenderer(VectorTableColumn column) {
    super(column);
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row, int column) {
    JComponent comp = createCellComponent(table, value,
        isSelected, hasFocus, row, column);
    comp.setFont(table.getFont());
    comp.setForeground(table.getForeground());
    // Focus wins over selection and selection over striping; row 0 counts as even, so an
    // unselected row 3 uses oddRowColor.
    if (hasFocus)
      comp.setBackground(focusColor);
    else if (isSelected)
      comp.setBackground(selectedColor);
    else {
      if ((row % 2) == 0)
        comp.setBackground(evenRowColor);
      else
        comp.setBackground(oddRowColor);
    }
    // Without opaque, labels do not paint their background and the chosen colour would not show.
    comp.setOpaque(true);
    if ((comp instanceof JLabel)
        || (comp instanceof JPasswordField))
    { 
      // Labels and password fields get 2 pixels of left and right padding; other components lose
      // their border.
      comp.setBorder(new EmptyBorder(0, 2, 0, 2)); // inner padding
    }
    else
      comp.setBorder(null); 
    // The cast means this renderer works only inside a VectorTable, which gets the last word on
    // the component.
    VectorTable vTable = (VectorTable)table;
    vTable.applyCellRendererComponent(comp, row, column);
    return comp;
  }

}
