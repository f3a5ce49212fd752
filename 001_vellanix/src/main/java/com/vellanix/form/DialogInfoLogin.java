/*
 * Shows the saved connection entries in a list and lets the user add, duplicate, edit or delete
 * them through DialogLogin; Connect hands the whole list back to the caller. Two parallel
 * collections carry the state: vtObjLogin holds the ObjLoginInfo objects and lsModel holds their
 * service names at the same indexes. Each edit updates both at one index, so a list selection can
 * index either. afterOpen loads entries from a serialized file in the user's home directory,
 * falling back to an XML copy, and onClosed writes both files back.
 */
package com.vellanix.form;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.monitor.DialogLogin;
import com.vellanix.swing.AppMessageBox;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.WindowManager;
import com.vellanix.util.AppSettings;
import com.vellanix.util.ObjLoginInfo;
import com.vellanix.util.SessionXml;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;

public class DialogInfoLogin extends JXDialog {
	private Dictionary dictionary = null;
	/**
	 * File name that saveToFile and the XML fallback of loadLoginInfo both resolve against
	 * AppSettings.appHomeDir.
	 */
	private final String loginXmlName = "objLogin.xml";

	/**
	 * Filled by onOK with every entry in vtObjLogin, not only the selected one.
	 */
	public List mlstLoginInfor = new ArrayList();
	/**
	 * Starts at 2 and becomes 0 only when onOK succeeds, so a caller can test for 0 to see whether
	 * Connect was pressed.
	 */
	public int miReturn = 2;
	/**
	 * Null until createListServer assigns it, so that method must have run before afterOpen adds
	 * names here.
	 */
	DefaultListModel lsModel = null;
	public JList serverList = new JList();
	private JButton connectButton;
	private JButton newButton;
	private JButton duplicateButton;
	private JButton editButton;
	private JButton deleteButton;
	private JButton cancelButton;

	public DialogLogin dlgLogin = null;
	private Component parent;

	Vector vtObjLogin = new Vector();

	public DialogInfoLogin(Component parent) throws Exception {
		super(parent, true);
		this.parent = parent;
		initialize();
	}

