/*
 * Shows a model read-only in a JTable whose columns are added by hand. The constructor turns off
 * automatic column creation and clears the per-class default editors and renderers. setVectorModel
 * wraps the given model's inner model in a view that forbids edits, and addColumn2 attaches each
 * column together with its own label renderer.
 */
package com.vellanix.swing;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ColumnTable extends JTable {
  public ColumnTable() {
    // Columns come only from addColumn2, so setting a model does not rebuild the column model from
    // the model's columns.
    setAutoCreateColumnsFromModel(false);
    // With the class maps empty, the table holds no class-based defaults; columns added through
    // addColumn2 bring their own renderer.
    defaultEditorsByColumnClass.clear();
    defaultRenderersByColumnClass.clear();
  }
  
  public void setVectorModel(VectorTable model) {
   setModel(new WrappedTableModel(model.getModel()));   
  }
  
  public void addColumn2(String title, int modelIndex, int width) {
    TableColumn column = new TableColumn(modelIndex, width);
    column.setHeaderValue(title);
    // A new renderer is made for each column. It draws that column's cells, not its header, as
    // left-aligned labels on the header's background.
    column.setCellRenderer(new HeaderRenderer(this));
    getColumnModel().addColumn(column);
  }
  
  /**
   * One label is reused for every cell it paints. Only the font and text are reset on each call;
   * colours are fixed from the table at construction, and selection and focus are ignored.
   */
  private class HeaderRenderer extends JLabel implements TableCellRenderer {
    JTable table;
    
    public HeaderRenderer(JTable table) {
      setOpaque(true);
      setHorizontalAlignment(LEFT);
      setForeground(table.getForeground());
      setBackground(table.getTableHeader().getBackground());
      setBorder(new EmptyBorder(0, 2, 0, 2));
      
      this.table = table;
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // A null cell shows as empty text instead of failing in toString.
      if (value==null) value="";
      setFont(this.table.getFont());      
      setText(value.toString());
      
      return this;
    }
  }
  
  /**
   * Forwards row count, column count, classes and values to the wrapped model; names are blank, no
   * cell is editable and writes are ignored.
   */
  private class WrappedTableModel extends AbstractTableModel {
    private TableModel model;
    
    public WrappedTableModel(TableModel model) {
      this.model = model;
    }
    
    public int getRowCount() {
      return model.getRowCount();
    }

    public int getColumnCount() {
      return model.getColumnCount();
    }
        
    public Class getColumnClass(int column) {
      return model.getColumnClass(column);
    }
    
    /**
     * Header text comes from the header values that addColumn2 sets on each TableColumn.
     */
    public String getColumnName(int column) { 
      return "";  
    }
    
    public boolean isCellEditable(int row, int column) {
      return false;
    }
    
    public Object getValueAt(int row, int column) {
      return model.getValueAt(row, column);
    }
    
    public void setValueAt(Object value, int row, int column) {      
    }
    
  }  
}
