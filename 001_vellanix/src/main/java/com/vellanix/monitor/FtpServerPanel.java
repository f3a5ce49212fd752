/*
 * Lets the user submit a server name, store it under "ServerName" in the FTP parameter table
 * loaded by ServerNamePanel, write that table to FtpParam.txt in the application home directory,
 * and then open a centered DialogTableFTPParameter for that name. A failed save is ignored, so the
 * dialog still opens. Any other failure is printed and shown in an error dialog. The ValueHolder
 * methods return fixed values: an empty string, "FTP" and null.
 */
package com.vellanix.monitor;

import com.vellanix.server.SocketSession;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.ValueHolder;
import com.vellanix.swing.WindowManager;
import com.vellanix.util.AppSettings;

import java.awt.Component;

import javax.swing.JOptionPane;

public class FtpServerPanel extends ServerNamePanel implements ValueHolder {
	private Component parent;
	private boolean allowEdit;
	private String title;
	private SocketSession dataSource;

	public FtpServerPanel(Component parent, boolean allowEdit, String title,
			SocketSession dataSource) {
		this.parent = parent;
		this.allowEdit = allowEdit;
		this.title = title;
		this.dataSource = dataSource;
	}

	@Override
	protected void onTextSubmitted(String text) {
		try {
			//Persist FTP parameters before launching window
			ftpParams.put("ServerName", text);
			try {
				AppSettings.saveHashtable(ftpParams, AppSettings.appHomeDir
						+ "FtpParam.txt");
			} catch (Exception e) {
			}
			
			//Launch window
			WindowManager.centerWindow(new DialogTableFTPParameter(parent,
					allowEdit, title, text, dataSource));
			parent.repaint();

		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e,
					AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

	public Object getValue() {
		return "";
	}

	public void setValue(Object value) {
	}

	public Object getProtocolName() {
		return "FTP";
	}

	public Object getDisplayValue(Object value) {
		return null;
	}
}
