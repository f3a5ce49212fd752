package com.vellanix.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

/**
 * Choosing CDE/Motif in the Interface menu switches the look and feel, and the choice is saved, so
 * the next start of the monitor comes up in it again.
 */
public class PanelThreadMonitorTest {
	static {
		// config.txt goes to a folder made here, not the user's.
		try {
			System.setProperty("user.home", Files.createTempDirectory("laf").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JMenuItem item(PanelThreadMonitor monitor, String text) {
		for (Component c : ((JMenu) monitor.formData.getControl("UI")).getMenuComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		}
		return null;
	}

	@Test(timeout = 60000)
	public void motifChosenFromTheMenuIsAppliedAndKeptForTheNextStart() throws Exception {
		final PanelThreadMonitor monitor = new PanelThreadMonitor(new JFrame());
		// a first start (no saved choice) takes the first installed one, Metal
		assertEquals("Metal", UIManager.getLookAndFeel().getName());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				item(monitor, "CDE/Motif").doClick();
			}
		});
		assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
		assertTrue(item(monitor, "CDE/Motif").isSelected());

		// a restart: the look and feel is Metal again until the monitor reads its settings
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		PanelThreadMonitor restarted = new PanelThreadMonitor(new JFrame());
		assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
		assertTrue(item(restarted, "CDE/Motif").isSelected());
	}
}
