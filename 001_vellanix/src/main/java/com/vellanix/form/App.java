/*
 * Holds shared resources for the Swing forms and writes HTML log text into a JEditorPane. A static
 * initializer loads the icons from IMAGE_PATH once, when the class is first used. The style
 * strings are plain HTML fragments that log lines are wrapped in. Log output enters through
 * showResult or showResultThreadSequence: both lock the pane, cut the oldest lines once the HTML
 * text passes MAX_LOG_SIZE, then call appendHtml, which either inserts at the end of the document
 * at once or queues an InsertHtmlThread on the event thread. The pane must use an HTMLEditorKit
 * and HTMLDocument, since both are cast without a check.
 */
package com.vellanix.form;

import com.vellanix.util.FileUtil;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class App {

	/**
	 * Upper bound, in characters of the pane's serialized HTML from getText, above which
	 * showResult removes the oldest text before appending; it is compared with the markup length,
	 * not the visible text.
	 */
	public static final int MAX_LOG_SIZE = 65000;
	/**
	 * Last part of the key TripleDesCrypto builds from the application title and version.
	 */
	public static final String APP_KEY = "ThreadMonitorKey";
	/**
	 * Eight opening font tags, all in 12pt Courier New, that differ only in colour and in whether
	 * they are bold; an entry is chosen by its index, and the last two entries are identical.
	 */
	public static String strStyleLog[] = new String[]{
		"<font style='color: black;font-family: \"Courier New\"; font-size: 12pt;'>","<font style='color: blue;font-family: \"Courier New\"; font-size: 12pt;'>", "<font style='color: #cc3300;font-family: \"Courier New\";font-weight: bold; font-size: 12pt;'>",
		"<font style='color: #000099;font-family: \"Courier New\";font-weight: bold; font-size: 12pt;'>",
		"<font style='color: green;font-family: \"Courier New\"; font-size: 12pt;'>","<font style='color: red;font-family: \"Courier New\"; font-size: 12pt;'>","<font style='color: #ff0000;font-family: \"Courier New\"; font-size: 12pt;'>", "<font style='color: #ff0000;font-family: \"Courier New\"; font-size: 12pt;'>"};
	/** Noi dung cua mot dong TimeStamp */
	public static String timeStyle = "<font style='font-family: \"Courier New\"; font-size: 12pt;'>";
	/**
	 * Closes the font tag opened by timeStyle.
	 */
	public static String timeStyleClose= "</font>";
	/** The tag font String close */
	public static String FONT_CLOSE_TAG = "</font></html>";
	/** The string to insert at end of a line */
	public static String TEXT_LINE_SEPERATOR = "</font><font size=\"12pt\" face=\"Courier New\">";
	/**
	 * All icons start null and are set by the static initializer below, so any icon from the
	 * failed load onward stays null.
	 */
	public static Icon iconRestart = null, iconThreadCritical = null, iconWarning = null, iconError = null, iconRunStop = null, iconThreadAlert = null;
	public static Icon iconNewService = null;
	public static Icon iconStop = null;
	public static Icon iconStart = null;
	public static Icon iconPause = null;
	public static Icon iconConfig = null;
	public static Icon iconLog = null;
	public static Icon iconAnalizeLog = null;
	public static Icon iconSchedule = null;
	public static Icon iconDestroy = null;
	public static Icon iconSeparator = null;
	public static Icon iconRun = null;
	public static Icon iconUpdateLog = null;
	public static Icon iconStopLog = null;
	public static Icon iconSession = null;
	public static Icon	iconServerConnect = null;
	public static Icon	iconServerDisconnect = null;
	public static Icon iconClearLog = null;
	public static Icon iconViewAs = null;
	public static Icon iconViewAs2 = null;
	public static Icon iconThreadSaveLog = null;
	public static Icon iconChangePass = null;
	public static Icon iconThreadParamLoad = null;
	public static Icon iconThreadParamSave = null;
	public static Icon iconEventView = null;
	public static Icon iconDown = null;
	public static Icon iconUp = null;
	public static Icon iconThreadErr = null;
	public static Icon iconThread = null;
	public static Icon iconThreadOff = null;
	public static Icon iconServer = null;
	public static Icon iconServerDown = null;
	public static Icon iconServiceList = null;
	public static Icon iconLock_server = null;
	public static Icon iconRemove_server = null;
	public static Icon iconGroup = null;
	
	/**
	 * Relative resource folder that each image file name is appended to before
	 * FileUtil.getResource resolves it.
	 */
	public final static String IMAGE_PATH = "resource/com/vellanix/Image/";
	/**
	 * Kept as a plain Image rather than an Icon, scaled to 16 by 16.
	 */
	public static Image IMAGE_SYS = null;
	
	
	
	static {
		// All loads share one try block, so an exception in any of them ends the block: icons
		// assigned before it keep their value, and every later one, including IMAGE_SYS, stays
		// null. Each image is scaled with area averaging, mostly to 16 by 16.
		try{
			iconRestart = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"restart.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconThreadCritical = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"thread-critical.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconWarning = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"warning.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconError = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"error.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconRunStop = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"bt-runall.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconThreadAlert = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"thread-alert.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconNewService = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"serveradd.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconStop = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"bt-stop.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconStart = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"bt-play.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconPause = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"bt-pause.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconConfig = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"message-edit.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconLog = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"notes.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconSchedule = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"report.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconDestroy = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"bt-destroy.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconSeparator = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"separator.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconRun = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"bt-run.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconUpdateLog = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"db-remove.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconStopLog = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"db-add.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconSession = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"session.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconServerConnect = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"server-connect.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconServerDisconnect = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"server-disconnect.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconClearLog = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"clean.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			// The two view-as icons, like the up and down arrows below, are scaled to 20 by 20
			// rather than 16.
			iconViewAs = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"viewas1.png")).getScaledInstance(20, 20, Image.SCALE_AREA_AVERAGING));
			iconViewAs2 = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"viewas2.png")).getScaledInstance(20, 20, Image.SCALE_AREA_AVERAGING));
			iconThreadSaveLog = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"thread-savelog.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconChangePass = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"change-pass.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconThreadParamLoad = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"thread-loadparam.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconThreadParamSave = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"thread-saveparam.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconEventView = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"event-view.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconDown = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"down.png")).getScaledInstance(20, 20, Image.SCALE_AREA_AVERAGING));
			iconUp = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"up.png")).getScaledInstance(20, 20, Image.SCALE_AREA_AVERAGING));
			// The thread state icons are 12 by 12, smaller than the other icons.
			iconThreadErr = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"thread-err.png")).getScaledInstance(12, 12, Image.SCALE_AREA_AVERAGING));
			iconThread = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"thread.png")).getScaledInstance(12, 12, Image.SCALE_AREA_AVERAGING));
			iconThreadOff = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"thread-off.png")).getScaledInstance(12, 12, Image.SCALE_AREA_AVERAGING));
			// Server and service icons use 15 by 15.
			iconServer = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"serverrun.png")).getScaledInstance(15, 15, Image.SCALE_AREA_AVERAGING));
			iconServerDown = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"serverdown.png")).getScaledInstance(15, 15, Image.SCALE_AREA_AVERAGING));
			iconServiceList = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"services-list.png")).getScaledInstance(15, 15, Image.SCALE_AREA_AVERAGING));
			iconLock_server = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"lock-server.png")).getScaledInstance(15, 15, Image.SCALE_AREA_AVERAGING));
			iconRemove_server = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"remove-server.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
			iconGroup = new ImageIcon(Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"group.png")).getScaledInstance(19, 19, Image.SCALE_AREA_AVERAGING));
			IMAGE_SYS = Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(IMAGE_PATH+"fpt.png")).getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same trimming and appending as showResult, but the HTML is inserted in the calling thread,
	 * so it is in the document when this method returns and lines appear in the exact order of
	 * these calls.
	 */
	public static void showResultThreadSequence(JEditorPane pane, String html){
		showResult(pane, html, false);
	}
	
	/**
	 * Show result using JeditorPane with html style
	 * @param pane
	 * @param html
	 */
	public static void showResult(JEditorPane pane, String html){
		// Inserts later on the event thread; see appendHtml for the ordering this gives.
		showResult(pane, html, true);
	}
	
	
	
	/**
	 * Show html for user view
	 * @param pane
	 * @param html
	 */
	public static void showResult(JEditorPane pane, String html, boolean isUseThread){
		try {
			// Locks on the pane itself, the same monitor InsertHtmlThread.run holds, so trimming
			// here never runs while a queued insert is writing to the same pane.
			synchronized(pane){
				if(!inserting){
					try {
						// Trimming removes a block of whole lines just after the body tag,
						// starting the search for a line end far enough in that the text falls
						// back to about MAX_LOG_SIZE once the new html is added. Example: 70000
						// characters with <body> at 40 give insertPosition 47. With 500 characters
						// of html the search starts at 47 + 70000 - 65000 + 500 = 5547. A
						// <br></font> found at 5600 gives deletePosition 5611, removing 5564
						// characters.
						if(MAX_LOG_SIZE<pane.getText().length()){
							
							// Keeps everything up to the body tag plus one character after it; if
							// the tag is missing, indexOf gives -1 and the position becomes 6.
							int insertPosition = pane.getText().indexOf("<body>",0)+"<body>".length()+1;
							int deletePosition= 0;
							// The cut ends just after the first line end found, so no line is
							// split; if none is found the result is -1 + 11 = 10.
							deletePosition = pane.getText().indexOf("<br></font>",insertPosition+pane.getText().length()-MAX_LOG_SIZE+html.length())+"<br></font>".length();
							// Cuts only when the end lies past the start, so a not-found result of
							// 10 is skipped whenever the body tag starts at index 3 or later.
							if(deletePosition>insertPosition){
								String text = pane.getText();
								// setText rebuilds the whole document from the shortened HTML.
								pane.setText(text.substring(0, insertPosition)+text.substring(deletePosition));
							}
						}
					}catch(Exception ignore){
						// A failed trim is only logged; the new html is still appended below.
						System.err.println("Remove log");
						ignore.printStackTrace();
					}
				}
				try {
					// Moves the selection start toward the end of the text before the insert;
					// appendHtml or the insert task then sets the selection end after the new
					// content.
					pane.setSelectionStart(pane.getText().length());
				}catch(Exception ignore){
					System.err.println("Selection start");
					ignore.printStackTrace();
				}
				// Called inside the lock: with isUseThread false the insert finishes before the
				// lock is released, while with true only the queuing happens here.
				appendHtml(pane, html, isUseThread);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Set while an insert thread is writing into the editor, so that
	 * old text is not removed in the meantime.
	 */
	private static boolean inserting = false;
	
	/**
	 * Append html result
	 * @param pane
	 * @param html
	 * @param isUseThread
	 */
	private static void appendHtml(JEditorPane pane, String html, boolean isUseThread){
		try {
			if(isUseThread){
				// The insert is queued on the event thread, and the caller returns before the text
				// is in the pane. Queued inserts run in call order.
				SwingUtilities.invokeLater(new InsertHtmlThread(pane, html));
			}else{
				// The casts fail for a pane that does not use HTML editing; the outer catch then
				// logs the error and nothing is inserted.
				HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
				HTMLDocument doc = (HTMLDocument) pane.getDocument();
				try {
					// Appends at the current document end with pop and push depth 0 and no insert
					// tag, so no elements are closed or opened before the fragment is parsed in.
					kit.insertHTML(doc, doc.getLength(), html, 0, 0, null);
				}catch(Exception e){
					System.err.println("insertHTML error, html = "+html);
					e.printStackTrace();
				}
				try {
					// Extends the selection to the end, after the new content; a failure here is
					// only logged.
					pane.setSelectionEnd(pane.getText().length());
				}catch(Exception ignore){
					System.err.println("editor selection end error, html = "+html);
					ignore.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/** 
	 * Clear editor
	 */
	public static void clearText(JEditorPane pane){
		// Empties the document, then inserts a body tag with the 12pt Courier New style at offset
		// 0. Unlike the append path, a pane without an HTMLEditorKit makes the casts below throw
		// to the caller.
		pane.setText("");
		HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
		HTMLDocument doc = (HTMLDocument) pane.getDocument();
		try {
			kit.insertHTML(doc, 0, "<body style=\"font-family:'Courier New';font-size: 12pt;\">", 0, 0, null);
		}catch(Exception e){
			System.err.println("insertHTML error, html = clear!");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 
	 * The task for inserting HTML text into a JEditorPane, run on the event thread.
	 */
	public static class InsertHtmlThread implements Runnable {
		
		/**
		 * Target pane and fragment, fixed at construction; each task appends its one fragment when
		 * run.
		 */
		private JEditorPane pane;
		private String html;
		
		/**
		 * Constructor for the insert task
		 * @param pane the editor to insert text in
		 * @param html the text to insert
		 */
		public InsertHtmlThread(JEditorPane pane, String html){
			this.pane = pane;
			this.html = html;
		}
		
		/**
		 * Run (when queued with <code>SwingUtilities.invokeLater</code>).
		 * Marks the editor as inserting while the text is appended.
		 */
		@Override
		public void run(){
			// Holds the pane's monitor for the whole insert, so showResult cannot trim or append
			// to this pane in the meantime.
			synchronized(pane){
				inserting = true;
				HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
				HTMLDocument doc = (HTMLDocument) pane.getDocument();
				try {
					// Same end-of-document append as the direct path in appendHtml.
					kit.insertHTML(doc, doc.getLength(), html, 0, 0, null);
					inserting = false;
				}catch(Exception e){
					inserting = false;
					System.err.println("insertHTML error (thread), html = "+html);
					e.printStackTrace();
				}
				try {
					// Places the selection end after the new text; errors here are logged and the
					// task still finishes.
					pane.setSelectionEnd(pane.getText().length());
				}catch(Exception ignore){
					inserting = false;
					System.err.println("editor selection end error (child thread), html = "+html);
					ignore.printStackTrace();
				}
				// Cleared after both try blocks, so a failure in either one does not leave the
				// flag set once the lock is released.
				inserting = false;
			}
		}
	}
}
