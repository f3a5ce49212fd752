/*
 * Holds client-side state for one monitored server: its SocketSession, descriptive fields, tree
 * node, a log text built by appendContent, a user list and a list of MessageLog entries.
 * loadEntries reads section items from the ClientSettings provider set through setProvider, so
 * setProvider must be called before it. fetchUserList and closeServer send requests to
 * ThreadProcessor over the connection. reset clears the text and user state but leaves the entries
 * and the connection.
 */
package com.vellanix.monitor;

import com.vellanix.server.Message;
import com.vellanix.util.ClientSettings;
import com.vellanix.util.StringUtil;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class represents the attributes of each server.
 */
public class ServerSession {

	private ClientSettings provider;

	public com.vellanix.server.SocketSession connection = null;
	public String name;
	public String description;
	public String address;
	public String host;
	public String version;
	public String currentUser;
	public DefaultMutableTreeNode treeNode;
	public boolean modified = false;
	public String remark;
	// all log messages kept as one string
	private String content = "";

	// store list of user in the server
	private java.util.Vector userList = new java.util.Vector();

	// for log entry
	public java.util.List entries = new ArrayList();

	public ServerSession() {
	}


	public void setProvider(ClientSettings provider) {
		this.provider = provider;
	}

	public ClientSettings getProvider() {
		return this.provider;
	}

	/**
	 * Raw message, we can use appendContent method to append content
	 */
	public void appendContent(String s) {

		// replace all end line with <br>
		s = s.replaceAll("\t", "    ");
		// The StringUtil calls are given the two-character texts backslash-t, backslash-n and
		// backslash-r, as opposed to the control characters that replaceAll handles.
		s = StringUtil.replace(s, "\\t", "    ");
		// Two-character line ends are replaced before the single \n, so "a\r\nb" and "a\n\rb" each
		// become "a<br>b" with one break; any \r left afterwards turns into a space.
		s = s.replaceAll("\n\r", "<br>");
		s = s.replaceAll("\r\n", "<br>");
		s = s.replaceAll("\n", "<br>");
		s = StringUtil.replace(s, "\\n", "<br>");
		s = s.replaceAll("\r", " ");
		s = StringUtil.replace(s, "\\r", " ");

		// The text keeps growing with each call until reset empties it.
		content += s;
	}

	/**
	 * Get content of log viewer
	 */
	public String getContent() {
		return content;
	}


	/**
	 * Set user list of a server
	 */
	public void setUserList(java.util.Vector list) {
		// Stores the caller's Vector itself, so reset and removeUser change that same object.
		userList = list;
	}

	/**
	 * Get user list of a server
	 */
	public java.util.Vector getUserList() {
		return userList;
	}



	/**
	 * Removes only the first entry whose name matches; it synchronizes on entries, as updateEntry
	 * does.
	 */
	public boolean removeEntry(String logName) {
		synchronized(entries) {
			for (int i = 0; i < entries.size(); i++) {
				MessageLog entry = (MessageLog) entries.get(i);
				if (entry.getName().equals(logName)) {
					entries.remove(i);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Appends a new MessageLog even when one with the same name exists; a null entryList leaves
	 * the entry's list unset.
	 */
	public MessageLog addEntry(String logName, String strHostName, String caption,
		int level, java.util.List entryList) {
		MessageLog entry = new MessageLog();
		entry.setName(logName);
		entry.setHost(strHostName);
		entry.setLevel(level);
		if (entryList != null)
			entry.setEntries(entryList);
		entry.addLogText(caption);
		entries.add(entry);
		return entry;
	}


	/**
	 * Each record is read as [id, name, level, text]: the id becomes the entry name and the second
	 * field its host; a level that does not parse as an int throws NumberFormatException and ends
	 * the loop.
	 */
	public void loadEntries(String gId, java.util.Vector listUserLog) {
		provider.getSections();
		for (int i=0;i<listUserLog.size();i++) {
			Vector vtRecord = (Vector)listUserLog.get(i);
			String strLogId = vtRecord.elementAt(0).toString();
			String strLogName = vtRecord.elementAt(1).toString();
			int intLevel = Integer.parseInt(vtRecord.elementAt(2).toString());
			String strLogText = vtRecord.elementAt(3).toString();
			String strFileName = null;
			java.util.List vtSection = provider.getSectionItems(strLogId);
	    	addEntry(strLogId, strLogName, strLogText, intLevel, vtSection);

		}
	}

	/**
	 * Matches by name but stores caption as the entry's host.
	 */
	public boolean updateEntry(String logName, String caption) {
		synchronized(entries) {
			for (int i = 0; i < entries.size(); i++) {
				MessageLog entry = (MessageLog) entries.get(i);
				if (entry.getName().equals(logName)) {
					entry.setHost(caption);
					return true;
				}
			}
			return false;
		}
	}

	public MessageLog findEntry(String caption) {
		for (int i = 0; i < entries.size(); i++) {
			MessageLog entry = (MessageLog) entries.get(i);
			if (entry.getName().equals(caption)) {
				return entry;
			}
		}
		return null;
	}

	public boolean isConnected() {
		// Checks for null first, so a session that never got a connection reports false.
		return (connection != null) && connection.isConnected();
	}

	public void reconnect() {
		if (connection != null) {
			connection.close();
		}
	}

	public void reset() {
		content = "";
		userList.clear();
		currentUser = "";
	}

	public void closeServer() throws Exception {
		Message param = connection.createMessage();
		param.setRequestId(String.valueOf(System.currentTimeMillis()));
		connection.send("ThreadProcessor","closeServer",param);
	}

	/**
	 * Returns the server's user rows without the one whose element 0 equals currentUser; a failed
	 * send is printed and yields an empty Vector.
	 */
	public java.util.Vector fetchUserList() {
		Message param = connection.createMessage();
		param.setRequestId(String.valueOf(System.currentTimeMillis()));
		Message rMsg = null;
		try {
			rMsg = connection.send("ThreadProcessor","queryUserList",param);	
		}
		catch(Exception e) {
		  e.printStackTrace();	
		}
		
		if(rMsg != null) {
			Vector userLst = (Vector)rMsg.getBody();
			// the current user is left out of the list
			removeUserFrom(userLst, currentUser);
			return userLst;
		}
		return new Vector();
	}

	/**
	 * Removes only the first row whose element 0 matches; break ends the scan right after the
	 * removal shifts the indices.
	 */
	private void removeUserFrom(Vector vecUserList, String g_strLoginName) {
		Vector vLst;
		for(int idx = 0; idx < vecUserList.size(); idx++) {
			vLst = (Vector) vecUserList.get(idx);
			if(vLst.get(0).toString().equals(g_strLoginName)) {
				vecUserList.remove(vLst);
				break;
			}
		}
	}
	public void removeUser(String strName) {
		removeUserFrom(userList, strName);
	}
}
