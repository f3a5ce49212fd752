/*
 * Edits the run schedule of one thread. The constructor fetches the schedule with loadSchedule
 * before it builds the form, so a failed send throws out of the constructor. The one Vector
 * mvtSchedule is what the table shows, what Add, Modify and Remove change and what save sends with
 * saveSchedule. Selecting a row copies its day and times into the combo and text fields, and Add
 * and Modify read them back through storeFields.
 */
package com.vellanix.monitor;

import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.swing.JXCombo;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.JXText;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.VectorTable;
import com.vellanix.util.AppSettings;
import com.vellanix.util.StringUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The run schedule of one thread: rows [Day, StartTime, EndTime], Day "0" for every day or "1" to
 * "7" for Monday to Sunday, times as HH:mm. Loaded from the server when the dialog opens; rows
 * are changed here and Save sends the whole schedule back.
 */
public class DialogSchedule extends JXDialog {
	private String mstrThreadID;
	private SocketSession connection;
	private Vector mvtSchedule;
	private VectorTable tblSchedule;
	private JXCombo cboDay;
	private JXText txtStartTime;
	private JXText txtEndTime;

	public DialogSchedule(Component parent, String threadID, SocketSession connection) throws Exception {
		super(parent, true);
		this.mstrThreadID = threadID;
		this.connection = connection;
		Message request = connection.createMessage();
		request.setRequestId(String.valueOf(System.currentTimeMillis()));
		request.setString("ThreadID", threadID);
		// This request runs before initComponents, so an exception here leaves no dialog built.
		Message response = connection.send(PanelThreadMonitor.PROCESSOR_NAME, "loadSchedule", request);
		// A null response or an absent vtSchedule gives an empty schedule, so Add always has a
		// Vector to append to.
		mvtSchedule = response == null ? null : response.getVector("vtSchedule");
		if (mvtSchedule == null)
			mvtSchedule = new Vector();
		initComponents();
	}

	private void initComponents() throws Exception {
		buildForm();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		tblSchedule = (VectorTable) formData.getControl("tblSchedule");
		cboDay = (JXCombo) formData.getField("cboDay");
		txtStartTime = (JXText) formData.getField("txtStartTime");
		txtEndTime = (JXText) formData.getField("txtEndTime");
		// Each change below edits mvtSchedule and then calls setData again to redraw the table.
		tblSchedule.setData(mvtSchedule);

		tblSchedule.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips events while the selection is still changing and events where no row is
				// selected.
				if (e.getValueIsAdjusting() || tblSchedule.getSelectedRow() < 0)
					return;
				Vector row = tblSchedule.getRow(tblSchedule.getSelectedRow());
				cboDay.setSelectedValue(row.elementAt(0));
				txtStartTime.setText(row.elementAt(1).toString());
				txtEndTime.setText(row.elementAt(2).toString());
			}
		});
		((JButton) formData.getControl("btnAdd")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the two time fields are named for checking; the day comes from the combo.
				if (validateInput(new String[] { "txtStartTime", "txtEndTime" })) {
					Vector row = new Vector();
					// The row gets three empty cells first because storeFields uses setElementAt,
					// which needs positions 0 to 2 to exist already.
					row.addElement("");
					row.addElement("");
					row.addElement("");
					storeFields(row);
					mvtSchedule.addElement(row);
					tblSchedule.setData(mvtSchedule);
				}
			}
		});
		((JButton) formData.getControl("btnModify")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tblSchedule.getSelectedRow() >= 0 && validateInput(new String[] { "txtStartTime", "txtEndTime" })) {
					// The selected row is overwritten in place with the current field values.
					storeFields(tblSchedule.getRow(tblSchedule.getSelectedRow()));
					tblSchedule.setData(mvtSchedule);
				}
			}
		});
		((JButton) formData.getControl("btnRemove")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tblSchedule.getSelectedRow() >= 0) {
					// removeElement drops the first row equal to the selected one; Vector equality
					// compares contents, so of two identical rows the first goes.
					mvtSchedule.removeElement(tblSchedule.getRow(tblSchedule.getSelectedRow()));
					tblSchedule.setData(mvtSchedule);
				}
			}
		});
		((JButton) formData.getControl("btnSave")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		((JButton) formData.getControl("btnClose")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		UiStyles.applyFonts(this);
	}

	private void storeFields(Vector row) {
		// With no day selected, "0" is stored, which means every day.
		row.setElementAt(StringUtil.nvl(cboDay.getSelectedValue(), "0"), 0);
		row.setElementAt(txtStartTime.getText(), 1);
		row.setElementAt(txtEndTime.getText(), 2);
	}

	public void save() {
		try {
			Message request = connection.createMessage();
			request.setRequestId(String.valueOf(System.currentTimeMillis()));
			request.setString("ThreadID", mstrThreadID);
			// The whole schedule, unchanged rows included, is sent in one request.
			request.put("vtSchedule", mvtSchedule);
			Message response = connection.send(PanelThreadMonitor.PROCESSOR_NAME, "saveSchedule", request);
			// A null response counts as a failure: the dialog stays open and the error is shown.
			if (response == null)
				throw new Exception("No data to read");
			dispose();
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}
}
