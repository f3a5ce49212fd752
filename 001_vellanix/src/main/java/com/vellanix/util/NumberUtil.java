/*
 * Checks and parses numbers, requiring the whole string to be consumed; the String overloads build
 * a DecimalFormat from a pattern, the others use the default locale's number format. isNumber
 * gives false and parseNumber gives NaN when parsing fails or stops early.
 */
package com.vellanix.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class NumberUtil
{
    public static boolean isNumber(String s)
    {
        return isNumber(s, NumberFormat.getNumberInstance());
    }

    public static boolean isNumber(String s, String f)
    {
        return isNumber(s, new DecimalFormat(f));
    }

    public static boolean isNumber(String s, NumberFormat nf)
    {
        try
        {
            ParsePosition p = new ParsePosition(0);
            Object o = nf.parse(s, p);
            // The ParsePosition form returns null instead of throwing and records how far it got:
            // "12abc" stops at index 2, short of 5, so it is rejected. Empty input gives null; a
            // null s throws and ends up false.
            if (o == null || p.getIndex() < s.length())
                return false;
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public static double parseNumber(String s)
    {
        return parseNumber(s, NumberFormat.getNumberInstance());
    }

    public static double parseNumber(String s, String f)
    {
        return parseNumber(s, new DecimalFormat(f));
    }

    public static double parseNumber(String s, NumberFormat nf)
    {
        try
        {
            ParsePosition p = new ParsePosition(0);
            Number n = nf.parse(s, p);
            // NaN lets callers tell a failure from a parsed 0; test it with Double.isNaN.
            if (n == null || p.getIndex() < s.length())
            		return Double.NaN;
            return n.doubleValue();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return Double.NaN;
        }
    }
}
