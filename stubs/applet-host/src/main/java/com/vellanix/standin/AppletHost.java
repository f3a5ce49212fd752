/*
 * Stand-in applet host (JDK 17 has no applet viewer): creates MonitorApplet, gives it an
 * AppletStub whose getParameter answers from "NAME=value" arguments, then calls init and start
 * in a window, as a browser would.
 */
package com.vellanix.standin;

import com.vellanix.monitor.MonitorApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

public class AppletHost {
	public static void main(final String[] args) throws Exception {
		final MonitorApplet applet = new MonitorApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
			public String getParameter(String name) {
				for (int i = 0; i < args.length; i++) {
					if (args[i].startsWith(name + "="))
						return args[i].substring(name.length() + 1);
				}
				return null;
			}
		});
		JFrame frame = new JFrame("MonitorApplet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.setSize(1024, 700);
		applet.init();
		frame.setVisible(true);
		applet.start();
	}
}
