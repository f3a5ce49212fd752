/*
 * Panel editor whose button saves the typed server name back into FtpParam.txt and then opens a
 * centered DialogTableFTPParameter for that name. It passes along the caller, modal flag, title
 * and socket it was built with.
 */
package com.vellanix.monitor;

import com.vellanix.ddtp.SocketTransmitter;
import com.vellanix.swing.ControlableValue;
import com.vellanix.swing.MessageBox;
import com.vellanix.swing.WindowManager;
import com.vellanix.util.Global;

import java.awt.Component;

class TableFTPParameterEditor extends JPanelButton implements ControlableValue {
    private Component cmpCaller;

    private boolean mbModal;

    private String mstrTitle;

    protected SocketTransmitter msckMain;

    public TableFTPParameterEditor(Component cmp, boolean bModal,
	    String strTitle, SocketTransmitter sck) {
	cmpCaller = cmp;
	mbModal = bModal;
	mstrTitle = strTitle;
	msckMain = sck;
    }

    protected void onClick(String strName) {
	try {
	    // The superclass constructor filled prt before these fields were set. A failure to write
	    // the file is ignored, so the dialog still opens.
	    prt.put("ServerName", strName);
	    try {
		Global.storeHashtable(prt, Global.CONFIG_DIR + "FtpParam.txt");
	    } catch (Exception ex) {
	    }

	    DialogTableFTPParameter dlg = new DialogTableFTPParameter(cmpCaller,
		    mbModal, mstrTitle, strName, msckMain);
	    WindowManager.centeredWindow(dlg);
	    cmpCaller.repaint();
	} catch (Exception ex) {
	    ex.printStackTrace();
	    MessageBox.showMessageDialog(this, ex, Global.APP_NAME
		    , 0);
	}
    }

    public Object getValue() {
	return "";
    }

    public void setValue(Object objValue) {
    }

    public Object getDisplayValue() {
	return "FTP";
    }
}
