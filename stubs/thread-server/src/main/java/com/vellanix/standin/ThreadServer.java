/*
 * Stand-in: the stand-in thread-manager server. The real server is another program that this
 * repository does not hold; this small replacement serves the client for trying it out and for
 * tests. Start: java -cp <program jar>:<this jar> com.vellanix.standin.ThreadServer <port> <data file>
 */
package com.vellanix.standin;

import com.vellanix.server.Message;
import com.vellanix.standin.ServerData.ThreadDef;
import com.vellanix.util.AppException;
import com.vellanix.util.StringUtil;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Listens on the loopback address, one Channel per client. Requests go to the method named by
 * their action (the ThreadProcessor and ThreadClientProcessor actions the client sends); a reply
 * goes back only when the request carries a requestId. Pushes go to the client's MonitorProcessor.
 */
public class ThreadServer implements Runnable {
    public static final String CLIENT_APP_CODE = "com.vellanix.monitor.MonitorProcessor";
    private static final int HISTORY_SIZE = 100;

    private final ServerData data;
    private final String serverName;
    private final long logInterval;
    private ServerSocket serverSocket;
    private final Vector channels = new Vector();
    private int lastChannel = 0;
    private volatile boolean running = false;
    volatile int cacheReloads = 0;
    /** Command token of the pending confirmClose question, null when none is pending. */
    private String closeCommand = null;
    private final HashSet closeWaiting = new HashSet();

