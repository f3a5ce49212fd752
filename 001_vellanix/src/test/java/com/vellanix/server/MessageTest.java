package com.vellanix.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vellanix.util.AppException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Vector;

import org.junit.Test;

public class MessageTest {

    @Test
    public void frameRoundTripKeepsHeadersFieldsBodyAndErrorThenEndsWithEOF() throws Exception {
        Message msg = new Message();
        msg.setProtocolVersion(1);
        msg.setRequestId("r1");
        msg.setResponseId("r0");
        msg.setCommand("c");
        msg.setAction("logMonitor");
        msg.setAppCode("com.vellanix.thread.ThreadProcessor");
        msg.setServerName("srv");
        msg.setTarget("tgt");
        msg.setTimestamp("123");
        msg.setString("ThreadID", "7");
        msg.setBytes("UserLogin", new byte[] {1, 2});
        Vector row = new Vector();
        row.add("a");
        row.add(Integer.valueOf(3));
        Vector body = new Vector();
        body.add(row);
        msg.setBody(body);
        msg.setError(new AppException("FSS-10017", "ctx", "p1,p2"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        msg.write(out);
        InputStream in = new ByteArrayInputStream(out.toByteArray());
        Message back = new Message(in, 2);

        assertEquals(1, back.getProtocolVersion());
        assertEquals("r1|r0|c|logMonitor|com.vellanix.thread.ThreadProcessor|srv|tgt|123",
                back.getRequestId() + "|" + back.getResponseId() + "|" + back.getCommand() + "|"
                + back.getAction() + "|" + back.getAppCode() + "|" + back.getServerName() + "|"
                + back.getTarget() + "|" + back.getTimestamp());
        assertEquals("7", back.get("ThreadID"));
        assertArrayEquals(new byte[] {1, 2}, back.getBytes("UserLogin"));
        assertEquals(body, back.getBody());
        assertEquals("FSS-10017", back.getException().getCode());
        assertEquals("p1,p2", back.getException().getParams());
        try {
            new Message(in);
            org.junit.Assert.fail("no EOFException at end of stream");
        }
        catch (EOFException expected) {
        }
    }
}
