/*
 * Stand-in for the outside login-ticket library, which no package registry serves. It packs the
 * login values into bytes: UTF-8 of user, password, client key and time in milliseconds, joined
 * by a newline.
 */
package com.fis.security.client.business;

import java.nio.charset.StandardCharsets;
import java.util.Date;

public class MonitorClientManager {
    public static final String SEPARATOR = "\n";

    public static byte[] convertLoginInforToBytes(String user, String password, String clientKey, Date when) {
        String s = user + SEPARATOR + password + SEPARATOR + clientKey + SEPARATOR + when.getTime();
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
