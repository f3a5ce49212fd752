/*
 * Runs a two-way message session over one socket. A reader thread launched by start() parses
 * messages from the socket and sorts them: replies, which carry a non-empty response id, go to
 * outQueue, and incoming requests go to inQueue, which callers drain through getInQueue. send
 * writes a request under the writeMessage lock and, when the request has an id, blocks on outQueue
 * until the matching reply arrives or timeoutSeconds pass. close runs when the reader ends; it
 * shuts the socket and stops both queues so that waiting callers are released.
 */
package com.vellanix.server;

import com.vellanix.monitor.ServerSession;
import com.vellanix.queue.BoundedQueue;
import com.vellanix.util.AppException;
import com.vellanix.util.StringUtil;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;

public class SocketSession implements Runnable, Transport {
    public static final int BUFFER_SIZE = 1024;
    /**
     * Incoming requests are capped at BUFFER_SIZE entries, while outQueue uses BoundedQueue's
     * default size.
     */
    protected BoundedQueue inQueue = new BoundedQueue(BUFFER_SIZE);
    protected BoundedQueue outQueue = new BoundedQueue();
    protected Thread thread;
    protected String clientId;
    protected String serverName;
    private String pathPrefix = null;
    public Object attachment;
    public Socket socket;
    public java.util.Date startedAt = null;
    public ServerWorker heartbeat = new ServerWorker(this);
    /**
     * Static, so one value sets the reply wait for every session.
     */
    public static int timeoutSeconds = 120;
    public ServerSession monitor;
    private int protocolVersion = 2;

    public SocketSession(Socket socket, ServerSession monitor) {
        this.socket = socket;
        this.monitor = monitor;
        // The protocol version comes from the provider's getRetryCount(). The constructor without
        // a monitor keeps the default of 2 and leaves monitor null.
        this.protocolVersion = monitor.getProvider().getRetryCount();
    }

    public ServerSession getMonitor() {
        return monitor;
    }

    public void detachMonitor() {
        this.monitor = null;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int version) {
        this.protocolVersion = version;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    public SocketSession(Socket socket) {
        this.socket = socket;
    }

    /**
     * The loop ends when the socket closes or a read throws. Either way close() runs and releases
     * any senders still waiting.
     */
    public void run() {
        try {
            this.startedAt = new Date();
            while (isConnected()) {
                Message msg = readMessage();
                if (msg != null) {
                    // messages answering a request go to the response queue
                    if (msg.getResponseId().length() > 0) {
                        outQueue.add(msg);
                    }
                    else {
                        inQueue.add(msg);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            close();
        }
    }

    protected Message readMessage() throws IOException {
        return new Message(socket.getInputStream(), protocolVersion);
    }

    /**
     * Any earlier reader thread is stopped before the new one starts, and the heartbeat worker is
     * restarted with it.
     */
    public void start() {
        if (thread != null) {
            thread.stop();
        }
        thread = new Thread(this);
        thread.start();
        heartbeat.restart();
    }

    public BoundedQueue getInQueue() {
        return inQueue;
    }

    /**
     * Synchronized so that messages from concurrent senders are not interleaved on the socket
     * stream. On a closed socket the message is dropped without an error.
     */
    public synchronized void writeMessage(Message msg) throws Exception {
        if (isConnected()) {
            msg.write(socket.getOutputStream());
        }
    }

    public Message send(String appCode, String action) throws Exception {
        return send(appCode, action, null);
    }

    /**
     * Addressing works as in HttpTransmitter.send: an app code with no dot gets pathPrefix
     * prepended. The request then waits for its reply.
     */
    public Message send(String appCode, String action, Message req) throws Exception {
        if (req == null) {
            req = new com.vellanix.server.Message();
        }
        req.setAction(action);
        if (appCode.indexOf(".") < 0) {
            appCode = StringUtil.nvl(pathPrefix, "") + appCode;
        }
        req.setAppCode(appCode);
        return sendAndWait(req);
    }

    public void send(Message req) throws Exception {
        writeMessage(req);
    }

    private Message sendAndWait(Message req) throws Exception {
        Message response = null;
        if (isConnected()) {
            String msgId = req.getRequestId();
            writeMessage(req);

            // A request with no id expects no reply, so the caller gets null right after the
            // write.
            if (msgId.length() == 0) {
                return null;
            }

            long start = System.currentTimeMillis();
            // With the default 120 s, the deadline is 120000 ms after start. If 30500 ms remain
            // after a wait, the next wait is (30500 + 999) / 1000 = 31 s.
            long timeout = timeoutSeconds * 1000;
            int timeDiff = timeoutSeconds;
            response = findResponse(msgId, timeDiff);
            // A reply for another request makes findResponse return null early, so the loop waits
            // again for the time still left.
            while (response == null && System.currentTimeMillis() < start + timeout) {
                if (!isConnected()) {
                    return null;
                }
                // Later waits take the remaining time, rounded up to whole seconds.
                // No time left ends the loop.
                timeDiff = (int)((start + timeout - System.currentTimeMillis() + 999) / 1000);
                if (timeDiff <= 0) {
                    break;
                }
                response = findResponse(msgId, timeDiff);
            }

            if (response != null) {
                AppException ex = response.getException();
                if (ex != null) {
                    throw ex;
                }
                else {
                    return response;
                }
            }
            else if (isConnected()) {
                String s = "Qu\u00e1 th\u1eddi gian time out: " + String.valueOf(timeoutSeconds) + " gi\u00e2y";
                throw new AppException(s, "SocketTransmitter.sendRequest", "");
            }
        }
        return null;
    }

    /**
     * Waits up to timeoutInSeconds for one reply and returns it only if its response id equals
     * msgId; otherwise it returns null.
     */
    private Message findResponse(String msgId, int timeoutInSeconds) {
        Message msg = (Message)outQueue.take(timeoutInSeconds);
        // A reply taken whose id does not match is put back for its own sender.
        if (msg != null && msg.getResponseId().equals(msgId)) {
            return msg;
        }
        if (msg != null) {
            outQueue.add(msg);
        }
        return null;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    /**
     * socket is set to null only if close succeeds. The queues are woken and stopped in every
     * case, so threads waiting on them are not left blocked.
     */
    public void close() {
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            }
            catch (Exception ex) {
            }
        }
        inQueue.wakeWaiters();
        inQueue.setStopped(true);
        outQueue.wakeWaiters();
        outQueue.setStopped(true);
    }

    public Object getAttachment() {
        return null;
    }

    /**
     * Stamps the session's protocol version, so outgoing messages use the same version that
     * readMessage reads with.
     */
    public Message createMessage() {
        Message msg = new Message();
        msg.setProtocolVersion(protocolVersion);
        return msg;
    }
}
