/*
 * Shows the details of one log record in read-only labels and a text area, and can copy them to
 * the system clipboard as tab-separated lines. The record arrives as a Vector whose positions hold
 * server, thread, user, time, description, type code and gateway. The constructor builds the form,
 * looks up the controls, then fills them, in that order.
 */
package com.vellanix.form;

import com.vellanix.swing.JXDialog;
import com.vellanix.swing.JXTextArea;
import com.vellanix.swing.UiStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

public class DialogShowDescription extends JXDialog {
	Vector vtData = null;
	private JLabel serverNameLabel;

	private JLabel threadNameLabel;
	private JLabel logTimeLabel;
	private JLabel logTypeLabel;
	private JLabel userNameLabel;
	private JLabel gatewayNameLabel;
	private JButton buttonCopy, buttonClose;
	JXTextArea txtDesc = null;

	/**
	 * Indexed by the record's numeric type code, so codes 0 to 7 are valid; 5, 6 and 7 all show as
	 * "Error", and a larger code throws during construction.
	 */
	String[] strLogType = new String[] { "Information", "Successful", "Start",
			"Stop", "Warning", "Error", "Error", "Error" };
	PanelThreadMonitor parent;

	/**
	 * The parent must be a PanelThreadMonitor because of the cast; the dialog is modal and cannot
	 * be resized.
	 */
	public DialogShowDescription(Component parent, Vector vtData) {
		super(parent, true);
		this.parent = (PanelThreadMonitor) parent;
		this.vtData = vtData;
		setResizable(false);
		jbInit();
		findControls();
		fillFields(vtData);
		UiStyles.applyFonts(this);
	}

	/**
	 * Position 5 is parsed as an int and used as an index, so "4" shows "Warning". The description
	 * gets a leading carriage return, which copyClipboard removes again.
	 */
	private void fillFields(Vector vtData) {
		serverNameLabel.setText(vtData.get(0).toString());
		threadNameLabel.setText(vtData.get(1).toString());
		logTimeLabel.setText(vtData.get(3).toString());
		logTypeLabel.setText(strLogType[Integer.parseInt(vtData.get(5)
				.toString())]);
		userNameLabel.setText(vtData.get(2).toString());
		gatewayNameLabel.setText(vtData.get(6).toString());
		txtDesc.setText("\r" + vtData.get(4).toString());
	}

	/**
	 * Labels come from formData.getLayout and buttons and the text area from getControl, by the
	 * names used in the form definition. The grey background, no editing and the 4-pixel empty
	 * border make the description read-only.
	 */
	private void findControls() {
		buttonCopy = (JButton) formData.getControl("btnCopy");
		buttonClose = (JButton) formData.getControl("btnClose");
		serverNameLabel = (JLabel) formData.getLayout("Servername");
		threadNameLabel = (JLabel) formData.getLayout("Threadname");
		logTimeLabel = (JLabel) formData.getLayout("LogTime");
		logTypeLabel = (JLabel) formData.getLayout("LotType");
		userNameLabel = (JLabel) formData.getLayout("userName");
		gatewayNameLabel = (JLabel) formData.getLayout("GWname");
		txtDesc = (JXTextArea) formData.getControl("MessDesc");
		txtDesc.setBackground(new Color(205, 205, 205));
		txtDesc.setEditable(false);
		txtDesc.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		buttonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		buttonCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyClipboard();
			}
		});
	}

	/**
	 * Builds one line per field, each made of a translated label, a tab and the shown value. The
	 * description comes last with no trailing newline. The selection is also passed as the
	 * clipboard owner.
	 */
	public void copyClipboard() {
		StringBuffer copyBuffer = new StringBuffer();
		copyBuffer.append(getDictionary().getString("SrvName"));
		copyBuffer.append("\t" + serverNameLabel.getText() + "\n");

		copyBuffer.append(getDictionary().getString("ThrName"));
		copyBuffer.append("\t" + threadNameLabel.getText() + "\n");
		copyBuffer.append(getDictionary().getString("urName"));
		copyBuffer.append("\t" + userNameLabel.getText() + "\n");
		copyBuffer.append(getDictionary().getString("Gname"));
		copyBuffer.append("\t" + gatewayNameLabel.getText() + "\n");
		copyBuffer.append(getDictionary().getString("lgTime"));
		copyBuffer.append("\t" + logTimeLabel.getText() + "\n");
		copyBuffer.append(getDictionary().getString("lgType"));
		copyBuffer.append("\t" + logTypeLabel.getText() + "\n");
		copyBuffer.append(getDictionary().getString("logdesc"));
		copyBuffer.append("\t" + txtDesc.getText().replace("\r", ""));
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection stringSelection = new StringSelection(copyBuffer
				.toString());
		clipboard.setContents(stringSelection, stringSelection);
	}

	public void jbInit() {
		try {
			buildForm();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
