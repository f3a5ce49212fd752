package com.vellanix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    /**
     * Reads up to and including the separator, or to the end of the stream. Returns null when
     * the stream had nothing left.
     */
    public static byte[] readUntil(InputStream in, byte[] sep) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < sep.length && (b = in.read()) >= 0) {
            out.write(b);
            if (b == (sep[matched] & 0xff)) {
                matched++;
            }
            else {
                // restart the match; this byte may itself begin the separator
                matched = (b == (sep[0] & 0xff)) ? 1 : 0;
            }
        }
        return out.size() == 0 ? null : out.toByteArray();
    }
}
