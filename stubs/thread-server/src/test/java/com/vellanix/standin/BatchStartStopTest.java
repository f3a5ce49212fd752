package com.vellanix.standin;

import static org.junit.Assert.assertEquals;

import com.vellanix.form.DialogStartStopThread;
import com.vellanix.form.PanelMainThread;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.monitor.MessageLog;
import com.vellanix.monitor.ServerSession;
import com.vellanix.swing.VectorTable;

import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Starting and stopping several threads at once: the batch dialog of the thread tree, both rows
 * ticked, its Start and then its Stop button; the stand-in's logMonitor pushes bring both threads'
 * state to the client.
 */
public class BatchStartStopTest {

    private static String levels(ServerSession session) {
        return ((MessageLog) session.entries.get(0)).getLevel() + "," + ((MessageLog) session.entries.get(1)).getLevel();
    }

    /** Opens the batch dialog as its menu item does, ticks every row and presses the button. */
    private static void tickAllAndPress(final PanelThreadMonitor monitor, String button) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                monitor.pnlMainThr.selectThreads();
            }
        });
        final DialogStartStopThread dialog = (DialogStartStopThread) DialogsRoundTripTest.showing(DialogStartStopThread.class);
        final VectorTable table = (VectorTable) dialog.formData.getControl("tblThread");
        final JButton pressed = (JButton) dialog.formData.getControl(button);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the check box is the third column shown
                table.setValueAt("TRUE", 0, 2);
                table.setValueAt("TRUE", 1, 2);
                pressed.doClick();
            }
        });
    }

    private static String await(ServerSession session, String expected) throws Exception {
        for (int i = 0; i < 50 && !levels(session).equals(expected); i++) {
            Thread.sleep(100);
        }
        return levels(session);
    }

    @Test(timeout = 60000)
    public void bothTickedThreadsStartThenStop() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("batch").toString());
        ThreadServer server = new ThreadServer(ServerData.load(new StringReader("[server]\nLogInterval=3600\n"
                + "[users]\nadmin|admin\n[threads]\n3|Report mailer|a.Mailer|0|2\n4|Stock reader|a.Reader|0|2\n")));
        PanelThreadMonitor monitor = ServerConnectorTest.monitor(ServerConnectorTest.service(server.start(0), "admin", "admin", ""));
        ServerSession session = (ServerSession) PanelMainThread.mlstServerInfor.get(0);
        try {
            monitor.pnlMainThr.connectToService(session);
            assertEquals("2,2", levels(session));

            tickAllAndPress(monitor, "btnStart");
            assertEquals("1,1", await(session, "1,1"));

            tickAllAndPress(monitor, "btnStop");
            assertEquals("2,2", await(session, "2,2"));
        } finally {
            session.reconnect();
            server.stop();
        }
    }
}
