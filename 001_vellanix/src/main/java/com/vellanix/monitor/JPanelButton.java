/*
 * Builds a one-row panel with a button beside a text field that is prefilled from the ServerName
 * entry of the FtpParam.txt settings table. Pressing the button hands the field's current text to
 * the subclass through onClick. The loaded table stays in prt so subclasses can update it.
 */
package com.vellanix.monitor;

import com.vellanix.swing.JXText;
import com.vellanix.util.Global;
import com.vellanix.util.StringUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class JPanelButton extends JPanel implements ActionListener {
    protected JButton btnOk = new JButton("Click here");

    protected JXText txtServer = new JXText();

    /**
     * Static, so every instance shares it, and each construction overwrites it with the loaded
     * ServerName.
     */
    protected static String mstrServerName = "RMQT";

    protected Hashtable prt = null;

    public JPanelButton() {
	super(new GridBagLayout());
	try {
	    jbInit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void jbInit() throws Exception {
	btnOk.addActionListener(this);
	this.add(btnOk, new GridBagConstraints(0, 0, 1, 1, 0., 0.
		, GridBagConstraints.CENTER
		, GridBagConstraints.NONE
		, new Insets(2, 2, 2, 2), 0, 0));
	this.add(txtServer, new GridBagConstraints(1, 0, 1, 1, 1., 1.
		, GridBagConstraints.CENTER
		, GridBagConstraints.BOTH
		, new Insets(2, 2, 2, 2), 0, 0));
	// A load failure leaves an empty table instead of null, so later prt.put calls still have a
	// table to write into.
	try {
	    prt = Global.loadHashtable(Global.CONFIG_DIR + "FtpParam.txt");
	} catch (Exception ex) {
	    prt = new Hashtable();
	}
	mstrServerName = StringUtil.nvl(prt.get("ServerName"), "");
	txtServer.setText(mstrServerName);
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
	if (e.getSource().equals(btnOk))
	    onClick(txtServer.getText());
    }

    protected abstract void onClick(String strName);

}
