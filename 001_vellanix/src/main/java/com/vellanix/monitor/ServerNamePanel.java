/*
 * Lays out a button and a text field in one GridBag row; the field takes all spare space. On
 * construction it loads FtpParam.txt from the application home directory into ftpParams, which
 * subclasses share. If that load throws, it falls back to an empty table, and it shows the stored
 * ServerName or an empty string. Clicking the button passes the field's current text to the
 * subclass's onTextSubmitted.
 */
package com.vellanix.monitor;

import com.vellanix.swing.JXText;
import com.vellanix.util.AppSettings;
import com.vellanix.util.StringUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class ServerNamePanel extends JPanel implements ActionListener {
	protected JButton clickButton = new JButton("Click here");
	protected JXText textField = new JXText();
	/**
	 * Replaced in initialize by the stored ServerName, or by "" when none is stored.
	 */
	protected String serverName = "RMQT";
	protected Hashtable ftpParams = null;

	public ServerNamePanel() {
		super(new GridBagLayout());
		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs from the constructor, before any subclass fields are assigned.
	 */
	public void initialize() throws Exception {
		clickButton.addActionListener(this);
		add(clickButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		add(textField, new GridBagConstraints(1, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));

		//Load parameter from FtpParam
		try {
			ftpParams = AppSettings.loadHashtable(AppSettings.appHomeDir
					+ "FtpParam.txt");
		} catch (Exception e) {
			ftpParams = new Hashtable();
		}
		this.serverName = StringUtil.valueOrDefault(ftpParams.get("ServerName"), "");
		this.textField.setText(serverName);
	}

	public void actionPerformed(ActionEvent event) {
		// Only events from clickButton trigger a submit.
		if (event.getSource().equals(clickButton)) {
			onTextSubmitted(textField.getText());
		}
	}

	abstract protected void onTextSubmitted(String text);
}