	/**
	 * Reads the serialized Vector from the home directory. If the file is absent or unreadable,
	 * the error is printed and the XML copy is loaded instead; if that also fails the list stays
	 * empty, which afterOpen treats as having no saved connections.
	 */
	private void loadLoginInfo() {
		try {

			FileInputStream fis = null;
			try {

				String fileName = "";
				// Resolves to ObjLogin.loginstore in the user's home directory, the same path
				// onClosed writes.
				fileName = System.getProperty("user.home") + File.separator + "ObjLogin" + ".loginstore";
				File f = new File(fileName);
				fis = new FileInputStream(f);
				ObjectInputStream ois = new ObjectInputStream(fis);
				vtObjLogin = (Vector) ois.readObject();

				ois.close();
				// Model and selection are reset on each pass; the net effect is that row 0 is
				// selected whenever at least one entry was read.
				for (int i = 0; i < vtObjLogin.size(); i++) {
					ObjLoginInfo objLogin = (ObjLoginInfo) vtObjLogin.get(i);
					lsModel.addElement(objLogin.getServiceName());
					serverList.setModel(lsModel);
					serverList.setSelectedIndex(0);
				}

			} catch (Exception err) {
				err.printStackTrace();
				// Discards whatever the failed read left behind, and clears names already added,
				// so the XML load starts from empty state.
				vtObjLogin = new Vector();
				lsModel.clear();
				loadServices(AppSettings.appHomeDir + loginXmlName);
			} finally {
				// An exception from close here lands in the outer catch and is only printed.
				if (fis != null)
					fis.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void loadServices(String xmlFileName) {
		try {

			// Replaces vtObjLogin with the XML result; if loading throws, the empty Vector set by
			// the caller stays in place.
			vtObjLogin = SessionXml.loadLoginInfos(xmlFileName);
			for (int i = 0; i < vtObjLogin.size(); i++) {
				ObjLoginInfo objLogin = (ObjLoginInfo) vtObjLogin.get(i);
				lsModel.addElement(objLogin.getServiceName());
				serverList.setModel(lsModel);
				serverList.setSelectedIndex(0);
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Creates a fresh model and list and replaces the serverList field, so the JList built at
	 * field initialization is no longer the one used.
	 */
	public JList createListServer() {

		lsModel = new DefaultListModel();
		serverList = new JList(lsModel);

		return serverList;
	}

	@Override
	public void afterOpen() {
		try {

			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			loadLoginInfo();
			// With entries loaded the first is selected; with none, DialogLogin is opened at once
			// so the user can create one, and the result is kept only when its miReturn is 0.
			if (serverList.getModel().getSize() > 0) {
				serverList.setSelectedIndex(0);
			} else {
				dlgLogin = new DialogLogin(parent);
				WindowManager.centerWindow(dlgLogin);
				if (dlgLogin.miReturn == 0) {
					ObjLoginInfo objLogin = dlgLogin.mobjLoginInfor;

					lsModel.addElement(objLogin.getServiceName());
					serverList.setModel(lsModel);
					vtObjLogin.add(objLogin);
					serverList.setSelectedIndex(0);
				}
			}
			updateButtonStates();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	// ------------------------------------------//

	/**
	 * initialize form's variables
	 */
	private void initialize() {
		try {

			// bindControls reads the buttons out of formData and addListeners needs those buttons,
			// so this order must be kept.
			buildForm();
			bindControls();
			addListeners();

			UiStyles.applyFonts(this);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	private void addListeners() {
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});

		connectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});

		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewConnection();
			}
		});

		duplicateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				duplicateConnection();
			}
		});

		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editConnection();
			}
		});

		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteConnection();
			}
		});

		// A double click routes through the Connect button's listener, so it ends in onOK exactly
		// like pressing Connect.
		serverList.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					connectButton.doClick();
				}
			}

		});
	}

	/**
	 * Enables Connect, Delete, Edit and Duplicate only when the list has rows and one is selected;
	 * New and Cancel are left alone. Example: 3 rows with selection -1 disables all four.
	 */
	private void updateButtonStates() {
		int iSize = lsModel.size();
		int iSelect = serverList.getSelectedIndex();

		if (iSize <= 0 || (iSize > 0 && iSelect < 0)) {
			connectButton.setEnabled(false);
			deleteButton.setEnabled(false);
			editButton.setEnabled(false);
			duplicateButton.setEnabled(false);

		} else if (iSelect >= 0) {
			connectButton.setEnabled(true);
			deleteButton.setEnabled(true);
			editButton.setEnabled(true);
			duplicateButton.setEnabled(true);
		}
	}

	@Override
	protected void onClosed() {
		// The serialized file is written first; if that throws, the XML save below is skipped as
		// well.
		try {

			FileOutputStream fos = null;
			String fileName = "";
			fileName = System.getProperty("user.home") + File.separator + "ObjLogin" + ".loginstore";
			fos = new FileOutputStream(fileName);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);

				oos.writeObject(vtObjLogin);
				oos.flush();
				oos.close();
			} finally {
				fos.close();
			}
			saveToFile(loginXmlName);

		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	private void saveToFile(String xmlFile) throws Exception {
		String filename = AppSettings.appHomeDir + xmlFile;
		SessionXml.saveLoginInfos(vtObjLogin, filename);

	}

	/**
	 * A new entry is appended to both collections and the new last row is selected.
	 */
	private void addNewConnection() {
		try {

			dlgLogin = new DialogLogin(parent);
			WindowManager.centerWindow(dlgLogin);
			ObjLoginInfo objLogin;
			if (dlgLogin.miReturn == 0) {
				objLogin = dlgLogin.mobjLoginInfor;
				lsModel.addElement(objLogin.getServiceName());
				serverList.setModel(lsModel);
				vtObjLogin.add(objLogin);
				serverList.setSelectedIndex(lsModel.size() - 1);
				updateButtonStates();
			}
		}

		catch (Exception err) {
			err.printStackTrace();
		}
	}

	private void duplicateConnection() {
		try {

			int currentIndex = serverList.getSelectedIndex();
			// With no selection the index is -1 and Vector.get throws, which the catch reports in
			// an error box.
			ObjLoginInfo objLogin = (ObjLoginInfo) vtObjLogin.get(currentIndex);
			// DialogLogin is given the selected entry; its returned mobjLoginInfor is appended as
			// a new element while the entry at currentIndex stays where it was.
			dlgLogin = new DialogLogin(parent, objLogin);
			WindowManager.centerWindow(dlgLogin);
			if (dlgLogin.miReturn != 0)
				return;
			objLogin = dlgLogin.mobjLoginInfor;
			vtObjLogin.add(objLogin);
			lsModel.addElement(objLogin.getServiceName());
			serverList.setModel(lsModel);
			serverList.setSelectedIndex(lsModel.size() - 1);
		} catch (Exception err) {
			err.printStackTrace();
			JOptionPane.showMessageDialog(this, err.toString(), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

	private void editConnection() {
		try {

			int currentIndex = serverList.getSelectedIndex();
			ObjLoginInfo objLogin = (ObjLoginInfo) vtObjLogin.get(currentIndex);
			dlgLogin = new DialogLogin(parent, objLogin);
			WindowManager.centerWindow(dlgLogin);
			if (dlgLogin.miReturn != 0)
				return;
			objLogin = dlgLogin.mobjLoginInfor;

			// Replaces the element at the same index in both collections, so vtObjLogin and
			// lsModel stay aligned.
			vtObjLogin.setElementAt(objLogin, serverList.getSelectedIndex());
			lsModel.setElementAt(objLogin.getServiceName(), currentIndex);
			serverList.setModel(lsModel);
			serverList.setSelectedIndex(currentIndex);
		} catch (Exception err) {
			err.printStackTrace();
			JOptionPane.showMessageDialog(this, err.toString(), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

	private void deleteConnection() {
		int currentIndex = serverList.getSelectedIndex();
		if (currentIndex == -1)
			return;
		// Nothing is removed unless the user answers Yes to the dictionary's Confirm.Delete
		// message.
		if (AppMessageBox.showConfirmDialogWithType(this, getDictionary().getString("Confirm.Delete"), AppSettings.appTitle,
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		// Removing from the Vector does not touch the list, so the second getSelectedIndex still
		// returns currentIndex.
		vtObjLogin.remove(serverList.getSelectedIndex());
		lsModel.remove(serverList.getSelectedIndex());
		serverList.setModel(lsModel);

		// Reselects the old index, which now holds the entry that followed the removed one, or the
		// new last entry when the last row was removed.
		if (lsModel.size() > 0) {
			serverList.requestFocus();
			serverList.setSelectedIndex(Math.min(currentIndex, lsModel.size() - 1));
		}
		updateButtonStates();
	}

	private void bindControls() {
		// Each control is looked up by name in formData and cast to JButton; the names must match
		// the form definition.
		connectButton = (JButton) formData.getControl("btnConnect");
		newButton = (JButton) formData.getControl("btnNewConnect");
		duplicateButton = (JButton) formData.getControl("btnDuplicateConnec");
		editButton = (JButton) formData.getControl("btnEdit");
		deleteButton = (JButton) formData.getControl("btnDelete");
		cancelButton = (JButton) formData.getControl("btnCancel");
		// Makes Enter anywhere in the dialog press Connect.
		this.getRootPane().setDefaultButton(connectButton);
	}

	@Override
	public void updateLanguage() {
		try {

			super.updateLanguage();

		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * When nothing is selected, the first get throws and the empty catch leaves the dialog open
	 * with miReturn unchanged.
	 */
	public void onOK() {
		try {
			ObjLoginInfo objLogin;
			objLogin = (ObjLoginInfo) vtObjLogin.get(serverList.getSelectedIndex());
			for (int i = 0; i < vtObjLogin.size(); i++) {
				objLogin = (ObjLoginInfo) vtObjLogin.get(i);
				mlstLoginInfor.add(objLogin);
			}
			miReturn = 0;
			this.dispose();
		} catch (Exception err) {

		}
	}

}
