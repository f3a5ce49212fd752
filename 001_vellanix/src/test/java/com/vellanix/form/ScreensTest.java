/*
 * Builds each config-driven screen through its constructor and checks, by name and type, the
 * controls, layouts and fields registered in its formData. Sub-panels are first shown with
 * setShow(true), because their contents are built only on the first show. The helper check looks
 * names up in one of formData's three maps. The helper value reads cell 0 of a combo's popup row.
 * A second test switches the dictionary to VN and back to EN and checks that menu texts and a
 * dialog title follow.
 */
package com.vellanix.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellanix.monitor.FrameThreadManager;
import com.vellanix.monitor.MessageLog;
import com.vellanix.monitor.ServerSession;
import com.vellanix.swing.FormData;
import com.vellanix.swing.JXCheckBox;
import com.vellanix.swing.JXCombo;
import com.vellanix.swing.JXNumber;
import com.vellanix.swing.JXPassword;
import com.vellanix.swing.JXText;
import com.vellanix.swing.JXTextArea;
import com.vellanix.swing.PanelControlButton;
import com.vellanix.swing.VectorTable;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;

import org.junit.Test;

/**
 * Every config-built screen opens through its own constructor, as the program opens it, with each
 * control its code looks up in place; the language switch retitles the screens.
 */
