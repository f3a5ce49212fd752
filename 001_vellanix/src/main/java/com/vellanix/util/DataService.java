/*
 * Declares row operations addressed by a transaction code, data type and entry string: query,
 * list, save, insert, delete, update and run a command. Every method may throw any Exception.
 */
package com.vellanix.util;

import java.util.Vector;

public interface DataService {
	public String query(String sTxnCode, String sDataType, String sEntry) throws Exception;

	public Vector listRows(String sTxnCode, String sDataType, String sEntry) throws Exception;

	public void saveRows(Vector vRows) throws Exception;

	public void insertRow(String sTxnCode, String sDataType, String sEntry) throws Exception;

	public void deleteRow(String sTxnCode, String sDataType, String sEntry) throws Exception;

	public void updateRow(String sTxnCode, String sDataType, String sEntry, String sEntry2) throws Exception;

	public String runCommand(String sTxnCode, String sDataType, String sEntry, String sEntry2) throws Exception;
}
