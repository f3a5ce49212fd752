/*
 * Checks, parses and shifts dates. The check and parse overloads all funnel into the DateFormat
 * versions, which switch that format to strict parsing, so a caller's DateFormat is left
 * non-lenient; a failure makes isDate return false and parseDate print the stack trace and return
 * null. DateFormat.parse(String) needs only a leading part of s to parse, so text after a valid
 * date is accepted. Each add method goes through addField.
 */
package com.vellanix.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static boolean isDate(String s)
    {
        // Default-style date format of the default locale.
        return isDate(s, DateFormat.getDateInstance());
    }

    public static boolean isDate(String s, String f)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(f);
        sdf.setLenient(false);
        return isDate(s, sdf);
    }

    public static boolean isDate(String s, DateFormat df)
    {
        try
        {
            df.setLenient(false);
            Object o = df.parse(s);
            if (o != null)
                return true;
            return false;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public static Date parseDate(String s)
    {
        return parseDate(s, DateFormat.getDateInstance());
    }

    public static Date parseDate(String s, String f)
    {
        return parseDate(s, new SimpleDateFormat(f));
    }

    public static Date parseDate(String s, DateFormat df)
    {
        try
        {
            df.setLenient(false);
            return df.parse(s);
        }
        catch (Exception ex)
        {
        		ex.printStackTrace();
        		return null;
        }
    }
    /**
     * Adds the given number of seconds to a date
     * @param srcDate date to change
     * @param seconds number of seconds to add
     * @return the shifted date
     */
    public static Date addSeconds(Date srcDate, int seconds) {
    	return addField(srcDate, seconds, Calendar.SECOND);
    }
    
    public static Date addMinutes(Date srcDate, int minutes) {
    	return addField(srcDate, minutes, Calendar.MINUTE);
    }
    
    public static Date addHours(Date srcDate, int hours) {
    	return addField(srcDate, hours, Calendar.HOUR);
    }
    
    public static Date addDays(Date srcDate, int days) {
    	return addField(srcDate, days, Calendar.DATE);
    }
    public static Date addMonths(Date srcDate, int months) {
    	return addField(srcDate, months, Calendar.MONTH);
    }
    public static Date addYears(Date srcDate, int years) {
    	return addField(srcDate, years, Calendar.YEAR);
    }
    
    /**
     * Works in the default time zone; value may be negative. Calendar.add carries into larger
     * fields and clamps the day where needed: one month after 31 January gives the last day of
     * February.
     */
    public static Date addField(Date srcDate, int value, int field) {
    	Calendar calendar = Calendar.getInstance();
	    calendar.setTime(srcDate);
	    calendar.add(field, value);
	    return calendar.getTime();
    }
}