public class ScreensTest {
	static {
		// config.txt and session.xml go to a fresh home, not the user's.
		try {
			// Session and config files written by the screens go to this temporary home; any
			// failure to create it stops the class from loading.
			System.setProperty("user.home", Files.createTempDirectory("screens").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Each name must be found in formData ("C" control, "L" layout, "F" field) as that type. */
	private static void check(FormData fd, String kind, Class type, String... names) {
		for (String name : names) {
			// F reads getField, L reads getLayout, and any other kind reads getControl. An absent
			// name gives null, which is an instance of no class, so it fails with a message naming
			// what was found.
			JComponent c = kind.equals("F") ? fd.getField(name) : kind.equals("L") ? fd.getLayout(name) : fd.getControl(name);
			assertTrue(kind + " " + name + " is " + c, type.isInstance(c));
		}
	}

	@Test(timeout = 120000)
	public void everyScreenOpensWithItsControls() throws Exception {
		// FrameThreadManager builds the main window; its monitorPanel holds the main menus and
		// split panes in formData.
		PanelThreadMonitor main = new FrameThreadManager().monitorPanel;
		check(main.formData, "L", JSplitPane.class, "pnlMain", "pnlMainTop", "pnlMainBottom");
		check(main.formData, "L", JPanel.class, "pnlMainIMG");
		check(main.formData, "L", JLabel.class, "controlImg");
		check(main.formData, "C", JMenu.class, "UI", "strStatus", "Utility", "List");
		check(main.formData, "C", JMenuItem.class, "Login", "Exit", "HelpAbout", "HelpContent", "ServerMng", "btnReload");
		check(main.formData, "C", AbstractButton.class, "SwitchLanguage");
		// Checks by identity that pnlMainThr is the left side of pnlMainTop and pnlMainTransUnS is
		// the right side of pnlMainBottom, so the panels in the fields are the ones placed in the
		// splits.
		assertTrue(main.pnlMainTop.getLeftComponent() == main.pnlMainThr && main.pnlMainBottom.getRightComponent() == main.pnlMainTransUnS);

		// The sub-panels are built on their first show, after login.
		main.pnlMainThr.setShow(true);
		check(main.pnlMainThr.formData, "L", JScrollPane.class, "GetwayTree");
		check(main.pnlMainThr.formData, "C", JPopupMenu.class, "PopupServer", "PopupServices", "PopupThread", "PopupRegisterService");
		check(main.pnlMainThr.formData, "C", JMenu.class, "OrderThreads");
		check(main.pnlMainThr.formData, "C", JMenuItem.class, "mniNewService", "mniConnect", "mniDisconnect", "mniEditInfo",
			"mniChangePass", "mniManageThread", "mniRemoveService", "mniCloseServer", "mniStartThread", "mniStopThread",
			"mniCancelImmediately", "mniRunOnce", "mniRunBatch", "mniParameter", "mniSchedule", "mniViewLog", "mniAnalyzeLog",
			"ServerOpen", "ServerCancel", "ThreadStartGroup", "ThreadStopGroup", "ThreadParam", "ThreadViewLog", "OrderByName",
			"OrderByThreadName", "OrderDefault", "OrderByNames", "OrderByThreadNames", "OrderDefaults", "ServerPassWord", "ServerThread");
		// jtThread is a static field. Its parent is the scroll pane's viewport, and the viewport's
		// parent is the scroll pane registered as GetwayTree.
		assertTrue(PanelMainThread.jtThread.getParent().getParent() == main.pnlMainThr.formData.getLayout("GetwayTree"));

		main.pnlMainInfo.setShow(true);
		FormData fd = main.pnlMainInfo.formData;
		check(fd, "C", VectorTable.class, "tblService", "tblThread", "tblInfoGW");
		// The same names are also registered as layouts, the components placed on screen, and are
		// checked there only as JComponent, so any wrapper passes.
		check(fd, "L", JComponent.class, "tblService", "tblThread", "tblInfoGW", "editInfoGW");
		check(fd, "L", JLabel.class, "lblThreadFocus");
		check(fd, "C", JTextPane.class, "editInfoGW");
		check(fd, "C", JButton.class, "btnViewer");
		check(fd, "C", JPopupMenu.class, "popLog");
		check(fd, "C", JMenuItem.class, "mniSelectAll", "mniClearAll", "mniClearSelected", "mniSearch");
		check(fd, "C", AbstractButton.class, "btnEditServiceInfoSystem", "btnRemoveServiceSystem", "btnEditServiceInfo",
			"btnAddNewService", "btnRemoveService", "btnConnectService", "btnDisconnectService", "btnCloseServer",
			"btnChangePassword", "btnManageThread", "btnStartThread", "btnStopThread", "btnCancelImmediately", "btnRunOnce",
			"btnRunBatch", "btnParameter", "btnSchedule", "btnViewLog", "btnAnalyzeLog", "btnStopLog", "btnClearLog");
		// The log table vtLog is expected to have three columns.
		assertEquals(3, main.pnlMainInfo.vtLog.getColumnCount());
		// view 2 is the table, any other the editor
		main.pnlMainInfo.setViewAs(2);
		assertEquals(2, main.pnlMainInfo.getViewAs());
		// After setViewAs(2) only the table is visible and the editor is hidden.
		assertTrue(main.pnlMainInfo.vtLog.isVisible() && !main.pnlMainInfo.editInfoGW.isVisible());

		main.pnlMainTransS.setShow(true);
		fd = main.pnlMainTransS.formData;
		check(fd, "C", VectorTable.class, "tblLoginList", "tblTranctionSuccesWarning", "tblTranctionUnSucces");
		check(fd, "C", JTextPane.class, "txtClientLog");
		check(fd, "C", JPopupMenu.class, "popupClientLog");
		check(fd, "C", JMenuItem.class, "mniSelectAll", "mniSave", "mniCopy", "mniClearSelected", "mniClearAll", "mniFind");
		check(fd, "C", JButton.class, "btnCut", "btnUpdate");
		check(fd, "L", JPanel.class, "TabClientLog");
		// The tabbed layout pnlTab must hold four tabs.
		assertEquals(4, ((JTabbedPane) fd.getLayout("pnlTab")).getTabCount());

		main.pnlMainTransUnS.setShow(true);
		check(main.pnlMainTransUnS.formData, "C", JButton.class, "btnSend");
		check(main.pnlMainTransUnS.formData, "C", JXText.class, "TemrMess");
		check(main.pnlMainTransUnS.formData, "C", JEditorPane.class, "MessQue");

		DialogSessionManagement sessions = new DialogSessionManagement(main);
		check(sessions.formData, "C", JButton.class, "btnAccept", "btnNewSession", "btnEditSession", "btnDelete", "btnCancel", "btnExport", "btnImport");
		// lsSession sits inside a scroll pane, with the viewport between them.
		assertTrue(sessions.lsSession.getParent().getParent() instanceof JScrollPane);

		fd = new DialogSessionInfo(sessions, DialogSessionInfo.TYPE_NEW_SESSION).formData;
		check(fd, "F", JXText.class, "txtSessionName");
		check(fd, "F", JXPassword.class, "txtCurrentPassword", "txtNewPassword", "txtConfirmPassword");
		// The password names are registered twice, as JXPassword fields and as JLabel layouts, so
		// the kind passed to check decides which one is found.
		check(fd, "L", JLabel.class, "txtCurrentPassword", "txtNewPassword", "txtConfirmPassword");
		check(fd, "C", JButton.class, "btnOK", "btnCancel");

		fd = new DialogRegisterNewService(main).formData;
		check(fd, "F", JXText.class, "txtServiceName", "txtOperationStatus", "txtHost", "txtUsername");
		check(fd, "F", JXCombo.class, "cboManagementStatus", "cboConnectionType", "cboVersion", "cboEncrypt");
		check(fd, "F", JXTextArea.class, "txtDescription");
		check(fd, "F", JXNumber.class, "txtPort");
		check(fd, "F", JXPassword.class, "txtPassword");
		check(fd, "F", JXCheckBox.class, "chkRememberPassword");
		check(fd, "C", JButton.class, "btnSave", "btnExit", "btnTest");
		// Ser_info and Ser_connec are layout groups, checked only as JComponent.
		check(fd, "L", JComponent.class, "Ser_info", "Ser_connec");
		// Combo values are what the code compares and stores: index 1 of each is the non-default choice.
		assertEquals(Arrays.asList("true", "false", "2", "1", "SHA", "RCA", "KMH"), Arrays.asList(
			value(fd, "cboManagementStatus", 0), value(fd, "cboManagementStatus", 1), value(fd, "cboVersion", 0),
			value(fd, "cboVersion", 1), value(fd, "cboEncrypt", 0), value(fd, "cboEncrypt", 1), value(fd, "cboEncrypt", 2)));
		// For cboConnectionType only index 1 is checked; its stored value is "true".
		assertEquals("true", value(fd, "cboConnectionType", 1));

		// An empty Vector is enough for DialogStartStopThread to build its screen.
		fd = new DialogStartStopThread(main, new Vector()).formData;
		check(fd, "C", JButton.class, "btnStop", "btnStart", "btnExit");
		check(fd, "C", VectorTable.class, "tblThread");

		ServerSession service = new ServerSession();
		// addEntry on a fresh ServerSession returns the MessageLog that the analyze dialog opens
		// on.
		MessageLog log = service.addEntry("T1", "host1", "", 0, null);
		fd = new DialogAnalyzingLogType(main, service, log).formData;
		check(fd, "C", VectorTable.class, "tblAnalyzingLog");
		check(fd, "C", JXCombo.class, "ThreadID", "LogTypeID");
		check(fd, "C", JXText.class, "KeyWord", "ErrorCode");
		check(fd, "C", JButton.class, "btnUp", "btnDown");
		check(fd, "L", PanelControlButton.class, "ControlButton");
		// The LogTypeID combo's popup table must have six rows.
		assertEquals(6, ((JXCombo) fd.getControl("LogTypeID")).getPopupTable().getRowCount());

		// The dialog is given a seven-element row; for this row the LotType label must read
		// Warning.
		fd = new DialogShowDescription(main, new Vector(Arrays.asList("srv", "thr", "usr", "time", "text", "4", "gw"))).formData;
		check(fd, "C", JButton.class, "btnCopy", "btnClose");
		check(fd, "C", JXTextArea.class, "MessDesc");
		check(fd, "L", JLabel.class, "Servername", "Threadname", "LogTime", "LotType", "userName", "GWname");
		assertEquals("Warning", ((JLabel) fd.getLayout("LotType")).getText());

		// DialogDescriptionError builds from a six-element row whose fifth element is a Vector.
		Vector error = new Vector(Arrays.asList("err", "src", "1", "info", new Vector(), "detail"));
		fd = new DialogDescriptionError(main, error).formData;
		check(fd, "C", VectorTable.class, "tblTranctionUnSucces");
		check(fd, "C", JButton.class, "btExit", "btThread");

		fd = new DialogHelpAbout(main).formData;
		check(fd, "C", JButton.class, "btnExit");
		check(fd, "L", JLabel.class, "lbl1");

		// Code-built: their constructors take mnemonics from the first letter of their texts.
		assertEquals("Find", new DialogFindLog(main.pnlMainInfo, main.pnlMainInfo.editInfoGW).getTitle());
		// An empty row Vector is accepted, and the title does not depend on the column names.
		assertEquals("Select", new DialogLOV(main, new Vector(Arrays.asList("Name", "Code")), new Vector()).getTitle());
	}

	private static Object value(FormData fd, String combo, int row) {
		// The combo is looked up as a field, and the first cell of the given popup row is
		// returned.
		return ((JXCombo) fd.getField(combo)).getPopupTable().getRow(row).elementAt(0);
	}

	/**
	 * The menus are built once, and changeDictionary retitles those same control objects;
	 * switching back to EN restores the English texts.
	 */
	@Test(timeout = 120000)
	public void languageSwitchRetitlesTheScreens() throws Exception {
		PanelThreadMonitor main = new FrameThreadManager().monitorPanel;
		assertEquals("System", ((JMenu) main.formData.getControl("System")).getText());
		// Only the first seven characters are compared, because the title goes on past "About (".
		assertEquals("About (", new DialogHelpAbout(main).getTitle().substring(0, 7));

		main.changeDictionary("VN");
		assertEquals("Hệ thống", ((JMenu) main.formData.getControl("System")).getText());
		assertEquals("Đăng nhập", ((JMenuItem) main.formData.getControl("Login")).getText());
		// A DialogHelpAbout built after the switch takes its title from the new dictionary.
		assertTrue(new DialogHelpAbout(main).getTitle().startsWith("Giới thiệu ("));

		main.changeDictionary("EN");
		assertEquals("System", ((JMenu) main.formData.getControl("System")).getText());
		assertEquals("Login", ((JMenuItem) main.formData.getControl("Login")).getText());
	}
}
