package com.vellanix.monitor;

import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.swing.JXCombo;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.JXNumber;
import com.vellanix.swing.JXText;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.util.AppSettings;
import com.vellanix.util.Codes;
import com.vellanix.util.StringUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Parameters of one thread. Each setting row from loadSetting, [name, value, type, type data,
 * description, index], gets one editor in the parameter table; Save sends the values back in the
 * same order, with the startup type.
 */
public class DialogParamSetting extends JXDialog {
	private String mstrThreadID;
	private String mstrHost;
	private String mstrClassName;
	private Vector mvtSetting;
	private Vector mvtRows = new Vector();
	private SocketSession connection;
	private ParameterTable tblParameter;
	private JXText txtThreadClassName;
	private JXCombo cboStartupType;
	private JButton btnSave;
	private JButton btnClose;

	public DialogParamSetting(Component parent, String threadID, String host, String className,
			Vector vtSetting, SocketSession connection) throws Exception {
		super(parent, true);
		this.mstrThreadID = threadID;
		this.mstrHost = host;
		this.mstrClassName = className;
		this.mvtSetting = vtSetting;
		this.connection = connection;
		initComponents();
	}

	private void initComponents() throws Exception {
		buildForm();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		tblParameter = (ParameterTable) formData.getControl("tblParameter");
		txtThreadClassName = (JXText) formData.getField("txtThreadClassName");
		cboStartupType = (JXCombo) formData.getField("cboStartupType");
		btnSave = (JButton) formData.getControl("btnSave");
		btnClose = (JButton) formData.getControl("btnClose");
		((JLabel) formData.getLayout("lblThread")).setText(mstrThreadID + " - " + mstrHost);
		txtThreadClassName.setText(mstrClassName);

		// Table rows are [name, value, tooltip, editor]; ParameterTable edits column 1 with the
		// row's own editor. mvtRows keeps the rows in setting order for save().
		if (mvtSetting != null) {
			for (int i = 0; i < mvtSetting.size(); i++) {
				Vector setting = (Vector) mvtSetting.elementAt(i);
				String name = StringUtil.nvl(setting.elementAt(0), "");
				Vector row = new Vector();
				row.addElement(name);
				row.addElement(setting.elementAt(1));
				row.addElement(StringUtil.nvl(setting.elementAt(4), ""));
				row.addElement(createEditor(this, name, StringUtil.nvl(setting.elementAt(2), ""),
						setting.elementAt(3), true, connection));
				mvtRows.addElement(row);
			}
		}
		tblParameter.setRowHeight(24);
		tblParameter.setData(new Vector(mvtRows));

		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		UiStyles.applyFonts(this);
	}

	/**
	 * Fills the startup type combo from rows [code, name] and selects the given code.
	 */
	public void setStartupTypeCombo(Vector vtStartupType, String startupType) {
		cboStartupType.fillValue(vtStartupType == null ? new Vector() : vtStartupType, 1, 0, false);
		cboStartupType.setSelectedValue(startupType);
	}

	/**
	 * Editor for one parameter by its type (Codes.TYPE_*): a text field whose type data is the
	 * maximum length, a number field whose type data is a 9/0 mask, a combo of the type data items,
	 * a button opening the table or tabular dialog on a Vector of rows whose columns are the type
	 * data definitions, or the FTP server panel. Any other type gets a text field.
	 */
	public static JComponent createEditor(Component owner, String label, String type, Object typeValue,
			boolean allowEdit, SocketSession connection) {
		String typeData = typeValue instanceof String ? (String) typeValue : "";
		if (Codes.TYPE_NUMBER.equals(type)) {
			JXNumber number = new JXNumber();
			number.setNegative(false);
			number.show1000Separator(false);
			if (typeData.length() > 0) {
				int dot = typeData.indexOf('.');
				int scale = dot < 0 ? 0 : typeData.length() - dot - 1;
				number.setDataLength(typeData.length() - (dot < 0 ? 0 : 1), scale);
			}
			return number;
		} else if (Codes.TYPE_COMBO.equals(type)) {
			return new JComboBox(typeValue instanceof Vector ? new Vector((Vector) typeValue) : new Vector());
		} else if (Codes.TYPE_TABLE.equals(type)) {
			TableParameterButton button = new TableParameterButton(owner, allowEdit, label, (Vector) typeValue, connection);
			button.setValue(null);
			return button;
		} else if (Codes.TYPE_TABULAR.equals(type)) {
			TabularParameterButton button = new TabularParameterButton(owner, allowEdit, label, (Vector) typeValue, connection);
			button.setValue(null);
			return button;
		} else if (Codes.TYPE_FTP.equals(type)) {
			return new FtpServerPanel(owner, allowEdit, label, connection);
		}
		JXText text = new JXText();
		if (typeData.matches("[0-9]+")) {
			text.setMaxLength(Integer.parseInt(typeData));
		}
		// A double click opens a larger editor on the same text.
		TextEditOnDoubleClick editOnDoubleClick = new TextEditOnDoubleClick();
		editOnDoubleClick.title = label;
		editOnDoubleClick.textComponent = text;
		text.addMouseListener(editOnDoubleClick);
		return text;
	}

	/**
	 * Sends saveSetting with the values in setting order (a String, or the Vector of rows of a
	 * table parameter) and closes the dialog once the server accepts them.
	 */
	public void save() {
		try {
			if (tblParameter.isEditing()) {
				tblParameter.getCellEditor().stopCellEditing();
			}
			Vector values = new Vector();
			for (int i = 0; i < mvtRows.size(); i++) {
				Object value = ((Vector) mvtRows.elementAt(i)).elementAt(1);
				values.addElement(value instanceof Vector ? value : StringUtil.nvl(value, ""));
			}
			Message request = connection.createMessage();
			request.setRequestId(String.valueOf(System.currentTimeMillis()));
			request.setString("ThreadID", mstrThreadID);
			request.put("vtSetting", values);
			request.setString("ThreadStartupType", StringUtil.nvl(cboStartupType.getSelectedValue(), ""));
			Message response = connection.send(PanelThreadMonitor.PROCESSOR_NAME, "saveSetting", request);
			if (response == null)
				throw new Exception("No data to read");
			dispose();
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}
}
