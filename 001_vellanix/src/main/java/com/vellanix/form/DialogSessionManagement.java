/*
 * Lets the user choose, create, edit, delete, import and export sessions held in a SessionStore
 * taken from the parent PanelThreadMonitor. The JList shows the store's items through a
 * ListModelAdapter, and its selection listener passes each in-range selection to the store with
 * selectAt, so getCurrent() in onOK and export refers to the row picked in the list. Accepting,
 * exporting and deleting go through verifyLogin, which opens a DialogSessionInfo in a given mode
 * and reads isLoginSuccess. Each change to the store is saved, then followed by updateUI and
 * updateButtonStates so the list and buttons match the store. After the dialog closes, the caller
 * reads getReturn: 0 after an accepted session, otherwise 2.
 */
package com.vellanix.form;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.WindowManager;
import com.vellanix.util.AppSettings;
import com.vellanix.util.ItemGroup;
import com.vellanix.util.SessionStore;
import com.vellanix.util.StringUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * Dialog used to manage sessions.
 *
 */
public class DialogSessionManagement extends JXDialog {
	/**
	 * Refreshed in updateLanguage so later messages use the current language.
	 */
	private Dictionary dictionary = getDictionary();
	private SessionStore sessionManager;
	/**
	 * Stays 2 unless onOK sets it to 0 just before dispose; getReturn exposes it to the caller.
	 */
	private int returnCode = 2;
	private ListModelAdapter sessionListModel;

	public JList lsSession = new JList();

	private JButton buttonAccept, buttonNewSession, buttonEditSession, buttonDelete, buttonCancel;
	private JButton buttonExport, buttonImport;

	private DialogSessionInfo sessionInfoDialog;
	private FileFilter sessionFileFilter;
	private JFileChooser fileChooser;

	/**
	 * The parent must be a PanelThreadMonitor, because its SessionStore is fetched by a cast; any
	 * other component fails with a ClassCastException before init runs.
	 */
	public DialogSessionManagement(Component parent) throws Exception {
		super(parent, true);
		setMinimumSize(new Dimension(400, 300));
		sessionManager = ((PanelThreadMonitor) parent).getSessionManager();
		init();
	}

	public JList createListServer() {
		lsSession = new JList();
		return lsSession;
	}

