package com.vellanix.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * File helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Finds the path as a file (relative to the working directory), then on the classpath.
     * Returns null when neither holds it.
     */
    public static URL getResource(String path) {
        try {
            File file = new File(path);
            if (file.isFile()) {
                return file.toURI().toURL();
            }
        }
        catch (IOException ex) {
        }
        return FileUtil.class.getClassLoader().getResource(path);
    }

    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    public static void safeClose(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        }
        catch (IOException ex) {
        }
    }

    public static void forceFolderExist(String dir) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + dir);
        }
    }

    public static String readSmallFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int)file.length()];
            new java.io.DataInputStream(in).readFully(data);
            return new String(data, AppSettings.encoding);
        }
        finally {
            safeClose(in);
        }
    }

    public static void writeSmallFile(File file, String content) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes(AppSettings.encoding));
        }
        finally {
            safeClose(out);
        }
    }

    /**
     * When the file has reached maxSize bytes, moves it to path + ".bak" (replacing an older
     * backup) so the next write starts a new file.
     */
    public static void backup(String path, int maxSize) {
        File file = new File(path);
        if (file.length() >= maxSize) {
            File old = new File(path + ".bak");
            old.delete();
            file.renameTo(old);
        }
    }
}
