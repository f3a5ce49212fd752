/*
 * Shows a modal dialog that logs in to, removes, adds or edits a session, chosen by the type
 * passed to the constructor. The constructor takes the session store and its current session from
 * a DialogSessionManagement parent, then builds the form, binds fields and buttons, and hides or
 * locks controls for the mode. On OK, validateInput SHA-hashes the entered current password and
 * compares it with the current session's code. For a new session it checks the name and its
 * uniqueness instead, and new or edit also check the confirm field. New or edit then build an
 * ItemGroup holding the hashed new password and pass it to the parent's addNewSession or
 * updateSession.
 */
package com.vellanix.form;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.JXPassword;
import com.vellanix.swing.JXText;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.util.AppSettings;
import com.vellanix.util.ItemGroup;
import com.vellanix.util.SessionStore;
import com.vellanix.util.StringUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Dialog used to log in to, add, edit or remove a session.
 */

public class DialogSessionInfo extends JXDialog {
	
	/**
	 * Values for the constructor's type argument; each selects which controls applyModeVisibility
	 * shows and which checks validateInput runs.
	 */
	public static final int TYPE_NEW_SESSION = 0;
	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_EDIT_SESSION = 2;
	public static final int TYPE_REMOVE_SESSION = 3;
	
	private static int mode = TYPE_LOGIN; //NEW_SESSION LOGIN EDIT_SESSION REMOVE_SESSION
	/**
	 * Set true only by validateInput in login or remove mode when the password hash matches;
	 * nothing resets it.
	 */
	private boolean loginSuccess = false;
	
	private JXText sessionName;
	
	private JXPassword currentPassword;
	private JXPassword newPassword;
	private JXPassword confirmPassword;

	private JLabel currentPasswordLabel;
	private JLabel newPasswordLabel;
	private JLabel confirmPasswordLabel;

	private JButton okButton;
	private JButton cancelButton;
	private DialogSessionManagement parent;
	/**
	 * Looked up at construction so titles and messages can be read by key.
	 */
	private Dictionary dictionary = this.getDictionary();
	private ItemGroup sessionInfo;
	private SessionStore sessionManager;
	
	/**
	 * Opens in login mode.
	 */
	public DialogSessionInfo(Component parent) throws Exception {
		this(parent, TYPE_LOGIN);
	}
	
	/**
	 * The parent must be a DialogSessionManagement, or the cast throws ClassCastException. The
	 * session and mode are set before initComponents because bindFields reads both, and
	 * applyModeVisibility runs last because it needs the bound controls.
	 */
	public DialogSessionInfo(Component parent, int type) throws Exception {
		super(parent, true);
		this.parent = (DialogSessionManagement)parent;
		sessionManager = this.parent.getSessionManager();
		sessionInfo = sessionManager.getCurrent();		
		mode = type;
		initComponents();
		applyModeVisibility();
	}

	// <editor-fold desc="<<Đoạn này xin ông đừng sửa!>>">
	//<editor-fold defaultstate="collapsed" desc="Đoạn này xin ông đừng sửa!">
	private void applyModeVisibility() {
		// Login and remove show only the read-only name and current password, new hides the
		// current password, and edit shows all three password fields with the name locked.
		if (mode == TYPE_LOGIN) {		    
		    sessionName.setEnabled(false);
		    newPassword.setVisible(false);
			confirmPassword.setVisible(false);
			newPasswordLabel.setVisible(false);
			confirmPasswordLabel.setVisible(false);
		    setTitle(dictionary.getString("DialogTitle.login"));
		} else if (mode == TYPE_NEW_SESSION) {
		    currentPassword.setVisible(false);
		    currentPasswordLabel.setVisible(false);
		    setTitle(dictionary.getString("DialogTitle.add"));
		} else if (mode == TYPE_EDIT_SESSION) {
		    sessionName.setEnabled(false);
		    setTitle(dictionary.getString("DialogTitle.edit"));
		} else if(mode == TYPE_REMOVE_SESSION) {
		    sessionName.setEnabled(false);
		    newPassword.setVisible(false);
			confirmPassword.setVisible(false);
			newPasswordLabel.setVisible(false);
			confirmPasswordLabel.setVisible(false);
		    setTitle(dictionary.getString("DialogTitle.remove"));
		}
		
	}
	//</editor-fold>
	//</editor-fold>
	
