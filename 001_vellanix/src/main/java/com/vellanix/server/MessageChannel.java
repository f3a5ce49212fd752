/*
 * Contract for a startable, stoppable channel that sends and receives messages.
 */
package com.vellanix.server;

public interface MessageChannel {
    public Message receive();

    public void send(Message msg);

    public void start() throws Exception;

    public void stop();

    public void reset();

    public void setAttachment(Object obj);
}
