/*
 * Stand-in: part of the stand-in thread-manager server. The real server is another program that
 * this repository does not hold; this small replacement serves the client for trying it out and
 * for tests.
 */
package com.vellanix.standin;

import com.vellanix.server.Message;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;

/**
 * One connected client. Its reader thread hands every message to the server until the socket
 * ends; writes are serialized.
 */
public class Channel implements Runnable {
    public final String id;
    public String userName = "";
    public Date loginTime;
    public boolean loggedIn = false;
    /** Server name last asked for in loadFTPSetting; new FTP rows are saved under it. */
    public String ftpServerName = "";
    private final Socket socket;
    private final ThreadServer owner;

    public Channel(String id, Socket socket, ThreadServer owner) {
        this.id = id;
        this.socket = socket;
        this.owner = owner;
    }

    public String getHost() {
        return socket.getInetAddress().getHostAddress();
    }

    public void run() {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            while (!socket.isClosed()) {
                owner.handle(this, new Message(in, Message.DEFAULT_PROTOCOL_VERSION));
            }
        } catch (Exception ex) {
            // end of stream or a closed socket ends the channel
        } finally {
            close();
        }
    }

    /**
     * A write to a closed channel is dropped.
     */
    public void send(Message msg) {
        boolean failed = false;
        synchronized (this) {
            try {
                msg.write(socket.getOutputStream());
            } catch (Exception ex) {
                failed = true;
            }
        }
        if (failed) {
            close();
        }
    }

    /**
     * Closes the socket once and tells the server, which drops the channel.
     */
    public void close() {
        synchronized (this) {
            if (socket.isClosed()) {
                return;
            }
            try {
                socket.close();
            } catch (Exception ex) {
            }
        }
        owner.channelClosed(this);
    }
}
