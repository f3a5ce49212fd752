/*
 * Hosts a PanelThreadMonitor as the applet's content pane. start logs in, while stop and destroy
 * clear auto-login and disconnect. init also tries to create the Window class named by the
 * APPLETCLASS parameter; any failure there is swallowed, so the monitor still loads.
 */
package com.vellanix.monitor;

import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.util.AppSettings;

import java.awt.Window;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

/** 
 * A complete monitor as an applet.
 */
public class MonitorApplet extends JApplet implements Runnable {
	public PanelThreadMonitor monitorPanel = new PanelThreadMonitor(this);
	private String appletClassName;
	private Class appletClass;
	private Window applet;
	
	@Override
	public void init() {
		try {
			setupContent();
			try {
     			appletClassName = getParameter("APPLETCLASS");
				appletClass = Class.forName(appletClassName);
				applet = (Window)  (Window) appletClass.newInstance();
			} catch (Exception e) { }
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public void start() {
		monitorPanel.login();
	}
	
	@Override
	public void stop() {
		disconnectMonitor();
	}
	
	@Override
	public void destroy() {
		disconnectMonitor();
	}
	
	private void setupContent() throws Exception {
		setContentPane(monitorPanel);
	}
	
	private void disconnectMonitor() {
		// Shared by stop and destroy, so both end the session the same way.
		if (monitorPanel != null) {
			monitorPanel.mbAutoLogIn = false;
			monitorPanel.disconnect();
		}
	}
	
	public void run() {
	}
}
