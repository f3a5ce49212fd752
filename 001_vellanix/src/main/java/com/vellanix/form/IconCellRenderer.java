/*
 * Table cell renderer that shows each cell's value as an icon; a value that is not an ImageIcon or
 * null fails the cast.
 */
package com.vellanix.form;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class IconCellRenderer extends DefaultTableCellRenderer
{
     public  Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int col)
    {
         ImageIcon icon =(ImageIcon) value;
         this.setIcon(icon);
         return this;
     }
}
