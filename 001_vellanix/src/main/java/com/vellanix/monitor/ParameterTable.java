/*
 * Shows parameter rows whose row vectors keep a tooltip string at element 2 and a component at
 * element 3, used for both editing and rendering model column 1.
 */
package com.vellanix.monitor;

import com.vellanix.swing.VectorTable;

import javax.swing.JComponent;

public class ParameterTable extends VectorTable	{
	public ParameterTable()	{
		super(3);
	}
	
	/** Returns specified cell editor component */
	public JComponent getCellEditorComponent(int iRowIndex, int iColIndex)	{
		// Other columns and out-of-range rows return null.
		return (getColumn(iColIndex).getModelIndex() == 1 && iRowIndex >= 0 && iRowIndex < getRowCount()
				? (JComponent)getRow(iRowIndex).elementAt(3)
				: null);
	}
	/** Returns specified cell renderer component */
	public JComponent getCellRendererComponent(int iRowIndex, int iColIndex)	{
		return getCellEditorComponent(iRowIndex, iColIndex);
	}
	
	public void applyCellEditorComponent(JComponent cmp, int iRowIndex, int iColIndex)	{
		if(getColumn(iColIndex).getModelIndex() == 0)	{
			String strToolTipText = (String)getRow(iRowIndex).elementAt(2);
			// A null or empty tooltip leaves the component's current tooltip unchanged.
			if(strToolTipText != null && !strToolTipText.equals(""))	{
				cmp.setToolTipText(strToolTipText);
			}
		}
		super.applyCellEditorComponent(cmp, iRowIndex, iColIndex);
	}
	
	public void applyCellRendererComponent(JComponent cmp, int iRowIndex, int iColIndex)	{
		// Renderer components get the same tooltip step, so both superclass apply methods run for
		// them.
		applyCellEditorComponent(cmp, iRowIndex, iColIndex);
		super.applyCellRendererComponent(cmp, iRowIndex, iColIndex);
	}
}
