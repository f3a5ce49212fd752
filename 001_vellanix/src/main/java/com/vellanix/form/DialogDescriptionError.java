/*
 * Shows a modal table whose rows come from element 4 of the vector passed in, and lets the user
 * open one row in the parent thread monitor. A pick is made with the thread button, or with a
 * double click, which presses that button. Columns 2 and 3 of the selected row go to the parent's
 * setThread, and the dialog closes.
 */
package com.vellanix.form;

import com.vellanix.swing.JXDialog;
import com.vellanix.swing.VectorTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;

public class DialogDescriptionError extends JXDialog {

	String strCode = "Dialog desc Error";

	VectorTable vtTransUs = new VectorTable();
	Vector vtData = new Vector();

	JButton btExit = new JButton();

	JButton btThread = new JButton();

	Component parent = null;

	/**
	 * The parent must be a PanelThreadMonitor for a pick to work, and vtData must hold a Vector of
	 * rows at index 4.
	 */
	public DialogDescriptionError(Component parent, Vector vtData) {
		super(parent, true);

		this.parent = parent;
		this.vtData = vtData;

		initForm();
		this.setTitle(this.getDictionary().get("strTitle", strCode));
	}

	private void initForm() {

		try {

			// bindControls swaps in the form's table and buttons, so it must run before
			// addListeners and before the data is set.
			buildForm();
			bindControls();
			addListeners();
			vtTransUs.setData((Vector) vtData.get(4));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindControls() {

		vtTransUs = (VectorTable) formData.getControl("tblTranctionUnSucces");
		btExit = (JButton) formData.getControl("btExit");

		btThread = (JButton) formData.getControl("btThread");

	}

	private void addListeners() {

		btExit.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				exit();

			}
		});

		btThread.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getThreadPross();
			}

		});

		vtTransUs.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() > 1) {
					btThread.doClick();
				}
			}
		});

	}

	/**
	 * Does nothing when the table is empty or no row is selected.
	 */
	public void getThreadPross() {
		if (vtTransUs.getRowCount() <= 0)
			return;

		int selected = vtTransUs.getSelectedRow();
		if (selected < 0)
			return;

		Vector vtRow = vtTransUs.getRow(selected);

		((PanelThreadMonitor) parent).setThread(vtRow.get(2).toString(),
				vtRow.get(3).toString());
		dispose();

	}

	@Override
	public void exit() {
		this.dispose();
	}

}
