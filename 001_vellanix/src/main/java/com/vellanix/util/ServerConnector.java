/*
 * Opens a socket session to the configured server and logs in over it, then copies the login
 * response into the ServerSession and loads its entries and user list; disconnect clears the
 * session's connected state and tree view. The provider's debug flag serves as a connected marker:
 * connect clears it before login and sets it from session.isConnected() at the end, and disconnect
 * clears it again. Elapsed milliseconds are printed at each stage, and the outcome is written to
 * the client activity log.
 */
package com.vellanix.util;

import com.fis.security.client.business.MonitorClientManager;
import com.vellanix.form.PanelMainThread;
import com.vellanix.form.PanelTransactionSuccess;
import com.vellanix.monitor.ServerSession;
import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;

import java.net.Socket;
import java.util.Date;
import java.util.Vector;

public class ServerConnector {
	/**
	 * A public, mutable key that is packed into the login bytes for every connection.
	 */
	public static String clientKey = "CLIENT_KEY_PLACEHOLDER";

	public static void connect(ServerSession session, String selectedValue) {
		Socket socket;
		Exception exc = null;
		long s = 0;

		s = System.currentTimeMillis();

		// Skips providers not set to auto-connect and sessions whose connection is already
		// connected, so repeated calls do not open a second socket.
		if (!session.getProvider().isAutoConnect()) {
			return;
		} else if (session.connection != null && session.connection.isConnected()) {
			return;
		}

		try {
			System.out.println("1a/ Socket before creation time: " + String.valueOf((System.currentTimeMillis() - s)));

			socket = new Socket(session.getProvider().getServerHost(), session.getProvider().getServerPort());

			// Linger on with a zero timeout makes close drop the socket at once instead of waiting
			// for unsent data.
			socket.setSoLinger(true, 0);

			System.out.println("1b/ Socket after creation time: " + String.valueOf((System.currentTimeMillis() - s)));

			// Overriding close makes any closing of the connection also run disconnect on its
			// monitor, so the tree node and flags are reset however the link ends.
			session.connection = new SocketSession(socket, session) {
				@Override
				public void close() {
					if (socket != null) {
						super.close();
						ServerConnector.disconnect(getMonitor());
					}
				}
			};

			session.getProvider().setDebug(false);
			session.connection.setClientId(session.getProvider().getThreadName());
			session.connection.setPathPrefix("com.vellanix.thread.");

			// The session is started before the login message is created and sent.
			session.connection.start();
			Message request = session.connection.createMessage();

			request.setRequestId(String.valueOf(System.currentTimeMillis()));
			request.put("UserName", session.getProvider().getThreadName());
			request.put("Password", session.getProvider().decryptToken());
			request.put("UserLogin", MonitorClientManager.convertLoginInforToBytes(session.getProvider().getThreadName(),
					session.getProvider().decryptToken(), ServerConnector.clientKey, new Date()));

			System.out.println("2/ Client initilization time: " + String.valueOf((System.currentTimeMillis() - s)));

			Message response = session.connection.send("ThreadProcessor", "login", request);
			System.out.println("3/ Responds time from server: " + String.valueOf((System.currentTimeMillis() - s)));

			session.currentUser = StringUtil.valueOrDefault(response.get("strChannel"), "");
			session.name = StringUtil.valueOrDefault(response.get("strThreadAppName"), "");
			session.description = StringUtil.valueOrDefault(response.get("strThreadAppVersion"), "");
			session.address = StringUtil.valueOrDefault(response.get("strAppName"), "");
			session.host = StringUtil.valueOrDefault(response.get("strAppVersion"), "");

			// Only the presence of this key matters; its value is not read.
			if (response.get("PasswordExpired") != null) {
				session.modified = true;
			}

			// strLog feeds both the version field and, below, the appended content.
			session.version = StringUtil.valueOrDefault(response.get("strLog"), "");

			Vector entries = response.getVector("vtThread");
			if (entries != null) {
				session.loadEntries(selectedValue, entries);
			}

			session.appendContent(StringUtil.valueOrDefault(response.get("strLog"), ""));
			System.out.println("4/ Before query user list: " + String.valueOf((System.currentTimeMillis() - s)));

			response.get("strChannel");
			session.setUserList(session.fetchUserList());

			System.out.println("5/ After query user list: " + String.valueOf((System.currentTimeMillis() - s)));
			session.getProvider().setDebug(session.isConnected());
		} catch (Exception ex) {
			ex.printStackTrace();
			session.reconnect();
			session.remark = ex.getMessage();
			exc = ex;
		} finally {
			long e = System.currentTimeMillis();
			System.out.println("Server connection time: " + String.valueOf(e - s));

			String msg = ActivityLog.buildResultMessage(0, session.getProvider().getUserName(),
					exc);
			ActivityLog.log(PanelTransactionSuccess.getClientLog(), msg);
		}
	}

	/**
	 * Expects a Vector user object whose index 2 holds the connected flag. Children and entries
	 * are cleared only when entries exist, and the tree is repainted before the session is reset.
	 */
	public static void disconnect(ServerSession session) {
		if (session.treeNode != null) {
			((Vector) session.treeNode.getUserObject()).set(2, Boolean.FALSE);
			if (session.entries != null && session.entries.size() > 0) {
				session.treeNode.removeAllChildren();
				session.entries.clear();
			}
			PanelMainThread.jtThread.updateUI();
		}
		session.remark = "Service disconnected";
		session.getProvider().setDebug(false);

		session.reset();
	}
}
