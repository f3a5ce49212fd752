package com.vellanix.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * App configuration
 */
public class AppSettings {

    // Các hằng cấu hình ứng dụng
    public final static String serialNumber = "125127730"; // Số xêri ko được thay đổi
    public static String appHomeDir = System.getProperty("user.home", "") + "/" + "fsslib" + "/"; // Thư mục gốc ứng dụng
    public static String configFile = appHomeDir + "config.txt"; // File cấu hình
    public static String encoding = "utf-8"; // Bảng mã font chữ
    // Khuôn dạng số thường
    public static DecimalFormat shortNumberFormat = new DecimalFormat("#.#");
    // Khuôn dạng số lớn phân cách 3 nhóm
    public static DecimalFormat groupedNumberFormat = new DecimalFormat("#,##0.#");
    // Khuôn dạng ngày tháng
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    // Khuôn dạng tháng năm
    public static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MM/yyyy");
    // Khuôn dạng thời gian
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    // Khuôn dạng ngày giờ
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    public static String dateDisplayPattern = "DD/MM/YYYY";
	public static String datePattern = "dd/MM/yyyy";
	public static String monthYearPattern = "MM/YYYY";
	public static String timePattern = "HH24:MI:SS";
	public static String dateTimePattern = "DD/MM/YYYY HH24:MI:SS";

	// Thư mục gốc của các tài nguyên dự phòng
    public static String resourceBase = "resource.com.fss.form";
    // Tên file hướng dẫn sử dụng
    public static String manualFile = "manual.pdf";
    // Tên cửa sổ ứng dụng
    public static String appTitle = "Example Health Check and Monitoring (Lite version)";
    // Phiên bản ứng dụng
    public static String appVersion = "2.3.10 02/01/2013";
    // Bật chế độ chẩn đoán
    public static boolean debugEnabled = false;
    // File nhật ký chẩn đoán
    public static String debugFile = "debug.txt";

	static{
		// Thiết lập khuôn dạng ngày giờ nghiêm ngặt
        dateFormat.setLenient(false);
        timeFormat.setLenient(false);
        dateTimeFormat.setLenient(false);

		// Tạo thư mục gốc của ứng dụng nếu chưa có
		try {
			FileUtil.forceFolderExist(appHomeDir);
		}
		catch (Exception ex) {
		}
	}

    /**
     * Đọc 1 file dạng properties thành 1 đối tượng Properties
     *
     * @param filePath String
     * @return Properties
     */
    public static Properties loadProperties(String filePath) throws Exception {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            return loadProperties(fis);
        } finally {
            FileUtil.safeClose(fis);
        }
    }

    /**
     * Đọc 1 luồng vào dạng properties thành 1 đối tượng Properties
     *
     * @param fis InputStream
     * @return Properties
     */
    public static Properties loadProperties(InputStream fis) throws Exception {
        Properties pro = new Properties();
        pro.load(fis);
        return pro;
    }

    /**
     * Lưu 1 đối tượng Properties thành 1 file dạng properties
     *
     * @param pro Properties
     * @param filePath String
     */
    public static void saveProperties(Properties pro, String filePath) throws Exception {
        FileOutputStream fis = null;
        try {
            fis = new FileOutputStream(filePath);
            pro.store(fis, new Date().toString());
        } finally {
            FileUtil.safeClose(fis);
        }
    }

    /**
     * Lưu 1 đối tượng Properties thành 1 luồng dạng properties
     *
     * @param pro Properties
     * @param fos OutputStream
     */
    public static void saveProperties(Properties pro, OutputStream fos) throws Exception {
        pro.store(fos, new Date().toString());
    }

    /**
     * Đọc 1 file dạng hashtable thành 1 đối tượng hashtable
     *
     * @param filePath String
     * @return Hashtable
     * @throws Exception
     */
    public static Hashtable loadHashtable(String filePath) throws Exception {
        return loadProperties(filePath);
    }

    /**
     * Đọc 1 luồng dạng hashtable thành 1 đối tượng hashtable
     *
     * @param fis InputStream
     * @return Hashtable
     * @throws Exception
     */
    public static Hashtable loadHashtable(InputStream fis) throws Exception {
        return loadProperties(fis);
    }

    /**
     * Lưu 1 đối tượng hashtable thành 1 file dạng hashtable
     *
     * @param hashtable Hashtable
     * @param filePath String
     */
    public static void saveHashtable(Hashtable hashtable, String filePath) throws Exception {
        Properties pro = new Properties();
        for (Enumeration enumuration = hashtable.keys(); enumuration.hasMoreElements();){
            Object key = enumuration.nextElement();
            pro.put(key, hashtable.get(key));
        }
        saveProperties(pro, filePath);
    }

    /**
     * Lưu 1 đối tượng hashtable thành 1 luồng dạng hashtable
     *
     * @param hashtable Hashtable
     * @param fos OutputStream
     */
    public static void saveHashtable(Hashtable hashtable, OutputStream fos) throws Exception {
        Properties pro = new Properties();
        for (Enumeration enumuration = hashtable.keys(); enumuration.hasMoreElements();){
            Object key = enumuration.nextElement();
            pro.put(key, hashtable.get(key));
        }
        saveProperties(pro, fos);
    }

	public static void setDebug(boolean debugEnabled) {
		AppSettings.debugEnabled = debugEnabled;
	}
}
