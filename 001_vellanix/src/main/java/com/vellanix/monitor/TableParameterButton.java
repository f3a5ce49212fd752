/*
 * A button that holds a Vector of rows and shows it as its text. On each click it opens a
 * DialogTableParameter with the stored owner, connection, modality, caption, column definitions
 * and current value.
 */
package com.vellanix.monitor;

import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.WindowManager;
import com.vellanix.swing.ValueHolder;
import com.vellanix.util.AppSettings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;

class TableParameterButton extends JButton implements ValueHolder {
	
	private Component owner;
	private boolean modal;
	private String caption;
	private java.util.Vector columnDefs;
	private java.util.Vector value;
	com.vellanix.server.SocketSession connection;
	
	public TableParameterButton(Component owner, boolean modal, String caption
		, java.util.Vector columnDefs, com.vellanix.server.SocketSession connection) {
		
		this.owner = owner;
		this.connection = connection;
		this.modal = modal;
		this.caption = caption;
		this.columnDefs = columnDefs;

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				openDialog();
			}
		});
	}
	
	/**
	 * After centerWindow returns, setValue(value) rebuilds the button text from the current
	 * vector; any error is printed and shown.
	 */
	private void openDialog() {
		try {
			WindowManager.centerWindow(new DialogTableParameter(owner, connection, modal, caption, columnDefs, value));
			owner.repaint();
			setValue(value);
		} catch(Exception ex) {
			ex.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, ex, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public Object getValue() {
		return value;
	}
	
	/**
	 * Null or non-Vector input is replaced by an empty Vector, so value is never null after this
	 * call and the text then reads "[]".
	 */
	public void setValue(Object value) {
		if (value != null && value instanceof java.util.Vector)
			this.value = (java.util.Vector)value;
		else
			this.value = new Vector();
		setText(this.value.toString());
	}
	
	public Object getStoredValue() {
		return value;
	}
	
	/**
	 * Ignores its argument and returns the stored vector.
	 */
	public Object getDisplayValue(Object value) {
		return this.value;
	}
}
