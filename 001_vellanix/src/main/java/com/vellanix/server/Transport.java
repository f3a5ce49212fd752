/*
 * Sends a command to a named server, optionally with a request Message, returning the reply.
 */
package com.vellanix.server;

public interface Transport extends Cloneable {
	Message send(String server, String command) throws Exception;
	Message send(String server, String command, Message request) throws Exception;
}
