/*
 * Stand-in: part of the stand-in thread-manager server. The real server is another program that
 * this repository does not hold; this small replacement serves the client for trying it out and
 * for tests.
 */
package com.vellanix.standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The state the stand-in server keeps: users, thread definitions with their log lines, settings,
 * schedules and log files, and FTP settings. Read from a plain text data file (see
 * data/threads.txt); kept in memory afterwards.
 */
public class ServerData {
    public static final String STARTED = "1";
    public static final String STOPPED = "2";
    public static final String DATE_TIME = "dd/MM/yyyy HH:mm:ss";

    public Hashtable server = new Hashtable();
    public LinkedHashMap users = new LinkedHashMap();
    public Vector startupTypes = new Vector();
    public LinkedHashMap threads = new LinkedHashMap();
    /** Rows of 15 Strings: server name, then the 14 columns of Out.vtData. */
    public Vector ftpRows = new Vector();
    public StringBuffer board = new StringBuffer();
    private int lastThreadId = 0;
    private int lastFtpId = 0;

    /**
     * One thread definition and what the server keeps for it.
     */
    public static class ThreadDef {
        public String id, name, className, startupType, status = STOPPED;
        /** Lines the thread logs while running, in turn. */
        public Vector logLines = new Vector();
        public int nextLine = 0;
        public long nextLogAt = 0;
        /** Recent stamped lines, sent as the initial log at login. */
        public Vector history = new Vector();
        /** Parameter rows [name, value, type, type data, description, index]. */
        public Vector settings = new Vector();
        /** Rows [day, start time, end time]. */
        public Vector schedule = new Vector();
        /** File name -> LogFile. */
        public LinkedHashMap logFiles = new LinkedHashMap();

        public LogFile getLogFile(String fileName) {
            LogFile file = (LogFile) logFiles.get(fileName);
            if (file == null) {
                file = new LogFile();
                logFiles.put(fileName, file);
            }
            return file;
        }

        public boolean isRunning() {
            return STARTED.equals(status);
        }
    }

    /**
     * One of a thread's log files: its lines and when it last changed.
     */
    public static class LogFile {
        public Vector lines = new Vector();
        public Date modified = new Date();

        public void append(String line) {
            lines.addElement(line);
            modified = new Date();
        }

        public long size() throws Exception {
            long size = 0;
            for (int i = 0; i < lines.size(); i++) {
                size += lines.elementAt(i).toString().getBytes("UTF-8").length + 1;
            }
            return size;
        }
    }

    public static ServerData load(String fileName) throws Exception {
        Reader in = new InputStreamReader(new FileInputStream(fileName), "UTF-8");
        try {
            return load(in);
        } finally {
            in.close();
        }
    }

    /**
     * Lines "[section args]" open a section; "#" starts a comment line; fields are split at "|".
     * A line that starts with a tab or space belongs to the parameter row above it (settings only).
     * See data/threads.txt for the sections.
     */
    public static ServerData load(Reader reader) throws Exception {
        ServerData data = new ServerData();
        BufferedReader in = new BufferedReader(reader);
        String section = "";
        String[] args = new String[0];
        Vector lastParam = null;
        String line;
        while ((line = in.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.length() == 0 || trimmed.startsWith("#")) {
                continue;
            }
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                args = trimmed.substring(1, trimmed.length() - 1).trim().split("\\s+", 4);
                section = args[0];
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (section.equals("server")) {
                int i = line.indexOf('=');
                data.server.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
            } else if (section.equals("board")) {
                data.board.append(line).append('\n');
            } else if (section.equals("users")) {
                data.users.put(f[0].trim(), f[1].trim());
            } else if (section.equals("startupTypes")) {
                data.startupTypes.addElement(toVector(f));
            } else if (section.equals("threads")) {
                ThreadDef t = data.addThread(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim());
                t.status = f[4].trim();
            } else if (section.equals("log")) {
                data.getThread(args[1]).logLines.addElement(trimmed);
            } else if (section.equals("logfile")) {
                LogFile file = data.getThread(args[1]).getLogFile(args[2]);
                file.lines.addElement(line);
                if (args.length > 3) {
                    file.modified = new SimpleDateFormat(DATE_TIME).parse(args[3]);
                }
            } else if (section.equals("schedule")) {
                data.getThread(args[1]).schedule.addElement(toVector(f));
            } else if (section.equals("settings")) {
                ThreadDef t = data.getThread(args[1]);
                if (Character.isWhitespace(line.charAt(0)) && lastParam != null) {
                    addTablePart(lastParam, trimmed.split("\\|", -1));
                } else {
                    lastParam = toParameter(f, t.settings.size());
                    t.settings.addElement(lastParam);
                }
            } else if (section.equals("ftp")) {
                data.ftpRows.addElement(toVector(f));
                data.lastFtpId = Math.max(data.lastFtpId, Integer.parseInt(f[13].trim()));
            }
        }
        return data;
    }

    /**
     * "name|value|type|type data|description" gives [name, value, type, type data, description,
     * index]; a COMBO's type data lists its items separated by ",". A TABLE or TABULAR parameter
     * starts with no columns and no rows.
     */
    private static Vector toParameter(String[] f, int index) {
        Vector param = toVector(f);
        String type = param.elementAt(2).toString();
        if (type.equals("COMBO")) {
            param.setElementAt(toVector(f[3].split(",", -1)), 3);
        } else if (type.equals("TABLE") || type.equals("TABULAR")) {
            param.setElementAt(new Vector(), 1);
            param.setElementAt(new Vector(), 3);
        }
        param.addElement(String.valueOf(index));
        return param;
    }

    /**
     * "column|name|type|type data|description" adds a column definition to the parameter's type
     * data; "row|v1|v2|..." adds a row to its value.
     */
    private static void addTablePart(Vector param, String[] f) {
        String[] rest = new String[f.length - 1];
        System.arraycopy(f, 1, rest, 0, rest.length);
        if (f[0].equals("column")) {
            Vector columns = (Vector) param.elementAt(3);
            Vector column = toParameter(new String[] {rest[0], "", rest[1], rest[2], rest[3]}, columns.size());
            columns.addElement(column);
        } else {
            ((Vector) param.elementAt(1)).addElement(toVector(rest));
        }
    }

    private static Vector toVector(String[] f) {
        Vector v = new Vector();
        for (int i = 0; i < f.length; i++) {
            v.addElement(f[i].trim());
        }
        return v;
    }

    public String getServerValue(String key, String def) {
        Object v = server.get(key);
        return v == null ? def : v.toString();
    }

    public synchronized ThreadDef addThread(String id, String name, String className, String startupType) {
        if (id == null) {
            id = String.valueOf(lastThreadId + 1);
        }
        try {
            lastThreadId = Math.max(lastThreadId, Integer.parseInt(id));
        } catch (NumberFormatException ex) {
        }
        ThreadDef t = new ThreadDef();
        t.id = id;
        t.name = name;
        t.className = className;
        t.startupType = startupType;
        threads.put(id, t);
        return t;
    }

    public synchronized ThreadDef getThread(String id) {
        return (ThreadDef) threads.get(id);
    }

    public synchronized ThreadDef[] getThreads() {
        return (ThreadDef[]) threads.values().toArray(new ThreadDef[0]);
    }

    public synchronized ThreadDef removeThread(String id) {
        return (ThreadDef) threads.remove(id);
    }

    public synchronized String nextFtpId() {
        return String.valueOf(++lastFtpId);
    }
}
