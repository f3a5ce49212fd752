package com.vellanix.standin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellanix.monitor.ServerSession;
import com.vellanix.server.Message;

import java.io.StringReader;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two clients on one stand-in, joined as the program joins them (ServerConnector, SocketSession,
 * RequestProcessor, MonitorProcessor): a kick closes the other client and the kicker hears of it;
 * a board message reaches the other client's board.
 */
public class UsersBoardTest {
    private ThreadServer server;
    private int port;
    private ServerSession first;
    private ServerSession second;

    private ServerSession connect(String user) throws Exception {
        return ServerConnectorTest.connect(ServerConnectorTest.service(port, user, user, ""));
    }

    @Before
    public void connectTwoClients() throws Exception {
        // the activity log of each connect goes under user.home
        System.setProperty("user.home", Files.createTempDirectory("h8b-home").toString());
        server = new ThreadServer(ServerData.load(new StringReader("[users]\nadmin|admin\noperator|operator\n")));
        port = server.start(0);
        first = connect("admin");
        second = connect("operator");
        for (int i = 0; i < 50 && !hasUser(first, second.currentUser); i++) {
            Thread.sleep(100);
        }
    }

    @After
    public void stop() {
        first.reconnect();
        second.reconnect();
        server.stop();
    }

    private static boolean hasUser(ServerSession session, String channel) {
        Vector users = session.getUserList();
        for (int i = 0; i < users.size(); i++) {
            if (((Vector) users.get(i)).get(0).equals(channel)) {
                return true;
            }
        }
        return false;
    }

    @Test(timeout = 30000)
    public void kickClosesTheOtherClientAndTheKickerHearsOfIt() throws Exception {
        assertTrue(hasUser(first, second.currentUser));
        String kicked = second.currentUser;
        // the request PanelTransactionSuccess.kickUser sends
        Message msg = first.connection.createMessage();
        msg.setRequestId(String.valueOf(System.currentTimeMillis()));
        msg.setString("strChannel", kicked);
        first.connection.send("ThreadProcessor", "kickUser", msg);
        for (int i = 0; i < 50 && (second.isConnected() || hasUser(first, kicked)); i++) {
            Thread.sleep(100);
        }
        assertFalse(second.isConnected());
        assertFalse(hasUser(first, kicked));
        assertTrue(first.isConnected());
    }

    @Test(timeout = 30000)
    public void boardMessageReachesTheOtherClient() throws Exception {
        // the request PanelTransactionUnsuccess.sendMessage sends
        Message msg = first.connection.createMessage();
        msg.setString("strMessage", "backup at noon");
        first.connection.send("ThreadProcessor", "sendMessage", msg);
        for (int i = 0; i < 50 && second.getContent().indexOf("backup at noon") < 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(second.getContent(), second.getContent().endsWith(" admin: backup at noon<br>"));
    }
}
