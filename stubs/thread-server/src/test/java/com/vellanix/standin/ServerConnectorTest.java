package com.vellanix.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellanix.form.DialogSessionManagement;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.monitor.MessageLog;
import com.vellanix.monitor.ServerSession;
import com.vellanix.util.ClientSettings;
import com.vellanix.util.ActivityLog;
import com.vellanix.util.FileUtil;
import com.vellanix.util.ItemGroup;
import com.vellanix.util.ServerConnector;
import com.vellanix.util.SessionStore;
import com.vellanix.util.SessionXml;
import com.vellanix.util.StringUtil;
import com.vellanix.util.TripleDesCrypto;

import java.io.StringReader;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program's connect path (util.ServerConnector) against the stand-in server on a free
 * loopback port.
 */
public class ServerConnectorTest {
    private static ThreadServer server;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // the activity log of each connect goes under user.home
        System.setProperty("user.home", Files.createTempDirectory("connector").toString());
        server = new ThreadServer(ServerData.load(new StringReader("[server]\nLogInterval=3600\n"
                + "[users]\nadmin|admin\noperator|operator\n"
                + "[threads]\n1|Billing import|a.Billing|1|1\n2|FTP collector|a.Ftp|0|2\n")));
        port = server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A service "Svc1" that connects at login to the stand-in on that port. */
    static ClientSettings service(int port, String user, String password, String algorithm) throws Exception {
        ClientSettings service = new ClientSettings();
        service.setUserName("Svc1");
        service.setAutoConnect(true);
        service.setServerHost("127.0.0.1");
        service.setServerPort(port);
        service.setThreadName(user);
        service.setAlgorithm(algorithm);
        service.setSessionToken(TripleDesCrypto.getInstance().encrypt(password));
        return service;
    }

    /** Connects the service as the program does, through ServerConnector. */
    static ServerSession connect(ClientSettings service) {
        ServerSession session = new ServerSession();
        session.setProvider(service);
        ServerConnector.connect(session, "S1");
        return session;
    }

    /**
     * The main window's panel after its own login opened a saved session "S1", with no password,
     * that holds these services.
     */
    static PanelThreadMonitor monitor(ClientSettings... services) throws Exception {
        ItemGroup session = new ItemGroup("S1", StringUtil.hash("125127730", "SHA"));
        for (ClientSettings service : services)
            session.addItem(service);
        File file = new File(SessionStore.SESSION_FILE);
        file.getParentFile().mkdirs();
        SessionXml.saveDocument(SessionXml.buildSessionDocument(Arrays.asList(session)), file.getPath());
        final PanelThreadMonitor monitor = new PanelThreadMonitor(new JFrame());
        Thread login = new Thread(new Runnable() {
            public void run() {
                monitor.login();
            }
        });
        login.start();
        ((DialogSessionManagement) DialogsRoundTripTest.showing(DialogSessionManagement.class)).onOK();
        login.join();
        return monitor;
    }

    private static ServerSession connect(String user, String password) throws Exception {
        return connect(service(port, user, password, "SHA"));
    }

    /**
     * The session's user row of that channel, or null.
     */
    private static Vector userRow(ServerSession session, String channel) {
        Vector users = session.getUserList();
        for (int i = 0; i < users.size(); i++) {
            if (((Vector) users.get(i)).get(0).equals(channel)) {
                return (Vector) users.get(i);
            }
        }
        return null;
    }

    @Test
    public void connectFillsTheThreadsWithTheirStateAndTheOtherUsers() throws Exception {
        ServerSession first = connect("admin", "admin");
        ServerSession second = connect("operator", "operator");
        try {
            assertTrue(second.isConnected());
            assertEquals(2, second.entries.size());
            MessageLog billing = (MessageLog) second.entries.get(0);
            MessageLog ftp = (MessageLog) second.entries.get(1);
            assertEquals("1|Billing import|1", billing.getName() + "|" + billing.getHost() + "|" + billing.getLevel());
            assertEquals("2|FTP collector|2", ftp.getName() + "|" + ftp.getHost() + "|" + ftp.getLevel());
            assertEquals("admin", userRow(second, first.currentUser).get(1));
        } finally {
            first.reconnect();
            second.reconnect();
        }
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        ServerSession session = connect("admin", "wrong");
        assertFalse(session.isConnected());
        // the reason the user reads in the client activity log is the server's
        Date today = new Date();
        File log = new File(ActivityLog.logDirectory + StringUtil.formatDate(today, "yyyy") + "/"
                + StringUtil.formatDate(today, "yyyyMMdd") + ".log");
        assertTrue(FileUtil.readSmallFile(log).contains("Reason: \"Invalid user name or password\""));
    }

    @Test
    public void userConnectedPushReachesTheUserListOfTheOtherClient() throws Exception {
        ServerSession first = connect("admin", "admin");
        ServerSession second = null;
        try {
            second = connect("operator", "operator");
            for (int i = 0; i < 50 && userRow(first, second.currentUser) == null; i++) {
                Thread.sleep(100);
            }
            assertEquals("operator", userRow(first, second.currentUser).get(1));
        } finally {
            first.reconnect();
            if (second != null) {
                second.reconnect();
            }
        }
    }
}
