/*
 * Serializable holder for one login's settings: user, password, host, port, algorithm, language,
 * save-password flag, service name, protocol version and index. Only getServiceName derives a
 * value; the other accessors read or write their field directly.
 */
package com.vellanix.util;

import java.io.Serializable;

public class ObjLoginInfo implements Serializable {
	public ObjLoginInfo() {}

	private String userName;
	private String password;
	private String host;
	private int port;
	private String algorithm;
	/**
	 * Language and serviceName start as empty strings, not null.
	 */
	private String language="";
	private boolean savePass;
	private String serviceName = "";
	/**
	 * Stays 2 unless setDdtpVersion is called.
	 */
	private int ddtpVersion = 2;
	private int index;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setSavePass(boolean savePass) {
		this.savePass = savePass;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public String getLanguage() {
		return language;
	}

	public boolean getSavePass() {
		return savePass;
	}

	public String getServiceName() {
		// With no service name, a label is built from host and port, so host "srv" and port 8080
		// give "srv(8080)"; a null serviceName makes this line throw NullPointerException.
		if (serviceName.equals(""))
			return host + "(" + port + ")";
		return serviceName;
	}

	public void setDdtpVersion(int ddtpVersion) {
		this.ddtpVersion = ddtpVersion;
	}

	public int getDdtpVersion() {
		return ddtpVersion;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
