package com.vellanix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;

public class EscapeUtil {
    public static String escapeJava(String str) {
        return escapeJavaImpl(str, false);
    }

    public static byte[] escapeJavaBytes(byte src[]) {
        return escapeJavaBytesImpl(src, false);
    }

    public static void escapeJavaTo(Writer out, String str) throws IOException {
        escapeJavaToImpl(out, str, false);
    }

    public static String escapeJavaWithQuote(String str) {
        return escapeJavaImpl(str, true);
    }

    public static void escapeJavaWithQuoteTo(Writer out, String str) throws IOException {
        escapeJavaToImpl(out, str, true);
    }

    private static String escapeJavaImpl(String str, boolean escapeSingleQuote) {
        if (str == null)
            return null;
        try {
            StringPrintWriter writer = new StringPrintWriter(str.length() * 2);
            escapeJavaToImpl(writer, str, escapeSingleQuote);
            return writer.getContent();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    private static byte[] escapeJavaBytesImpl(byte src[], boolean escapeSingleQuote) {
        if (src == null)
            return null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            escapeJavaBytesToImpl(bos, src, escapeSingleQuote);
            return bos.toByteArray();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    private static void escapeJavaToImpl(Writer out, String str, boolean escapeSingleQuote)
            throws IOException {
        if (out == null)
            throw new IllegalArgumentException("The Writer must not be null");
        if (str == null)
            return;
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            char ch = str.charAt(i);
            if (ch > 0xfff) {
                out.write("\\u" + toHex(ch));
                continue;
            }
            if (ch > 0xff) {
                out.write("\\u0" + toHex(ch));
                continue;
            }
            if (ch > 0x7f) {
                out.write("\\u00" + toHex(ch));
                continue;
            }
            if (ch < ' ') {
                switch (ch) {
                    case 8: // '\b'
                        out.write('\\');
                        out.write('b');
                        break;

                    case 9: // '\t'
                        out.write('\\');
                        out.write('t');
                        break;

                    case 10: // '\n'
                        out.write('\\');
                        out.write('n');
                        break;

                    case 12: // '\f'
                        out.write('\\');
                        out.write('f');
                        break;

                    case 13: // '\r'
                        out.write('\\');
                        out.write('r');
                        break;

                    default:
                        if (ch > '\017') {
                            out.write("\\u00" + toHex(ch));
                        } else {
                            out.write("\\u000" + toHex(ch));
                        }
                        break;
                }
                continue;
            }
            switch (ch) {
                case 92: // '\\'
                    out.write('\\');
                    out.write('\\');
                    break;

                case 34: // '"'
                    out.write('\\');
                    out.write('"');
                    break;

                case 39: // '\''
                    if (escapeSingleQuote)
                        out.write('\\');
                    out.write('\'');
                    break;

                default:
                    out.write(ch);
                    break;
            }
        }
    }

    private static void escapeJavaBytesToImpl(ByteArrayOutputStream out, byte str[], boolean escapeSingleQuote)
            throws IOException {
        if (out == null)
            throw new IllegalArgumentException("The Writer must not be null");
        if (str == null)
            return;
        for (int i = 0; i < str.length; i++) {
            byte b = str[i];
            if (b >= 0 && b < 32) {
                switch (b) {
                    case 8: // '\b'
                        out.write('\\');
                        out.write('b');
                        break;

                    case 9: // '\t'
                        out.write('\\');
                        out.write('t');
                        break;

                    case 10: // '\n'
                        out.write('\\');
                        out.write('n');
                        break;

                    case 12: // '\f'
                        out.write('\\');
                        out.write('f');
                        break;

                    case 13: // '\r'
                        out.write('\\');
                        out.write('r');
                        break;

                    default:
                        if (b > 15) {
                            out.write(("\\u00" + toHex(b)).getBytes());
                        } else {
                            out.write(("\\u000" + toHex(b)).getBytes());
                        }
                        break;
                }
                continue;
            }
            switch (b) {
                case 92: // '\\'
                    out.write('\\');
                    out.write('\\');
                    break;

                case 34: // '"'
                    out.write('\\');
                    out.write('"');
                    break;

                case 39: // '\''
                    if (escapeSingleQuote)
                        out.write('\\');
                    out.write('\'');
                    break;

                default:
                    out.write(b);
                    break;
            }
        }
    }

    private static String toHex(char ch) {
        return Integer.toHexString(ch).toUpperCase();
    }

    private static String toHex(byte b) {
        return Integer.toHexString(b).toUpperCase();
    }

    /**
     * 去除字符串中带的 \ 回斜线
     * @param str String
     * @return String
     */
    public static String unescapeJava(String str) {
        if (str == null)
            return null;
        try {
            StringPrintWriter writer = new StringPrintWriter(str.length());
            unescapeJavaTo(writer, str);
            return writer.getContent();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    public static byte[] unescapeJavaBytes(byte bytes[]) {
        if (bytes == null)
            return null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            unescapeJavaBytesTo(bos, bytes);
            return bos.toByteArray();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    /**
     * 去除字符串中带的 \ 回斜线
     * @param out Writer
     * @param str String
     * @throws IOException
     */
    public static void unescapeJavaTo(Writer out, String str) throws IOException {
        if (out == null)
            throw new IllegalArgumentException("The Writer must not be null");
        if (str == null)
            return;
        int sz = str.length();
        StringBuffer unicode = new StringBuffer(4);
        boolean hadSlash = false;
        boolean inUnicode = false;
        for (int i = 0; i < sz; i++) {
            char ch = str.charAt(i);
            if (inUnicode) {
                unicode.append(ch);
                if (unicode.length() == 4) {
                    try {
                        int value = Integer.parseInt(unicode.toString(), 16);
                        out.write((char) value);
                        unicode.setLength(0);
                        inUnicode = false;
                        hadSlash = false;
                    } catch (NumberFormatException nfe) {
                        throw new IOException("Unable to parse unicode value: " + unicode);
                    }
                }
                continue;
            }
            if (hadSlash) {
                hadSlash = false;
                switch (ch) {
                    case 92: // '\\'
                        out.write('\\');
                        break;

                    case 39: // '\''
                        out.write('\'');
                        break;

                    case 34: // '"'
                        out.write('"');
                        break;

                    case 114: // 'r'
                        out.write('\r');
                        break;

                    case 102: // 'f'
                        out.write('\f');
                        break;

                    case 116: // 't'
                        out.write('\t');
                        break;

                    case 110: // 'n'
                        out.write('\n');
                        break;

                    case 98: // 'b'
                        out.write('\b');
                        break;

                    case 117: // 'u'
                        inUnicode = true;
                        break;

                    default:
                        out.write(ch);
                        break;
                }
                continue;
            }
            if (ch == '\\') {
                hadSlash = true;
                continue;
            }
            out.write(ch);
        }
        if (hadSlash)
            out.write('\\');
    }

    public static void unescapeJavaBytesTo(ByteArrayOutputStream out, byte bytes[]) throws IOException {
        if (out == null)
            throw new IllegalArgumentException("The Writer must not be null");
        if (bytes == null)
            return;
        int sz = bytes.length;
        StringBuffer unicode = new StringBuffer(4);
        boolean hadSlash = false;
        boolean inUnicode = false;
        for (int i = 0; i < sz; i++) {
            byte ch = bytes[i];
            if (inUnicode) {
                unicode.append((char) ch);
                if (unicode.length() == 4) {
                    try {
                        int value = Integer.parseInt(unicode.toString(), 16);
                        out.write(value);
                        unicode.setLength(0);
                        inUnicode = false;
                        hadSlash = false;
                    } catch (NumberFormatException nfe) {
                        throw new IOException("Unable to parse unicode value: " + unicode);
                    }
                }
                continue;
            }
            if (hadSlash) {
                hadSlash = false;
                switch (ch) {
                    case 92: // '\\'
                        out.write('\\');
                        break;

                    case 39: // '\''
                        out.write('\'');
                        break;

                    case 34: // '"'
                        out.write('"');
                        break;

                    case 114: // 'r'
                        out.write('\r');
                        break;

                    case 102: // 'f'
                        out.write('\f');
                        break;

                    case 116: // 't'
                        out.write('\t');
                        break;

                    case 110: // 'n'
                        out.write('\n');
                        break;

                    case 98: // 'b'
                        out.write('\b');
                        break;

                    case 117: // 'u'
                        inUnicode = true;
                        break;

                    default:
                        out.write(ch);
                        break;
                }
                continue;
            }
            if (ch == 92) {
                hadSlash = true;
                continue;
            }
            out.write(ch);
        }
        if (hadSlash)
            out.write('\\');
    }

    public static String unescapeJavaString(String str) {
        return unescapeJava(str);
    }

    public static void unescapeJavaInto(Writer out, String str) throws IOException {
        unescapeJavaTo(out, str);
    }

    public static String unescapeUrl(String str) {
        if (str == null)
            return null;
        try {
            StringPrintWriter writer = new StringPrintWriter(str.length());
            unescapeUrlTo(writer, str);
            return writer.getContent();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    public static byte[] unescapeUrlBytes(byte bytes[]) {
        if (bytes == null)
            return null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            unescapeUrlBytesTo(bos, bytes);
            return bos.toByteArray();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    public static void unescapeUrlTo(Writer out, String str) throws IOException {
        if (out == null)
            throw new IllegalArgumentException("The Writer must not be null");
        if (str == null)
            return;
        int sz = str.length();
        StringBuffer unicode = new StringBuffer(4);
        boolean hadSlash = false;
        boolean inUnicode = false;
        for (int i = 0; i < sz; i++) {
            char ch = str.charAt(i);
            if (inUnicode) {
                unicode.append(ch);
                if (unicode.length() == 4) {
                    try {
                        int value = Integer.parseInt(unicode.toString(), 16);
                        out.write((char) value);
                        unicode.setLength(0);
                        inUnicode = false;
                        hadSlash = false;
                    } catch (NumberFormatException nfe) {
                        throw new IOException("Unable to parse unicode value: " + unicode);
                    }
                }
                continue;
            }
            if (hadSlash) {
                hadSlash = false;
                switch (ch) {
                    case 37: // '%'
                        out.write('%');
                        break;

                    case 117: // 'u'
                        inUnicode = true;
                        break;

                    // otherwise a url-encoded byte (%XX)
                    default: {
                        StringBuffer digit = new StringBuffer(2);
                        digit.append(ch);
                        if (i + 1 >= sz)
                            throw new IOException("Unable to parse unicode value: " + digit);
                        digit.append(str.charAt(++i));
                        try {
                            int value = Integer.parseInt(digit.toString(), 16);
                            out.write(value);
                            hadSlash = false;
                        } catch (NumberFormatException nfe) {
                            throw new IOException("Unable to parse unicode value: " + unicode);
                        }
                        break;
                    }
                }
                continue;
            }
            if (ch == '%') {
                hadSlash = true;
                continue;
            }
            out.write(ch);
        }
        if (hadSlash)
            out.write('%');
    }

    public static void unescapeUrlBytesTo(ByteArrayOutputStream out, byte bytes[]) throws IOException {
        if (out == null)
            throw new IllegalArgumentException("The Writer must not be null");
        if (bytes == null)
            return;
        int sz = bytes.length;
        StringBuffer unicode = new StringBuffer(4);
        boolean hadSlash = false;
        boolean inUnicode = false;
        for (int i = 0; i < sz; i++) {
            byte ch = bytes[i];
            if (inUnicode) {
                unicode.append((char) ch);
                if (unicode.length() == 4) {
                    try {
                        int value = Integer.parseInt(unicode.toString(), 16);
                        out.write(value);
                        unicode.setLength(0);
                        inUnicode = false;
                        hadSlash = false;
                    } catch (NumberFormatException nfe) {
                        throw new IOException("Unable to parse unicode value: " + unicode);
                    }
                }
                continue;
            }
            if (hadSlash) {
                hadSlash = false;
                switch (ch) {
                    case 37: // '%'
                        out.write('%');
                        break;

                    case 117: // 'u'
                        inUnicode = true;
                        break;

                    // otherwise a url-encoded byte (%XX)
                    default: {
                        byte[] c = new byte[2];
                        c[0] = ch;
                        if (i + 1 >= sz)
                            throw new IOException("Unable to parse unicode value: " + (char) ch);
                        c[1] = bytes[++i];
                        try {
                            int value = Integer.parseInt(new String(c), 16);
                            out.write(value);
                            hadSlash = false;
                        } catch (NumberFormatException nfe) {
                            throw new IOException("Unable to parse unicode value: " + unicode);
                        }
                        break;
                    }
                }
                continue;
            }
            if (ch == 37) {
                hadSlash = true;
                continue;
            }
            out.write(ch);
        }
        if (hadSlash)
            out.write('%');
    }

    public static String encodeByFormat(String str) {
        if (str == null)
            return null;
        return TextCodec.PRIMARY.encode(str);
    }

    public static String decodeByFormat(String str) {
        if (str == null)
            return null;
        return TextCodec.PRIMARY.decode(str);
    }

    public static String encodeAlternate(String str) {
        if (str == null)
            return null;
        return TextCodec.ALTERNATE.encode(str);
    }

    public static String decodeAlternate(String str) {
        if (str == null)
            return null;
        return TextCodec.ALTERNATE.decode(str);
    }

    public static String escapeSql(String str) {
        if (str == null)
            return null;
        return StringUtil.replace(str, "'", "''");
    }

    public static byte[] escapeBytes(byte[] bytes, byte specialChar, byte escapeChar) throws IOException {
        if (bytes == null) {
            return bytes;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length);
        for (byte b : bytes) {
            if (b == escapeChar || b == specialChar) {
                out.write(escapeChar);
            }
            out.write(b);
        }
        return out.toByteArray();

    }

    public static byte[] unescapeDoubledBytes(byte[] bytes, byte specialChar, byte escapeChar)
            throws IOException {
        if (bytes == null) {
            return bytes;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length);
        boolean escaped = false;
        for (byte b : bytes) {
            if (b == escapeChar) {
                if (!escaped) {
                    escaped = true;
                } else {
                    escaped = false;
                    out.write(b);
                }
            } else if (b == specialChar) {
                if (escaped) {
                    escaped = false;
                }
                out.write(b);
            } else {
                if (escaped) {
                    out.write(escapeChar);
                    escaped = false;
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    public static String escapeJavaScript(String str) {
        return escapeJavaScriptImpl(str, false);
    }

    public static byte[] escapeJavaScriptBytes(byte src[]) {
        return escapeJavaScriptBytesImpl(src, false);
    }

    private static String escapeJavaScriptImpl(String str, boolean escapeSingleQuote) {
        if (str == null)
            return null;
        try {
            StringPrintWriter writer = new StringPrintWriter(str.length() * 2);
            escapeJavaScriptToImpl(writer, str, escapeSingleQuote);
            return writer.getContent();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    private static byte[] escapeJavaScriptBytesImpl(byte src[], boolean escapeSingleQuote) {
        if (src == null)
            return null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            escapeJavaScriptBytesToImpl(bos, src, escapeSingleQuote);
            return bos.toByteArray();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    private static void escapeJavaScriptToImpl(Writer out, String str, boolean escapeSingleQuote)
            throws IOException {
        if (out == null)
            throw new IllegalArgumentException("The Writer must not be null");
        if (str == null)
            return;
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            char ch = str.charAt(i);
            if (ch < ' ') {
                switch (ch) {
                    case 8: // '\b'
                        out.write('\\');
                        out.write('b');
                        break;

                    case 9: // '\t'
                        out.write('\\');
                        out.write('t');
                        break;

                    case 10: // '\n'
                        out.write('\\');
                        out.write('n');
                        break;

                    case 12: // '\f'
                        out.write('\\');
                        out.write('f');
                        break;

                    case 13: // '\r'
                        out.write('\\');
                        out.write('r');
                        break;

                    default:
                        out.write(ch);
                        break;
                }
                continue;
            }
            switch (ch) {
                case 92: // '\\'
                    out.write('\\');
                    out.write('\\');
                    break;

                case 34: // '"'
                    out.write('\\');
                    out.write('"');
                    break;

                case 39: // '\''
                    if (escapeSingleQuote)
                        out.write('\\');
                    out.write('\'');
                    break;

                default:
                    out.write(ch);
                    break;
            }
        }
    }

    private static void escapeJavaScriptBytesToImpl(ByteArrayOutputStream out, byte str[],
            boolean escapeSingleQuote)
            throws IOException {
        if (out == null)
            throw new IllegalArgumentException("The Writer must not be null");
        if (str == null)
            return;
        for (int i = 0; i < str.length; i++) {
            byte b = str[i];
            if (b < 32) {
                switch (b) {
                    case 8: // '\b'
                        out.write('\\');
                        out.write('b');
                        break;

                    case 9: // '\t'
                        out.write('\\');
                        out.write('t');
                        break;

                    case 10: // '\n'
                        out.write('\\');
                        out.write('n');
                        break;

                    case 12: // '\f'
                        out.write('\\');
                        out.write('f');
                        break;

                    case 13: // '\r'
                        out.write('\\');
                        out.write('r');
                        break;

                    default:
                        out.write(b);
                        break;
                }
                continue;
            }
            switch (b) {
                case 92: // '\\'
                    out.write('\\');
                    out.write('\\');
                    break;

                case 34: // '"'
                    out.write('\\');
                    out.write('"');
                    break;

                case 39: // '\''
                    if (escapeSingleQuote)
                        out.write('\\');
                    out.write('\'');
                    break;

                default:
                    out.write(b);
                    break;
            }
        }
    }
}
