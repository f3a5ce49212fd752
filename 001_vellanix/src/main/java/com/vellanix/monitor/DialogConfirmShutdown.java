package com.vellanix.monitor;

import com.vellanix.swing.JXDialog;
import com.vellanix.swing.UiStyles;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Asks whether to accept the server's request to shut down. bAcceptToExit is true only after
 * Accept; Reject or closing the window leaves it false.
 */
public class DialogConfirmShutdown extends JXDialog {
	public boolean bAcceptToExit = false;

	public DialogConfirmShutdown(Component parent) throws Exception {
		super(parent, true);
		buildForm();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		((JButton) formData.getControl("btnAccept")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bAcceptToExit = true;
				dispose();
			}
		});
		((JButton) formData.getControl("btnReject")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		UiStyles.applyFonts(this);
	}
}
