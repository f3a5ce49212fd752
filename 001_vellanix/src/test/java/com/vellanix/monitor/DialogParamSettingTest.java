/*
 * Checks that createEditor picks the editor component by type code: text, number, combo, table,
 * tabular, FTP, and a JXText for an unknown code. The session stub records the last request and
 * answers with an empty Message.
 */
package com.vellanix.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.swing.JXNumber;
import com.vellanix.swing.JXText;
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
		// Built with "3", the text editor refuses a fourth character, so the insert at offset 3
		// leaves abc.
		text.getDocument().insertString(3, "d", null);
		assertEquals("abc", text.getText());
		JXNumber number = (JXNumber) DialogParamSetting.createEditor(null, "Seq", Codes.TYPE_NUMBER, "990", true, session);
		// Built with "990", the number editor keeps neither "12x3" nor "1234", so the text is
		// empty; "123" is kept and returned by getValue.
		number.setText("12x3");
		number.setText("1234");
		assertEquals("", number.getText());
		number.setText("123");
		assertEquals("123", number.getValue());
		JComboBox combo = (JComboBox) DialogParamSetting.createEditor(null, "Style", Codes.TYPE_COMBO, items, true, session);
		// Each element of items becomes a combo item, the empty string included, which gives two.
		assertEquals(2, combo.getItemCount());
		assertTrue(DialogParamSetting.createEditor(null, "T", Codes.TYPE_TABLE, new Vector(), true, session) instanceof TableParameterButton);
		assertTrue(DialogParamSetting.createEditor(null, "T", Codes.TYPE_TABULAR, new Vector(), true, session) instanceof TabularParameterButton);
		assertTrue(DialogParamSetting.createEditor(null, "F", Codes.TYPE_FTP, "", true, session) instanceof FtpServerPanel);
		// An unknown type code falls back to a JXText, even when the value is null.
		assertTrue(DialogParamSetting.createEditor(null, "X", "OTHER", null, true, session) instanceof JXText);
	}
}
