/*
 * Turns plain text into an HTML fragment: angle brackets are escaped, tabs become four spaces,
 * line breaks become <br>, and pairs of spaces keep their width with &nbsp;. toHtml splits on the
 * break marker and rebuilds the text, dropping empty lines.
 */
package com.vellanix.util;

import java.util.Vector;
import java.util.regex.Pattern;

public class HtmlUtil {
	private final static String LINE_BREAK = "<br>";

	/**
	 * Keeps empty pieces, including a trailing one: splitting "a<br>" on "<br>" gives "a" and "".
	 * offset never passes the length, so the last piece is always added.
	 */
	public static Vector split(String value, String separator)
	{
		Vector t = new Vector();
		int index;
		int offset = 0;
		while( (index = value.indexOf(separator, offset)) >= 0)
		{
			t.addElement(value.substring(offset, index));
			offset = index + separator.length();
		}
		if(offset <= value.length())
			t.addElement(value.substring(offset, value.length()));
		return t;
	}

	public static String escapeSpaces(String val) {
		return replaceDoubleSpaces(val);
	}
	
	public static String replaceDoubleSpaces(String val) {
		// Each pair of spaces becomes "&nbsp; ". Four spaces become "&nbsp; &nbsp; " and three
		// become "&nbsp;  ".
		return Pattern.compile("( ){2}").matcher(val).replaceAll("&nbsp; ");
	}
	
	public static String toHtml(String text) {
		String result = "";
		text = StringUtil.replace(text, "<", "&lt;");
		text = StringUtil.replace(text, ">", "&gt;");
		text = text.replaceAll("\t", "    ");
		// Also converts the two-character escapes backslash-t, backslash-n and backslash-r.
		text = StringUtil.replace(text, "\\t", "    ");
		// Two-byte pairs are replaced before a lone \n so each pair gives one break, not two; a
		// lone \r becomes a space.
		text = text.replaceAll("\n\r", LINE_BREAK);
		text = text.replaceAll("\r\n", LINE_BREAK);
		text = text.replaceAll("\n", LINE_BREAK);
		text = StringUtil.replace(text, "\\n", LINE_BREAK);
		text = text.replaceAll("\r", " ");
		text = StringUtil.replace(text, "\\r", " ");
		Vector v = split(text, LINE_BREAK);
		for(int i=0; i<v.size(); i++) {
			String val = v.elementAt(i).toString();
			val = escapeSpaces(val);
			// Blank lines are dropped and every kept line, the last included, ends with <br>:
			// "a\n\nb" becomes "a<br>b<br>".
			if(!val.equals(""))
				result += val + LINE_BREAK;
		}
		return result;
	}
}
