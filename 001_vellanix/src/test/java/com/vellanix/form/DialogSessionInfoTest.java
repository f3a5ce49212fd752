/*
 * Drives DialogSessionInfo through onOK on a side thread, reading and closing each message box it
 * raises. A new session without a name is refused. One with a name is stored with the SHA hash of
 * its password. A login then succeeds only with that password.
 */
package com.vellanix.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellanix.monitor.FrameThreadManager;
import com.vellanix.util.ItemGroup;
import com.vellanix.util.SessionStore;
import com.vellanix.util.StringUtil;

import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/** A new session needs a name; logging in to it needs its password, checked against the SHA code. */
public class DialogSessionInfoTest {
	static {
		try {
			// A fresh temporary user.home keeps the session files written here out of the real
			// home; the static block runs once, before any test.
			System.setProperty("user.home", Files.createTempDirectory("sessioninfo").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses OK on another thread; returns the text of the message box it shows ("" for none). */
	private static String pressOK(final DialogSessionInfo dialog) throws Exception {
		// onOK can wait on a modal message box, so it runs on its own thread while this one
		// watches the windows.
		Thread ok = new Thread() {
			public void run() {
				dialog.onOK();
			}
		};
		ok.start();
		String text = "";
		while (ok.isAlive()) {
			for (Window w : Window.getWindows()) {
				// Any other showing JDialog is treated as the message box: its first content
				// component is cast to JOptionPane to read the text, and disposing it lets onOK go
				// on.
				if (w instanceof JDialog && w != dialog && w.isShowing()) {
					text = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
					w.dispose();
				}
			}
			// The join timeout makes the loop rescan the windows every 100 ms until onOK ends; the
			// last message seen is returned.
			ok.join(100);
		}
		return text;
	}

	private static void type(DialogSessionInfo dialog, String field, String text) {
		((JTextField) dialog.formData.getField(field)).setText(text);
	}

	@Test(timeout = 60000)
	public void emptyNameAndWrongPasswordAreRefused() throws Exception {
		PanelThreadMonitor main = new FrameThreadManager().monitorPanel;
		SessionStore store = main.getSessionManager();
		// Starting from an empty list means size and getCurrent reflect only this test.
		store.setItems(new ArrayList());
		DialogSessionManagement sessions = new DialogSessionManagement(main);

		DialogSessionInfo add = new DialogSessionInfo(sessions, DialogSessionInfo.TYPE_NEW_SESSION);
		assertEquals("Session name must not be empty.", pressOK(add));
		assertEquals(0, store.size());
		type(add, "txtSessionName", "alpha");
		type(add, "txtNewPassword", "pw");
		type(add, "txtConfirmPassword", "pw");
		assertEquals("", pressOK(add));
		ItemGroup alpha = store.getCurrent();
		assertEquals("alpha", alpha.getName());
		// The stored code is the SHA hash of the password, not the password itself.
		assertEquals(StringUtil.hash("pw", "SHA"), alpha.getCode());

		DialogSessionInfo login = new DialogSessionInfo(sessions, DialogSessionInfo.TYPE_LOGIN);
		type(login, "txtCurrentPassword", "bad");
		assertEquals("The password is not correct.", pressOK(login));
		assertFalse(login.isLoginSuccess());
		type(login, "txtCurrentPassword", "pw");
		pressOK(login);
		assertTrue(login.isLoginSuccess());
	}
}
