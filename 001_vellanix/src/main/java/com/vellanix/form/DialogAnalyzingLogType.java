/*
 * Edits the ordered list of log-analysis entries held by one monitored thread, which is chosen
 * from a combo filled with the session's threads. The constructor syncs the chosen thread, fills
 * the combo and the table, and then sets ready so the combo's listener starts switching threads.
 * Table rows mirror the thread's ConfigEntry objects: column 0 holds the level, and a row's index
 * plus one equals that level. move, add, modify and remove change the entry and its row together,
 * then save through the parent panel's session manager.
 */
package com.vellanix.form;

import com.vellanix.swing.FormActions;
import com.vellanix.swing.JXCombo;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.JXFile;
import com.vellanix.swing.JXText;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.PanelControlButton;
import com.vellanix.swing.VectorTable;
import com.vellanix.util.AppSettings;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DialogAnalyzingLogType extends JXDialog implements FormActions {

	PanelControlButton pnlButton = null;
	/**
	 * initControl overwrites these controls with the ones the form builds, so a listener attached
	 * before initControl would go to objects that are never shown.
	 */
	VectorTable tblAnalyzingLog = new VectorTable();
	JXCombo cboThreadID = new JXCombo();
	JXCombo cboLogTypeID = new JXCombo();
	JXText txtKeyWord = new JXFile();
	JXText txtErrorCode = new JXFile();
	private JButton downButton;
	private JButton upButton;
	private com.vellanix.monitor.ServerSession threadList;
	private com.vellanix.monitor.MessageLog currentThread;
	private Vector threadRows;
	/**
	 * Stays false until the constructor ends, so the combo's listener ignores any action events
	 * raised while the combo is filled and first selected.
	 */
	private boolean ready = false;
	public PanelThreadMonitor parent = null;

	public DialogAnalyzingLogType(Component parent,
			com.vellanix.monitor.ServerSession threads,
			com.vellanix.monitor.MessageLog currentThread) {
		super(parent, true);
		// The cast means the parent must be a PanelThreadMonitor, or construction throws
		// ClassCastException; every save goes through it.
		this.parent = (PanelThreadMonitor) parent;

		threadList = threads;

		this.currentThread = currentThread;
		this.currentThread.syncCache();

		threadRows = this.buildThreadRows();

		jbInit();
		cboThreadID.fillValue(threadRows, 1, 0, false);
		cboThreadID.setSelectedValue(currentThread.getName());
		this.fillLogTable(this.currentThread);

		ready = true;
	}

	/**
	 * One two-element row per session thread, name then host, in the order of the session's
	 * entries.
	 */
	private Vector buildThreadRows() {
		Vector results = new Vector();

		for (int i = 0; i < threadList.entries.size(); i++) {
			Vector tmp = new Vector();
			tmp.add(((com.vellanix.monitor.MessageLog) threadList.entries.get(i))
					.getName());
			tmp.add(((com.vellanix.monitor.MessageLog) threadList.entries.get(i)).getHost());
			results.add(tmp);
		}

		return results;
	}

	/**
	 * Checks every session thread; if several share the name, each is synced and loaded in turn
	 * and the last stays current. An unknown name leaves the current thread and table unchanged.
	 */
	private void selectThread(String name) {
		for (int i = 0; i < threadList.entries.size(); i++) {
			if (((com.vellanix.monitor.MessageLog) threadList.entries.get(i)).getName()
					.equals(name)) {
				currentThread = (com.vellanix.monitor.MessageLog) threadList.entries.get(i);
				currentThread.syncCache();
				this.fillLogTable(currentThread);
			}
		}
	}

	/**
	 * Rebuilds the whole table: level, thread name, count, description, label and path per entry.
	 * A null or empty entry list gives an empty table. Add and modify write log type, key word,
	 * error code and filter type into columns 2 to 5.
	 */
	private void fillLogTable(com.vellanix.monitor.MessageLog thread) {
		Vector results = new Vector();
		List entries = thread.getEntries();

		if (entries != null && entries.size() > 0) {
			for (int i = 0; i < thread.getEntries().size(); i++) {
				Vector tmp = new Vector();
				tmp.add(new Integer(
						((com.vellanix.util.ConfigEntry) entries.get(i)).getLevel()));
				tmp.add(thread.getName());
				tmp.add(String
						.valueOf(((com.vellanix.util.ConfigEntry) entries.get(i)).getCount()));
				tmp.add(((com.vellanix.util.ConfigEntry) entries.get(i)).getDescription());
				tmp.add(((com.vellanix.util.ConfigEntry) entries.get(i)).getLabel());
				tmp.add(((com.vellanix.util.ConfigEntry) entries.get(i)).getPath());

				results.add(tmp);
			}
		}

		tblAnalyzingLog.setData(results);
	}

	/**
	 * Linear search by level; returns null when nothing matches. Callers pass a row index plus
	 * one, relying on levels running 1..n in row order.
	 */
	private com.vellanix.util.ConfigEntry findLogEntry(int level) {
		for (int i = 0; i < currentThread.getEntries().size(); i++) {
			if (((com.vellanix.util.ConfigEntry) currentThread.getEntries().get(i)).getLevel() == level) {
				return (com.vellanix.util.ConfigEntry) currentThread.getEntries().get(i);
			}
		}

		return null;
	}

	/**
	 * buildForm creates the controls and initControl fetches them, so listeners are attached only
	 * after both; an exception is printed and leaves the dialog partly wired.
	 */
	public void jbInit() {
		try {
			buildForm();
			initControl();
			formData.setFieldEnabled(false);
			cboThreadID.setEnabled(true);

			// The up button calls down(), which moves the selected row one place toward the top
			// (offset -1). The down button calls up(), which moves it one place toward the bottom.
			upButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					down();
				}
			});

			downButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					up();
				}
			});

			tblAnalyzingLog.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(
								ListSelectionEvent e) {
							// Skips intermediate drag events and a cleared selection (row -1), so
							// the detail fields load once per real selection.
							if (e.getValueIsAdjusting())
								return;
							if (tblAnalyzingLog.getSelectedRow() >= 0)
								fillDetailValue();
						}
					});

			cboThreadID.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (ready) {
						String id = cboThreadID.getSelectedValue().toString();
						selectThread(id);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fillDetailValue() {
		try {
			formData.loadFieldValue(tblAnalyzingLog.getRow(tblAnalyzingLog
					.getSelectedRow()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initControl() {
		tblAnalyzingLog = (VectorTable) formData.getControl("tblAnalyzingLog");
		cboThreadID = (JXCombo) formData.getControl("ThreadID");
		cboLogTypeID = (JXCombo) formData.getControl("LogTypeID");
		txtKeyWord = (JXText) formData.getControl("KeyWord");
		txtErrorCode = (JXText) formData.getControl("ErrorCode");
		pnlButton = (PanelControlButton) formData.getLayout("ControlButton");

		pnlButton.setNormalState();

		downButton = (JButton) formData.getControl("btnDown");
		upButton = (JButton) formData.getControl("btnUp");
		downButton.setIcon(App.iconDown);
		upButton.setIcon(App.iconUp);
	}

	public boolean up() {
		return this.move(1);
	}

	public boolean down() {
		return this.move(-1);
	}

	// Filter type from the position of the "*" wildcard in the key word
	public String getFilterType(String description) {
		// Examples: "*err*" gives 1, "*err" and "*err\*" give 2, "err*" gives 3, and "err" or
		// "err\*" fall to the last 1; a star after a backslash does not count as a trailing
		// wildcard.
		if (description.startsWith("*") && description.endsWith("*")
				&& !description.endsWith("\\*")) {
			return "1";
		} else if (description.startsWith("*")) {
			return "2";
		} else if (description.endsWith("*") && !description.endsWith("\\*")) {
			return "3";
		} else {
			return "1";
		}
	}

	/**
	 * Example: selectedRow 2, offset -1. The entries with levels 3 and 2 trade levels and the
	 * thread re-sorts its entries. The two rows swap with column 0 set to 2 and 3, and row 1 is
	 * selected. Without a selection, or when the target is out of range, nothing changes, and true
	 * is returned either way.
	 */
	public boolean move(int offset) {
		int selectedRow = tblAnalyzingLog.getSelectedRow();
		int targetRow = selectedRow + offset;

		if (selectedRow >= 0 && targetRow >= 0 && targetRow < tblAnalyzingLog.getRowCount()) {
			com.vellanix.util.ConfigEntry selectedEntry = this
					.findLogEntry(selectedRow + 1);
			com.vellanix.util.ConfigEntry targetEntry = this
					.findLogEntry(targetRow + 1);

			selectedEntry.setLevel(targetRow + 1);
			targetEntry.setLevel(selectedRow + 1);

			currentThread.sortEntries();

			// Update Table
			Vector selectedTableRow = tblAnalyzingLog.getRow(selectedRow);
			Vector targetTableRow = tblAnalyzingLog.getRow(targetRow);

			selectedTableRow.setElementAt(new Integer(targetRow + 1), 0);
			targetTableRow.setElementAt(new Integer(selectedRow + 1), 0);

			tblAnalyzingLog.setRow(selectedRow, targetTableRow);
			tblAnalyzingLog.setRow(targetRow, selectedTableRow);

			tblAnalyzingLog.setRowSelectionInterval(targetRow, targetRow);

			parent.getSessionManager().save();
		}
		return true;
	}

	public boolean add() {
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// The new entry takes the next level after the last row (4 rows give level 5) and is
			// appended. The log type is the combo's selected index, not its value.
			int level = tblAnalyzingLog.getRowCount() + 1;
			int logType = cboLogTypeID.getSelectedIndex();
			String strErrorCode = txtErrorCode.getText().trim();
			String strKeyWord = txtKeyWord.getText();

			String filterType = this.getFilterType(strKeyWord);

			com.vellanix.util.ConfigEntry entry = new com.vellanix.util.ConfigEntry(
					level, logType, strErrorCode, filterType, strKeyWord);

			currentThread.addEntry(entry);

			Vector tmp = new Vector();

			tmp.add(new Integer(level));
			tmp.add(currentThread.getName());
			// Columns 2 to 5 hold log type, key word, error code and filter type, which
			// fillLogTable reads back as count, description, label and path.
			tmp.add(String.valueOf(logType));
			tmp.add(strKeyWord);
			tmp.add(strErrorCode);
			tmp.add(filterType);

			tblAnalyzingLog.addRow(tmp);

			if (tblAnalyzingLog.getRowCount() > 0) {
				tblAnalyzingLog.setRowSelectionInterval(
						tblAnalyzingLog.getRowCount() - 1,
						tblAnalyzingLog.getRowCount() - 1);
			}

			parent.getSessionManager().save();
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e,
					AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		return true;
	}

	/**
	 * Writes the edited fields into the entry whose level matches the selected row and into the
	 * row itself, using the same field-to-column pairing as add, then puts the row back, repaints
	 * and saves.
	 */
	public boolean modify() {
		int selectedRow = tblAnalyzingLog.getSelectedRow();
		Vector row = tblAnalyzingLog.getRow(selectedRow);

		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			int logType = cboLogTypeID.getSelectedIndex();
			String errorCode = txtErrorCode.getText().trim();
			String keyWord = txtKeyWord.getText();
			String filterType = this.getFilterType(keyWord);

			com.vellanix.util.ConfigEntry entry = this
					.findLogEntry(selectedRow + 1);

			entry.setPath(filterType);
			entry.setDescription(keyWord);
			entry.setLabel(errorCode);
			entry.setCount(logType);

			row.set(2, String.valueOf(logType));
			row.set(3, keyWord);
			row.set(4, errorCode);
			row.set(5, filterType);

			formData.storeFieldValue(row);

			tblAnalyzingLog.setRow(selectedRow, row);
			tblAnalyzingLog.updateUI();

			parent.getSessionManager().save();
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e,
					AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		return true;
	}

	public boolean remove() {
		int selectedRow = tblAnalyzingLog.getSelectedRow();

		if (selectedRow < 0)
			return false;

		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			com.vellanix.util.ConfigEntry entry = this
					.findLogEntry(selectedRow + 1);

			// When no entry has the row's level, list and table stay untouched and true is still
			// returned.
			if (entry != null) {
				// Example: with four rows and row 1 (level 2) removed, the entries that had levels
				// 3 and 4 become 2 and 3. The loop below indexes the entry list and the table rows
				// with the same i, so the list must be in row order.
				currentThread.getEntries().remove(entry);
				tblAnalyzingLog.deleteRow(selectedRow);
				// The rows below move up one place, so their levels keep running 1..n.
				for (int i = selectedRow; i < tblAnalyzingLog.getRowCount(); i++) {
					((com.vellanix.util.ConfigEntry) currentThread.getEntries().get(i)).setLevel(i + 1);
					tblAnalyzingLog.getRow(i).setElementAt(new Integer(i + 1), 0);
				}
				tblAnalyzingLog.updateUI();
				parent.getSessionManager().save();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e,
					AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		return true;
	}

	public boolean validateInput(int mode, int action) {
		if (action == 6)
			return super.validateInput();
		return true;
	}

	/**
	 * Action 9 enables the edit fields and locks the thread combo but leaves the table usable.
	 * Action 6 after 1, 2 or 9, or action 7, disables all form fields and re-enables the combo and
	 * the table.
	 */
	public void onChangeAction(int oldAction, int newAction) {
		// actions 1 and 2 edit a row; action 1 also starts with empty fields
		if (newAction == 2
				|| newAction == 1) {
			cboThreadID.setEnabled(false);
			tblAnalyzingLog.setEnabled(false);

			txtKeyWord.setEnabled(true);
			cboLogTypeID.setEnabled(true);
			txtErrorCode.setEnabled(true);

			if (newAction == 1) {
				txtKeyWord.setText("");
				txtErrorCode.setText("");
				cboLogTypeID.setSelectedValue("0");
			}
		} else if (newAction == 9) {
			cboThreadID.setEnabled(false);
			txtKeyWord.setEnabled(true);
			cboLogTypeID.setEnabled(true);
			txtErrorCode.setEnabled(true);
		} else if ((newAction == 6 && (oldAction == 1
				|| oldAction == 2 || oldAction == 9))
				|| newAction == 7) {
			formData.setFieldEnabled(false);
			cboThreadID.setEnabled(true);
			tblAnalyzingLog.setEnabled(true);
		}
	}

	@Override
	public void exit() {
		this.dispose();
	}

	public String getPermission() {
		return "SUID";
	}

	public boolean search() {
		return false;
	}

}
