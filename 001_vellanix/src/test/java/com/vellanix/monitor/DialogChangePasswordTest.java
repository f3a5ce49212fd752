/*
 * Fills a DialogChangePassword with an old password and a new password that differs from its
 * confirmation, presses OK, and checks that nothing reached the session and miReturnValue is 1.
 * The SocketSession stub records requests instead of sending them.
 */
package com.vellanix.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.swing.JXPassword;

import java.awt.Window;

import javax.swing.JDialog;

import org.junit.Test;

public class DialogChangePasswordTest {
	Message sent;

	/**
	 * The overridden send sets the action on the request, keeps it in sent and answers with an
	 * empty Message, so no socket is used.
	 */
	SocketSession session = new SocketSession(null) {
		public Message send(String appCode, String action, Message req) {
			req.setAction(action);
			sent = req;
			return new Message();
		}
	};

	/** Presses OK on another thread and closes the message box it shows. */
	private void pressOK(final DialogChangePassword dialog) throws Exception {
		Thread ok = new Thread() {
			public void run() {
				dialog.onOK();
			}
		};
		ok.start();
		// Each other showing dialog, such as the mismatch message, is disposed so onOK can return;
		// the loop ends when onOK does.
		while (ok.isAlive()) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w != dialog && w.isShowing())
					w.dispose();
			}
			ok.join(100);
		}
	}

	private DialogChangePassword fill(String newPassword, String confirm) throws Exception {
		DialogChangePassword dialog = new DialogChangePassword(null, session);
		((JXPassword) dialog.formData.getField("txtOldPassword")).setText("old");
		((JXPassword) dialog.formData.getField("txtNewPassword")).setText(newPassword);
		((JXPassword) dialog.formData.getField("txtConfirmPassword")).setText(confirm);
		return dialog;
	}

	@Test
	public void mismatchIsRefusedBeforeSending() throws Exception {
		DialogChangePassword dialog = fill("new1", "new2");
		pressOK(dialog);
		// sent is still null, so the mismatch was refused before any send.
		assertNull(sent);
		assertEquals(1, dialog.miReturnValue);
	}
}
