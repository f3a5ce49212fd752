/*
 * Reads a monitor configuration Dictionary from a classpath resource and turns each top-level
 * entry into a ServerConfig. The server's id is the entry name, and ServerName, ServerHost and
 * ServerPort come from its children. The caller must call setConfig and then loadServers before
 * findServer, getServerSummaries or hasServers; until then the list is empty.
 */
package com.vellanix.monitor;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.dictionary.DictionaryEntry;
import com.vellanix.util.FileUtil;

import java.io.InputStream;
import java.util.Vector;

public class ServerConfig implements Cloneable{
	private Dictionary config = new Dictionary();
	public static final String configFile = "MonitorConfig.txt";
	private String serverId = "", serverName = "", serverHost ="", serverPort = "";
	private Vector servers = new Vector();
	
	/**
	 * Object.clone makes a shallow copy, so the copy shares this object's config and servers list.
	 */
	public Object copy() throws CloneNotSupportedException {
		return super.clone();
	}

	public synchronized static Dictionary loadDefault() throws Exception {
		return load(configFile);
	}

	/**
	 * A path without a leading slash is resolved relative to this class's package, so configFile
	 * is looked up beside ServerConfig.
	 */
	public synchronized static Dictionary load(String filePath) throws Exception {
		InputStream input = null;
		try {
			input = ServerConfig.class.getResourceAsStream(filePath);
			return new Dictionary(input);
		} finally {
			FileUtil.safeClose(input);
		}
	}
	
	public void loadServers() throws CloneNotSupportedException
	{
		ServerConfig server;
		Dictionary serverDic;
		String id, name, host, port;	
		Vector vec = config.rootNode.children;
		// Appends to servers, so calling this twice lists every server twice.
		for (int i = 0; i < vec.size(); i++) {
			DictionaryEntry entry = (DictionaryEntry) vec.elementAt(i);
			serverDic = new Dictionary(entry);
			id = entry.name;
			name = serverDic.getString("ServerName");
			host = serverDic.getString("ServerHost");
			port = serverDic.getString("ServerPort");
			server = new ServerConfig();
			server.serverId = id;
			server.serverName = name;
			server.serverHost = host;
			server.serverPort = port;
			servers.addElement(server.clone());
			server = null;
		}
	}
	
	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getServerHost() {
		return this.serverHost;
	}
	public String getServerId() {
		return this.serverId;
	}
	public String getServerPort() {
		return this.serverPort;
	}
	public String getServerName() {
		return this.serverName;
	}
	public void setConfig(Dictionary config) {
		this.config = config;
	}
	
	/**
	 * Matches the id case-insensitively and returns the first match. Resetting server to null
	 * below makes a search with no match return null.
	 */
	public ServerConfig findServer(String serverId)
	{
		if (servers == null || servers.size() == 0) { return null; }
		ServerConfig server = null;
		for (int i = 0; i < servers.size(); i++) {
			server = (ServerConfig) servers.elementAt(i);
			if (server.serverId.equalsIgnoreCase(serverId)) { break; }
			server = null;
		}
		return server;
	}
	
	/**
	 * Returns one two-element Vector of id and name per server, or an empty Vector when none are
	 * loaded.
	 */
	public Vector getServerSummaries()
	{
		Vector servers = new Vector();
		if (this.servers == null || this.servers.size() == 0) {	return new Vector();}
		ServerConfig server;
		Vector serverVec;
		for (int i = 0; i < this.servers.size(); i++) {
			server = (ServerConfig) this.servers.elementAt(i);
			serverVec = new Vector();
			serverVec.addElement(server.serverId);
			serverVec.addElement(server.serverName);
			servers.addElement(serverVec.clone());
			serverVec = null;
		}
		return servers;
	}
	
	public boolean hasServers()
	{
		if (this.servers == null || this.servers.size() == 0) return false;
		return true;
	}
	
	/**
	 * Runs the expected call order once; its results are discarded.
	 */
	public static void printServers(String[] args) {
		ServerConfig serverConfig = new ServerConfig();
		try {
			serverConfig.setConfig(loadDefault());
			serverConfig.loadServers();
			//Search by serverId
			serverConfig.findServer("001");			
			//Get a list of all servers
			serverConfig.getServerSummaries();
			System.out.println("");
		}catch (Exception e) { e.printStackTrace(); }
	}
}
