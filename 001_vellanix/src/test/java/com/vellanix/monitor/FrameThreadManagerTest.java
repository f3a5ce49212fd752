/*
 * Runs FrameThreadManager.main against a temporary home holding one saved session and a config
 * with Language=EN. It waits for the login dialog and presses its Cancel button. It then checks
 * that the dialog closes while the main window stays showing with pnlMain hidden.
 */
package com.vellanix.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellanix.form.DialogSessionManagement;
import com.vellanix.util.AppSettings;
import com.vellanix.util.ItemGroup;
import com.vellanix.util.SessionStore;
import com.vellanix.util.SessionXml;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The program starts as its main class starts it: the window opens with the login dialog listing
 * the saved sessions, and the dialog's own Cancel button closes it and leaves the window open.
 */
public class FrameThreadManagerTest {
	static {
		// config.txt and session.xml go to a folder made here, not the user's.
		try {
			String home = Files.createTempDirectory("frame").toString();
			System.setProperty("user.home", home);
			// The AppSettings paths are set to the same temporary home, so the config written
			// below is at the path the program reads.
			AppSettings.appHomeDir = home + "/fsslib/";
			AppSettings.configFile = AppSettings.appHomeDir + "config.txt";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Polls up to 200 times at 100 ms intervals, about 20 seconds, for a showing window of the
	 * given class, and returns null if none appears.
	 */
	private static Window find(Class type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing())
					return w;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test(timeout = 60000)
	public void startsWithTheLoginDialogAndCancelClosesIt() throws Exception {
		File sessions = new File(SessionStore.SESSION_FILE);
		sessions.getParentFile().mkdirs();
		// One session named saved is written so the login list has an entry to show.
		SessionXml.saveDocument(SessionXml.buildSessionDocument(Arrays.asList(new ItemGroup("saved", "x"))), sessions.getPath());
		FileWriter config = new FileWriter(AppSettings.configFile);
		// With Language=EN the Cancel button shows the English text asserted below.
		config.write("Language=EN\n");
		config.close();

		// main returns before the dialog is sure to be showing, so find polls for it.
		FrameThreadManager.main(new String[0]);
		DialogSessionManagement dialog = (DialogSessionManagement) find(DialogSessionManagement.class);
		assertEquals("saved", dialog.lsSession.getModel().getElementAt(0).toString());
		final JButton cancel = (JButton) dialog.formData.getControl("btnCancel");
		assertEquals("Cancel", cancel.getText());
		// invokeAndWait runs the click on the event thread, so the dialog has handled it before
		// the checks.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				cancel.doClick();
			}
		});
		FrameThreadManager frame = (FrameThreadManager) find(FrameThreadManager.class);
		assertFalse(dialog.isShowing());
		// pnlMain stays hidden because no login took place.
		assertFalse(frame.monitorPanel.pnlMain.isVisible());
		assertTrue(frame.isShowing());
		frame.dispose();
	}
}
