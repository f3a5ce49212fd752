/*
 * Applies server messages to the Swing monitoring UI. Each public handler reads named fields from
 * the inherited response, finds or changes entries in the server's monitor session, then updates
 * the thread tree, tables, log board or dialogs reached through the static root object.
 * setRootObject must run before any handler, because each handler casts that root to
 * PanelMainThread. Each handler catches Exception and prints its stack trace, so bad input such as
 * non-numeric status text stops that handler without updating the UI; confirmClose also shows an
 * error dialog.
 */
package com.vellanix.monitor;

import com.vellanix.form.App;
import com.vellanix.form.PanelMainInfo;
import com.vellanix.form.PanelMainThread;
import com.vellanix.server.ServerComponent;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.WindowManager;
import com.vellanix.util.AppSettings;
import com.vellanix.util.StringUtil;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;

public class MonitorProcessor extends ServerComponent {
	/**
	 * Static, so every processor instance shares one root object.
	 */
	private static Object rootObject = null;
	/**
	 * Stays this class until a root is set.
	 */
	private static Class rootClass = MonitorProcessor.class;

	public MonitorProcessor() {
	}

	/**
	 * A null argument is stored first, then getClass throws NullPointerException, leaving
	 * rootObject null and rootClass unchanged.
	 */
	public static void setRootObject(Object root) {
		rootObject = root;
		rootClass = rootObject.getClass();
	}

	public static Object getRootObject() {
		return rootObject;
	}

	public static Class getRootClass() {
		return rootClass;
	}

