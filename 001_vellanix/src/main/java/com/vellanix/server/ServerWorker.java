/*
 * Runs a loop on its own thread that takes messages from the session's inbound queue, hands each
 * to RequestProcessor, and sends the result back through the same session. Any exception becomes
 * an error Message instead of ending the loop, which continues while the session exists and is
 * connected.
 */
package com.vellanix.server;

import com.vellanix.queue.BoundedQueue;
import com.vellanix.util.AppException;

public class ServerWorker implements Runnable {
    private Thread worker;
    private SocketSession server = null;
    private BoundedQueue queue;
    private int timeout = 120;

    public ServerWorker(SocketSession server) {
        this.server = server;
        this.queue = server.getInQueue();
    }

    public void restart() {
        // Stops the previous thread, if any, before starting a fresh one on this runnable.
        if (worker != null)worker.stop();
        worker = new Thread(this);
        worker.start();
    }

    public void run() {
        while (isRunning()) {
            Message in, out = null;
            in = (Message) queue.take(timeout);
            try {
                if (in != null) out = RequestProcessor.process(server, in);
            } catch (Exception e) {
                out = new Message();
                // An AppException is passed through as is; anything else is wrapped with its
                // message and the source label.
                if (e instanceof AppException) out.setError((AppException) e);
                else
                    out.setError(new AppException(e.getMessage(), "SocketServer.run", ""));
                e.printStackTrace();
            } finally {
                try {
                    // Send the reply back only when the request carried a command
                    if (in != null) {
                        String cmd = in.getCommand();
                        if (cmd.length() > 0 && server != null) {
                            // If process returned null without throwing, this throws and is caught
                            // below, so no reply is sent.
                            out.setCommand(cmd);
                            server.send(out);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public boolean isRunning() {
        return  (server != null) && server.isConnected();
    }
}
