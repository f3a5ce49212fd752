/*
 * Holds shared string constants: a set of punctuation, bracket and whitespace characters, and
 * single-digit strings from zero to eight.
 */
package com.vellanix.config;

public class CharConstants {
	/**
	 * Both quote characters and a tab are included alongside the space.
	 */
	public static String SPECIAL_CHARS = "/\\[]{}()`~!@#$%^&*;,?'\"\t ";   // anche spazio
	
	public static String DIGIT_0 = "0";
	public static String DIGIT_1 = "1";
	public static String DIGIT_2 = "2";
	public static String DIGIT_3 = "3";
	public static String DIGIT_4 = "4";
	public static String DIGIT_5 = "5";
	public static String DIGIT_6 = "6";
	public static String DIGIT_7 = "7";
	public static String DIGIT_8 = "8";


	
}
