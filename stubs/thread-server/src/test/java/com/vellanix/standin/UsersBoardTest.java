package com.vellanix.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellanix.form.PanelMainThread;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.monitor.ServerSession;
import com.vellanix.swing.VectorTable;

import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two clients on one stand-in; the first is the selected service of the program's panels. The
 * Logins tab lists the other client, its kick closes that client and drops it from the tab, and the
 * board's send reaches the other client's board.
 */
public class UsersBoardTest {
    private ThreadServer server;
    private ServerSession first;
    private ServerSession second;
    private PanelThreadMonitor monitor;

    @Before
    public void connectTwoClients() throws Exception {
        // the activity log of each connect goes under user.home
        System.setProperty("user.home", Files.createTempDirectory("users-board").toString());
        server = new ThreadServer(ServerData.load(new StringReader("[users]\nadmin|admin\noperator|operator\n")));
        int port = server.start(0);
        monitor = ServerConnectorTest.monitor(ServerConnectorTest.service(port, "admin", "admin", ""));
        first = (ServerSession) PanelMainThread.mlstServerInfor.get(0);
        // connecting selects the service, whose users the Logins tab lists
        monitor.pnlMainThr.connectToService(first);
        second = ServerConnectorTest.connect(ServerConnectorTest.service(port, "operator", "operator", ""));
        for (int i = 0; i < 50 && loginRow(second.currentUser) < 0; i++) {
            Thread.sleep(100);
        }
    }

    @After
    public void stop() {
        first.reconnect();
        second.reconnect();
        server.stop();
    }

    /** The Logins tab's row of that channel, or -1. */
    private int loginRow(String channel) {
        VectorTable logins = monitor.pnlMainTransS.tblUser;
        for (int i = 0; i < logins.getRowCount(); i++) {
            if (logins.getRow(i).get(0).equals(channel)) {
                return i;
            }
        }
        return -1;
    }

    @Test(timeout = 30000)
    public void kickFromTheLoginsTabClosesTheOtherClient() throws Exception {
        String kicked = second.currentUser;
        // shown again after the root, the service lists the other client once
        PanelMainThread.jtThread.setSelectionRow(0);
        PanelMainThread.jtThread.setSelectionPath(new TreePath(first.treeNode.getPath()));
        assertEquals(1, monitor.pnlMainTransS.tblUser.getRowCount());
        int row = loginRow(kicked);
        assertTrue(row >= 0);
        monitor.pnlMainTransS.tblUser.setRowSelectionInterval(row, row);
        Runnable kick = new Runnable() {
            public void run() {
                monitor.pnlMainTransS.kickUser();
            }
        };
        assertEquals("[Do you want to disconnect this user?]",
                DialogsRoundTripTest.answer(kick, JOptionPane.YES_OPTION).toString());
        for (int i = 0; i < 50 && (second.isConnected() || loginRow(kicked) >= 0); i++) {
            Thread.sleep(100);
        }
        assertFalse(second.isConnected());
        assertEquals(-1, loginRow(kicked));
        assertTrue(first.isConnected());
    }

    @Test(timeout = 30000)
    public void boardMessageReachesTheOtherClient() throws Exception {
        monitor.pnlMainTransUnS.txtMessage.setText("backup at noon");
        monitor.pnlMainTransUnS.btnSend.doClick();
        for (int i = 0; i < 50 && second.getContent().indexOf("backup at noon") < 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(second.getContent(), second.getContent().endsWith(" admin: backup at noon<br>"));
    }
}