	/**
	 * Does nothing when no session entry matches ThreadID.
	 */
	public void logMonitor() {
		try {
			String threadID = StringUtil.defaultIfNull((Object) response.get("ThreadID"), "");

			String strParares = StringUtil.defaultIfNull((Object) response.get("LogResult"), "");

			String strStatus = StringUtil.defaultIfNull((Object) response.get("ThreadStatus"), "");

			PanelMainThread root = (PanelMainThread) getRootObject();

			MessageLog oLog = server.getMonitor().findEntry(threadID);
			if (oLog != null) {
				// setLevel reports whether the level change needs a new icon. An empty
				// ThreadStatus makes parseInt throw, so the line is never added.
				boolean changeIcon = oLog.setLevel(Integer.parseInt(strStatus));
				PanelMainInfo pnlMainInfo = root.parent.pnlMainInfo;
				Vector vtDataLog = oLog.addLine(strParares, PanelMainInfo.mArrIcon);
				// The vector returned by addLine is read by position: 3 is the type code, 4 the
				// host, 2 the location and 1 the text used for warnings.
				int iType = Integer.parseInt(vtDataLog.elementAt(3).toString());
				String strHost = vtDataLog.elementAt(4).toString();
				String Location = vtDataLog.elementAt(2).toString();
				// The info panel is refreshed only when this entry is the thread it currently
				// shows.
				if (oLog.equals(root.parent.thInfor)) {
					root.parent.pnlMainInfo.setDatatovtLog(vtDataLog, oLog);
					if (changeIcon) {
						root.parent.thInfor.setLevel(oLog.getLevel());
						root.parent.updateStatus(String.valueOf(oLog.getLevel()));
					}
				}

				if (changeIcon) {
					// Locks the tree model for the node refresh. The 200 ms sleep runs inside the
					// lock, so other code locking the model waits at least that long.
					synchronized (PanelMainThread.jtThread.getModel()) {
						((javax.swing.tree.DefaultTreeModel) PanelMainThread.jtThread.getModel())
								.nodeChanged(oLog.treeNode);
						Thread.sleep(200);
					}
				}
				// Type 5 rows go to the error table and type 4 rows to the warning table. Any
				// other type adds no table row.
				if (iType == 5) {
					// An empty host is listed as UNKNOWN.
					if (strHost == null || strHost.equals(""))
						strHost = "UNKNOWN";
					Vector y = new Vector<>();
					y.add(strHost);
					y.add(Location);
					y.add(server.getMonitor().getProvider().getUserName());
					y.add(oLog.getHost());
					root.parent.pnlMainTransS.setDataTableError(y);
				} else if (iType == 4) {
					Vector y = new Vector<>();
					y.add(vtDataLog.elementAt(1).toString());
					y.add(oLog.getHost());
					y.add(Location);
					root.parent.pnlMainTransS.setDataTableWarring(y);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unloadThread() {
		try {
			String threadID = StringUtil.defaultIfNull((Object) response.get("ThreadID"), "");

			MessageLog oLog = server.getMonitor().findEntry(threadID);
			if (oLog != null) {
				// The entry leaves the session list before its tree node is removed.
				server.getMonitor().entries.remove(oLog);
				PanelMainThread root = (PanelMainThread) getRootObject();
				root.applySkin();
				(((DefaultTreeModel) PanelMainThread.jtThread.getModel())).removeNodeFromParent(oLog.treeNode);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadThread() {
		try {

			String threadID = StringUtil.defaultIfNull((Object) response.get("ThreadID"), "");
			if (threadID.length() > 0) {
				ServerSession oSession = server.getMonitor();
				// Unlike logMonitor, a missing status defaults to "0" here, so only non-numeric
				// text fails to parse.
				MessageLog oLog = oSession.addEntry(threadID,
						StringUtil.defaultIfNull((Object) response.get("ThreadName"), ""), "",
						Integer.parseInt(StringUtil.defaultIfNull((Object) response.get("ThreadStatus"), "0")), null);
				PanelMainThread root = (PanelMainThread) getRootObject();
				root.loadThread(oSession, oLog);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void confirmClose() {
		try {
			PanelMainThread rootObject = (PanelMainThread) getRootObject();
			DialogConfirmShutdown dlg = new DialogConfirmShutdown(rootObject);
			WindowManager.centerWindow(dlg);
			// AcceptStatus is set to "true" or "false" whichever the user picks, but the reply is
			// sent only when exit is accepted.
			defaultResponse.put("AcceptStatus", String.valueOf(dlg.bAcceptToExit));
			if (dlg.bAcceptToExit) {

				String targetServerName = StringUtil.defaultIfNull((Object) response.getServerName(), "");

				// Sending also needs a non-empty server name and an open root. The reply goes out
				// 100 ms before the disconnect.
				if (targetServerName.length() > 0) {
					if (rootObject.isOpen()) {
						defaultResponse.setTarget(targetServerName);
						server.send(defaultResponse);
						Thread.sleep(100);
						rootObject.disconnect();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(WindowManager.getFocusedComponent(), e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

	public void renameThread() {
		try {

			String threadID = StringUtil.defaultIfNull((Object) response.get("ThreadID"), "");
			MessageLog oLog = server.getMonitor().findEntry(threadID);
			if (oLog != null) {
				String strParares = StringUtil.defaultIfNull((Object) response.get("ThreadName"), "");
				PanelMainThread root = (PanelMainThread) getRootObject();
				root.renameThread(oLog, strParares);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logAction() {
		try {
			String strLog = StringUtil.defaultIfNull((Object) response.get("strLog"), "");
			// The text is kept in the session even when another session is on screen.
			server.getMonitor().appendContent(strLog);

			PanelMainThread rootObject = (PanelMainThread) getRootObject();

			// The board is only drawn when the panel is showing this server's monitor session.
			if ((rootObject.getServiceObjectManager() != null)
					&& (rootObject.getServiceObjectManager().equals(server.getMonitor()))) {

				// Convert tabs and line breaks, real or escaped, into HTML for the log board
				String strText = strLog.replaceAll("	", "    ");
				strText = StringUtil.replace(strText, "\\t", "    ");

				// The two-character pairs are replaced before a lone newline. "a\r\nb" becomes
				// "a<br>b", one break rather than two.
				strText = strText.replaceAll("\n\r", "<br>");
				strText = strText.replaceAll("\r\n", "<br>");
				strText = strText.replaceAll("\n", "<br>");
				strText = StringUtil.replace(strText, "\\n", "<br>");

				// Any carriage return still left, real or escaped, becomes a space.
				strText = strText.replaceAll("\r", " ");
				strText = StringUtil.replace(strText, "\\r", " ");

				App.showResult(rootObject.parent.pnlMainTransUnS.txtBoard, strText);

				// Brings the frame forward only when it is not already active.
				if (!JOptionPane.getFrameForComponent(rootObject).isActive()) {
					JOptionPane.getFrameForComponent(rootObject).toFront();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void userConnected() {
		try {
			String userID = response.get("strChannel");
			String userName = response.get("strUserName");
			String login = response.get("strStartDate");
			String host = response.get("strHost");
			// The user's own channel is never listed.
			if (!userID.equals(server.getMonitor().currentUser)) {

				Vector vt = new Vector();
				vt.addElement(userID);
				vt.addElement(userName);
				vt.addElement(login);
				vt.addElement(host);
				// The user is added to the session list whatever session the panel shows, so the
				// list stays complete for later display.
				server.getMonitor().getUserList().add(vt);
				PanelMainThread rootObject = (PanelMainThread) getRootObject();
				if ((rootObject.getServiceObjectManager() != null)
						&& (rootObject.getServiceObjectManager().equals(server.getMonitor()))) {
					((PanelMainThread) getRootObject()).addUser(userID, userName, login, host);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void userDisconnected() {
		try {
			String userID = response.get("strChannel");

			// Removed from the session even when the panel shows another session.
			server.getMonitor().removeUser(userID);
			PanelMainThread rootObject = (PanelMainThread) getRootObject();
			if ((rootObject.getServiceObjectManager() != null)
					&& (rootObject.getServiceObjectManager().equals(server.getMonitor()))) {
				rootObject.removeUser(userID);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void MessageAlert() {
		try {

			String threadID = StringUtil.defaultIfNull((Object) response.get("ThreadID"), "");
			String messageContent = StringUtil.defaultIfNull((Object) response.get("Message"), "");

			// Shows a dialog only for a non-empty ThreadID. The message text itself may be empty.
			if (threadID.length() > 0) {
				PanelMainThread rootObject = (PanelMainThread) getRootObject();
				// The inner catch keeps a dialog failure apart from the outer handler.
				try {
					JOptionPane.showMessageDialog(rootObject,
							messageContent, "Error Message", JOptionPane.ERROR_MESSAGE);
				} catch (Exception ze) {
					ze.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
