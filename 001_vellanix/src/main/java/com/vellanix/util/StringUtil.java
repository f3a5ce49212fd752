package com.vellanix.util;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * String helpers. replace and split take their separators literally, not as regular expressions.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Returns def when value is null, otherwise value.toString().
     */
    public static String nvl(Object value, String def) {
        return value == null ? def : value.toString();
    }

    public static String valueOrDefault(Object value, String def) {
        return nvl(value, def);
    }

    public static String defaultIfNull(Object value, String def) {
        return nvl(value, def);
    }

    public static String asString(Object value, String def) {
        return nvl(value, def);
    }

    public static String toStringOrDefault(Object value, String def) {
        return nvl(value, def);
    }

    /**
     * Replaces every occurrence of the literal text find.
     */
    public static String replace(String s, String find, String repl) {
        if (s == null || find == null || find.length() == 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int pos;
        while ((pos = s.indexOf(find, start)) >= 0) {
            sb.append(s, start, pos).append(repl);
            start = pos + find.length();
        }
        return sb.append(s.substring(start)).toString();
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Digest of the text with the named algorithm (e.g. "SHA"), as lower-case hex.
     */
    public static String hash(String s, String algorithm) throws Exception {
        return encode(s.getBytes(), algorithm);
    }

    public static String encode(byte[] data, String algorithm) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }

    /**
     * Gives the same text that encode gives for the password's bytes, which is what the server is
     * sent at login.
     */
    public static String decryptWithAlgorithm(String s, String algorithm) throws Exception {
        return encode(s.getBytes(), algorithm);
    }

    /**
     * Comma-separated list, each item trimmed.
     */
    public static String[] split(String s) {
        Vector v = toVector(s);
        return (String[])v.toArray(new String[v.size()]);
    }

    public static String[] split(String s, String sep) {
        Vector v = toVector(s, sep);
        return (String[])v.toArray(new String[v.size()]);
    }

    public static Vector toVector(String s) {
        Vector v = toVector(s, ",");
        for (int i = 0; i < v.size(); i++) {
            v.setElementAt(((String)v.elementAt(i)).trim(), i);
        }
        return v;
    }

    /**
     * Parts between literal separators; empty parts are kept. A null or empty text gives no parts.
     */
    public static Vector toVector(String s, String sep) {
        Vector v = new Vector();
        if (s == null || s.length() == 0) {
            return v;
        }
        int start = 0;
        int pos;
        while ((pos = s.indexOf(sep, start)) >= 0) {
            v.addElement(s.substring(start, pos));
            start = pos + sep.length();
        }
        v.addElement(s.substring(start));
        return v;
    }

    /**
     * Tokens separated by commas and/or white space.
     */
    public static Vector tokenize(String s) {
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(s, ", \t\r\n");
        while (st.hasMoreTokens()) {
            v.addElement(st.nextToken());
        }
        return v;
    }

    /**
     * Paths of all files under the directory, recursively.
     */
    public static String[] listFilePaths(String directory) throws IOException {
        Vector v = new Vector();
        addFilePaths(new File(directory), v);
        return (String[])v.toArray(new String[v.size()]);
    }

    private static void addFilePaths(File dir, Vector paths) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("Cannot list " + dir.getPath());
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                addFilePaths(files[i], paths);
            }
            else {
                paths.addElement(files[i].getPath());
            }
        }
    }
}
