/*
 * Zips files into an archive, unzips an archive into a directory, and gzips or gunzips a single
 * file, all copying through byte buffers of BUFFER_SIZE bytes. Unzipping walks a ZipFile's entry
 * list while reading the matching bytes from a separate ZipInputStream, and resolveInside checks
 * each target path before anything is created. Streams are closed in finally blocks, mostly
 * through FileUtil.safeClose.
 */
package com.vellanix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
//128K
    public static final int BUFFER_SIZE = 131072;
    public ZipUtil() {
    }

    /**
     *
     * @param filePaths String[]
     * @param zipFilePath String
     * @param fullPath boolean 是否保持文件存储路径结构，true，保持文件的存储路径结构，否则，压缩包中只包含文件名
     * @throws IOException
     */
    public static void zipFiles(String[] filePaths, String zipFilePath, boolean fullPath) throws IOException {
        ZipOutputStream zipOut = null;
        // One buffer serves every file; each write copies only the readSize bytes just read, so
        // leftovers from a previous file never reach the next entry.
        byte buffer[] = new byte[BUFFER_SIZE];
        try {
            zipOut = new ZipOutputStream(new FileOutputStream(zipFilePath));
            for (int i = 0; i < filePaths.length; i++) {
                File file = new File(filePaths[i]);
                FileInputStream input = null;
                try {
                    //读取文件内容
                    input = new FileInputStream(file);
                    //写入该文件的文件头
                    if (!fullPath) {
                        // Only the last name element is kept, so "logs/a.txt" becomes entry
                        // "a.txt"; two inputs with the same file name give a duplicate entry,
                        // which ZipOutputStream rejects with a ZipException.
                        zipOut.putNextEntry(new ZipEntry(file.getName()));
                    } else {
                        // The path string is used exactly as passed, so "logs/a.txt" stays
                        // "logs/a.txt".
                        zipOut.putNextEntry(new ZipEntry(filePaths[i]));
                    }
                    try {
                        int readSize;
                        //不断读入并且写出
                        while ((readSize = input.read(buffer)) > 0) {
                            zipOut.write(buffer, 0, readSize);
                        }
                    } finally {
                        // The entry is closed even when a read fails, before the exception
                        // propagates and zipOut is closed.
                        zipOut.closeEntry();
                    }
                } finally {
                    FileUtil.safeClose(input);
                }
            }
        } finally {
            FileUtil.safeClose(zipOut);
        }
    }

    /**
     * 压缩目录下的文件
     * @param directory String
     * @param zipFilePath String
     * @param fullPath boolean true，保持文件的存储路径结构，否则，压缩包中只包含文件名
     * @throws IOException
     */
    public static void zipFilesInDirectory(String directory, String zipFilePath, boolean fullPath)
            throws IOException {
        // Entry names follow the same fullPath rule, applied to whatever paths
        // StringUtil.listFilePaths yields.
        zipFiles(StringUtil.listFilePaths(directory), zipFilePath, fullPath);
    }

    /**
     *
     * @param zipFilePath String
     * @param directoryForUnzip String 解压文件目录，该目录必须存在
     * @throws IOException
     * @throws ClassCastException
     * @attention zip格式的压缩文件
     */
    public static Vector unzipFiles(String zipFilePath, String directoryForUnzip)
            throws IOException, ClassCastException {
        // A trailing slash is needed because resolveInside joins directory and entry name by plain
        // concatenation; an empty directoryForUnzip makes substring throw
        // StringIndexOutOfBoundsException.
        if (!directoryForUnzip.substring(directoryForUnzip.length() - 1).equals("/")) {
            directoryForUnzip = directoryForUnzip + "/";
        }
        Vector fileNameVector = new Vector();
        ZipInputStream zipInput = null;
        ZipFile zipFile = null;
        try {
            // ZipFile supplies the entry list and ZipInputStream the data. To keep the two in
            // step, getNextEntry must be called exactly once per listed entry, directories
            // included, and both must list entries in the same order.
            zipInput = new ZipInputStream(new FileInputStream(zipFilePath));
            zipFile = new ZipFile(zipFilePath);
            Enumeration entryList = zipFile.entries();
            while (entryList.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entryList.nextElement();
                if (entry.isDirectory()) {
                    //将输入流移到下一个压缩条目
                    zipInput.getNextEntry();
                    //创建相关的目录
                    File dir = resolveInside(directoryForUnzip, entry.getName());
                    if (!dir.exists()) {
                        // mkdir creates only the last path level, so it takes effect only when the
                        // parent already exists.
                        dir.mkdir();
                    }
                    continue;
                }
                //加入文件列表
                String fileName = entry.getName();
                // Only file entries are recorded, in listing order, and each name is added before
                // extraction is tried.
                fileNameVector.addElement(fileName);
                OutputStream output = null;
                try {
                    File filePath = resolveInside(directoryForUnzip, fileName);
                    FileUtil.forceFolderExist(filePath.getParent());
                    output = new FileOutputStream(filePath);
                    //将输入流移到下一个压缩条目
                    zipInput.getNextEntry();
                    byte buffer[] = new byte[BUFFER_SIZE];
                    int readSize;
                    // read returns -1 at the end of the current entry, so this loop copies one
                    // entry's bytes.
                    while ((readSize = zipInput.read(buffer)) > 0) {
                        output.write(buffer, 0, readSize);
                    }
                } finally {
                    FileUtil.safeClose(output);
                }
            }
        } finally {
            FileUtil.safeClose(zipInput);
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception ex) {}
        }
        return fileNameVector;
    }

    /**
     * Compares canonical paths. With directory "/out/", the entry "../x" resolves to "/x", which
     * lacks the "/out/" prefix, so an IOException is thrown.
     */
    private static File resolveInside(String directory, String entryName) throws IOException {
        String basePath = new File(directory).getCanonicalPath();
        File target = new File(directory + entryName);
        String targetPath = target.getCanonicalPath();
        // Adding the separator stops a sibling such as "/outer/x" from matching base "/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return target;
    }

    /**
     * gzip 压缩文件
     * @param sourceFilePath String
     * @param targetFilePath String
     * @throws IOException
     */
    public static void gzipFile(String sourceFilePath, String targetFilePath) throws IOException {
        byte buffer[] = new byte[BUFFER_SIZE];
        FileInputStream input = null;
        FileOutputStream output = null;
        GZIPOutputStream gzipOut = null;
        try {
            input = new FileInputStream(sourceFilePath);
            output = new FileOutputStream(targetFilePath);
            gzipOut = new GZIPOutputStream(output);
            int readSize = 0;
            //不断读入并且写出
            while ((readSize = input.read(buffer)) >= 0) {
                gzipOut.write(buffer, 0, readSize);
            }
            gzipOut.finish();
        } finally {
            FileUtil.safeClose(gzipOut);
            FileUtil.safeClose(output);
            FileUtil.safeClose(input);
        }
    }

    /**
     * gunzip 解压gzip文件
     * @param gzipFilePath String
     * @param outputFilePath String
     * @throws IOException
     */
    public static void gunzipFile(String gzipFilePath, String outputFilePath) throws IOException {
        byte buffer[] = new byte[BUFFER_SIZE];
        FileInputStream input = null;
        GZIPInputStream gzipIn = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(gzipFilePath);
            // The output file is created before GZIPInputStream reads the header, so input that is
            // not gzip leaves an empty output file when the constructor throws.
            output = new FileOutputStream(outputFilePath);
            gzipIn = new GZIPInputStream(input);
            int readSize = 0;
            //不断读入并且写出
            while ((readSize = gzipIn.read(buffer)) >= 0) {
                output.write(buffer, 0, readSize);
            }
        } finally {
            FileUtil.safeClose(gzipIn);
            FileUtil.safeClose(output);
            FileUtil.safeClose(input);
        }
    }
}
