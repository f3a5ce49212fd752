package com.vellanix.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellanix.monitor.DialogChangePassword;
import com.vellanix.monitor.DialogLogViewer;
import com.vellanix.monitor.DialogParamSetting;
import com.vellanix.monitor.DialogSchedule;
import com.vellanix.monitor.DialogTableFTPParameter;
import com.vellanix.monitor.DialogTabularParameter;
import com.vellanix.monitor.DialogThreadManager;
import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.swing.JXCombo;
import com.vellanix.swing.JXPassword;
import com.vellanix.swing.VectorTable;
import com.vellanix.swing.WindowManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.StringReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each thread-manager dialog against the stand-in, through the dialog's own code: values in, the
 * server's state changed, the values read back by a new dialog.
 */
public class DialogsRoundTripTest {
    static ThreadServer server;
    static int port;

    @BeforeClass
    public static void start() throws Exception {
        server = new ThreadServer(ServerData.load(new StringReader("[server]\nLogInterval=3600\n"
                + "[users]\nadmin|admin\noperator|operator\n[startupTypes]\n0|Manual\n1|Automatic\n"
                + "[threads]\n1|Reader|a.Reader|0|2\n[schedule 1]\n0|08:00|18:00\n"
                + "[settings 1]\nDir|/in|TEXT|100|Input\nPrices||TABULAR||Prices\n\tcolumn|Service|TEXT|20|S\n\trow|SMS\n"
                + "[logfile 1 Reader_1.log]\nline one\nline two\n"
                + "[ftp]\nRMQT|/out|/in|Daily|/bk|Monthly|CDR_|1|9|5|9|17|N|1|CDR\n")));
        port = server.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** A logged-in channel to the stand-in, as the program's connect opens it. */
    static SocketSession connect(int port, String user, String password) throws Exception {
        SocketSession session = new SocketSession(new Socket("127.0.0.1", port));
        session.setPathPrefix("com.vellanix.thread.");
        session.start();
        Message login = session.createMessage();
        login.setRequestId("login");
        login.put("UserName", user);
        login.put("Password", password);
        session.send("ThreadProcessor", "login", login);
        return session;
    }

    /**
     * Runs the action on another thread and answers every message box it shows with the option;
     * returns the messages shown.
     */
    static List answer(Runnable action, Object option) throws Exception {
        List messages = new ArrayList();
        Thread thread = new Thread(action);
        thread.start();
        while (thread.isAlive()) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && first((JDialog) w, JOptionPane.class) != null)
                    messages.add(reply(option));
            }
            thread.join(100);
        }
        return messages;
    }

    /** Waits for a message box, answers it with the option and returns its message. */
    static Object reply(final Object option) throws Exception {
        while (true) {
            for (final Window w : Window.getWindows()) {
                final JOptionPane pane = w instanceof JDialog && w.isShowing() ? (JOptionPane) first((JDialog) w, JOptionPane.class) : null;
                if (pane != null) {
                    // on the Swing thread, after the box's own shown event, which resets its value;
                    // showing queues that event under the tree lock
                    synchronized (w.getTreeLock()) {
                    }
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            pane.setValue(option);
                            w.dispose();
                        }
                    });
                    return pane.getMessage();
                }
            }
            Thread.sleep(100);
        }
    }

    /** Waits until a dialog of the type has opened (its opened event registers it) and returns it. */
    static Window showing(Class type) throws Exception {
        Window w;
        while ((w = WindowManager.findWindow(type)) == null || !w.isShowing())
            Thread.sleep(100);
        // lets the opened event finish
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return w;
    }

    static Component first(Container container, Class type) {
        for (Component c : container.getComponents()) {
            Component found = type.isInstance(c) ? c : c instanceof Container ? first((Container) c, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    private static Message request(SocketSession session, String action) throws Exception {
        Message request = session.createMessage();
        request.setRequestId(action);
        request.setString("ThreadID", "1");
        return session.send("ThreadProcessor", action, request);
    }

    @Test(timeout = 60000)
    public void changePasswordRefusesAWrongOldOneAndTheNextLoginNeedsTheNewOne() throws Exception {
        SocketSession session = connect(port, "operator", "operator");
        final DialogChangePassword dialog = new DialogChangePassword(null, session);
        ((JXPassword) dialog.formData.getField("txtOldPassword")).setText("wrong");
        ((JXPassword) dialog.formData.getField("txtNewPassword")).setText("secret");
        ((JXPassword) dialog.formData.getField("txtConfirmPassword")).setText("secret");
        Runnable ok = new Runnable() {
            public void run() {
                dialog.onOK();
            }
        };
        assertEquals("[Old password is incorrect]", answer(ok, null).toString());
        assertEquals(1, dialog.miReturnValue);
        ((JXPassword) dialog.formData.getField("txtOldPassword")).setText("operator");
        answer(ok, null);
        assertEquals(0, dialog.miReturnValue);
        assertEquals("secret", server.getData().users.get("operator"));
        connect(port, "operator", "secret").close();
        try {
            connect(port, "operator", "operator");
            assertTrue(false);
        } catch (Exception refused) {
            assertEquals("Invalid user name or password", refused.getMessage());
        }
    }

    @Test(timeout = 60000)
    public void threadManagerOpenedEmptyLoadsAndAddsEditsRemoves() throws Exception {
        SocketSession session = connect(port, "admin", "admin");
        // as the Server menu opens it: no rows given
        final DialogThreadManager dialog = new DialogThreadManager(null, session, new Vector());
        VectorTable table = (VectorTable) dialog.formData.getControl("tblThread");
        assertEquals(1, table.getRowCount());
        ((JTextComponent) dialog.formData.getField("txtThreadName")).setText("Writer");
        ((JTextComponent) dialog.formData.getField("txtThreadClassName")).setText("a.Writer");
        ((JXCombo) dialog.formData.getField("cboStartupType")).setSelectedValue("1");
        dialog.addThread();
        ServerData.ThreadDef added = server.getData().getThread(table.getRow(1).elementAt(0).toString());
        assertEquals("Writer a.Writer 1", added.name + " " + added.className + " " + added.startupType);

        ((JTextComponent) dialog.formData.getField("txtThreadName")).setText("Writer 2");
        dialog.modifyThread();
        assertEquals("Writer 2", added.name);
        Vector reread = ((VectorTable) new DialogThreadManager(null, session, new Vector()).formData.getControl("tblThread")).getRow(1);
        assertEquals("Writer 2", reread.elementAt(1));

        answer(new Runnable() {
            public void run() {
                dialog.removeThread();
            }
        }, Integer.valueOf(JOptionPane.YES_OPTION));
        assertEquals(null, server.getData().getThread(added.id));
        assertEquals(1, table.getRowCount());
        session.close();
    }

    @Test(timeout = 60000)
    public void parametersAndTheirTableAreSavedAndComeBack() throws Exception {
        SocketSession session = connect(port, "admin", "admin");
        Message loaded = request(session, "loadSetting");
        DialogParamSetting dialog = new DialogParamSetting(null, "1", "Reader", loaded.get("ThreadClassName"),
                loaded.getVector("vtSetting"), session);
        dialog.setStartupTypeCombo(loaded.getVector("vtStartupType"), "1");
        VectorTable table = (VectorTable) dialog.formData.getControl("tblParameter");
        table.editCellAt(0, 1);
        ((JTextComponent) table.getEditorComponent()).setText("/in2");
        // the tabular parameter's dialog edits the row Vector the parameter holds
        Vector prices = (Vector) table.getRow(1).elementAt(1);
        DialogTabularParameter prices2 = new DialogTabularParameter(null, true, "Prices",
                (Vector) ((Vector) loaded.getVector("vtSetting").elementAt(1)).elementAt(3), prices, session);
        ((JTextComponent) first(prices2.getContentPane(), JTextComponent.class)).setText("MMS");
        prices2.add();
        dialog.save();

        Message reread = request(session, "loadSetting");
        assertEquals("1", reread.get("ThreadStartupType"));
        assertEquals("[Dir, /in2]", ((Vector) reread.getVector("vtSetting").elementAt(0)).subList(0, 2).toString());
        assertEquals("[[SMS], [MMS]]", ((Vector) reread.getVector("vtSetting").elementAt(1)).elementAt(1).toString());
        session.close();
    }

    @Test(timeout = 60000)
    public void scheduleIsSavedAndComesBack() throws Exception {
        SocketSession session = connect(port, "admin", "admin");
        DialogSchedule dialog = new DialogSchedule(null, "1", session);
        VectorTable table = (VectorTable) dialog.formData.getControl("tblSchedule");
        JXCombo day = (JXCombo) dialog.formData.getField("cboDay");
        day.setSelectedValue("6");
        // painting the Day column must leave the form's day alone
        table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
        ((JTextComponent) dialog.formData.getField("txtStartTime")).setText("10:00");
        ((JTextComponent) dialog.formData.getField("txtEndTime")).setText("12:00");
        ((JButton) dialog.formData.getControl("btnAdd")).doClick();
        dialog.save();

        assertEquals("[[0, 08:00, 18:00], [6, 10:00, 12:00]]", server.getData().getThread("1").schedule.toString());
        VectorTable reread = (VectorTable) new DialogSchedule(null, "1", session).formData.getControl("tblSchedule");
        assertEquals("[6, 10:00, 12:00]", reread.getRow(1).toString());
        session.close();
    }

    @Test(timeout = 60000)
    public void logViewerListsTheFilesAndReadsOne() throws Exception {
        SocketSession session = connect(port, "admin", "admin");
        DialogLogViewer dialog = new DialogLogViewer(null, "1", "Reader", request(session, "loadThreadLog").getVector("vtDirLog"), session);
        VectorTable files = (VectorTable) dialog.formData.getControl("tblLogFile");
        assertEquals("Reader_1.log", files.getRow(0).elementAt(0));
        files.changeSelection(0, 0, false, false);
        dialog.viewFile();
        assertEquals("line one\nline two", ((JTextComponent) dialog.formData.getControl("txtContent")).getText());
        session.close();
    }

    @Test(timeout = 60000)
    public void ftpSettingsAreSearchedModifiedAddedAndComeBack() throws Exception {
        SocketSession session = connect(port, "admin", "admin");
        DialogTableFTPParameter dialog = new DialogTableFTPParameter(null, true, "FTP", "RMQT", session);
        Container editors = (Container) dialog.getContentPane().getComponent(0);
        // editor i follows its label: component 2i+1
        JTextComponent expected = (JTextComponent) editors.getComponent(21);
        JTextComponent wildCard = (JTextComponent) editors.getComponent(11);
        assertEquals("17", expected.getText());
        expected.setText("18");
        dialog.modify();
        assertEquals("18", ((Vector) server.getData().ftpRows.elementAt(0)).elementAt(11));
        dialog.add();
        wildCard.setText("SMS_");
        dialog.modify();
        assertEquals(2, server.getData().ftpRows.size());

        DialogTableFTPParameter reread = new DialogTableFTPParameter(null, true, "FTP", "RMQT", session);
        wildCard = (JTextComponent) ((Container) reread.getContentPane().getComponent(0)).getComponent(11);
        wildCard.setText("SMS");
        reread.search();
        assertEquals("SMS_", wildCard.getText());
        // a dialog of another server finds that server's settings, none here
        DialogTableFTPParameter other = new DialogTableFTPParameter(null, true, "FTP", "BKUP", session);
        other.search();
        assertEquals(0, ((VectorTable) first(other.getContentPane(), VectorTable.class)).getRowCount());
        session.close();
    }
}
