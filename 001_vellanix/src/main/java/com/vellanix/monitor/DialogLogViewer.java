/*
 * Shows the log files of one thread on one host and the content of the one picked. The constructor
 * builds the form, fills the table with the rows it is given and sends both a double click and
 * View to viewFile. viewFile asks the server for the file named in column 0 of the selected row
 * and puts the text it returns into the text area.
 */
package com.vellanix.monitor;

import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.JXTextArea;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.VectorTable;
import com.vellanix.util.AppSettings;
import com.vellanix.util.StringUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * The log files the server keeps for one thread, rows [FileName, Size, LastModified] from
 * loadThreadLog. View (or a double click) reads the chosen file from the server and shows it.
 */
public class DialogLogViewer extends JXDialog {
	private String mstrThreadID;
	private SocketSession connection;
	private VectorTable tblLogFile;
	private JXTextArea txtContent;

	public DialogLogViewer(Component parent, String threadID, String host, Vector dirLog, SocketSession connection)
			throws Exception {
		super(parent, true);
		this.mstrThreadID = threadID;
		this.connection = connection;
		buildForm();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// buildForm has already set the form's title, so the host is appended to that title.
		setTitle(getTitle() + " - " + host);
		tblLogFile = (VectorTable) formData.getControl("tblLogFile");
		txtContent = (JXTextArea) formData.getControl("txtContent");
		// A null list becomes an empty Vector, so the table still gets rows to show.
		tblLogFile.setData(dirLog == null ? new Vector() : dirLog);

		tblLogFile.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A single click only selects the row; two or more clicks open it.
				if (e.getClickCount() > 1)
					viewFile();
			}
		});
		((JButton) formData.getControl("btnView")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewFile();
			}
		});
		((JButton) formData.getControl("btnClose")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		UiStyles.applyFonts(this);
	}

	public void viewFile() {
		int selected = tblLogFile.getSelectedRow();
		// With no row selected, nothing is sent.
		if (selected < 0)
			return;
		try {
			Message request = connection.createMessage();
			request.setRequestId(String.valueOf(System.currentTimeMillis()));
			request.setString("ThreadID", mstrThreadID);
			request.setString("FileName", tblLogFile.getRow(selected).elementAt(0).toString());
			Message response = connection.send(PanelThreadMonitor.PROCESSOR_NAME, "loadThreadLogFile", request);
			// If send returns null, the get call throws and the catch below shows the error.
			txtContent.setText(StringUtil.nvl(response.get("strContent"), ""));
			// Moves the caret back to the start, so the file is shown from its first line.
			txtContent.setCaretPosition(0);
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}
}
