/*
 * Table cell renderer that shows each String value underlined by wrapping it in HTML; a null value
 * shows the text "null", and non-String values fail the cast.
 */
package com.vellanix.form;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class UnderlineCellRenderer extends DefaultTableCellRenderer
{
     public  Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int col)
     {
         String str = (String)value;
         str = "<html><u>"+str+"</u></html>";
         this.setValue(str);
         return this;
     }
}
