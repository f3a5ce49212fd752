/*
 * Collects PrintWriter output in an in-memory string; getContent flushes first so buffered text is
 * included in the result.
 */
package com.vellanix.util;

import java.io.PrintWriter;
import java.io.StringWriter;

class StringPrintWriter extends PrintWriter {
    public StringPrintWriter() {
        super(new StringWriter());
    }

    public StringPrintWriter(int initialSize) {
        super(new StringWriter(initialSize));
    }

    public String getContent() {
        flush();
        return ((StringWriter) out).toString();
    }
}
