package com.vellanix.standin;

import static org.junit.Assert.assertEquals;

import com.vellanix.form.DialogLOV;
import com.vellanix.form.PanelMainThread;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.monitor.ServerSession;
import com.vellanix.swing.VectorTable;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Finding a thread: Ctrl+L in the thread tree opens the list of threads, and the row picked there
 * with OK becomes the tree's selection.
 */
public class FindThreadTest {

    @Test(timeout = 60000)
    public void ctrlLListsTheThreadsAndSelectsThePickedOne() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("find-thread").toString());
        ThreadServer server = new ThreadServer(ServerData.load(new StringReader("[server]\nLogInterval=3600\n"
                + "[users]\nadmin|admin\n[threads]\n3|Report mailer|a.Mailer|0|2\n4|Stock reader|a.Reader|0|2\n")));
        PanelThreadMonitor monitor = ServerConnectorTest.monitor(ServerConnectorTest.service(server.start(0), "admin", "admin", ""));
        ServerSession session = (ServerSession) PanelMainThread.mlstServerInfor.get(0);
        try {
            // connecting selects and expands the service, as the user sees its threads
            monitor.pnlMainThr.connectToService(session);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // the tree is in no window here, so its key listeners get the press as AWT hands it over
                    KeyEvent ctrlL = new KeyEvent(PanelMainThread.jtThread, KeyEvent.KEY_PRESSED,
                            System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_L, KeyEvent.CHAR_UNDEFINED);
                    for (KeyListener listener : PanelMainThread.jtThread.getKeyListeners()) {
                        listener.keyPressed(ctrlL);
                    }
                }
            });
            final DialogLOV dialog = (DialogLOV) DialogsRoundTripTest.showing(DialogLOV.class);
            final VectorTable table = (VectorTable) DialogsRoundTripTest.first(dialog.getContentPane(), VectorTable.class);
            assertEquals(2, table.getRowCount());
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // a click on the second row, then Enter in the table
                    Rectangle cell = table.getCellRect(1, 0, true);
                    for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
                        table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                                cell.x + 1, cell.y + 1, 1, false, MouseEvent.BUTTON1));
                    }
                    KeyEvent enter = new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
                    for (KeyListener listener : table.getKeyListeners()) {
                        listener.keyPressed(enter);
                    }
                }
            });
            // lets the key handler finish once the dialog has closed
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            DefaultMutableTreeNode second = (DefaultMutableTreeNode) session.treeNode.getChildAt(1);
            assertEquals(new TreePath(second.getPath()), PanelMainThread.jtThread.getSelectionPath());
        } finally {
            session.reconnect();
            server.stop();
        }
    }
}
