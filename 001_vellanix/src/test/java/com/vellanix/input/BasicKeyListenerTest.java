package com.vellanix.input;

import static org.junit.Assert.assertEquals;

import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.monitor.FrameThreadManager;

import java.awt.event.KeyEvent;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Typing into the monitor's message field, which the program's styling gives the Telex key
 * listener: with the V/E button set to V, "aa" becomes "â"; set to E, it stays "aa".
 */
public class BasicKeyListenerTest {
	static {
		// config.txt (where the V/E choice is saved) goes to a folder made here.
		try {
			System.setProperty("user.home", Files.createTempDirectory("keys").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String type(final JTextComponent field, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				field.setText("");
				for (char c : text.toCharArray())
					field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
			}
		});
		return field.getText();
	}

	@Test(timeout = 60000)
	public void aaGivesACircumflexInVModeOnly() throws Exception {
		FrameThreadManager frame = new FrameThreadManager();
		PanelThreadMonitor monitor = frame.monitorPanel;
		// the message board is built and shown as a login shows it
		monitor.pnlMainTransUnS.setShow(true);
		monitor.pnlMain.setVisible(true);
		frame.setVisible(true);
		JTextComponent field = monitor.pnlMainTransUnS.txtMessage;
		AbstractButton switcher = (AbstractButton) monitor.formData.getControl("SwitchLanguage");
		assertEquals(" E ", switcher.getText());
		assertEquals("aa", type(field, "aa"));

		switcher.doClick();
		assertEquals(" V ", switcher.getText());
		assertEquals("\u00e2", type(field, "aa"));

		switcher.doClick();
		assertEquals("aa", type(field, "aa"));
		frame.dispose();
	}
}
