package com.vellanix.monitor;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.JXPassword;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.util.AppException;
import com.vellanix.util.AppSettings;
import com.vellanix.util.ClientSettings;
import com.vellanix.util.StringUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Changes the login password of a service on its server. The new password must be typed twice;
 * a mismatch is refused before anything is sent. miReturnValue is 0 once the server accepts.
 */
public class DialogChangePassword extends JXDialog {
	public int miReturnValue = 1;
	private SocketSession connection;
	private JXPassword txtOldPassword;
	private JXPassword txtNewPassword;
	private JXPassword txtConfirmPassword;
	private Dictionary dictionary = getDictionary();

	public DialogChangePassword(Component parent, SocketSession connection) throws Exception {
		super(parent, true);
		this.connection = connection;
		initComponents();
	}

	private void initComponents() throws Exception {
		buildForm();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		txtOldPassword = (JXPassword) formData.getField("txtOldPassword");
		txtNewPassword = (JXPassword) formData.getField("txtNewPassword");
		txtConfirmPassword = (JXPassword) formData.getField("txtConfirmPassword");
		JButton btnOK = (JButton) formData.getControl("btnOK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});
		((JButton) formData.getControl("btnCancel")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		getRootPane().setDefaultButton(btnOK);
		UiStyles.applyFonts(this);
	}

	public void onOK() {
		String newPassword = txtNewPassword.getValue().toString();
		if (!newPassword.equals(txtConfirmPassword.getValue().toString())) {
			MessageDialogs.showMessageWithTitleAndType(this, dictionary.getString("Message.PasswordMismatch"),
					AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
			txtConfirmPassword.requestFocus();
			return;
		}
		try {
			// A service never connected has no session, and a closed one gives no reply: either way
			// the password was not changed.
			if (connection == null)
				throw new AppException("FSS-10003");
			Message request = connection.createMessage();
			request.setRequestId(String.valueOf(System.currentTimeMillis()));
			request.setString("OldPassword", encode(txtOldPassword.getValue().toString()));
			request.setString("NewPassword", encode(newPassword));
			if (connection.send(PanelThreadMonitor.PROCESSOR_NAME, "changePassword", request) == null)
				throw new AppException("FSS-10003");
			miReturnValue = 0;
			MessageDialogs.showMessageWithTitleAndType(this, dictionary.getString("Message.Changed"),
					AppSettings.appTitle, JOptionPane.INFORMATION_MESSAGE);
			dispose();
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The password as login sends it: digested with the service's algorithm (SHA or RSA) when that
	 * works, else plain.
	 */
	private String encode(String password) {
		ClientSettings service = connection.getMonitor() == null ? null : connection.getMonitor().getProvider();
		String algorithm = service == null ? "" : StringUtil.nvl(service.getAlgorithm(), "");
		if (password.length() > 0 && "SHA,RSA,".indexOf(algorithm) >= 0) {
			try {
				return StringUtil.encode(password.getBytes(), algorithm);
			} catch (Exception ex) {
			}
		}
		return password;
	}
}
