package com.vellanix.form;

import com.vellanix.server.Message;
import com.vellanix.swing.JXCombo;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.JXNumber;
import com.vellanix.swing.JXPassword;
import com.vellanix.swing.JXText;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.util.AppSettings;
import com.vellanix.util.PasswordCipher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class DialogServerAction extends JXDialog implements KeyListener {
    // prop//
    public JXText NAME;
    public JXText DESCRIPTION;
    public JXCombo STATUS;
    public JXText USER_NAME;
    public JXPassword PASS;
    public JXText SERVER_CODE;
    public JXCombo AUTO_RECONNECT;
    public JXText IP_ADDRESS;
    public JXNumber PORT;
    public JXText TELNETUSER;
    public JXPassword TELNETPASS;
    public JXText STOPCOMMAND;
    public JXText STARTCOMMAND;
    public JXCombo LOAD_DB_LOG;
    public JXCombo ALGORITHM;
    public JXCombo DDTP_Ver;
    public JButton btnSave;
    public JButton btnExit;
    public JButton btnTest;

    // var//
    PanelThreadMonitor parent;
    Vector vtServerInfo = new Vector();
    private String serverId;
    public boolean isAddComplete = false;
    String strPass = "";
    String strPassteln = "";

    // constructor//
    public DialogServerAction(Component parent, Vector itemGroup, String form_type) {
        super(parent, true);
        this.parent = (PanelThreadMonitor) parent;
        this.vtServerInfo = itemGroup;
        jbInit();
        btnTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testConnection();
            }
        });
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                modify();
            }
        });
        btnExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        });
        PASS.addKeyListener(this);
        TELNETPASS.addKeyListener(this);
        PASS.setText("0900000000");
        TELNETPASS.setText("0900000000");
        try {
            formData.loadFieldValue(itemGroup);
            strPass = itemGroup.get(4).toString();
            strPassteln = itemGroup.get(9).toString();
            serverId = itemGroup.get(14).toString();
            if (itemGroup.get(2).toString().toUpperCase().equals("TRUE")) {
                STATUS.setSelectedIndex(1);
            } else {
                STATUS.setSelectedIndex(0);
            }
            if (itemGroup.get(5).toString().toUpperCase().equals("TRUE")) {
                AUTO_RECONNECT.setSelectedIndex(1);
            } else {
                AUTO_RECONNECT.setSelectedIndex(0);
            }
            if (itemGroup.get(12).toString().toUpperCase().equals("TRUE")) {
                LOAD_DB_LOG.setSelectedIndex(1);
            } else {
                LOAD_DB_LOG.setSelectedIndex(0);
            }
            SERVER_CODE.setEditable(false);
            PORT.setEnabled(false);
            IP_ADDRESS.setEnabled(false);
            if (form_type.equals("viewer")) {
                formData.setFieldEnabled(false);
                btnExit.setEnabled(true);
                btnSave.setEnabled(false);
                btnTest.setEnabled(false);
            }
            PASS.setText("0900000000");
            TELNETPASS.setText("0900000000");
        } catch (Exception ex) {
            ex.printStackTrace();
        }// end catch
    }// end construct

    public DialogServerAction(Component parent) {
        super(parent, true);
        this.parent = (PanelThreadMonitor) parent;
        jbInit();
        btnTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testConnection();
            }
        });
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                add();
            }
        });
        PASS.addKeyListener(this);
        TELNETPASS.addKeyListener(this);
        PASS.setText("0900000000");
        TELNETPASS.setText("0900000000");
        btnExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }// end function
        }// end interface 
        );
    }

    public void testConnection() {
        try {
            Message req = new Message();
            req.put("Host", IP_ADDRESS.getText());
            req.put("Port", PORT.getText());
            req.put("User", USER_NAME.getText());
            req.put("Pass", PasswordCipher.getInstance().encrypt(strPass));
            req.put("TELNETPASS", PasswordCipher.getInstance().encrypt(strPassteln));
            req.put("Algorithm", ALGORITHM.getSelectedValue().toString());
            req.put("ServerID", this.serverId);
            req.put("DdtpVersion", DDTP_Ver.getSelectedValue().toString());
            req.setTimestamp(String.valueOf(System.currentTimeMillis()));
            MessageDialogs.showMessageWithTitleAndType(parent, getDictionary().getString("connectDone"), AppSettings.appTitle, JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            MessageDialogs.showMessageWithTitleAndType(parent, getDictionary().getString("connectLost"), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
        }// end try catch
    }// end test

    public void add() {
        if (!validateInput()) {
            return;
        }
        try {
            Message msg = new Message();

            formData.storeFieldValue(msg);
            /*
             * add extra params
             */
            msg.put("PASS", PasswordCipher.getInstance().encrypt(strPass));
            msg.put("TELNETPASS", PasswordCipher.getInstance().encrypt(strPassteln));
            msg.put("STATUS", Integer.toString(STATUS.getSelectedIndex()));
            msg.put("LOAD_DB_LOG", Integer.toString(LOAD_DB_LOG.getSelectedIndex()));
            msg.put("AUTO_RECONNECT", Integer.toString(AUTO_RECONNECT.getSelectedIndex()));
            msg.setTimestamp(String.valueOf(System.currentTimeMillis()));
            MessageDialogs.showMessageWithTitleAndType(parent, getDictionary().getString("messDone"), AppSettings.appTitle, JOptionPane.INFORMATION_MESSAGE);
            this.isAddComplete = true;
            vtServerInfo.addElement(SERVER_CODE.getText()); // 0
            vtServerInfo.addElement(NAME.getText()); // 1
            vtServerInfo.addElement(STATUS.getSelectedValue().toString());// 2
            vtServerInfo.addElement(new Vector()); // 3
            vtServerInfo.addElement(USER_NAME.getText());// 4
            vtServerInfo.addElement(strPass); // 5
            vtServerInfo.addElement(AUTO_RECONNECT.getSelectedValue().toString());// 6
            vtServerInfo.addElement(IP_ADDRESS.getText());// 7
            vtServerInfo.addElement(PORT.getText());// 8
            vtServerInfo.addElement(TELNETUSER.getText());// 9
            vtServerInfo.addElement(PasswordCipher.getInstance().encrypt(strPassteln));// 10
            vtServerInfo.addElement(STARTCOMMAND.getText());// 11
            vtServerInfo.addElement(STOPCOMMAND.getText()); // 12
            vtServerInfo.addElement(LOAD_DB_LOG.getSelectedValue().toString());
            vtServerInfo.addElement(ALGORITHM.getSelectedValue().toString());
            vtServerInfo.addElement(DDTP_Ver.getSelectedValue().toString());
            vtServerInfo.addElement(DESCRIPTION.getText());
            dispose();
        } catch (Exception ex) {
            MessageDialogs.showErrorWithTitleAndType(parent, ex, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
        }
    }// end add

    @Override
    public boolean validateInput() {
        if (((JXText) formData.getControl("NAME")).getText().equals("")){
            MessageDialogs.showMessageWithTitleAndType(this, getDictionary().formatString("notnull", getDictionary().getString("NAME")), AppSettings.appTitle, JOptionPane.WARNING_MESSAGE);
            ((JXText) formData.getControl("NAME")).requestFocus();
            return false;
        }
        if (((JXText) formData.getControl("USER_NAME")).getText().equals("")){
            MessageDialogs.showMessageWithTitleAndType(this, getDictionary().formatString("notnull", getDictionary().getString("USER_NAME")), AppSettings.appTitle, JOptionPane.WARNING_MESSAGE);
            ((JXText) formData.getControl("USER_NAME")).requestFocus();
            return false;
        }
        if (((JXText) formData.getControl("SERVER_CODE")).getText().equals("")){
            MessageDialogs.showMessageWithTitleAndType(this, getDictionary().formatString("notnull", getDictionary().getString("SERVER_CODE")), AppSettings.appTitle, JOptionPane.WARNING_MESSAGE);
            ((JXText) formData.getControl("SERVER_CODE")).requestFocus();
            return false;
        }

        if (((JXText) formData.getControl("IP_ADDRESS")).getText().equals("")){
            MessageDialogs.showMessageWithTitleAndType(this, getDictionary().formatString("notnull", getDictionary().getString("IP_ADDRESS")), AppSettings.appTitle, JOptionPane.WARNING_MESSAGE);
            ((JXText) formData.getControl("IP_ADDRESS")).requestFocus();
            return false;
        }

        if (((JXNumber) formData.getControl("PORT")).getText().equals("")){
            MessageDialogs.showMessageWithTitleAndType(this, getDictionary().formatString("notnull", getDictionary().getString("PORT")), AppSettings.appTitle, JOptionPane.WARNING_MESSAGE);
            ((JXNumber) formData.getControl("PORT")).requestFocus();
            return false;
        }
        return true;
    }

    public void modify() {
        if (!validateInput()) {
            return;
        }
       
         try {                          
            Message msgReturn = new Message();
            formData.storeFieldValue(msgReturn);
            msgReturn.put("STATUS", Integer.toString(STATUS.getSelectedIndex()));
            msgReturn.put("LOAD_DB_LOG", Integer.toString(LOAD_DB_LOG.getSelectedIndex()));
            msgReturn.put("AUTO_RECONNECT", Integer.toString(AUTO_RECONNECT.getSelectedIndex()));
            msgReturn.put("ServerID", serverId);
            msgReturn.put("PASS", PasswordCipher.getInstance().encrypt(strPass));
            msgReturn.put("TELNETPASS", PasswordCipher.getInstance().encrypt(strPassteln));
            msgReturn.setTimestamp(String.valueOf(System.currentTimeMillis()));
            MessageDialogs.showMessageWithTitleAndType(parent, getDictionary().getString("messDone"), AppSettings.appTitle, JOptionPane.INFORMATION_MESSAGE);
            vtServerInfo = new Vector();
            this.isAddComplete = true;
            vtServerInfo.addElement(SERVER_CODE.getText()); // 0
            vtServerInfo.addElement(NAME.getText()); // 1
            vtServerInfo.addElement(STATUS.getSelectedValue().toString());// 2
            vtServerInfo.addElement(new Vector()); // 3
            vtServerInfo.addElement(USER_NAME.getText());// 4
            vtServerInfo.addElement(strPass); // 5
            vtServerInfo.addElement(AUTO_RECONNECT.getSelectedValue().toString());// 6
            vtServerInfo.addElement(IP_ADDRESS.getText());// 7
            vtServerInfo.addElement(PORT.getText());// 8
            vtServerInfo.addElement(TELNETUSER.getText());// 9
            vtServerInfo.addElement(strPassteln);// 10
            vtServerInfo.addElement(STARTCOMMAND.getText());// 11
            vtServerInfo.addElement(STOPCOMMAND.getText()); // 12
            vtServerInfo.addElement(LOAD_DB_LOG.getSelectedValue().toString());
            vtServerInfo.addElement(ALGORITHM.getSelectedValue().toString());
            vtServerInfo.addElement(serverId);
            vtServerInfo.addElement(DDTP_Ver.getSelectedValue().toString());
            vtServerInfo.addElement(DESCRIPTION.getText());
            //hide dialog        
            dispose();
        } catch (Exception ex) {
            MessageDialogs.showErrorWithTitleAndType(parent,ex, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
        }
    }

    public void jbInit() {
        try {
            buildForm();
            bindControls();
            PORT.setNegative(true);
            formData.getLayout("Ser_info").setForeground(Color.BLUE);
            formData.getLayout("Ser_info").setFont(new Font("", Font.BOLD, 13));
            formData.getLayout("Ser_connec").setForeground(Color.BLUE);
            formData.getLayout("Ser_connec").setFont(new Font("", Font.BOLD, 13));
            formData.getLayout("Ser_ss").setForeground(Color.BLUE);
            formData.getLayout("Ser_ss").setFont(new Font("", Font.BOLD, 13));
            UiStyles.applyFonts(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //sub control//
    private void bindControls() {
        NAME = (JXText)formData.getControl("NAME");
        DESCRIPTION = (JXText)formData.getControl("DESCRIPTION");
        STATUS = (JXCombo)formData.getControl("STATUS");
        USER_NAME = (JXText)formData.getControl("USER_NAME");
        PASS = (JXPassword)formData.getControl("PASS");
        SERVER_CODE = (JXText)formData.getControl("SERVER_CODE");
        AUTO_RECONNECT = (JXCombo)formData.getControl("AUTO_RECONNECT");
        IP_ADDRESS = (JXText)formData.getControl("IP_ADDRESS");
        PORT = (JXNumber)formData.getControl("PORT");
        TELNETUSER = (JXText)formData.getControl("TELNETUSER");
        TELNETPASS = (JXPassword)formData.getControl("TELNETPASS");
        STOPCOMMAND = (JXText)formData.getControl("STOPCOMMAND");
        STARTCOMMAND = (JXText)formData.getControl("STARTCOMMAND");
        btnSave = (JButton)formData.getControl("btnSave");
        btnExit = (JButton)formData.getControl("btnExit");
        btnTest = (JButton)formData.getControl("btnTest");
        LOAD_DB_LOG = (JXCombo)formData.getControl("AUTO_RECONNECT");
        ALGORITHM = (JXCombo) formData.getControl("ALGORITHM");
        DDTP_Ver = (JXCombo) formData.getControl("DDTP_VERSION");
    }// end bindcontrol

    public void keyTyped(KeyEvent e) {
        if (!PASS.getText().equals("0900000000")) {
            strPass = PASS.getText();
        }
        if (!TELNETPASS.getText().equals("0900000000")) {
            strPassteln = TELNETPASS.getText();
        }
    }

    public void keyPressed(KeyEvent e) {
        if (!PASS.getText().equals("0900000000")) {
            strPass = PASS.getText();
        }
        if (!TELNETPASS.getText().equals("0900000000")) {
            strPassteln = TELNETPASS.getText();
        }
    }

    public void keyReleased(KeyEvent e) {
        if (!PASS.getText().equals("0900000000")) {
            strPass = PASS.getText();
        }
        if (!TELNETPASS.getText().equals("0900000000")) {
            strPassteln = TELNETPASS.getText();
        }
    }
}// end class
