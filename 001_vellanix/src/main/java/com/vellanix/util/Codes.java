/*
 * Holds shared string constants: a set of special characters, numeric codes "0" to "11" and names
 * of parameter editor types. The fields are public static but not final, so any code can reassign
 * them.
 */
package com.vellanix.util;

public class Codes {
	/**
	 * Ends with a tab and a space.
	 */
	public static String SPECIAL_CHARS = "/\\[]{}()`~!@#$%^&*;,?'\"\t ";
	public static String CODE_0 = "0";
	public static String CODE_1 = "1";
	public static String CODE_2 = "2";
	public static String CODE_3 = "3";
	public static String CODE_4 = "4";
	public static String CODE_5 = "5";
	public static String CODE_6 = "6";
	public static String CODE_7 = "7";
	public static String CODE_8 = "8";
	public static String CODE_9 = "9";
	public static String CODE_10 = "10";
	public static String CODE_11 = "11";
	/**
	 * Parameter editor types, as sent in the thread settings (DialogParamSetting.createEditor).
	 */
	public static String TYPE_TEXT = "TEXT";
	public static String TYPE_NUMBER = "NUMBER";
	public static String TYPE_COMBO = "COMBO";
	public static String TYPE_TABLE = "TABLE";
	public static String TYPE_TABULAR = "TABULAR";
	public static String TYPE_FTP = "FTP";
}
