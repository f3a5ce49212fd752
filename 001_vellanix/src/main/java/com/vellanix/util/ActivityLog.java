package com.vellanix.util;

import com.vellanix.form.App;

import java.io.File;
import java.util.Date;

import javax.swing.JEditorPane;

/**
 * Nhật ký
 *
 */
public class ActivityLog {

	// Thư mục log
	public final static String logDirectory = System.getProperty("user.home") + "/fsslib/LogDir/";
	// =====================
	// Các hằng về hoạt động
	// =====================
	// Kết nối dịch vụ
	public final static int TYPE_ZERO = 0;
	// Ngắt kết nối dịch vụ
	public final static int TYPE_ONE = 1;
	// Tạo mới dịch vụ
	public final static int TYPE_TWO = 2;
	// Cập nhật dịch vụ
	public final static int TYPE_THREE = 3;
	// Xóa dịch vụ
	public final static int TYPE_FOUR = 4;
	// =====================
	// Các hằng về kết quả
	// =====================
	// Thành công
	public final static int  RESULT_SUCCESS = 0;
	// Thất bại
	public final static int  RESULT_FAILURE = 1;
	// Các thông báo hành động
	public static String[] actionMessages = new String[]{
		"Connected to service",
		"Disconnected service",
		"Created new service",
		"Updated service",
		"Deleted service"
	};
	// Các thông báo kết quả
	private static String[] resultTexts = new String[]{
		"successfully",
		"FAILURE"
	};
	// Kiểu kết quả
	public static String[] resultStyles = new String[]{
		"<font style='color: #005500;font-family: \"Courier New\"; font-size: 12pt;'>",
		"<font style='color: red;font-family: \"Courier New\";font-size: 12pt;'>"
	};
	// Các kiểu hành động
	public static String[] actionStyles = new String[]{
		// connect
		"<font style='color: blue;font-family: \"Courier New\"; font-size: 12pt;'>",
		// disconnect
		"<font style='color: #cc3300;font-family: \"Courier New\";font-size: 12pt;'>",
		// create
		"<font style='color: #000099;font-family: \"Courier New\";font-size: 12pt;'>",
		// update
		"<font style='color: green;font-family: \"Courier New\"; font-size: 12pt;'>",
		// delete
		"<font style='color: red;font-family: \"Courier New\"; font-size: 12pt;'>",
		"<font style='color: #ff0000;font-family: \"Courier New\"; font-size: 12pt;'>",
		"<font style='color: #ff0000;font-family: \"Courier New\"; font-size: 12pt;'>"
	};

	/**
	 * Xây dựng thông báo kết quả
	 *
	 * @param actionType int
	 * @param name String
	 * @param e Exception
	 * @return String
	 */
	public static String buildResultMessage(int actionType, String name, Exception e ){
		String result = "";
		// Thêm thời gian
		result += App.timeStyle + StringUtil.formatDate(new Date(), "dd/MM HH:mm:ss") + App.timeStyleClose;
		// Thêm khoảng trống
		result += "&nbsp;";
		// Thêm hành động
		result += actionStyles[actionType] + actionMessages[actionType] + "&nbsp;" + "\"" + name.toUpperCase() + "\"" + App.timeStyleClose;
		// Nếu thất bại
		if (e != null) {
			// Thêm khoảng trống
			result += "&nbsp;";
			// Thêm kiểu kết quả
			result += resultStyles[RESULT_FAILURE];
			// Thêm thất bại
			result += resultTexts[RESULT_FAILURE] + ".";
			// Thêm lý do, thay xuống dòng bằng dấu chấm
			result += "&nbsp;Reason: \"" + String.valueOf(e.getMessage()).replaceAll("\r\n", ". ") + "\"";
			// Thêm phần đóng
			result += App.timeStyleClose;
		}
		// Ngược lại ( nếu thành công)
		else {
			// Thêm khoảng trống
			result += "&nbsp;";
			// Thêm kiểu kết quả
			result += resultStyles[RESULT_SUCCESS];
			// Thêm thành công
			result += resultTexts[RESULT_SUCCESS];
			// Thêm phần đóng
			result += App.timeStyleClose;
		}
		// Thêm xuống dòng
		result += "<br>";
		return result;
	}

	/**
	 * Nhật ký hóa 1 thông báo vào 1 ô text
	 *
	 * @param view JEditorPane
	 * @param message String
	 */
	public static void log(JEditorPane view, String message) {
		// Hiển thị thông báo vào ô hoạt động
		App.showResult(view, message);
		try {
			Date curDate = new Date();
			// Xác định thư mục của nhật ký ngày
			String dirName = logDirectory + StringUtil.formatDate(curDate, "yyyy") + "/";
			// Bảo đảm tạo thư mục
			FileUtil.forceFolderExist(dirName);
			// Xác định tên file của nhật ký ngày
			String fileName = StringUtil.formatDate(curDate, "yyyyMMdd") + ".log";
			File file = new File(dirName + fileName);
			// Nếu file chưa tồn tại
			if (!file.exists())
				// Tạo file
				file.createNewFile();
			// Đọc lên nội dung hiện có
			String content = FileUtil.readSmallFile(file);
			// Cập nhật nội dung kết hợp
			FileUtil.writeSmallFile(file, content + message + "\r\n");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
