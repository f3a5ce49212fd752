package com.vellanix.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellanix.form.DialogStartStopThread;
import com.vellanix.form.PanelMainThread;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.form.PanelTransactionSuccess;
import com.vellanix.monitor.DialogLogViewer;

import com.vellanix.monitor.MessageLog;
import com.vellanix.monitor.ServerSession;
import com.vellanix.util.ActivityLog;
import com.vellanix.util.ClientSettings;
import com.vellanix.util.FileUtil;
import com.vellanix.util.StringUtil;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * System > Server (the tree's server menu) and the tree it drives, against the stand-in: connect,
 * the thread dialogs, disconnect, the client activity log, and sorting with a collapsed service.
 */
public class ServerMenuTest {
    private static ThreadServer server;
    private static PanelThreadMonitor monitor;

    @BeforeClass
    public static void login() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("server-menu").toString());
        server = new ThreadServer(ServerData.load(new StringReader("[server]\nLogInterval=3600\n"
                + "[users]\nadmin|admin\n[threads]\n1|Zeta export|a.Zeta|0|2\n2|Alpha import|a.Alpha|0|2\n")));
        int port = server.start(0);
        ClientSettings first = ServerConnectorTest.service(port, "admin", "admin", "");
        ClientSettings second = ServerConnectorTest.service(port, "admin", "admin", "");
        second.setUserName("Svc2");
        first.setCompressed(true);
        second.setCompressed(true);
        monitor = ServerConnectorTest.monitor(first, second);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static ServerSession service(int i) {
        return (ServerSession) PanelMainThread.mlstServerInfor.get(i);
    }

    private static void select(DefaultMutableTreeNode node) {
        PanelMainThread.jtThread.setSelectionPath(new TreePath(node.getPath()));
    }

    /** Clicks the System > Server item; a dialog it opens is closed once it shows. */
    private static void click(String item, Class dialog) throws Exception {
        final JMenuItem menuItem = (JMenuItem) monitor.pnlMainThr.formData.getControl(item);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                menuItem.doClick();
            }
        });
        thread.start();
        if (dialog != null)
            DialogsRoundTripTest.showing(dialog).dispose();
        thread.join();
    }

    @Test(timeout = 60000)
    public void serverMenuConnectsOpensTheThreadDialogsAndDisconnects() throws Exception {
        ServerSession svc1 = service(0);
        select(svc1.treeNode);
        click("ServerOpen", null);
        assertTrue(svc1.isConnected());
        assertEquals(2, svc1.treeNode.getChildCount());
        // the connect is shown in the Client log tab and written to the day's file
        Date today = new Date();
        File log = new File(ActivityLog.logDirectory + StringUtil.formatDate(today, "yyyy")
                + "/" + StringUtil.formatDate(today, "yyyyMMdd") + ".log");
        assertTrue(FileUtil.readSmallFile(log).matches("(?s).*Connected to service&nbsp;\"SVC1\".*"));
        for (int i = 0; i < 50 && PanelTransactionSuccess.getClientLog().getText().indexOf("SVC1") < 0; i++)
            Thread.sleep(100);
        assertTrue(PanelTransactionSuccess.getClientLog().getText().contains("&quot;SVC1&quot;"));

        select((DefaultMutableTreeNode) svc1.treeNode.getChildAt(0));
        click("ThreadStartGroup", DialogStartStopThread.class);
        click("ThreadStopGroup", DialogStartStopThread.class);
        click("ThreadViewLog", DialogLogViewer.class);

        click("ServerCancel", null);
        assertFalse(svc1.isConnected());
        assertEquals(0, svc1.treeNode.getChildCount());
        assertEquals(Boolean.FALSE, ((Vector) svc1.treeNode.getUserObject()).get(2));
    }

    @Test(timeout = 60000)
    public void orderByNameSortsACollapsedServiceToo() throws Exception {
        ServerSession svc2 = service(1);
        monitor.pnlMainThr.connectToService(svc2);
        try {
            PanelMainThread.jtThread.collapsePath(new TreePath(svc2.treeNode.getPath()));
            click("OrderByNames", null);
            assertEquals(2, svc2.treeNode.getChildCount());
            MessageLog first = (MessageLog) ((Vector) ((DefaultMutableTreeNode) svc2.treeNode.getChildAt(0)).getUserObject()).get(1);
            assertEquals("Alpha import", first.getHost());
        } finally {
            svc2.reconnect();
        }
    }
}
