/*
 * Runs a modal dialog that lists the server's thread definitions and sends add, modify and remove
 * requests for them. The rows live in mvtTableData, the Vector the caller passed or, when that is
 * null, a new one, and the table is reloaded from it after each change. When the constructor gets
 * no rows it loads them and the startup types from the server itself. Each request is built from
 * the name and class fields and the startup combo, then goes through send, which throws when there
 * is no reply. The local row is changed only after send returns. Failures are printed and shown in
 * an error dialog.
 */
package com.vellanix.monitor;

import com.vellanix.dictionary.Dictionary;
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
 * The server's thread definitions, rows [ThreadID, ThreadName, ThreadClassName, ThreadStartupType,
 * ThreadStatus] from manageThreadsLoad. Add, modify and remove are each sent to the server first;
 * the table changes only when the server accepts.
 */
public class DialogThreadManager extends JXDialog {
	private SocketSession connection;
	private Vector mvtTableData;
	private VectorTable tblThread;
	private JXText txtThreadName;
	private JXText txtThreadClassName;
	private JXCombo cboStartupType;
	/**
	 * Supplies the text of the remove confirmation.
	 */
	private Dictionary dictionary = getDictionary();

	public DialogThreadManager(Component parent, SocketSession connection, Vector tableData) throws Exception {
		super(parent, true);
		this.connection = connection;
		this.mvtTableData = tableData == null ? new Vector() : tableData;
		// The form must exist before loading, because the load fills tblThread and cboStartupType.
		initComponents();
		// The Server menu opens the dialog without rows: it loads them and the startup types itself.
		if (mvtTableData.isEmpty()) {
			// A service never connected has no session, and a closed one gives no reply; the caller
			// shows the failure.
			if (connection == null)
				throw new Exception("No data to read");
			Message request = connection.createMessage();
			// Each request carries the current time in milliseconds as its request id.
			request.setRequestId(String.valueOf(System.currentTimeMillis()));
			Message response = send("manageThreadsLoad", request);
			// Rows are appended to the same Vector the table shows, then the table is reloaded
			// from it.
			mvtTableData.addAll(response.getVector("vtTableData"));
			tblThread.setData(mvtTableData);
			// The empty code selects no startup type at first.
			setComboStartupType(response.getVector("vtStartupType"), "");
		}
	}

	private void initComponents() throws Exception {
		buildForm();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		tblThread = (VectorTable) formData.getControl("tblThread");
		txtThreadName = (JXText) formData.getField("txtThreadName");
		txtThreadClassName = (JXText) formData.getField("txtThreadClassName");
		cboStartupType = (JXCombo) formData.getField("cboStartupType");
		tblThread.setData(mvtTableData);

		tblThread.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events and a cleared selection leave the fields as they are.
				if (e.getValueIsAdjusting() || tblThread.getSelectedRow() < 0)
					return;
				Vector row = tblThread.getRow(tblThread.getSelectedRow());
				// Row elements 1, 2 and 3 feed the name, class and startup type editors.
				txtThreadName.setText(row.elementAt(1).toString());
				txtThreadClassName.setText(row.elementAt(2).toString());
				cboStartupType.setSelectedValue(row.elementAt(3));
			}
		});
		((JButton) formData.getControl("btnAdd")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addThread();
			}
		});
		((JButton) formData.getControl("btnModify")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modifyThread();
			}
		});
		((JButton) formData.getControl("btnRemove")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeThread();
			}
		});
		((JButton) formData.getControl("btnClose")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		UiStyles.applyFonts(this);
	}

	/**
	 * Fills the startup type combo from rows [code, name] and selects the given code. The table
	 * column shows the names through its own combo, since rendering resets its combo's selection.
	 */
	public void setComboStartupType(Vector vtStartupType, String startupType) {
		Vector rows = vtStartupType == null ? new Vector() : vtStartupType;
		cboStartupType.fillValue(rows, 1, 0, false);
		((JXCombo) formData.getControl("cboStartupTypeColumn")).fillValue(rows, 1, 0, false);
		cboStartupType.setSelectedValue(startupType);
	}

	/**
	 * Sends the request and returns the reply; a closed session gives none, which throws.
	 */
	private Message send(String action, Message request) throws Exception {
		// Every request goes to the processor named by PanelThreadMonitor.PROCESSOR_NAME, with the
		// action naming the operation.
		Message response = connection.send(PanelThreadMonitor.PROCESSOR_NAME, action, request);
		if (response == null)
			throw new Exception("No data to read");
		return response;
	}

	private Message createRequest() {
		Message request = connection.createMessage();
		request.setRequestId(String.valueOf(System.currentTimeMillis()));
		request.setString("ThreadName", txtThreadName.getText());
		request.setString("ThreadClassName", txtThreadClassName.getText());
		// No selected startup type is sent as "".
		request.setString("ThreadStartupType", StringUtil.nvl(cboStartupType.getSelectedValue(), ""));
		return request;
	}

	public void addThread() {
		try {
			// Nothing is sent unless both text fields pass validateInput.
			if (!validateInput(new String[] { "txtThreadName", "txtThreadClassName" }))
				return;
			Message response = send("manageThreadsAdd", createRequest());
			Vector row = new Vector();
			// The new thread's id comes from the server's reply; a reply without one leaves "".
			row.addElement(StringUtil.nvl(response.get("ThreadID"), ""));
			row.addElement(txtThreadName.getText());
			row.addElement(txtThreadClassName.getText());
			row.addElement(StringUtil.nvl(cboStartupType.getSelectedValue(), ""));
			// The status column of a new row is the fixed value "2", not a value read from the
			// reply.
			row.addElement("2");
			mvtTableData.addElement(row);
			tblThread.setData(mvtTableData);
			// The new row is the last one, so selecting it also refills the fields from it.
			tblThread.changeSelection(mvtTableData.size() - 1, 0, false, false);
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

	public void modifyThread() {
		int selected = tblThread.getSelectedRow();
		if (selected < 0)
			return;
		try {
			if (!validateInput(new String[] { "txtThreadName", "txtThreadClassName" }))
				return;
			Vector row = tblThread.getRow(selected);
			Message request = createRequest();
			// The thread is named to the server by the id in element 0 of the selected row.
			request.setString("ThreadID", row.elementAt(0).toString());
			// The reply's content is not read; send throws when there is none, which skips the
			// local update below.
			send("manageThreadsUpdate", request);
			row.setElementAt(txtThreadName.getText(), 1);
			row.setElementAt(txtThreadClassName.getText(), 2);
			row.setElementAt(StringUtil.nvl(cboStartupType.getSelectedValue(), ""), 3);
			tblThread.setData(mvtTableData);
			tblThread.changeSelection(selected, 0, false, false);
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

	public void removeThread() {
		int selected = tblThread.getSelectedRow();
		if (selected < 0)
			return;
		Vector row = tblThread.getRow(selected);
		// A no on the confirmation (the thread's name is shown after the prompt) sends nothing.
		if (MessageDialogs.showConfirmDialog(this, dictionary.getString("Confirm.Remove") + " " + row.elementAt(1),
				AppSettings.appTitle) != JOptionPane.YES_OPTION)
			return;
		try {
			Message request = connection.createMessage();
			request.setRequestId(String.valueOf(System.currentTimeMillis()));
			request.setString("ThreadID", row.elementAt(0).toString());
			send("manageThreadsRemove", request);
			// Vector.removeElement matches by equals, so of two equal rows the first is removed.
			mvtTableData.removeElement(row);
			// The selection is not set again after a remove.
			tblThread.setData(mvtTableData);
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}
}
