/*
 * A MessageChannel that keeps the last message passed to send in response, returns defaultResponse
 * from every receive, and stores a SocketSession given as attachment.
 */
package com.vellanix.server;

import com.vellanix.util.DataService;
import com.vellanix.util.RemoteFileService;

public class ServerComponent implements MessageChannel{
	public SocketSession server = null;
    public Message response = null, defaultResponse = new Message();
    public RemoteFileService listener = null;
    public DataService settings = null;
	
	protected String getLabel() {
		return null;
	}

	public Message receive() {
		return defaultResponse;
	}

	public void send(Message msg) {
		response = msg;
	}

	public void setAttachment(Object obj) {
		// Attachments of any other type, including null, leave server unchanged.
		if(obj instanceof SocketSession)
			server = (SocketSession)obj;
	}
	
	public void start() throws Exception {
	}

	public void stop() {
	}


	public void reset() {
	}

}
