package com.vellanix.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellanix.form.App;
import com.vellanix.util.ConfigEntry;
import com.vellanix.util.HtmlUtil;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.Test;

/**
 * How a pushed log line becomes a row [icon, date, message, level, label]: MessageLog.addLine
 * takes the "dd/MM HH:mm:ss" stamp off, and util.StatusMatcher gives the level and label.
 */
public class MessageLogLineTest {
	private static final ImageIcon[] ICONS = new ImageIcon[8];

	private static String row(MessageLog log, String line) {
		Vector row = log.addLine(line, ICONS);
		return row.subList(1, 5).toString();
	}

	@Test
	public void datedAndUndatedLinesAndTheThreadsOwnStartStopLines() {
		MessageLog log = new MessageLog("1", "Billing import", 2, "");
		assertEquals("[17/12 14:50:00, Billing import started, 2, THREAD_STARTED]",
				row(log, "17/12 14:50:00 Billing import started"));
		assertEquals("[, Billing import stopped, 3, THREAD_STOPPED]", row(log, "Billing import stopped"));
		// 14 leading characters that are no stamp keep the whole line as the message
		assertEquals("[, 99/99 99:99:99 Imported 98 records, 0, ]", row(log, "99/99 99:99:99 Imported 98 records"));
		assertEquals(3, log.getRows().size());
		// a stamp with nothing after it
		assertEquals("[17/12 14:50:01, , 0, ]", row(log, "17/12 14:50:01"));
	}

	@Test
	public void theFirstMatchingRuleWinsOverTheStartStopLines() {
		MessageLog log = new MessageLog("1", "Billing import", 1, "");
		log.addEntry(new ConfigEntry(1, 5, "DB", "2", "lost"));
		log.addEntry(new ConfigEntry(2, 4, "ANY", "1", "Billing"));
		log.addEntry(new ConfigEntry(3, 6, "START", "3", "ERROR"));
		assertEquals("[17/12 14:50:00, ERROR database connection lost, 5, DB]",
				row(log, "17/12 14:50:00 ERROR database connection lost"));
		assertEquals("[, Billing import started, 4, ANY]", row(log, "Billing import started"));
		assertEquals("[, ERROR disk full, 6, START]", row(log, "ERROR disk full"));
	}

	@Test
	public void multiLineTextIsMatchedWithoutItsLineBreaksAndEscapesAreUndone() {
		MessageLog log = new MessageLog("1", "Billing import", 1, "");
		log.addEntry(new ConfigEntry(1, 5, "DISK", "1", "disk full"));
		// a real line break is left out for the match; an escaped one becomes a real one in the row
		assertEquals("[17/12 14:50:00, ERROR disk\n full, 5, DISK]", row(log, "17/12 14:50:00 ERROR disk\n full"));
		assertEquals("[, a\nb\tc d, 0, ]", row(log, "a\\nb\\tc\\rd"));
		// the initial log: its first line is a title, an unstamped line continues the entry above
		log.clear();
		log.parseAndAppend("Log of Billing import\n17/12 10:00:00 ERROR disk\n full on /data/billing\n17/12 10:00:01 done", ICONS);
		assertEquals("[[17/12 10:00:00, ERROR disk\n full on /data/billing, 5, DISK], [17/12 10:00:01, done, 0, ]]",
				"[" + ((Vector) log.getRows().get(0)).subList(1, 5) + ", " + ((Vector) log.getRows().get(1)).subList(1, 5) + "]");
		// a continuation line shorter than a stamp still continues the entry; an empty log adds no row
		log.clear();
		log.parseAndAppend("Log of Billing import\n17/12 10:00:00 ERROR disk\nfull\n17/12 10:00:01 done", ICONS);
		assertEquals("ERROR disk\nfull", ((Vector) log.getRows().get(0)).get(2));
		assertEquals(2, log.getRows().size());
		log.clear();
		log.parseAndAppend("", ICONS);
		assertEquals(0, log.getRows().size());
	}

	/**
	 * The thread log pane, fed as PanelMainInfo feeds it, drops whole old lines once it passes
	 * App.MAX_LOG_SIZE.
	 */
	@Test
	public void aLongThreadLogLosesWholeOldLines() throws Exception {
		JEditorPane pane = new JEditorPane();
		pane.setContentType("text/html");
		App.clearText(pane);
		for (int i = 0; i < 600; i++) {
			App.showResultThreadSequence(pane, App.timeStyle + "18/12 10:00:00" + App.timeStyleClose + "&nbsp;" + App.strStyleLog[0]
					+ HtmlUtil.toHtml("line " + i + " of the Billing import log, long enough to fill the pane") + App.timeStyleClose);
		}
		// each stamp is followed by &nbsp;, and the text splits into lines there
		String[] lines = pane.getDocument().getText(0, pane.getDocument().getLength()).trim().split("18/12 10:00:00\u00a0");
		assertTrue(lines.length > 100 && lines.length < 600);
		for (int i = 1; i < lines.length; i++) {
			assertEquals("line " + (600 - lines.length + i) + " of the Billing import log, long enough to fill the pane", lines[i].trim());
		}
	}

	/**
	 * App.showResult, called from a socket thread as the board and the client log call it, puts
	 * the pieces into the pane on the event thread, in call order.
	 */
	@Test(timeout = 30000)
	public void piecesShownFromASocketThreadLandInOrderOnTheEventThread() throws Exception {
		final JEditorPane pane = new JEditorPane();
		pane.setContentType("text/html");
		App.clearText(pane);
		final StringBuffer offEventThread = new StringBuffer();
		pane.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				if (!SwingUtilities.isEventDispatchThread())
					offEventThread.append(Thread.currentThread().getName());
			}
			public void removeUpdate(DocumentEvent e) {
			}
			public void changedUpdate(DocumentEvent e) {
			}
		});
		Thread socket = new Thread() {
			public void run() {
				for (int i = 0; i < 20; i++)
					App.showResult(pane, "piece " + i + "<br>");
			}
		};
		socket.start();
		socket.join();
		String expected = "";
		for (int i = 0; i < 20; i++)
			expected += " piece " + i;
		String text = "";
		while (text.split("piece", -1).length <= 20) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			text = pane.getDocument().getText(0, pane.getDocument().getLength()).replaceAll("\\s+", " ").trim();
		}
		assertEquals("", offEventThread.toString());
		assertEquals(expected.trim(), text);
	}
}