	private void bindFields() {
		// Controls are fetched from the form by key, and the casts throw if a key maps to another
		// control type.
		sessionName = (JXText) formData.getField("txtSessionName");
		
		currentPassword = (JXPassword) formData.getField("txtCurrentPassword");
		newPassword = (JXPassword) formData.getField("txtNewPassword");
		confirmPassword = (JXPassword) formData.getField("txtConfirmPassword");
		
		// A new session starts with an empty name, while other modes show the current session's
		// name.
		if(mode != TYPE_NEW_SESSION)
			sessionName.setText(sessionInfo.getName());
		
		// Each label is found under the same key as its field, so applyModeVisibility can hide a
		// field together with its label.
		currentPasswordLabel = (JLabel) formData
				.getLayout("txtCurrentPassword");
		newPasswordLabel = (JLabel) formData
				.getLayout("txtNewPassword");
		confirmPasswordLabel = (JLabel) formData
				.getLayout("txtConfirmPassword");
		
		okButton = (JButton) formData.getControl("btnOK");
		cancelButton = (JButton) formData.getControl("btnCancel");
	}
	
	
	@Override
	public void afterOpen() {
	}

	private void initComponents() throws Exception {
		buildForm();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		bindFields();
		// init buttons
		bindButtons();
		// default button
		getRootPane().setDefaultButton(okButton);
		UiStyles.applyFonts(this);
	}
	
	private void bindButtons() {
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onExit();
			}
		});
	}
	
	/**
	 * A failed validation returns early and keeps the dialog open. Login and remove change nothing
	 * here beyond validation. If adding or updating throws, the error is shown and dispose is
	 * skipped.
	 */
	public void onOK() {
		try {
			if(!validateInput())
				return;
			
			if(mode == TYPE_NEW_SESSION || mode == TYPE_EDIT_SESSION) {
				ItemGroup info = buildSessionInfo();
				if(mode == TYPE_NEW_SESSION)
					parent.addNewSession(info);		
				if(mode == TYPE_EDIT_SESSION)
					parent.updateSession(info);
			}
			
			dispose();
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public boolean validateInput() {		
		// An empty entry is replaced by the same fixed default that buildSessionInfo stores for an
		// empty new password. So a session saved with a blank password hashes to the same code
		// that a blank login produces, and they match.
		String inputedPass = currentPassword.getValue().toString();
		String inputedSesionName = StringUtil.toStringOrDefault((Object) sessionName.getText(), "");
		
		if(inputedPass.equals(""))
			inputedPass = "125127730";
		
		try {
			// Hashed with "SHA" so it compares against the code stored by buildSessionInfo.
			inputedPass = StringUtil.hash(inputedPass, "SHA");
		} catch (Exception e) {
		}
		
		//check for login mode
		if(mode == TYPE_LOGIN || mode == TYPE_REMOVE_SESSION) {
			if(!inputedPass.equals( sessionInfo.getCode())) {
				MessageDialogs.showMessageWithTitleAndType(this, dictionary.getString("Message.InvalidPassword"), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
				currentPassword.requestFocus();
				return false;
			} else
				loginSuccess = true;
		} else {						
			
			// Editing requires the current password before any change.
			if(mode == TYPE_EDIT_SESSION) {
				if(!inputedPass.equals( sessionInfo.getCode() )) {
					MessageDialogs.showMessageWithTitleAndType(this, dictionary.getString("Message.InvalidPassword"), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
					currentPassword.requestFocus();
					return false;
				}
			}
			
			if(mode == TYPE_NEW_SESSION) {
				// The name must pass the inherited per-field check, and must not match an existing
				// session name in the store.
				if(!validateInput(new String[]{"txtSessionName"}))
					return false;
				
				if(sessionManager.hasSession(inputedSesionName)) {
					MessageDialogs.showMessageWithTitleAndType(this, dictionary.getString("Message.NameExisted"), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
					sessionName.requestFocus();
					return false;
				}
			}
			
			// New and edit modes both run the inherited per-field check on the confirm password.
			if(!validateInput(new String[]{"txtConfirmPassword"}))
				return false;
		}		
		
		return true;
	}

	
	/**
	 * Closes without changing the store; loginSuccess keeps its value.
	 */
	public void onExit() {
	    this.dispose();
	}
	
	
	
	/**
	 * An empty new password is stored as the hash of the same default used in validateInput.
	 */
	private ItemGroup buildSessionInfo() throws Exception {
		String newPass = newPassword.getValue().toString();
		if(newPass.equals(""))
			newPass = "125127730";
		ItemGroup info = new ItemGroup();
		info.setName(sessionName.getText());
		info.setCode(StringUtil.hash(newPass, "SHA"));
		return info;
	}

	public boolean isLoginSuccess() {
		return loginSuccess;
	}

	@Override
	public void updateLanguage() {
		try {
			// Failures in the inherited language refresh are printed, and the dialog stays open.
			super.updateLanguage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
