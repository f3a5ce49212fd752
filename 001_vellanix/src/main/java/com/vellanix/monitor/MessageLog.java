/*
 * Holds the log of one monitored session: a Vector of table rows and a matching HTML string, both
 * trimmed as they grow, plus a list of config entries and a pending-text buffer guarded by a lock.
 * Incoming text goes through parseAndAppend or addLine. These strip a leading "dd/MM HH:mm:ss"
 * timestamp, ask StatusMatcher for a level and label, and hand each message to addRow, which
 * builds the row and its HTML. The optional ServerSession supplies the ClientSettings used for the
 * stored level and entry list.
 */
package com.vellanix.monitor;

import com.vellanix.form.App;
import com.vellanix.form.PanelMainInfo;
import com.vellanix.util.ClientSettings;
import com.vellanix.util.ConfigEntry;
import com.vellanix.util.DateUtil;
import com.vellanix.util.HtmlUtil;
import com.vellanix.util.StatusMatcher;
import com.vellanix.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class MessageLog {
	/**
	 * Once rows reach this count, or html reaches maxTextLength characters, addRow drops the
	 * oldest row.
	 */
	public static final int maxRows = 300;
	public static final int maxTextLength = 65000;

	private String name;
	private String host;
	private String title = "";
	private int level;
	/**
	 * Each row is a Vector of icon, date, message, level and param, in that order, as built by
	 * addRow.
	 */
	protected Vector rows = new Vector();
	public boolean hasWarning = false;
	public DefaultMutableTreeNode treeNode;
	public ServerSession cache;// Can be null
	public boolean visible = true;
	/**
	 * Grows by one formatted fragment per row, and addRow trims it from the front.
	 */
	private String html = "";
	/**
	 * Filled by appendPending and drained by takePending; every access holds pendingLock.
	 */
	private String pending = "";
	private final Object pendingLock = new Object();
	public int count = 0;
	private List entries = new ArrayList();

	public MessageLog() {
	}

	public MessageLog(String sessionName, String hostName, int configLevel, String displayName) {
		this.name = sessionName;
		this.host = hostName;
		this.level = configLevel;
		this.title = displayName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns true only when the stored level actually changed.
	 */
	public boolean setLevel(int level) {
		if (level != this.level) {
			this.level = level;
			return true;
		}
		return false;
	}

	public int getLevel() {
		return this.level;
	}

	public void setEntries(List list) {
		this.entries = list;
	}

	public List getEntries() {
		return this.entries;
	}

	public void addEntry(ConfigEntry entry) {
		if (this.entries == null) {
			this.entries = new ArrayList();
		}
		this.entries.add(entry);
	}

	public void sortEntries() {
		if (this.entries != null && this.entries.size() > 0) {
			Collections.sort(this.entries, new EntryComparator());
		}
	}

	public Vector getRows() {
		return this.rows;
	}

	public String getHtml() {
		return this.html;
	}

	public void setRows(Vector rows) {
		this.rows = rows;
	}

	public void addLogText(String text) {
		parseAndAppend(text, PanelMainInfo.mArrIcon);
	}

	public void clear() {
		this.rows.removeAllElements();
		this.html = "";
	}

	public void parseAndAppend(String text, ImageIcon[] icons) {
		int istart = 0;
		String message = "", date = "";
		String[] lines = text.split("\n");
		// With two or more lines the first line is discarded. A single-line text is kept whole.
		if (lines.length > 1) {
			istart = 1;// Skip the first line
		}
		for (int i = istart; i < lines.length; i++) {
			String s = lines[i];
			// A line can start a new message only if it is long enough to hold a timestamp, or if
			// nothing has been collected yet.
			boolean isLogTime = s.length() >= 14 || message.equals("");
			SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm:ss");
			String logTime = "";
			// If the first 14 characters parse as a date, they become the row date and the text
			// after the separator becomes the message. For example, "12/03 10:15:02 Disk full"
			// gives date "12/03 10:15:02" and message "Disk full". A long line without a valid
			// date is a continuation, even when no message is collected yet.
			if (s.length() >= 14) {
				logTime = s.substring(0, 14);
				if (!DateUtil.isDate(logTime, format)) {
					isLogTime = false;
					logTime = "";
				} else {
					s = s.substring(Math.min(15, s.length()));
				}
			}
			if (isLogTime == false) {
				message = message + "\n" + s;
			} else {
				// A new timestamped line flushes the message collected so far as one row, with the
				// date captured when that message began.
				if (!message.equals("")) {
					int level = 0;
					String param = "";
					// If matching fails, the row still gets level 0 and an empty param.
					try {
						ConfigEntry entry = StatusMatcher.match(this, message);
						level = entry.getCount();
						param = entry.getLabel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					addRow(level, param, date, message, icons);
				}
				message = s;
				date = logTime;
			}
		}
		// After the loop the last collected message becomes the final row.
		if (!message.equals("")) {
			int level = 0;
			String param = "";
			try {
				ConfigEntry entry = StatusMatcher.match(this, message);
				level = entry.getCount();
				param = entry.getLabel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			addRow(level, param, date, message, icons);
		}
	}

	/**
	 * Both icons[level] and App.strStyleLog[level] are indexed by level, so the matched count must
	 * stay within both arrays.
	 */
	private Vector addRow(int level, String param, String date, String message, ImageIcon[] icons) {
		String newLine = "";
		Vector vec = new Vector();
		//Unescape the string before adding to the console and the table data
		message = StringUtil.replace(message, "\\t", "\t");
		message = StringUtil.replace(message, "\\n", "\n");
		message = StringUtil.replace(message, "\\r", " ");

		vec.addElement(icons[level]);
		vec.addElement(date);
		vec.addElement(message);
		vec.addElement(level);
		vec.addElement(param);

		String htmlMessage = HtmlUtil.toHtml(message);
		String newHtml = newLine + App.timeStyle + date + App.timeStyleClose + "&nbsp;" + App.strStyleLog[level]
				+ htmlMessage + App.timeStyleClose;
		this.html += newHtml;

		rows.addElement(vec);
		// Each row's HTML starts with timeStyle and ends with timeStyleClose, so the search finds
		// a row boundary at or after length minus maxTextLength and keeps the text from the next
		// row onward. For example, at 65,200 characters the search starts at 200. With shorter
		// html it starts at 0 and drops the first row.
		if (this.rows.size() >= MessageLog.maxRows || this.html.length() >= MessageLog.maxTextLength) {
			rows.remove(0);
			//Drop the oldest entries from the html text
			int index = html.indexOf(App.timeStyleClose + App.timeStyle, html.length()
					- MessageLog.maxTextLength);
			this.html = html.substring(index + App.timeStyleClose.length());
		}
		return vec;
	}

	/**
	 * Re-adds each cached row through addRow. Element 0 is parsed as the level, element 2 is the
	 * date and element 3 is the message; the param is left empty.
	 */
	public void restoreRows(Vector rowsCache, ImageIcon[] icons) {
		int count = rowsCache.size();
		for (int i = 0; i < count; i++) {
			Vector v = (Vector) rowsCache.get(i);
			addRow(Integer.parseInt(v.get(0).toString()), "", v.get(2).toString(), v.get(3).toString(), icons);
		}
	}

	/**
	 * Return a Vector for adding to Table data.
	 */
	public Vector addLine(String line, ImageIcon[] icons) {
		// Handles a single line: the same timestamp strip as parseAndAppend, with no skipping or
		// merging of lines.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm:ss");
		String logTime = "";
		if (line.length() >= 14) {
			logTime = line.substring(0, 14);
			if (!DateUtil.isDate(logTime, format)) {
				logTime = "";
			} else {
				line = line.substring(Math.min(15, line.length()));
			}
		}

		int level = 0;
		String param = "";
		ConfigEntry entry = null;
		try {
			entry = StatusMatcher.match(this, line);
			level = entry.getCount();
			param = entry.getLabel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addRow(level, param, logTime, line, icons);
	}

	/**
	 * Splits on the literal delimiter and trims each piece. The remainder is always added, so
	 * "a,b," gives "a", "b" and "", and an empty message gives one empty string.
	 */
	public static Vector splitByDelimiter(String message, String delimiter) {
		Vector vec = new Vector();
		int prevIndex = 0;
		int index = 0;
		while ((index = message.indexOf(delimiter, prevIndex)) >= 0) {
			vec.addElement(message.substring(prevIndex, index).trim());
			prevIndex = index + delimiter.length();
		}
		//---catch the rest if there is one
		if (prevIndex <= message.length()) {
			vec.addElement(message.substring(prevIndex, message.length()).trim());
		}
		return vec;
	}

	public void appendPending(String m) {
		synchronized (pendingLock) {
			pending += m;
		}
	}

	/**
	 * Reads and clears under one lock so no append can land between the two steps. clearPending
	 * takes the same monitor again, which Java allows.
	 */
	public String takePending() {
		String t = "";
		synchronized (pendingLock) {
			t = this.pending;
			this.clearPending();
		}
		return t;
	}

	public String getPending() {
		String t = "";
		synchronized (pendingLock) {
			t = this.pending;
		}
		return t;
	}

	public void clearPending() {
		synchronized (pendingLock) {
			pending = "";
		}
	}

	/**
	 * Orders entries by ascending getLevel.
	 */
	public class EntryComparator implements Comparator {
		public int compareEntries(ConfigEntry entry1, ConfigEntry entry2) {
			return entry1.getLevel() - entry2.getLevel();
		}

		public int compare(Object o1, Object o2) {
			return compareEntries((ConfigEntry) o1, (ConfigEntry) o2);
		}
	}

	/**
	 * Prints the HTML form of a fixed sample summary.
	 */
	public static void printSummary(String[] args) {
		String s = "Number of session = 335" + "\n\t\t    Total record = 10"
				+ "\n\t\t    Total error = 4" + "\n\t    Locked objects = ";
		s = HtmlUtil.toHtml(s);
		System.out.println(s);
	}

	/**
	 * Stores the level under this log's name; this does nothing without a cache or a provider.
	 */
	public void storeLevel(int level) {
		ClientSettings clientSettings = null;
		if (cache != null) {
			clientSettings = cache.getProvider();
			if (clientSettings != null) {
				clientSettings.setSectionLevel(this.getName(), level);
			}
		}
	}

	/**
	 * Returns 1 when there is no cache, otherwise the level stored for this name. updateWarning
	 * treats 2 as a warning.
	 */
	public int getCacheStatus() {
		if (cache == null) {
			return 1;
		}
		return this.cache.getProvider().getSectionLevel(this.getName());
	}

	/**
	 * If the settings hold no items for this name, the local entries are pushed to them. Otherwise
	 * the local list is replaced by the stored one.
	 */
	public void syncCache() {
		if (cache != null) {
			ClientSettings clientSetting = cache.getProvider();
			if (clientSetting.getSectionItems(this.getName()) == null) {
				clientSetting.setSectionItems(this.getName(), this.getEntries());
			} else {
				this.setEntries(clientSetting.getSectionItems(this.getName()));
			}
		}
	}

	public void updateWarning() {
		if (this.getCacheStatus() == 2) {
			this.hasWarning = true;
		} else {
			this.hasWarning = false;
		}
	}
}
