package com.vellanix.standin;

import static org.junit.Assert.assertEquals;

import com.vellanix.form.PanelMainThread;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.monitor.MessageLog;
import com.vellanix.monitor.ServerSession;

import java.io.StringReader;
import java.nio.file.Files;
import java.util.Vector;

import com.vellanix.server.Message;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Starting the selected thread from the toolbar's handler: the stand-in changes its state and
 * pushes logMonitor to every client, and the thread's tree node and the other client follow.
 */
public class ThreadControlTest {

    private static ServerSession connect(int port) throws Exception {
        return ServerConnectorTest.connect(ServerConnectorTest.service(port, "admin", "admin", ""));
    }

    private static int level(ServerSession session) {
        return ((MessageLog) session.entries.get(0)).getLevel();
    }

    @Test(timeout = 60000)
    public void startAndRemovalReachTheTreeOfThisAndTheOtherClient() throws Exception {
        // the activity log of each connect goes under user.home
        System.setProperty("user.home", Files.createTempDirectory("thread-control").toString());
        ThreadServer server = new ThreadServer(ServerData.load(new StringReader("[server]\nLogInterval=3600\n"
                + "[users]\nadmin|admin\n[threads]\n3|Report mailer|a.Mailer|0|2\n")));
        int port = server.start(0);
        PanelThreadMonitor monitor = ServerConnectorTest.monitor(ServerConnectorTest.service(port, "admin", "admin", ""));
        ServerSession session = (ServerSession) PanelMainThread.mlstServerInfor.get(0);
        ServerSession other = connect(port);
        try {
            monitor.pnlMainThr.connectToService(session);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) session.treeNode.getChildAt(0);
            PanelMainThread.jtThread.setSelectionPath(new TreePath(node.getPath()));
            assertEquals(2, level(session));

            monitor.pnlMainInfo.startThread();
            for (int i = 0; i < 50 && (level(session) != 1 || level(other) != 1); i++) {
                Thread.sleep(100);
            }
            assertEquals(1, ((MessageLog) ((Vector) node.getUserObject()).get(1)).getLevel());
            assertEquals(1, level(other));
            assertEquals("[Report mailer started, 2, THREAD_STARTED]",
                    ((Vector) monitor.thInfor.getRows().lastElement()).subList(2, 5).toString());

            // a thread definition removed by the other client leaves this client's tree model
            final Vector removed = new Vector();
            PanelMainThread.jtThread.getModel().addTreeModelListener(new TreeModelAdapter(removed));
            Message remove = other.connection.createMessage();
            remove.setRequestId("1");
            remove.setString("ThreadID", "3");
            other.connection.send("ThreadProcessor", "manageThreadsRemove", remove);
            for (int i = 0; i < 50 && removed.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals(1, removed.size());
            assertEquals(0, session.treeNode.getChildCount());
        } finally {
            session.reconnect();
            other.reconnect();
            server.stop();
        }
    }

    private static class TreeModelAdapter implements TreeModelListener {
        private final Vector removed;

        TreeModelAdapter(Vector removed) {
            this.removed = removed;
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            removed.add(e);
        }

        public void treeNodesChanged(TreeModelEvent e) {
        }

        public void treeNodesInserted(TreeModelEvent e) {
        }

        public void treeStructureChanged(TreeModelEvent e) {
        }
    }
}
