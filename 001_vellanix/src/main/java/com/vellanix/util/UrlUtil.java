package com.vellanix.util;

import java.applet.Applet;
import java.io.File;
import java.net.URL;

public class UrlUtil {
    /**
     * Lấy URL của 1 tài nguyên
     *
     * @param resourceName String
     * @return URL
     */
    public static URL findResource(String resourceName) throws Exception {
        // Đọc từ thư mục hiện hành nếu có file
        File externalFile = new File(resourceName);
        if (externalFile.exists()) {
            return externalFile.toURI().toURL();
        }

        // Đọc từ tài nguyên dự phòng nếu có file
        externalFile = new File(AppSettings.resourceBase + "/" + resourceName);
        if (externalFile.exists()) {
            return externalFile.toURI().toURL();
        }

        if (!resourceName.startsWith("/") && !resourceName.startsWith("\\")) {
            resourceName = "/" + resourceName;
        }
        // Đọc từ classpath
        return UrlUtil.class.getResource(resourceName);
    }

    /**
     * Mở 1 URL
     *
     * @param curComp Object
     * @param url String
     */
    public static void openUrl(Object curComp, String url){
        if (curComp instanceof Applet){
            Applet applet = (Applet) curComp;
            try {
                applet.getAppletContext().showDocument(new URL(url), AppSettings.appTitle);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Process p = null;
            if (System.getProperty("os.name").startsWith("Windows")) {
                try {
                    String[] command = {"rundll32", "url.dll,FileProtocolHandler", url};
                    Runtime.getRuntime().exec(command);
                } catch (Exception ex) {
                	ex.printStackTrace();
                }
            }
        }
    }
}
