/*
 * Contract for file operations on a remote host reached by address and password. Files are
 * checked, listed, read, written, uploaded or deleted by directory and file name or by full path.
 * Every method except exists declares throws Exception.
 */
package com.vellanix.util;

import java.net.InetAddress;
import java.util.Vector;

public interface RemoteFileService {

	public boolean exists(String filePath);

	public void putFile(String localDir, String remoteDir,
			String fileName) throws Exception;

	public void connect(InetAddress address, String password)
			throws Exception;

	public String readText(String remoteDir,
			String fileName) throws Exception;

	public void writeText(String remoteDir,
			String fileName, String text) throws Exception;

	public Vector listFiles(String dirPath) throws Exception;

	public void deleteFile(String filePath) throws Exception;

	public boolean isAvailable(String host) throws Exception;

}
