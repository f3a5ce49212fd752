/*
 * Holds one client's connection and login settings plus a table of named sections, each backed by
 * a Column that carries a type level and a list of items. Plain fields are set and read through
 * paired accessors. The section methods all look up the Column for a name and create and register
 * one on first use, so the setters never fail for an unknown section. decryptToken turns the
 * stored token into the password used at login, and toVector flattens some of the fields into a
 * positional list.
 */
package com.vellanix.util;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ClientSettings {
    private String userName;
    private String serverHost;
    private String threadName;
    private String sessionToken;
    private String algorithm;
    private String clientName;
    /**
     * retryCount starts at 2 and debug starts false; the other flags start false and the strings
     * start null until set.
     */
    private int retryCount = 2;
    private int serverPort;
    private boolean compressed;
    private boolean autoConnect;
    private boolean debug = false;
    private boolean loggedIn;
    /**
     * Maps a section name to its Column. A Hashtable rejects null keys, so a null section name
     * makes every section method throw NullPointerException.
     */
    private Hashtable sections = new Hashtable();

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setServerHost(final String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServerHost() {
        return this.serverHost;
    }

    public void setServerPort(final int serverPort) {
        this.serverPort = serverPort;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public void setThreadName(final String threadName) {
        this.threadName = threadName;
    }

    public String getThreadName() {
        return this.threadName;
    }

    public void setSessionToken(final String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    /**
     * Decrypts the token with the shared TripleDesCrypto instance and strips every occurrence of
     * the fixed digit string. If the algorithm is listed and text remains, it decodes once more
     * with that algorithm. Any exception is swallowed and the value reached so far is returned.
     * That is empty if the first decryption threw, or the stripped text if a later step threw, for
     * example when a null algorithm makes indexOf throw NullPointerException.
     */
    public String decryptToken() {
        String s = "";
        try {
            s = TripleDesCrypto.getInstance().decrypt(this.sessionToken);
            s = s.replaceAll("125127730", "");
            // This is a substring test on the comma list, so "RSA" is found at index 4 and passes.
            if ("SHA,RSA,".indexOf(this.algorithm) >= 0 && !s.equals("")) {
                s = StringUtil.decryptWithAlgorithm(s, this.algorithm);
            }
        } catch (Exception ex) {
        }
        return s;
    }

    public void setAlgorithm(final String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setCompressed(final boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public void setAutoConnect(final boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isAutoConnect() {
        return this.autoConnect;
    }

    public void setDebug(final boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setLoggedIn(final boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void setClientName(final String clientName) {
        this.clientName = clientName;
    }

    public String getClientName() {
        return this.clientName;
    }

    /**
     * Replaces both the item list and the type of the section's Column in one call.
     */
    public void setSectionValues(final String section, final int type, final List v) {
        Object value = null;
        Column column;
        if (this.sections.containsKey(section)) {
            column = (Column) this.sections.get(section);
        } else {
            column = new Column();
            this.sections.put(section, column);
        }
        column.setItems(v);
        column.setType(type);
    }

    public void setSectionLevel(final String section, final int type) {
        Object value = null;
        Column column;
        if (this.sections.containsKey(section)) {
            column = (Column) this.sections.get(section);
        } else {
            column = new Column();
            this.sections.put(section, column);
        }
        column.setType(type);
    }

    /**
     * An unknown section reports level 1 without being created.
     */
    public int getSectionLevel(final String section) {
        if (this.sections.containsKey(section)) {
            return ((Column) this.sections.get(section)).getType();
        }
        return 1;
    }

    /**
     * Appends one entry to the section's existing items rather than replacing them.
     */
    public void setSectionFilter(final String section, final ConfigEntry filter) {
        Object value = null;
        Column column;
        if (this.sections.containsKey(section)) {
            column = (Column) this.sections.get(section);
        } else {
            column = new Column();
            this.sections.put(section, column);
        }
        column.addItem(filter);
    }

    public void setSectionItems(final String section, final List v) {
        Object value = null;
        Column column;
        if (this.sections.containsKey(section)) {
            column = (Column) this.sections.get(section);
        } else {
            column = new Column();
            this.sections.put(section, column);
        }
        column.setItems(v);
    }

    /**
     * Returns null, not an empty list, when the section has never been set.
     */
    public List getSectionItems(final String section) {
        Object value = null;
        if (this.sections.containsKey(section)) {
            return ((Column) this.sections.get(section)).getItems();
        }
        return null;
    }

    /**
     * Returns the live table itself, so changes made by callers also change this object.
     */
    public Hashtable getSections() {
        return this.sections;
    }

    /**
     * Produces nine elements in fixed order: user, retries, logged-in, host, port, thread,
     * compressed, debug, auto-connect. Retries and port go in as boxed Integers, while the
     * booleans go in as "true" or "false" strings. The token, algorithm, client name and sections
     * are left out. Readers depend on these positions.
     */
    public Vector toVector() {
        final Vector vector = new Vector();
        vector.addElement(this.userName);
        vector.addElement(this.retryCount);
        vector.addElement(String.valueOf(this.loggedIn));
        vector.addElement(this.serverHost);
        vector.addElement(this.serverPort);
        vector.addElement(this.threadName);
        vector.addElement(String.valueOf(this.compressed));
        vector.addElement(String.valueOf(this.debug));
        vector.addElement(String.valueOf(this.autoConnect));
        return vector;
    }
}
