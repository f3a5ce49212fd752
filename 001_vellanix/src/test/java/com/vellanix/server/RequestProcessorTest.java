package com.vellanix.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.vellanix.monitor.ServerSession;

import java.util.Vector;

import org.junit.Test;

public class RequestProcessorTest {

    @Test
    public void pushRunsTheMonitorProcessorMethodNamedByTheAction() throws Exception {
        SocketSession session = new SocketSession(null);
        session.monitor = new ServerSession();
        session.monitor.currentUser = "me";
        Message push = new Message();
        push.setAction("userConnected");
        push.setString("strChannel", "ch2");
        push.setString("strUserName", "bob");

        Message reply = RequestProcessor.process(session, push);

        Vector users = session.monitor.getUserList();
        assertEquals(1, users.size());
        assertEquals("bob", ((Vector)users.get(0)).get(1));
        assertNotNull(reply);
    }
}
