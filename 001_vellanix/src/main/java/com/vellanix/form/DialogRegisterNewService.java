/*
 * Drives a modal dialog for adding, editing or logging in to a stored service, whose form fields
 * map onto a ClientSettings object. The constructors bind the form, and when a service is given
 * they fill the fields from it; LOGIN_SERVICE then locks every field except the password. The Test
 * button opens a socket, sends a login request to ThreadProcessor and reports the outcome. The
 * Save button validates, builds a new ClientSettings from the fields and, except in login mode,
 * adds or replaces it in the current ItemGroup and saves the SessionStore. A password placeholder
 * plus key listeners track whether the user typed a new password.
 */
package com.vellanix.form;

import com.fis.security.client.business.MonitorClientManager;
import com.vellanix.dictionary.Dictionary;
import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.swing.JXCheckBox;
import com.vellanix.swing.JXCombo;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.JXNumber;
import com.vellanix.swing.JXPassword;
import com.vellanix.swing.JXText;
import com.vellanix.swing.JXTextArea;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.util.AppSettings;
import com.vellanix.util.ClientSettings;
import com.vellanix.util.ItemGroup;
import com.vellanix.util.TripleDesCrypto;
import com.vellanix.util.ServerConnector;
import com.vellanix.util.SessionStore;
import com.vellanix.util.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.Socket;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class DialogRegisterNewService extends JXDialog implements KeyListener {
    /*** CONSTANT **/
    public static final int ADD_NEW_SERVICE = 0;
    /**
     * Modes decide whether Save adds (0), replaces the original (1) or only hands back the built
     * settings without storing them (2).
     */
    public static final int EDIT_SERVICE = 1;
    public static final int LOGIN_SERVICE = 2;

    /*** GUI DECLARATION***/
    private JXText serviceNameField;
    private JXCombo managementStatusCombo;
    private JXCombo connectionTypeCombo;
    private JXTextArea descriptionArea;
    private JXText operationStatusField;
    private JXCombo versionCombo;
    private JXText hostField;
    private JXNumber portField;
    private JXText usernameField;
    private JXPassword passwordField;
    private JXCombo encryptCombo;
    private JXCheckBox rememberPasswordCheckBox;
    private JButton saveButton;
    private JButton exitButton;
    private JButton testButton;

    /*** DATA DECLARATION***/
    private ItemGroup serviceManager;
    /**
     * The store whose current ItemGroup receives new or edited services; it is saved after each
     * add or replace.
     */
    private SessionStore sessionManager;
    /**
     * Stays null unless Save succeeds, so callers can read null as a dialog closed without a
     * result.
     */
    private ClientSettings manipulatedService;
    /**
     * The service passed in for edit or login; it is null in add mode, so code that reads it must
     * run only in the other modes.
     */
    private ClientSettings originalService;
    private PanelThreadMonitor parent;
    /**
     * Holds the password field's initial text and, once the user types, whatever the field last
     * held.
     */
    private String defaultPassword = "125127730";  //fake define to check changed password;
    /**
     * Holds the last text typed into the password field; it stays empty while the field shows the
     * placeholder.
     */
    private String password = "";
    private Dictionary dictionary = getDictionary();
    /**
     * Written into the built settings' debug flag; nothing in this class changes it from false.
     */
    private boolean pendingFlag = false;
    private int mode = ADD_NEW_SERVICE;
    /**
     * Empty in add mode, so the duplicate-name check in validateForm applies to every non-empty
     * name.
     */
    private String originalServiceName = "";

    /*** CONSTRUCTOR **/
    public DialogRegisterNewService(Component parent) {
        this(parent, ADD_NEW_SERVICE);
    }

    /**
     * The cast means the parent must be a PanelThreadMonitor, or construction throws
     * ClassCastException before any form exists.
     */
    public DialogRegisterNewService(Component parent, int mode) {
        super(parent, true);
        this.parent = (PanelThreadMonitor) parent;
        this.sessionManager = this.parent.getSessionManager();
        this.serviceManager = this.sessionManager.getCurrent();
        this.mode = mode;
        this.jbInit();
    }

    /**
     * loadServiceData runs after the delegated constructor's jbInit, because the field references
     * it writes to are bound there.
     */
    public DialogRegisterNewService(Component parent, ClientSettings service, int mode) {
        this(parent, mode);
        originalService = service;
        loadServiceData();
        if (mode == LOGIN_SERVICE) {
            setFormEnabled(false);
        }
    }

    /**
     * With no mode given, a service opens in login mode.
     */
    public DialogRegisterNewService(Component parent, ClientSettings service) {
        this(parent, service, LOGIN_SERVICE);
    }

    /**
     * Copies the stored service into the form, with combo indexes derived from the stored values.
     * Example: algorithm "KMH" selects index 2, any unlisted algorithm falls back to index 0, and
     * a retry count of 1 selects version index 1. The password field is left untouched, so it
     * keeps the placeholder.
     */
    private void loadServiceData() {
        originalServiceName = originalService.getUserName();
        serviceNameField.setText(originalServiceName);
        int encryptCode = 0;
        String temp = originalService.getAlgorithm();
        if (temp.equals("RCA")) {
            encryptCode = 1;
        } else if (temp.equals("KMH")) {
            encryptCode = 2;
        }
        encryptCombo.setSelectedIndex(encryptCode);
        // The index-1 choices are set only when the stored value differs from the form's default
        // selection.
        if (!originalService.isAutoConnect()) {
            managementStatusCombo.setSelectedIndex(1);
        }
        if (originalService.isLoggedIn()) {
            connectionTypeCombo.setSelectedIndex(1);
        }
        if (originalService.getRetryCount() == 1) {
            versionCombo.setSelectedIndex(1);
        }
        descriptionArea.setText(originalService.getClientName());
        if (originalService.isDebug()) {
            operationStatusField.setText(dictionary.getString("strRunning"));
        } else {
            operationStatusField.setText(dictionary.getString("strStopped"));
        }
        hostField.setText(originalService.getServerHost());
        portField.setText(String.valueOf(originalService.getServerPort()));
        usernameField.setText(originalService.getThreadName());
        rememberPasswordCheckBox.setSelected(originalService.isCompressed());
    }

    /**
     * Tests the entered connection without saving anything. A bad port number, a socket failure or
     * a null login reply all land in the catch block and are shown as a connectLost message
     * carrying the exception text. The socket is closed in every case.
     */
    public void checkConnectToServer() {
        if (!validateInput()) {
            return;
        }
        SocketSession session;
        Message request, response;
        Socket m_socket = null;
        try {
            String m_sourceName = this.hostField.getText();
            int m_sourcePort = Integer.parseInt(this.portField.getText());

            String m_clientId = this.usernameField.getText();

            // An edit that leaves the placeholder tests with the service's stored password, as Save keeps it.
            String m_password = mode == EDIT_SERVICE && passwordField.getText().equals("125127730") ? originalService.decryptToken() : this.password;
            String m_algorithm = this.encryptCombo.getSelectedValue().toString();
            int m_protocol = Integer.parseInt(this.versionCombo.getSelectedValue().toString());

            // The trailing comma makes the substring test below match whole names: "SHA" becomes
            // "SHA," and is found at index 0, "RSA," at index 4.
            String algorithm = m_algorithm;
            if (!algorithm.endsWith(",")) {
                algorithm += ",";
            }
            // A typed password is sent encoded only for those two algorithms; otherwise the plain
            // or stored value chosen above is sent.
            if (this.password.length() > 0 && "SHA,RSA,".indexOf(algorithm) >= 0) {
                try {
                    m_password = StringUtil.encode(this.password.getBytes(), m_algorithm);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            m_socket = new Socket(m_sourceName, m_sourcePort);
            // Linger with a zero timeout makes close drop the connection at once instead of
            // waiting for unsent data.
            m_socket.setSoLinger(true, 0);
            // The override skips the parent close when the session's socket reference is null.
            session = new SocketSession(m_socket) {
                @Override
                public void close() {
                    if (socket != null) {
                        super.close();
                    }
                }
            };
            session.setProtocolVersion(m_protocol);
            session.setClientId(m_clientId);
            session.setPathPrefix("com.vellanix.thread.");
            session.start();

            request = session.createMessage();
            String dateString = String.valueOf(System.currentTimeMillis());
            request.setRequestId(dateString);
            request.setString("UserName", m_clientId);
            request.setString("Password", m_password);
            Date now = new Date();
            byte[] ticket = MonitorClientManager.convertLoginInforToBytes(m_clientId, m_password, ServerConnector.clientKey, now);
            request.setBytes("UserLogin", ticket);
            // The login ticket carries the same user, password and current time as the plain
            // fields, together with the connector's client key.
            response = session.send("ThreadProcessor", "login", request);
            if (response == null) {
                throw new Exception("No data to read");
            }
            MessageDialogs.showMessageWithTitleAndType(parent, dictionary.getString("connectDone"), AppSettings.appTitle, JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            // Every failure path, including the explicit null-response exception, reports through
            // this one dialog.
            MessageDialogs.showMessageWithTitleAndType(parent, dictionary.getString("connectLost") + ":" + e.getMessage(), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
        } finally {
            // Closing here covers both success and failure, since the session itself is never
            // closed.
            if (m_socket != null) {
                try {
                    m_socket.close();
                    m_socket = null;
                } catch (Exception es) {
                    es.printStackTrace();
                }
            }
        }
    }

    @Override
    public void afterOpen() {
    }

    /**
     * Adds a uniqueness rule to validateInput: a name may repeat only if it is unchanged from the
     * edited service's name.
     */
    public boolean validateForm() {
        if (!validateInput()) {
            return false;
        }
        //check serviceName
        String tempServiceName = serviceNameField.getText();
        if (!originalServiceName.equals(tempServiceName) && serviceManager.hasItemWithCode(serviceNameField.getText())) {
            MessageDialogs.showMessageWithTitleAndType(parent, dictionary.getString("Message.ServiceExist"), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Login mode skips validation and storage: it only builds the settings and closes. On any
     * exception the dialog stays open and manipulatedService keeps its earlier value.
     */
    public void addNewService() {
        try {
            if (mode != LOGIN_SERVICE && !validateForm()) {
                return;
            }
            ClientSettings cs = buildService();
            if (mode == LOGIN_SERVICE) {
                manipulatedService = cs;
                dispose();
                return;
            }
            if (mode == ADD_NEW_SERVICE) {
                serviceManager.addItem(cs);
            } else if (mode == EDIT_SERVICE) {
                serviceManager.replaceItem(originalService, cs);
            }
            // Saving follows the add or replace so the persisted store includes the new entry;
            // manipulatedService is set only after the save succeeds.
            sessionManager.save();
            manipulatedService = cs;
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ClientSettings getManipulatedService() {
        return manipulatedService;
    }

    /**
     * The order matters: fields can be bound only after buildForm creates them, and listeners need
     * the bound fields. Errors are printed, leaving a partly built dialog.
     */
    public void jbInit() {
        try {
            buildForm();
            bindFields();
            bindListeners();
            formData.getLayout("Ser_info").setForeground(Color.BLUE);
            formData.getLayout("Ser_info").setFont(new Font("", Font.BOLD, 13));
            formData.getLayout("Ser_connec").setForeground(Color.BLUE);
            formData.getLayout("Ser_connec").setFont(new Font("", Font.BOLD, 13));
            UiStyles.applyFonts(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each cast assumes the form definition supplies that control type under that key.
     */
    private void bindFields() {
        serviceNameField = (JXText) formData.getField("txtServiceName");
        managementStatusCombo = (JXCombo) formData.getField("cboManagementStatus");
        connectionTypeCombo = (JXCombo) formData.getField("cboConnectionType");
        descriptionArea = (JXTextArea) formData.getField("txtDescription");
        operationStatusField = (JXText) formData.getField("txtOperationStatus");
        versionCombo = (JXCombo) formData.getField("cboVersion");
        hostField = (JXText) formData.getField("txtHost");
        portField = (JXNumber) formData.getField("txtPort");
        usernameField = (JXText) formData.getField("txtUsername");
        passwordField = (JXPassword) formData.getField("txtPassword");
        encryptCombo = (JXCombo) formData.getField("cboEncrypt");
        rememberPasswordCheckBox = (JXCheckBox) formData.getField("chkRememberPassword");
        saveButton = (JButton) formData.getControl("btnSave");
        exitButton = (JButton) formData.getControl("btnExit");
        testButton = (JButton) formData.getControl("btnTest");
        //init
        passwordField.setText(defaultPassword);
    }

    private void bindListeners() {
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkConnectToServer();
            }
        });
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addNewService();
            }
        });
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        });
        connectionTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeConnectionType();
            }
        });
        // Key events on the password field feed keyTyped, which records the typed password.
        passwordField.addKeyListener(this);
    }

    /**
     * Runs on typed, pressed and released events, so the captured password follows every change to
     * the field. Example: after the user replaces the placeholder with "abc", both defaultPassword
     * and password become "abc".
     */
    public void keyTyped(KeyEvent e) {
        if (!passwordField.getText().equals(defaultPassword)) {
            defaultPassword = passwordField.getText();
            if (!defaultPassword.equals(password)) {
                password = defaultPassword;
            }
        }
    }

    public void keyPressed(KeyEvent e) {
        keyTyped(e);
    }

    public void keyReleased(KeyEvent e) {
        keyTyped(e);
    }

    /**
     * A connection type of "true" forces remember-password on and locks it; any other value only
     * re-enables it and keeps its state.
     */
    public void changeConnectionType() {
        if (connectionTypeCombo.getSelectedValue().equals("true")) {
            rememberPasswordCheckBox.setSelected(true);
            rememberPasswordCheckBox.setEnabled(false);
        } else {
            rememberPasswordCheckBox.setEnabled(true);
        }
    }

    /**
     * The password field and the Save and Exit buttons are left enabled, so login mode can still
     * take a password and submit.
     */
    private void setFormEnabled(boolean isEnabled) {
        this.serviceNameField.setEnabled(isEnabled);
        this.managementStatusCombo.setEnabled(isEnabled);
        this.connectionTypeCombo.setEnabled(isEnabled);
        this.descriptionArea.setEnabled(isEnabled);
        this.versionCombo.setEnabled(isEnabled);
        this.hostField.setEnabled(isEnabled);
        this.portField.setEnabled(isEnabled);
        this.usernameField.setEnabled(isEnabled);
        this.encryptCombo.setEnabled(isEnabled);
        this.rememberPasswordCheckBox.setEnabled(isEnabled);
        this.testButton.setEnabled(isEnabled);
    }

    /**
     * Builds a fresh ClientSettings from the form fields instead of changing the original, so edit
     * mode can swap old for new with replaceItem. A non-numeric port or version value throws here,
     * and addNewService then aborts the save.
     */
    private ClientSettings buildService() throws Exception {
        ClientSettings cs = new ClientSettings();
        cs.setAlgorithm(encryptCombo.getSelectedValue(0).toString());
        cs.setLoggedIn(Boolean.valueOf(connectionTypeCombo.getSelectedValue(0).toString()));
        cs.setRetryCount(Integer.valueOf(versionCombo.getSelectedValue(0).toString()).intValue());
        cs.setClientName(descriptionArea.getText());
        cs.setServerHost(hostField.getText());
        cs.setDebug(pendingFlag);
        String temppassword = passwordField.getValue().toString();
        // The session token stores the encrypted text of whatever the password field holds; an
        // edit that leaves the placeholder keeps the service's password.
        cs.setSessionToken(mode == EDIT_SERVICE && temppassword.equals("125127730") ? originalService.getSessionToken()
                : TripleDesCrypto.getInstance().encrypt(temppassword));
        // JXNumber text is parsed again here; validation is assumed to have rejected bad input
        // first, except in login mode, which skips it.
        cs.setServerPort(Integer.valueOf(portField.getText()));
        cs.setCompressed(rememberPasswordCheckBox.isSelected());
        cs.setUserName(serviceNameField.getText());
        cs.setAutoConnect(Boolean.valueOf(managementStatusCombo.getSelectedValue(0).toString()));
        cs.setThreadName(usernameField.getText());
        return cs;
    }

    /**
     * Errors from refreshing the language are printed and ignored, so the dialog stays usable with
     * its old labels.
     */
    @Override
    public void updateLanguage() {
        try {
            super.updateLanguage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
