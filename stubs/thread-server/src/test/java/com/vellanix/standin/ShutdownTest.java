package com.vellanix.standin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellanix.form.PanelMainThread;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.monitor.DialogConfirmShutdown;
import com.vellanix.monitor.ServerSession;
import com.vellanix.util.ItemGroup;

import java.awt.Window;
import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Shut down from one client: the stand-in asks both clients through confirmClose, each answers
 * from its DialogConfirmShutdown on its own channel; one refusal keeps the server, two accepts
 * stop it and leave the clients disconnected.
 */
public class ShutdownTest {
    static PanelThreadMonitor monitor;
    static ServerSession first, second;

    @BeforeClass
    public static void showTheTree() throws Exception {
        // the activity log of each connect goes under user.home
        System.setProperty("user.home", Files.createTempDirectory("shutdown").toString());
        monitor = new PanelThreadMonitor(new JFrame());
        monitor.pnlMainThr.setShow(true);
        monitor.pnlMainInfo.setShow(true);
        monitor.pnlMainTransS.setShow(true);
        monitor.pnlMainTransUnS.setShow(true);
        monitor.pnlMainThr.reInitTree();
        monitor.pnlMainThr.setSession(new ItemGroup("S1", ""));
    }

    private static ServerSession connect(int port) throws Exception {
        ServerSession session = ServerConnectorTest.connect(ServerConnectorTest.service(port, "admin", "admin", ""));
        PanelMainThread.buildTree(session);
        return session;
    }

    /** Asks for the shutdown from the first client; both clients answer with the button. */
    private static ThreadServer shutDown(String button) throws Exception {
        ThreadServer server = new ThreadServer(ServerData.load(new StringReader("[server]\nLogInterval=3600\n[users]\nadmin|admin\n")));
        int port = server.start(0);
        first = connect(port);
        second = connect(port);
        first.closeServer();
        for (int answered = 0; answered < 2; Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    // no other dialog, such as an error box, may come up
                    assertTrue(w.toString(), w instanceof DialogConfirmShutdown);
                    ((AbstractButton) ((DialogConfirmShutdown) w).formData.getControl(button)).doClick();
                    answered++;
                }
            }
        }
        for (int i = 0; i < 50 && server.isRunning() == button.equals("btnAccept"); i++) {
            Thread.sleep(100);
        }
        return server;
    }

    @Test(timeout = 60000)
    public void refusedKeepsTheServerAndTellsTheBoard() throws Exception {
        ThreadServer server = shutDown("btnReject");
        assertTrue(server.isRunning());
        assertTrue(server.getData().board.toString().contains("Shutdown refused by admin"));
        assertTrue(first.isConnected() && second.isConnected());
        server.stop();
    }

    @Test(timeout = 60000)
    public void closingTheConfirmBoxAsksNoClient() throws Exception {
        ThreadServer server = new ThreadServer(ServerData.load(new StringReader("[server]\nLogInterval=3600\n[users]\nadmin|admin\n")));
        ServerSession session = connect(server.start(0));
        PanelMainThread.jtThread.setSelectionPath(new TreePath(session.treeNode.getPath()));
        DialogsRoundTripTest.answer(new Runnable() {
            public void run() {
                monitor.pnlMainThr.stopServer();
            }
        }, null);
        Thread.sleep(1000);
        for (Window w : Window.getWindows()) {
            assertFalse(w.isShowing() && w instanceof DialogConfirmShutdown);
        }
        session.reconnect();
        server.stop();
    }

    @Test(timeout = 60000)
    public void acceptedStopsTheServerAndDisconnectsTheClients() throws Exception {
        ThreadServer server = shutDown("btnAccept");
        assertFalse(server.isRunning());
        assertFalse(first.isConnected() || second.isConnected());
    }
}
