package com.vellanix.standin;

import static org.junit.Assert.assertEquals;

import com.vellanix.form.PanelMainThread;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.monitor.ServerSession;

import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * Utility > Reload log-type cache: the menu item asks the selected service's server to reload its
 * log-type cache and tells the user so.
 */
public class ReloadCacheTest {

    @Test(timeout = 30000)
    public void reloadMenuItemReachesTheServer() throws Exception {
        // the activity log of the connect goes under user.home
        System.setProperty("user.home", Files.createTempDirectory("reload-cache").toString());
        ThreadServer server = new ThreadServer(ServerData.load(new StringReader("[users]\nadmin|admin\n")));
        final PanelThreadMonitor monitor = ServerConnectorTest.monitor(ServerConnectorTest.service(server.start(0), "admin", "admin", ""));
        ServerSession session = (ServerSession) PanelMainThread.mlstServerInfor.get(0);
        try {
            monitor.pnlMainThr.connectToService(session);
            Runnable reload = new Runnable() {
                public void run() {
                    ((JMenuItem) monitor.formData.getControl("btnReload")).doClick();
                }
            };
            assertEquals("[The server has been asked to reload its log-type cache.]",
                    DialogsRoundTripTest.answer(reload, JOptionPane.OK_OPTION).toString());
            for (int i = 0; i < 50 && server.cacheReloads == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, server.cacheReloads);
        } finally {
            session.reconnect();
            server.stop();
        }
    }
}
