package com.vellanix.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellanix.form.DialogSessionManagement;
import com.vellanix.form.PanelMainThread;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.monitor.ServerSession;

import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * Logout from the menu while a service is connected: it asks first; No keeps the session open and
 * labelled so, Yes closes the service's connection and shows the login dialog, which logs in again.
 */
public class LogoutTest {

    private static Thread click(final JMenuItem item) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
        thread.start();
        return thread;
    }

    @Test(timeout = 60000)
    public void logoutAsksThenDisconnectsAndTheLoginDialogLogsInAgain() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("logout-home").toString());
        ThreadServer server = new ThreadServer(ServerData.load(new StringReader("[server]\nLogInterval=3600\n"
                + "[users]\nadmin|admin\n[threads]\n3|Report mailer|a.Mailer|0|2\n")));
        try {
            PanelThreadMonitor monitor = ServerConnectorTest.monitor(ServerConnectorTest.service(server.start(0), "admin", "admin", ""));
            ServerSession service = (ServerSession) PanelMainThread.mlstServerInfor.get(0);
            monitor.pnlMainThr.connectToService(service);
            JMenuItem logout = (JMenuItem) monitor.formData.getControl("Login");

            Thread menu = click(logout);
            assertEquals("Do you want to log out of the current session?",
                    DialogsRoundTripTest.reply(Integer.valueOf(JOptionPane.NO_OPTION)));
            menu.join();
            monitor.updateLanguage();
            assertEquals("Logout", logout.getText());
            assertTrue(service.isConnected());

            menu = click(logout);
            DialogsRoundTripTest.reply(Integer.valueOf(JOptionPane.YES_OPTION));
            DialogSessionManagement dialog = (DialogSessionManagement) DialogsRoundTripTest.showing(DialogSessionManagement.class);
            assertFalse(service.isConnected());
            assertFalse(monitor.isOpen());
            dialog.onOK();
            menu.join();
            assertEquals("Logout", logout.getText());
            assertEquals(1, PanelMainThread.mlstServerInfor.size());
        } finally {
            server.stop();
        }
    }
}
