package com.vellanix.server;

import com.vellanix.monitor.MonitorProcessor;

/**
 * Handles a message the server pushed: a new MonitorProcessor gets the session and the message,
 * runs its public no-arg method named by the message's action, and its reply is returned. A
 * session with no monitor gets no reply.
 */
public class RequestProcessor {

    public static Message process(SocketSession server, Message in) throws Exception {
        // A session with no monitor (the register dialog's test connection) has nobody to tell.
        if (server.getMonitor() == null) {
            return null;
        }
        MonitorProcessor processor = new MonitorProcessor();
        processor.setAttachment(server);
        processor.send(in);
        processor.getClass().getMethod(in.getAction()).invoke(processor);
        return processor.receive();
    }
}