    public ThreadServer(ServerData data) {
        this.data = data;
        this.serverName = data.getServerValue("ServerName", "ThreadServer");
        this.logInterval = Long.parseLong(data.getServerValue("LogInterval", "3")) * 1000;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: ThreadServer <port> <data file>");
            System.exit(1);
        }
        ThreadServer server = new ThreadServer(ServerData.load(args[1]));
        int port = server.start(Integer.parseInt(args[0]));
        System.out.println("Stand-in thread server listening on 127.0.0.1:" + port);
        server.join();
        System.out.println("Stand-in thread server stopped");
    }

    /**
     * Binds 127.0.0.1 (port 0 picks a free port) and starts accepting and logging. Returns the port.
     */
    public synchronized int start(int port) throws Exception {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        long now = System.currentTimeMillis();
        ThreadDef[] threads = data.getThreads();
        for (int i = 0; i < threads.length; i++) {
            threads[i].nextLogAt = now + logInterval;
        }
        startDaemon(this, "accept");
        startDaemon(new Runnable() {
            public void run() {
                logLoop();
            }
        }, "logger");
        return serverSocket.getLocalPort();
    }

    private static void startDaemon(Runnable r, String name) {
        Thread t = new Thread(r, "thread-server-" + name);
        t.setDaemon(true);
        t.start();
    }

    public void run() {
        try {
            while (running) {
                Socket socket = serverSocket.accept();
                Channel ch;
                synchronized (this) {
                    ch = new Channel("CH" + (++lastChannel), socket, this);
                    channels.addElement(ch);
                }
                startDaemon(ch, ch.id);
            }
        } catch (Exception ex) {
            // the server socket was closed
        }
    }

    /**
     * Waits until the server has stopped.
     */
    public synchronized void join() throws InterruptedException {
        while (running) {
            wait();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public ServerData getData() {
        return data;
    }

    /**
     * Closes the listening socket and every channel.
     */
    public void stop() {
        Channel[] all;
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            try {
                serverSocket.close();
            } catch (Exception ex) {
            }
            all = (Channel[]) channels.toArray(new Channel[0]);
            notifyAll();
        }
        for (int i = 0; i < all.length; i++) {
            all[i].close();
        }
    }

    /**
     * Drops the channel; the other clients hear userDisconnected. A channel that was still to
     * answer confirmClose no longer holds the shutdown up.
     */
    public synchronized void channelClosed(Channel ch) {
        if (!channels.remove(ch)) {
            return;
        }
        if (ch.loggedIn && running) {
            Message push = createPush("userDisconnected");
            push.setString("strChannel", ch.id);
            broadcast(push);
        }
        if (closeCommand != null && closeWaiting.remove(ch.id) && closeWaiting.isEmpty()) {
            stopLater();
        }
    }

    /**
     * Runs the action on this server's state. A failure becomes an error reply.
     */
    public synchronized void handle(Channel ch, Message in) {
        String action = in.getAction();
        Message reply = new Message();
        try {
            if (action.length() == 0 || (closeCommand != null && closeCommand.equals(in.getCommand()))) {
                closeAnswer(ch, in);
                return;
            }
            if (!ch.loggedIn && !action.equals("login")) {
                throw new AppException("Not logged in", "ThreadServer." + action, "");
            }
            getClass().getMethod(action, new Class[] {Channel.class, Message.class, Message.class})
                    .invoke(this, new Object[] {ch, in, reply});
        } catch (NoSuchMethodException ex) {
            reply.setError(new AppException("Unknown action: " + action, "ThreadServer", ""));
        } catch (java.lang.reflect.InvocationTargetException ex) {
            reply.setError(toAppException(ex.getTargetException(), action));
        } catch (Exception ex) {
            reply.setError(toAppException(ex, action));
        }
        replyNow(ch, in, reply);
    }

    /**
     * Sends the reply when the request wants one; afterwards the request wants none.
     */
    private void replyNow(Channel ch, Message in, Message reply) {
        if (in.getRequestId().length() > 0) {
            reply.setResponseId(in.getRequestId());
            reply.setServerName(serverName);
            ch.send(reply);
            in.setRequestId("");
        }
    }

    private static AppException toAppException(Throwable t, String action) {
        if (t instanceof AppException) {
            return (AppException) t;
        }
        return new AppException(String.valueOf(t.getMessage()), "ThreadServer." + action, "");
    }

    // ---------------------------------------------------------------- users

    public void login(Channel ch, Message in, Message reply) throws Exception {
        String user = StringUtil.nvl(in.get("UserName"), "");
        String stored = (String) data.users.get(user);
        if (stored == null || !passwordMatches(stored, StringUtil.nvl(in.get("Password"), ""))) {
            throw new AppException("Invalid user name or password", "ThreadServer.login", "");
        }
        ch.userName = user;
        ch.loginTime = new Date();
        ch.loggedIn = true;
        reply.setString("strChannel", ch.id);
        reply.setString("strThreadAppName", data.getServerValue("ThreadAppName", ""));
        reply.setString("strThreadAppVersion", data.getServerValue("ThreadAppVersion", ""));
        reply.setString("strAppName", data.getServerValue("AppName", ""));
        reply.setString("strAppVersion", data.getServerValue("AppVersion", ""));
        reply.setString("strLog", data.board.toString());
        Vector rows = new Vector();
        ThreadDef[] threads = data.getThreads();
        for (int i = 0; i < threads.length; i++) {
            Vector row = new Vector();
            row.addElement(threads[i].id);
            row.addElement(threads[i].name);
            row.addElement(threads[i].status);
            row.addElement(initialLog(threads[i]));
            rows.addElement(row);
        }
        reply.put("vtThread", rows);

        Message push = createPush("userConnected");
        push.setString("strChannel", ch.id);
        push.setString("strUserName", ch.userName);
        push.setString("strStartDate", formatLoginTime(ch));
        push.setString("strHost", ch.getHost());
        broadcastExcept(push, ch);
    }

    /**
     * The client sends the password plain, or as StringUtil.encode(password, "SHA"/"RSA") when
     * the service is set to that algorithm. All three forms are accepted.
     */
    private static boolean passwordMatches(String stored, String sent) {
        if (stored.equals(sent)) {
            return true;
        }
        String[] algorithms = {"SHA", "RSA"};
        for (int i = 0; i < algorithms.length; i++) {
            try {
                if (StringUtil.encode(stored.getBytes(), algorithms[i]).equals(sent)) {
                    return true;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * The client skips the first line of a multi-line initial log, so a title line leads.
     */
    private static String initialLog(ThreadDef t) {
        if (t.history.isEmpty()) {
            return "";
        }
        StringBuffer sb = new StringBuffer("Log of " + t.name);
        for (int i = 0; i < t.history.size(); i++) {
            sb.append('\n').append(t.history.elementAt(i));
        }
        return sb.toString();
    }

    private static String formatLoginTime(Channel ch) {
        return new SimpleDateFormat(ServerData.DATE_TIME).format(ch.loginTime);
    }

    public void queryUserList(Channel ch, Message in, Message reply) {
        Vector rows = new Vector();
        for (int i = 0; i < channels.size(); i++) {
            Channel c = (Channel) channels.elementAt(i);
            if (c.loggedIn) {
                Vector row = new Vector();
                row.addElement(c.id);
                row.addElement(c.userName);
                row.addElement(formatLoginTime(c));
                row.addElement(c.getHost());
                rows.addElement(row);
            }
        }
        reply.setBody(rows);
    }

    public void kickUser(Channel ch, Message in, Message reply) throws Exception {
        Channel target = findChannel(in.get("strChannel"));
        if (target == null) {
            throw new AppException("User is not connected", "ThreadServer.kickUser", "");
        }
        // answer first: a client kicking itself would not get the reply after the close
        replyNow(ch, in, reply);
        target.close();
    }

    private Channel findChannel(String id) {
        for (int i = 0; i < channels.size(); i++) {
            Channel c = (Channel) channels.elementAt(i);
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public void changePassword(Channel ch, Message in, Message reply) throws Exception {
        String stored = (String) data.users.get(ch.userName);
        if (stored == null || !passwordMatches(stored, StringUtil.nvl(in.get("OldPassword"), ""))) {
            throw new AppException("Old password is incorrect", "ThreadServer.changePassword", "");
        }
        data.users.put(ch.userName, StringUtil.nvl(in.get("NewPassword"), ""));
    }

    public void sendMessage(Channel ch, Message in, Message reply) {
        String text = stamp() + " " + ch.userName + ": " + StringUtil.nvl(in.get("strMessage"), "") + "\n";
        data.board.append(text);
        Message push = createPush("logAction");
        push.setString("strLog", text);
        broadcast(push);
    }

    // ---------------------------------------------------------------- threads

    private ThreadDef thread(Message in) throws AppException {
        ThreadDef t = data.getThread(StringUtil.nvl(in.get("ThreadID"), ""));
        if (t == null) {
            throw new AppException("Thread not found: " + in.get("ThreadID"), "ThreadServer", "");
        }
        return t;
    }

    public void startThread(Channel ch, Message in, Message reply) throws Exception {
        ThreadDef t = thread(in);
        if (!t.isRunning()) {
            setStatus(t, ServerData.STARTED);
        }
    }

    public void stopThread(Channel ch, Message in, Message reply) throws Exception {
        ThreadDef t = thread(in);
        if (t.isRunning()) {
            setStatus(t, ServerData.STOPPED);
        }
    }

    public void destroyThread(Channel ch, Message in, Message reply) throws Exception {
        stopThread(ch, in, reply);
    }

    /**
     * Runs the thread once now: a stopped thread starts, logs one line and stops again; a running
     * one logs its next line at once.
     */
    public void startImmediate(Channel ch, Message in, Message reply) throws Exception {
        ThreadDef t = thread(in);
        if (t.isRunning()) {
            logNext(t);
        } else {
            setStatus(t, ServerData.STARTED);
            logNext(t);
            setStatus(t, ServerData.STOPPED);
        }
    }

    private void setStatus(ThreadDef t, String status) {
        t.status = status;
        t.nextLogAt = System.currentTimeMillis() + logInterval;
        emit(t, t.name + (t.isRunning() ? " started" : " stopped"));
    }

    private void logNext(ThreadDef t) {
        t.nextLogAt = System.currentTimeMillis() + logInterval;
        if (t.logLines.isEmpty()) {
            return;
        }
        t.nextLine = t.nextLine % t.logLines.size();
        emit(t, (String) t.logLines.elementAt(t.nextLine++));
    }

    /**
     * Keeps the stamped line (history and today's log file) and pushes it to every client.
     */
    private void emit(ThreadDef t, String text) {
        String line = stamp() + " " + text;
        t.history.addElement(line);
        if (t.history.size() > HISTORY_SIZE) {
            t.history.removeElementAt(0);
        }
        t.getLogFile(todayLogFile(t)).append(line);

        Message push = createPush("logMonitor");
        push.setString("ThreadID", t.id);
        push.setString("ThreadStatus", t.status);
        push.setString("LogResult", line);
        broadcast(push);
    }

    private static String todayLogFile(ThreadDef t) {
        String base = t.className.substring(t.className.lastIndexOf('.') + 1);
        return base + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
    }

    private void logLoop() {
        while (running) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                return;
            }
            synchronized (this) {
                long now = System.currentTimeMillis();
                ThreadDef[] threads = data.getThreads();
                for (int i = 0; i < threads.length && running; i++) {
                    if (threads[i].isRunning() && now >= threads[i].nextLogAt) {
                        logNext(threads[i]);
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- thread definitions

    public void manageThreadsLoad(Channel ch, Message in, Message reply) {
        Vector rows = new Vector();
        ThreadDef[] threads = data.getThreads();
        for (int i = 0; i < threads.length; i++) {
            Vector row = new Vector();
            row.addElement(threads[i].id);
            row.addElement(threads[i].name);
            row.addElement(threads[i].className);
            row.addElement(threads[i].startupType);
            row.addElement(threads[i].status);
            rows.addElement(row);
        }
        reply.put("vtTableData", rows);
        reply.put("vtStartupType", new Vector(data.startupTypes));
    }

    public void manageThreadsAdd(Channel ch, Message in, Message reply) {
        ThreadDef t = data.addThread(null, StringUtil.nvl(in.get("ThreadName"), ""),
                StringUtil.nvl(in.get("ThreadClassName"), ""), StringUtil.nvl(in.get("ThreadStartupType"), ""));
        reply.setString("ThreadID", t.id);
        Message push = createPush("loadThread");
        push.setString("ThreadID", t.id);
        push.setString("ThreadName", t.name);
        push.setString("ThreadStatus", t.status);
        broadcast(push);
    }

    public void manageThreadsUpdate(Channel ch, Message in, Message reply) throws Exception {
        ThreadDef t = thread(in);
        t.name = StringUtil.nvl(in.get("ThreadName"), t.name);
        t.className = StringUtil.nvl(in.get("ThreadClassName"), t.className);
        t.startupType = StringUtil.nvl(in.get("ThreadStartupType"), t.startupType);
        Message push = createPush("renameThread");
        push.setString("ThreadID", t.id);
        push.setString("ThreadName", t.name);
        broadcast(push);
    }

    public void manageThreadsRemove(Channel ch, Message in, Message reply) throws Exception {
        ThreadDef t = thread(in);
        data.removeThread(t.id);
        Message push = createPush("unloadThread");
        push.setString("ThreadID", t.id);
        broadcast(push);
    }

    // ---------------------------------------------------------------- settings, schedule, logs

    public void loadSetting(Channel ch, Message in, Message reply) throws Exception {
        ThreadDef t = thread(in);
        reply.setString("ThreadClassName", t.className);
        reply.put("vtSetting", t.settings);
        reply.put("vtStartupType", new Vector(data.startupTypes));
        reply.setString("ThreadStartupType", t.startupType);
    }

    /**
     * vtSetting holds the values in the order of the loadSetting rows.
     */
    public void saveSetting(Channel ch, Message in, Message reply) throws Exception {
        ThreadDef t = thread(in);
        Vector values = in.getVector("vtSetting");
        for (int i = 0; values != null && i < values.size() && i < t.settings.size(); i++) {
            ((Vector) t.settings.elementAt(i)).setElementAt(values.elementAt(i), 1);
        }
        t.startupType = StringUtil.nvl(in.get("ThreadStartupType"), t.startupType);
    }

    public void loadSchedule(Channel ch, Message in, Message reply) throws Exception {
        reply.put("vtSchedule", thread(in).schedule);
    }

    public void saveSchedule(Channel ch, Message in, Message reply) throws Exception {
        ThreadDef t = thread(in);
        Vector schedule = in.getVector("vtSchedule");
        t.schedule = schedule == null ? new Vector() : schedule;
    }

    /**
     * vtDirLog rows: [file name, size in bytes, last modified].
     */
    public void loadThreadLog(Channel ch, Message in, Message reply) throws Exception {
        ThreadDef t = thread(in);
        Vector rows = new Vector();
        for (Iterator it = t.logFiles.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            ServerData.LogFile file = (ServerData.LogFile) e.getValue();
            Vector row = new Vector();
            row.addElement(e.getKey());
            row.addElement(String.valueOf(file.size()));
            row.addElement(new SimpleDateFormat(ServerData.DATE_TIME).format(file.modified));
            rows.addElement(row);
        }
        reply.put("vtDirLog", rows);
    }

    public void loadThreadLogFile(Channel ch, Message in, Message reply) throws Exception {
        ServerData.LogFile file = (ServerData.LogFile) thread(in).logFiles.get(StringUtil.nvl(in.get("FileName"), ""));
        if (file == null) {
            throw new AppException("Log file not found: " + in.get("FileName"), "ThreadServer", "");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < file.lines.size(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(file.lines.elementAt(i));
        }
        reply.setString("strContent", sb.toString());
    }

    // ---------------------------------------------------------------- FTP settings

    /**
     * Rows of the server name asked for; In.Description (matched against the description and the
     * FTP dir) and In.WildCard narrow them, "*" standing for any text.
     */
    public void loadFTPSetting(Channel ch, Message in, Message reply) {
        String server = StringUtil.nvl(in.get("In.ServerName"), "");
        String description = StringUtil.nvl(in.get("In.Description"), "");
        String wildCard = StringUtil.nvl(in.get("In.WildCard"), "");
        ch.ftpServerName = server;
        Vector rows = new Vector();
        for (int i = 0; i < data.ftpRows.size(); i++) {
            Vector row = (Vector) data.ftpRows.elementAt(i);
            if (!row.elementAt(0).equals(server)) {
                continue;
            }
            if (!matches(description, (String) row.elementAt(14)) && !matches(description, (String) row.elementAt(1))) {
                continue;
            }
            if (!matches(wildCard, (String) row.elementAt(6))) {
                continue;
            }
            rows.addElement(new Vector(row.subList(1, 15)));
        }
        reply.put("Out.vtData", rows);
    }

    private static boolean matches(String pattern, String text) {
        if (pattern.length() == 0) {
            return true;
        }
        String regex = "\\Q" + pattern.toLowerCase().replace("*", "\\E.*\\Q") + "\\E";
        return text.toLowerCase().matches(".*" + regex + ".*");
    }

    /**
     * Updates the row of In.FTP_ID; an empty id adds a row under the server name last loaded on
     * this channel. Replies Out.FTP_ID.
     */
    public void saveFTPSetting(Channel ch, Message in, Message reply) throws Exception {
        String[] keys = {"In.FtpDir", "In.LocalDir", "In.LocalStyle", "In.BackupDir", "In.BackupStyle",
                "In.WildCard", "In.MinSeqVal", "In.MaxSeqVal", "In.FirstSeqPos", "In.LastSeqPos",
                "In.ExpectedSeq", "In.SkipMissingFile"};
        String id = StringUtil.nvl(in.get("In.FTP_ID"), "");
        Vector row = null;
        for (int i = 0; i < data.ftpRows.size() && id.length() > 0; i++) {
            if (((Vector) data.ftpRows.elementAt(i)).elementAt(13).equals(id)) {
                row = (Vector) data.ftpRows.elementAt(i);
            }
        }
        if (row == null) {
            if (id.length() > 0) {
                throw new AppException("FTP setting not found: " + id, "ThreadServer.saveFTPSetting", "");
            }
            id = data.nextFtpId();
            row = new Vector();
            row.addElement(ch.ftpServerName);
            for (int i = 0; i < 14; i++) {
                row.addElement("");
            }
            row.setElementAt(id, 13);
            data.ftpRows.addElement(row);
        }
        for (int i = 0; i < keys.length; i++) {
            row.setElementAt(StringUtil.nvl(in.get(keys[i]), ""), i + 1);
        }
        reply.setString("Out.FTP_ID", id);
    }

    // ---------------------------------------------------------------- shutdown and cache

    /**
     * Asks every logged-in client through confirmClose; the server stops once all have accepted
     * (or gone). One refusal cancels the shutdown.
     */
    public void closeServer(Channel ch, Message in, Message reply) {
        if (closeCommand != null) {
            return;
        }
        closeCommand = "confirmClose-" + System.currentTimeMillis();
        closeWaiting.clear();
        Message push = createPush("confirmClose");
        push.setCommand(closeCommand);
        for (int i = 0; i < channels.size(); i++) {
            Channel c = (Channel) channels.elementAt(i);
            if (c.loggedIn) {
                closeWaiting.add(c.id);
            }
        }
        // answer the request before asking, so the asking client is not left waiting
        replyNow(ch, in, reply);
        broadcast(push);
    }

    /**
     * An answer to confirmClose: a message without action, or one carrying the question's command.
     * A client may answer twice (directly and through its worker); the first answer counts.
     */
    private void closeAnswer(Channel ch, Message in) {
        if (closeCommand == null || !closeWaiting.remove(ch.id)) {
            return;
        }
        if ("true".equals(in.get("AcceptStatus"))) {
            if (closeWaiting.isEmpty()) {
                stopLater();
            }
        } else {
            closeCommand = null;
            closeWaiting.clear();
            String text = stamp() + " Shutdown refused by " + ch.userName + "\n";
            data.board.append(text);
            Message push = createPush("logAction");
            push.setString("strLog", text);
            broadcast(push);
        }
    }

    private void stopLater() {
        startDaemon(new Runnable() {
            public void run() {
                stop();
            }
        }, "stop");
    }

    /**
     * ThreadClientProcessor: the real server reloads its log-type cache; the stand-in has none and
     * counts the requests.
     */
    public void refressCacheAnalyzingLogType(Channel ch, Message in, Message reply) {
        cacheReloads++;
        System.out.println(ch.userName + " asked to refresh the log-type cache");
    }

    // ---------------------------------------------------------------- pushes

    private Message createPush(String action) {
        Message push = new Message();
        push.setAppCode(CLIENT_APP_CODE);
        push.setAction(action);
        push.setServerName(serverName);
        return push;
    }

    private void broadcast(Message push) {
        broadcastExcept(push, null);
    }

    private void broadcastExcept(Message push, Channel except) {
        Channel[] all = (Channel[]) channels.toArray(new Channel[0]);
        for (int i = 0; i < all.length; i++) {
            if (all[i] != except && all[i].loggedIn) {
                all[i].send(push);
            }
        }
    }

    private static String stamp() {
        return new SimpleDateFormat("dd/MM HH:mm:ss").format(new Date());
    }
}
