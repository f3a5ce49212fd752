/*
 * Carries one request or reply between client and server: keyed fields are the map's own entries,
 * and next to them are a header map, one body object and an optional AppException. The no-argument
 * constructor fills the header with all seven known keys set to "". write packs header, fields,
 * body and error into a HashMap envelope, serializes it and sends it as one length-prefixed frame.
 * The stream constructor reads the frame back and unpacks the envelope in the same layout. While
 * reading, openEnvelopeStream refuses any class outside java.lang, java.util and java.math.
 */
package com.vellanix.server;

import com.vellanix.util.AppException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * One message between client and server: keyed fields (the map entries), header strings, one
 * body object and an optional error. On the wire each message is one frame: int protocol version,
 * int length, then that many bytes of a Java-serialized envelope holding only JDK types.
 */
public class Message extends HashMap<String, Object> {
    public static final int DEFAULT_PROTOCOL_VERSION = 2;
    private static final String[] HEADERS = {"requestId", "responseId", "command", "action",
            "appCode", "serverName", "target"};
    /**
     * Starts with every HEADERS key set to "", so a header getter returns "" rather than null for
     * a key that was never set.
     */
    private HashMap<String, String> header = new HashMap<String, String>();
    private int protocolVersion = DEFAULT_PROTOCOL_VERSION;
    private Object body;
    private AppException error;

    public Message() {
        for (int i = 0; i < HEADERS.length; i++) {
            header.put(HEADERS[i], "");
        }
    }

    public Message(InputStream in) throws IOException {
        this(in, DEFAULT_PROTOCOL_VERSION);
    }

    /**
     * Blocks until one whole frame is read. The version written in the frame is kept, so any
     * version is accepted. Throws EOFException at end of stream.
     */
    public Message(InputStream in, int protocolVersion) throws IOException {
        // Calling this() first means header keys absent from the received header keep "".
        this();
        DataInputStream din = new DataInputStream(in);
        this.protocolVersion = din.readInt();
        // The second int sets the byte count; readFully then waits for exactly that many bytes and
        // throws EOFException if the stream ends first.
        byte[] data = new byte[din.readInt()];
        din.readFully(data);
        HashMap envelope;
        try {
            envelope = (HashMap)openEnvelopeStream(new ByteArrayInputStream(data)).readObject();
        }
        catch (ClassNotFoundException ex) {
            // A class missing at read time reaches the caller as an IOException carrying the
            // exception's text.
            throw new IOException(ex.toString());
        }
        header.putAll((HashMap)envelope.get("header"));
        putAll((HashMap)envelope.get("fields"));
        body = envelope.get("body");
        // The error travels as three Strings in the order reason, context, params, the same order
        // write uses.
        String[] err = (String[])envelope.get("error");
        if (err != null) {
            error = new AppException(err[0], err[1], err[2]);
        }
    }

    // The envelope holds JDK types only; any other class name is refused before it is loaded
    private static ObjectInputStream openEnvelopeStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Array descriptors are reduced to their element type: "[Ljava.lang.String;"
                // becomes "java.lang.String;", which passes, and "[I" becomes "I".
                String name = desc.getName().replaceFirst("^\\[+L?", "");
                // Names of one character are the primitive codes left from arrays such as "[I", so
                // they are let through.
                if (name.length() > 1 && !name.startsWith("java.lang.") && !name.startsWith("java.util.")
                        && !name.startsWith("java.math.")) {
                    throw new InvalidClassException(name, "Unexpected class in message");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Writes one whole frame and flushes.
     */
    public void write(OutputStream out) throws IOException {
        HashMap<String, Object> envelope = new HashMap<String, Object>();
        envelope.put("header", header);
        // The fields are copied into a plain HashMap because a Message would be serialized as a
        // com.vellanix class, which the reader refuses; the body must also be made only of JDK
        // types for the same reason.
        envelope.put("fields", new HashMap<String, Object>(this));
        envelope.put("body", body);
        if (error != null) {
            envelope.put("error", new String[] {error.getReason(), error.getContext(), error.getParams()});
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        oos.writeObject(envelope);
        // Closing first flushes every byte into the buffer, so bytes.size() below is the full
        // envelope length.
        oos.close();
        // The whole frame is built in memory and written with one write call; a 300-byte envelope
        // gives a 308-byte frame (two 4-byte ints plus the envelope).
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(frame);
        dout.writeInt(protocolVersion);
        dout.writeInt(bytes.size());
        bytes.writeTo(dout);
        dout.flush();
        out.write(frame.toByteArray());
        out.flush();
    }

    /**
     * Returns the field as a String (toString for other values), or null when absent.
     */
    public String get(String key) {
        // super.get is needed because this get(String) hides the map's own get.
        Object value = super.get(key);
        return value == null ? null : value.toString();
    }

    public String getString(String key) {
        return get(key);
    }

    public void setString(String key, String value) {
        put(key, value);
    }

    public void addField(String key, String value) {
        put(key, value);
    }

    public void setBytes(String key, byte[] value) {
        put(key, value);
    }

    public byte[] getBytes(String key) {
        // The stored value is cast, so a field of another type throws ClassCastException; an
        // absent key gives null.
        return (byte[])super.get(key);
    }

    public Vector getVector(String key) {
        return (Vector)super.get(key);
    }

    public Vector load(String key) {
        return getVector(key);
    }

    public void save(String key, Vector value) {
        put(key, value);
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    /**
     * Returns the same object as getBody.
     */
    public Object getData() {
        return body;
    }

    public String getRequestId() {
        return header.get("requestId");
    }

    public void setRequestId(String requestId) {
        header.put("requestId", requestId);
    }

    public String getResponseId() {
        return header.get("responseId");
    }

    public void setResponseId(String responseId) {
        header.put("responseId", responseId);
    }

    public String getCommand() {
        return header.get("command");
    }

    public void setCommand(String command) {
        header.put("command", command);
    }

    public String getAction() {
        return header.get("action");
    }

    public void setAction(String action) {
        header.put("action", action);
    }

    public void setAppCode(String appCode) {
        header.put("appCode", appCode);
    }

    public String getServerName() {
        return header.get("serverName");
    }

    public void setServerName(String serverName) {
        header.put("serverName", serverName);
    }

    public void setTarget(String target) {
        header.put("target", target);
    }

    public void setError(AppException error) {
        this.error = error;
    }

    public AppException getException() {
        return error;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }
}
