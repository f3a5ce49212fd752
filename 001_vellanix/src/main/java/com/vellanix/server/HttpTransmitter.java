/*
 * Sends a Message to a server as an HTTP POST to host plus servletPath and turns the reply body
 * into a Message. send fills in the action and app code, then post writes the request and reads
 * the reply. post also stores the name=value part of any Set-Cookie header in sessionCookie and
 * sends it back as Cookie on later calls, so one instance keeps one server session. An
 * AppException carried in the reply is thrown, except that SESSION_EXPIRED with a RetryHandler set
 * is handed to that handler along with the same request.
 */
package com.vellanix.server;

import com.vellanix.util.AppException;
import com.vellanix.util.FileUtil;
import com.vellanix.util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransmitter implements Transport {
    private RetryHandler handler = null;
    private String sessionCookie = null;
    private String host = null;
    /**
     * Default servlet path; post appends it to host with no separator in between, so host is
     * expected to end with a slash.
     */
    private String servletPath = "com.vellanix.ddtp.ServletServer";
    private String pathPrefix = null;

    public HttpTransmitter() {
    }

    public RetryHandler getRetryHandler() {
        return handler;
    }

    public void setRetryHandler(RetryHandler handler) {
        this.handler = handler;
    }

    public String getSessionCookie() {
        return sessionCookie;
    }

    public void setSessionCookie(String cookie) {
        this.sessionCookie = cookie;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    public String getServletPath() {
        return servletPath;
    }

    public void setServletPath(String servletPath) {
        this.servletPath = servletPath;
    }

    public Message send(String appCode, String action) throws Exception {
        return send(appCode, action, null);
    }

    /**
     * An app code with no dot gets pathPrefix in front: prefix "acct." and code "Login" give
     * "acct.Login", while "x.Login" is sent unchanged. With no host set, the URL is just the
     * servlet path with no protocol, and new URL rejects it.
     */
    public Message send(String appCode, String action, Message req) throws Exception {
        if (req == null) {
            req = new com.vellanix.server.Message();
        }
        req.setAction(action);
        if (appCode.indexOf(".") < 0) {
            appCode = StringUtil.nvl(pathPrefix, "") + appCode;
        }
        req.setAppCode(appCode);
        return post(StringUtil.nvl(host, ""), StringUtil.nvl(servletPath, ""), req);
    }

    private Message post(String host, String servlet, Message req) throws Exception {
        try {
            URL url = new URL(host + servlet);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            if (sessionCookie != null) {
                con.setRequestProperty("Cookie", sessionCookie);
            }
            OutputStream out = con.getOutputStream();
            req.write(out);
            out.flush();
            // The request body must be complete before getInputStream, which is where the reply is
            // awaited.
            out.close();
            InputStream in = null;
            Message resp = null;
            try {
                in = con.getInputStream();
                resp = new Message(in);
            }
            finally {
                FileUtil.safeClose(in);
            }

            // save session id in cookie if needed
            String cookie = con.getHeaderField("Set-Cookie");
            if (cookie != null) {
                int end = cookie.indexOf(";");
                // Cookie attributes are dropped: "SID=abc; Path=/" becomes "SID=abc", which is the
                // form sent back in the Cookie header.
                sessionCookie = end >= 0 ? cookie.substring(0, end) : cookie;
            }

            AppException appEx = resp.getException();
            if (appEx != null) {
                throw appEx;
            }
            return resp;
        }
        catch (AppException appEx) {
            // if session expired, let the handler retry current message
            if (appEx.getCode().equals("SESSION_EXPIRED") && handler != null) {
                // The handler gets this transmitter and the request already addressed with action
                // and app code, and whatever it returns becomes this call's result.
                return handler.retry(this, req);
            }
            else {
                throw appEx;
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
