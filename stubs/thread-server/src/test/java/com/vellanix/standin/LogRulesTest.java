package com.vellanix.standin;

import static org.junit.Assert.assertEquals;

import com.vellanix.form.DialogAnalyzingLogType;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.monitor.MessageLog;
import com.vellanix.monitor.ServerSession;
import com.vellanix.server.Message;
import com.vellanix.swing.VectorTable;
import com.vellanix.util.ClientSettings;
import com.vellanix.util.ConfigEntry;

import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Log-classification rules as the program applies them to the lines the stand-in pushes
 * (logMonitor through RequestProcessor and MonitorProcessor into PanelTransactionSuccess's tabs),
 * and as DialogAnalyzingLogType edits them.
 */
public class LogRulesTest {
    private static PanelThreadMonitor monitor;

    @BeforeClass
    public static void buildWindow() throws Exception {
        // the session file and the activity log go under user.home
        System.setProperty("user.home", Files.createTempDirectory("log-rules").toString());
        monitor = new PanelThreadMonitor(new JFrame());
        monitor.pnlMainTransS.setShow(true);
    }

    @Test(timeout = 60000)
    public void warningAndErrorRulesFillTheirTabsAndARepeatedErrorCounts() throws Exception {
        ThreadServer server = new ThreadServer(ServerData.load(new StringReader("[server]\nLogInterval=3600\n"
                + "[users]\nadmin|admin\n[threads]\n1|Billing import|a.Billing|1|1\n[log 1]\n"
                + "WARNING record 17 has no customer code\nERROR database connection lost\nERROR database connection lost\n")));
        ClientSettings service = ServerConnectorTest.service(server.start(0), "admin", "admin", "");
        List rules = new ArrayList();
        // an ends-with and a starts-with rule, as DialogAnalyzingLogType stores "*abc" and "abc*"
        rules.add(new ConfigEntry(1, 4, "W17", "2", "*no customer code"));
        rules.add(new ConfigEntry(2, 5, "DB", "3", "ERROR*"));
        service.setSectionItems("1", rules);
        ServerSession session = ServerConnectorTest.connect(service);
        VectorTable errors = (VectorTable) monitor.pnlMainTransS.formData.getControl("tblTranctionUnSucces");
        try {
            // the running thread logs its next line at each "run once"
            for (int i = 0; i < 3; i++) {
                Message request = session.connection.createMessage();
                request.setString("ThreadID", "1");
                session.connection.send("ThreadProcessor", "startImmediate", request);
            }
            for (int i = 0; i < 100 && (errors.getRowCount() == 0 || !"2".equals(errors.getRow(0).get(2))); i++) {
                Thread.sleep(100);
            }
            assertEquals(1, monitor.pnlMainTransS.vtWarning.getRowCount());
            assertEquals("[Billing import, WARNING record 17 has no customer code]",
                    monitor.pnlMainTransS.vtWarning.getRow(0).subList(1, 3).toString());
            assertEquals(1, errors.getRowCount());
            assertEquals("[Svc1, <html><u color='Blue'>DB</u></html>, 2, ERROR database connection lost]",
                    errors.getRow(0).subList(0, 4).toString());
        } finally {
            session.reconnect();
            server.stop();
        }
    }

    @Test
    public void aRemovedRuleMovesTheOthersUpAndAnEditedOneKeepsItsThread() {
        MessageLog log = new MessageLog("1", "Billing import", 1, "");
        log.addEntry(new ConfigEntry(1, 4, "W17", "1", "WARNING"));
        log.addEntry(new ConfigEntry(2, 5, "DB", "1", "ERROR"));
        ServerSession session = new ServerSession();
        session.setProvider(new ClientSettings());
        session.entries.add(log);
        log.cache = session;
        DialogAnalyzingLogType dialog = new DialogAnalyzingLogType(monitor, session, log);
        VectorTable table = (VectorTable) dialog.formData.getControl("tblAnalyzingLog");
        table.setRowSelectionInterval(0, 0);
        dialog.remove();
        assertEquals("ERROR", ((ConfigEntry) log.getEntries().get(0)).getDescription());
        assertEquals(1, ((ConfigEntry) log.getEntries().get(0)).getLevel());
        assertEquals("1", table.getRow(0).get(0).toString());
        // an edit rewrites the key word, error code and filter type, and keeps the thread
        table.setRowSelectionInterval(0, 0);
        ((JTextComponent) dialog.formData.getField("KeyWord")).setText("*disk full");
        ((JTextComponent) dialog.formData.getField("ErrorCode")).setText("DISK");
        dialog.modify();
        assertEquals("1", table.getRow(0).get(1));
        assertEquals("[*disk full, DISK, 2]", table.getRow(0).subList(3, 6).toString());
        dialog.dispose();
    }
}
