package com.vellanix.monitor;

import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.util.AppSettings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The monitor as a desktop program: a plain JFrame (not a JXFrame, so that the
 * WindowManager.disposeAll of each login leaves it open) holding the monitor panel.
 */
public class FrameThreadManager extends JFrame {
	public PanelThreadMonitor monitorPanel;

	public FrameThreadManager() {
		super(AppSettings.appTitle);
		monitorPanel = new PanelThreadMonitor(this);
		setContentPane(monitorPanel);
		// Closing asks first through the panel's exit(), which ends the program on a yes.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				monitorPanel.exit();
			}
		});
		setSize(1024, 700);
		setLocationRelativeTo(null);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FrameThreadManager frame = new FrameThreadManager();
				frame.setVisible(true);
				frame.monitorPanel.login();
			}
		});
	}
}
