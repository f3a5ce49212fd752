/*
 * Shows a Vector value as its toString on the button. A click opens a centered
 * DialogTabularParameter with the parent, edit flag, title, parameter list, current value and data
 * source. Afterwards it repaints the parent and reapplies the value. Failures are printed and
 * shown in an error dialog.
 */
package com.vellanix.monitor;

import com.vellanix.server.SocketSession;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.ValueHolder;
import com.vellanix.swing.WindowManager;
import com.vellanix.util.AppSettings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;

class TabularParameterButton extends JButton implements ValueHolder {
	private Component parent;
	private boolean allowEdit;
	private String title;
	private Vector parameters;
	/**
	 * Null until setValue is first called, so getValue can return null before then.
	 */
	private Vector value;
	private SocketSession dataSource;

	public TabularParameterButton(Component parent, boolean allowEdit,
			String title, Vector parameters, SocketSession dataSource) {
		this.parent = parent;
		this.allowEdit = allowEdit;
		this.title = title;
		this.parameters = parameters;
		this.dataSource = dataSource;
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				openEditor();
			}
		});
	}

	private void openEditor() {
		try {
			WindowManager.centerWindow(new DialogTabularParameter(parent,
					allowEdit, title, parameters, value, dataSource));
			parent.repaint();
			// Reapplies the current value: a null value becomes an empty Vector, and the button
			// text is refreshed.
			setValue(value);
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e,
					AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Anything that is not a Vector, null included, becomes an empty Vector. For example,
	 * setValue("x") sets the text to "[]".
	 */
	public void setValue(Object value) {
		if (value != null && value instanceof Vector) {
			this.value = (Vector)value;
		} else {
			this.value = new Vector();
		}
		setText(this.value.toString());
	}

	/**
	 * Ignores its argument and returns the current value.
	 */
	public Object getDisplayValue(Object value) {
		return this.value;
	}
}
