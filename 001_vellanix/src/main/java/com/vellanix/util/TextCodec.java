package com.vellanix.util;

/**
 * The two reversible text codecs of EscapeUtil: PRIMARY escapes like a Java string literal,
 * ALTERNATE also escapes single quotes. Both decode with unescapeJava.
 */
public enum TextCodec {
    PRIMARY {
        public String encode(String s) {
            return EscapeUtil.escapeJava(s);
        }
    },
    ALTERNATE {
        public String encode(String s) {
            return EscapeUtil.escapeJavaWithQuote(s);
        }
    };

    public abstract String encode(String s);

    public String decode(String s) {
        return EscapeUtil.unescapeJava(s);
    }
}
