/*
 * Callback that resends a request for a sender and returns the reply.
 */
package com.vellanix.server;

public interface RetryHandler {
    public Message retry(Object sender, Message req) throws Exception;
}
