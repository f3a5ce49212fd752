package com.vellanix.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellanix.config.ParameterFactory;
import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.swing.JXNumber;
import com.vellanix.swing.JXText;
import com.vellanix.swing.VectorTable;
import com.vellanix.util.Codes;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class DialogParamSettingTest {
	Message sent;

	SocketSession session = new SocketSession(null) {
		public Message send(String appCode, String action, Message req) {
			req.setAction(action);
			sent = req;
			return new Message();
		}
	};

	@Test
	public void createEditorFollowsTheType() throws Exception {
		Vector items = new Vector();
		items.add("");
		items.add("Daily");
		JTextComponent text = (JTextComponent) DialogParamSetting.createEditor(null, "Dir", Codes.TYPE_TEXT, "3", true, session);
		text.setText("abc");
		text.getDocument().insertString(3, "d", null);
		assertEquals("abc", text.getText());
		JXNumber number = (JXNumber) DialogParamSetting.createEditor(null, "Seq", Codes.TYPE_NUMBER, "990", true, session);
		number.setText("12x3");
		number.setText("1234");
		assertEquals("", number.getText());
		number.setText("123");
		assertEquals("123", number.getValue());
		JComboBox combo = (JComboBox) DialogParamSetting.createEditor(null, "Style", Codes.TYPE_COMBO, items, true, session);
		assertEquals(2, combo.getItemCount());
		assertTrue(DialogParamSetting.createEditor(null, "T", Codes.TYPE_TABLE, new Vector(), true, session) instanceof TableParameterButton);
		assertTrue(DialogParamSetting.createEditor(null, "T", Codes.TYPE_TABULAR, new Vector(), true, session) instanceof TabularParameterButton);
		assertTrue(DialogParamSetting.createEditor(null, "F", Codes.TYPE_FTP, "", true, session) instanceof FtpServerPanel);
		assertTrue(DialogParamSetting.createEditor(null, "X", "OTHER", null, true, session) instanceof JXText);
	}

	@Test
	public void saveSendsTheEditedValuesInOrder() throws Exception {
		Vector rows = new Vector();
		rows.add(new Vector());
		((Vector) rows.get(0)).add("a");
		Vector settings = new Vector();
		settings.add(ParameterFactory.createParameter("Dir", "/in", Codes.TYPE_TEXT, "100", "", "0"));
		settings.add(ParameterFactory.createParameter("Files", rows.toString(), Codes.TYPE_TABLE, new Vector(), "", "1"));
		((Vector) settings.get(1)).set(1, rows);
		Vector startup = new Vector();
		startup.add(new Vector(java.util.Arrays.asList(new String[] { "0", "Manual" })));
		startup.add(new Vector(java.util.Arrays.asList(new String[] { "1", "Automatic" })));

		DialogParamSetting dialog = new DialogParamSetting(null, "7", "Reader", "x.Reader", settings, session);
		dialog.setStartupTypeCombo(startup, "1");
		VectorTable table = (VectorTable) dialog.formData.getControl("tblParameter");
		table.editCellAt(0, 1);
		((JTextComponent) table.getEditorComponent()).setText("/out");
		dialog.save();

		assertEquals("saveSetting", sent.getAction());
		assertEquals("7", sent.get("ThreadID"));
		assertEquals("1", sent.get("ThreadStartupType"));
		Vector values = sent.getVector("vtSetting");
		assertEquals("/out", values.get(0));
		assertEquals(rows, values.get(1));
	}
}
