package com.vellanix.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.vellanix.form.DialogSessionManagement;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Window;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The applet starts as the applet host starts it (a stub for getParameter, init and start in a
 * window): start shows the login dialog over that window, and its Cancel button ends start.
 */
public class MonitorAppletTest {
	static {
		// config.txt and the session file go to a folder made here, not the user's.
		try {
			System.setProperty("user.home", Files.createTempDirectory("applet").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test(timeout = 60000)
	public void startShowsTheLoginDialogInTheAppletsWindow() throws Exception {
		final MonitorApplet applet = new MonitorApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
			public String getParameter(String name) { return null; }
		});
		JFrame frame = new JFrame("MonitorApplet");
		frame.getContentPane().add(applet);
		frame.setSize(1024, 700);
		applet.init();
		frame.setVisible(true);
		Thread start = new Thread(new Runnable() {
			public void run() {
				applet.start();
			}
		});
		start.start();

		DialogSessionManagement dialog = null;
		for (int i = 0; i < 200 && dialog == null; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof DialogSessionManagement && w.isShowing())
					dialog = (DialogSessionManagement) w;
			}
			Thread.sleep(100);
		}
		assertNotNull(dialog);
		assertSame(frame, dialog.getOwner());
		assertSame(applet.monitorPanel, applet.getContentPane());
		final JButton cancel = (JButton) dialog.formData.getControl("btnCancel");
		assertEquals("Cancel", cancel.getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				cancel.doClick();
			}
		});
		start.join(10000);
		assertFalse(start.isAlive());
		assertFalse(dialog.isShowing());
		assertFalse(applet.monitorPanel.pnlMain.isVisible());
		frame.dispose();
	}
}