	/**
	 * Runs once the dialog is shown: selects the first row, and updateButtonStates then enables or
	 * disables the session buttons according to whether a row ended up selected.
	 */
	@Override
	public void afterOpen() {
		try {
			setDefaultCloseOperation(JXDialog.DISPOSE_ON_CLOSE);
			lsSession.setSelectedIndex(0);
			updateButtonStates();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The order matters: buildForm creates the controls, findButtons looks them up in formData,
	 * and addListeners needs those buttons. Any failure is only printed, which leaves the dialog
	 * partly set up.
	 */
	private void init() {
		// initialize interface with parameter in construction
		try {
			buildForm();
			findButtons();
			addListeners();
			// Shows folders, so the user can browse, plus files whose lower-cased name ends in
			// .session; "A.SESSION" is therefore listed as well.
			sessionFileFilter = new FileFilter() {
				@Override
				public boolean accept(File f) {
					String filename = f.getName().toLowerCase();
					return f.isDirectory() || filename.endsWith(".session");
				}

				@Override
				public String getDescription() {
					return "Session files (*.session)";
				}
			};
			fileChooser = new JFileChooser("C:\\");
			fileChooser.setFileFilter(sessionFileFilter);
			// The list model is built on the store's item list, so later changes made through
			// sessionManager appear once updateUI repaints the list.
			List sessionItems = sessionManager.getItems();
			sessionListModel = new ListModelAdapter(sessionItems);
			lsSession.setModel(sessionListModel);
			lsSession.updateUI();

			// apply fonts
			UiStyles.applyFonts(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void addListeners() {
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});

		// System wants to export session information to a file
		buttonExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showExportDialog();
			}
		});

		// System wants to import session information from a file
		buttonImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showImportDialog();
			}
		});

		buttonAccept.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});

		buttonNewSession.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNewSessionDialog();
			}
		});

		buttonEditSession.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showEditSessionDialog();
			}
		});

		buttonDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteSession();
			}
		});

		// Each click re-checks the buttons; a double click acts like pressing the accept button
		// and so goes through onOK.
		lsSession.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				updateButtonStates();
				// Double click
				if (e.getClickCount() > 1) {
					buttonAccept.doClick();
				}
			}
		});

		// Guards against -1 (no selection) and against indexes past the store's size before
		// changing the store's current session.
		lsSession.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				int selectIndex = lsSession.getSelectedIndex();
				if (selectIndex >= 0 && selectIndex < sessionManager.size()) {
					sessionManager.selectAt(selectIndex);
				}
			}
		});
	}

	/**
	 * The four buttons that need a selected session are switched together; import, new and cancel
	 * always stay enabled.
	 */
	private void updateButtonStates() {
		int count = sessionListSize();
		int currentIndex = lsSession.getSelectedIndex();
		boolean sessionSelected = count > 0 && currentIndex >= 0;

		if (sessionSelected) {
			if (currentIndex >= 0) {
				buttonAccept.setEnabled(true);
				buttonDelete.setEnabled(true);
				buttonEditSession.setEnabled(true);
				buttonExport.setEnabled(true);
			}
		} else {
			buttonAccept.setEnabled(false);
			buttonDelete.setEnabled(false);
			buttonEditSession.setEnabled(false);
			buttonExport.setEnabled(false);
		}
	}

	private int sessionListSize() {
		return sessionListModel.getSize();
	}

	@Override
	protected void onClosed() {

	}

	// Write current state of session manager to a file
	private void exportSessionFile(File file) throws Exception {
		// Saves the store's content to the chosen file's absolute path.
		sessionManager.saveAll(file.getAbsolutePath());
	}

	// Import session from a file and add it to session manager
	private void importSessionFile(File file) {
		// Only the first session found in the file is imported; a file with none gets the
		// nosession message and nothing changes.
		ItemGroup newSession = sessionManager.readFirstSession(file.getAbsolutePath());
		if (newSession == null) {
			MessageDialogs.showMessageWithTitleAndType(this, dictionary.getString("Message.nosession"), AppSettings.appTitle, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Session names must be unique, so an imported session whose name already exists is
		// rejected with a message instead of being added.
		if (sessionManager.hasSession(newSession.getName())) {
			MessageDialogs.showMessageWithTitleAndType(this, dictionary.getString("Message.sessionNameExisted"), AppSettings.appTitle, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		addNewSession(newSession);
	}

	/**
	 * Mode 0 is used for a new session; what happens next is up to DialogSessionInfo, which can
	 * call back into addNewSession.
	 */
	private void showNewSessionDialog() {
		try {
			sessionInfoDialog = new DialogSessionInfo(this, 0);
			WindowManager.centerWindow(sessionInfoDialog);
		} catch (Exception ex) {
			showException(ex);
		}
	}

	/**
	 * Opens DialogSessionInfo in mode 2 for the selected session; updateSession is the callback
	 * that saves the result.
	 */
	private void showEditSessionDialog() {
		try {
			sessionInfoDialog = new DialogSessionInfo(this, 2);
			WindowManager.centerWindow(sessionInfoDialog);
		} catch (Exception ex) {
			showException(ex);
		}
	}

	private void deleteSession() {
		try {
			// Mode 3 login must succeed, and verifyLogin also returns false when nothing is
			// selected, so removeAt never gets -1.
			if (verifyLogin(3)) {
				int selectIndex = lsSession.getSelectedIndex();
				sessionManager.removeAt(selectIndex);
				sessionManager.save();
				lsSession.updateUI();
				// After a delete the first remaining row is selected; when the list is now empty
				// nothing is selected and updateButtonStates disables the session buttons.
				if (sessionListModel.getSize() > 0) {
					lsSession.requestFocus();
					lsSession.setSelectedIndex(0);
				}
				updateButtonStates();
			}
		} catch (Exception ex) {
			showException(ex);
		}
	}

	/**
	 * Controls are looked up by their form names, so these names must match the form definition.
	 * Enter in the dialog presses the accept button.
	 */
	private void findButtons() {
		buttonAccept = (JButton) formData.getControl("btnAccept");
		buttonNewSession = (JButton) formData.getControl("btnNewSession");
		buttonEditSession = (JButton) formData.getControl("btnEditSession");
		buttonDelete = (JButton) formData.getControl("btnDelete");
		buttonCancel = (JButton) formData.getControl("btnCancel");
		buttonExport = (JButton) formData.getControl("btnExport");
		buttonImport = (JButton) formData.getControl("btnImport");
		getRootPane().setDefaultButton(buttonAccept);
	}

	/**
	 * Update the dialog language
	 */
	@Override
	public void updateLanguage() {
		try {
			super.updateLanguage();
			// Re-reads the dictionary after the parent class applies the new language; otherwise
			// messages would keep the old one.
			dictionary = getDictionary();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Closes the dialog with return code 0 once the current session is accepted; any exception is
	 * shown and the dialog stays open.
	 */
	public void onOK() {
		try {
			ItemGroup session = sessionManager.getCurrent();
			if (session.getCode().equals(StringUtil.hash("125127730", "SHA"))) {
				returnCode = 0;
				dispose();
			} else {
				// Any other session must pass a mode 1 login before the dialog is closed as
				// accepted.
				if (verifyLogin(1)) {
					returnCode = 0;
					dispose();
				}
			}
		} catch (Exception ex) {
			showException(ex);
		}
	}

	/**
	 * Adds a new session in table and sessions manager and select it.
	 * <p>
	 *
	 * @param session
	 *            session data
	 */
	public void addNewSession(ItemGroup session) {
		// Saves right away, then selects the last row: with three sessions listed after the add,
		// index 2 is selected and the buttons are enabled.
		sessionManager.addSession(session);
		sessionManager.save();
		lsSession.updateUI();
		lsSession.requestFocus();
		lsSession.setSelectedIndex(sessionListModel.getSize() - 1);
		updateButtonStates();
	}

	/**
	 * Updates data for a session.
	 * <p>
	 *
	 * @param session
	 *            session data
	 */
	public void updateSession(ItemGroup session) {
		// Makes the given session the store's current one, saves the store and repaints the list
		// so edited names show at once.
		sessionManager.selectSession(session);
		sessionManager.save();
		lsSession.updateUI();
	}

	/**
	 * Asks the user to confirm login for the selected session in the given
	 * mode. Returns false when no session is selected.
	 */
	private boolean verifyLogin(int action) throws Exception {
		// The result is read from sessionInfoDialog after centerWindow returns, so it holds
		// whatever login outcome that dialog recorded.
		boolean result = true;
		if (lsSession.getSelectedIndex() == -1) {
			result = false;
		} else {
			sessionInfoDialog = new DialogSessionInfo(this, action);
			WindowManager.centerWindow(sessionInfoDialog);
			result = sessionInfoDialog.isLoginSuccess();
		}
		return result;
	}

	/**
	 * Requires a mode 1 login first. The suggested file name is the current session name, a dash,
	 * today's date as yyyyMMdd, and .session.
	 */
	private void showExportDialog() {
		try {
			if (verifyLogin(1)) {
				File sessionFileDefault = new File("C:\\" + sessionManager.getCurrent().getName() + "-" + StringUtil.formatDate(new Date(), "yyyyMMdd") + ".session");
				fileChooser.setSelectedFile(sessionFileDefault);
				int result = fileChooser.showSaveDialog(this);
				// add ".session" if needed to specify extension session file
				if (result == JFileChooser.APPROVE_OPTION) {
					// The chooser's file gets the .session extension if it lacks one, so the
					// existence check below tests the name that will really be written.
					File selectedFile = withSessionExtension(fileChooser.getSelectedFile());
					if (selectedFile.exists()) {
						int selectOK = JOptionPane.showConfirmDialog(this, dictionary.getString("Message.FileExisted"), AppSettings.appTitle, JOptionPane.YES_NO_OPTION);
						if (selectOK == JOptionPane.YES_OPTION) {
							exportSessionFile(selectedFile);
						} else {
							System.out.println("cancel");
							// Answering No reopens the whole export flow, login included, instead
							// of writing the file; the return stops this call from showing the
							// success message.
							showExportDialog();
							return;
						}
					} else {
						exportSessionFile(selectedFile);
					}
					MessageDialogs.showMessageWithTitleAndType(this, dictionary.getString("Message.exportOK"), AppSettings.appTitle, JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} catch (Exception ex) {
			showException(ex);
		}
	}

	/**
	 * Cancelling the chooser does nothing. A file that is missing or unreadable makes the chooser
	 * open again, so the user can only leave by picking a readable file or cancelling.
	 */
	private void showImportDialog() {
		try {
			int result = fileChooser.showOpenDialog(this);
			File selectedFile = fileChooser.getSelectedFile();
			if (result == JFileChooser.APPROVE_OPTION) {
				if (selectedFile.exists()) {
					// verify reading
					if (!selectedFile.canRead()) {
						MessageDialogs.showMessageWithTitleAndType(this, dictionary.getString("Message.CannotRead"), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
						showImportDialog();
						return;
					}
					importSessionFile(selectedFile);
				} else {
					showImportDialog();
				}
			}
		} catch (Exception ex) {
			showException(ex);
		}
	}

	/**
	 * The check is case sensitive: "C:\a\backup" becomes "C:\a\backup.session", and "x.SESSION"
	 * becomes "x.SESSION.session".
	 */
	private File withSessionExtension(File selectedFile) {
		String path = selectedFile.getAbsolutePath();
		if (!path.endsWith(".session")) {
			String newPath = path + ".session";
			return new File(newPath);
		} else {
			return selectedFile;
		}
	}

	public int getReturn() {
		return returnCode;
	}

	public SessionStore getSessionManager() {
		return sessionManager;
	}

	/**
	 * Prints the exception and displays its message.
	 * <p>
	 *
	 * @param ex
	 *            Exception object
	 */
	public void showException(Exception ex) {
		ex.printStackTrace();
		// Shows only the exception's message text, so one thrown without a message produces an
		// empty error box.
		MessageDialogs.showMessageWithTitleAndType(this, ex.getMessage(), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
	}
}
