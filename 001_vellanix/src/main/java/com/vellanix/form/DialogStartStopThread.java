/*
 * Lets the user tick threads in a table and choose to start or stop them; the dialog closes only
 * when at least one ticked thread fits the chosen action. Each table row is a Vector: position 2
 * holds a state code, position 3 a "true"/"false" tick, and position 4 the value that is returned.
 * Clicking the header of model column 3 ticks or unticks every row. After the dialog closes, the
 * caller reads getActionCommand, which is "None" unless a button finished the choice, and
 * getThreadsSelected.
 */
package com.vellanix.form;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.VectorTable;
import com.vellanix.util.AppSettings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 *
 * Dialog is used to choose threads that are ready to start or stop.
 *
 */
public class DialogStartStopThread extends JXDialog {
	private VectorTable threadTable;
	private JButton buttonStop, buttonStart, buttonExit;
	private Vector threadData;
	private PanelThreadMonitor parent;
	/**
	 * Filled by collectThreads when Start or Stop is pressed; an attempt that finds no thread
	 * still replaces it, with an empty list.
	 */
	private List selectedThreads = new ArrayList();
	private String action = "None";
	/**
	 * The value the next header click writes into every row, so the first click ticks all rows and
	 * the second unticks them.
	 */
	private String selectAllValue = "true";
	private Dictionary dictionary = getDictionary();

	public DialogStartStopThread(Component parent, Vector threadData) {
		super(parent, true);
		this.parent = (PanelThreadMonitor) parent;
		this.threadData = threadData;
		init();
	}

	private void init() {
		try {
			buildForm();
			findControls();
			addListeners();

			UiStyles.applyFonts(this);
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageDialogs.showErrorWithTitle(this, ex, AppSettings.appTitle);
		}
	}

	private void addListeners() {
		// Listener for close button
		buttonExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});

		// Listener for stop button
		buttonStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAction("STOP");
			}
		});

		// Listener for start button
		buttonStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAction("START");
			}
		});

		// The column under the mouse is converted to the model index, so the toggle still works
		// after the user reorders columns.
		threadTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int col = threadTable.getColumnModel().getColumnIndexAtX(
						e.getX());
				col = threadTable.convertColumnIndexToModel(col);
				if (col == 3) {
					toggleSelectAll();
				}
			}
		});
	}

	/*
	 * Toggle the state of all threads on the table
	 */
	private void toggleSelectAll() {
		// Writes straight into the shared threadData rows at position 3, and then flips the value
		// used by the next click.
		for (int i = 0; i < threadData.size(); i++) {
			((Vector) threadData.elementAt(i)).setElementAt(selectAllValue,
					3);
		}
		if (selectAllValue.equals("true")) {
			selectAllValue = "false";
		} else {
			selectAllValue = "true";
		}
	}

	/*
	 * Make the action selection
	 */
	private void selectAction(String actionPara) {
		// With nothing to act on, a message is shown and the dialog stays open; otherwise the
		// action is stored and the dialog closes.
		selectedThreads = collectThreads(actionPara);

		if (selectedThreads.size() <= 0) {
			MessageDialogs.showMessageWithTitleAndType(this, dictionary.getString("noSelect"), AppSettings.appTitle, JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		action = actionPara;
		dispose();
	}

	/*
	 * Collect selected threads that can be start/stop
	 */
	private Vector collectThreads(String action) {
		// START keeps ticked rows whose state is "2", and STOP keeps ticked rows whose state is
		// "1". The tick is compared ignoring case, so "TRUE" counts, and position 4 of each kept
		// row is returned.
		Vector threads = new Vector();
		for (int i = 0; i < threadTable.getRowCount(); i++) {
			Vector row = threadTable.getRow(i);
			boolean canStart = action.equals("START")
					&& row.get(2).toString()
							.equals("2");
			boolean canStop = action.equals("STOP")
					&& row.get(2).toString()
							.equals("1");
			if ((canStart || canStop)
					&& row.get(3).toString()
							.equalsIgnoreCase("true")) {
				threads.add(row.get(4).toString());
			}
		}
		return threads;
	}

	/*
	 * Collect threads selected to stop or start
	 */
	public List getThreadsSelected() {
		return selectedThreads;
	}

	/*
	 * Initialize necessary controls
	 */
	private void findControls() {
		// The table receives threadData itself, the same Vector that toggleSelectAll edits. The
		// VectorTable's column 2 gets a checkbox editor, and header sorting is set for that
		// column.
		buttonStop = (JButton) formData.getControl("btnStop");
		buttonStart = (JButton) formData.getControl("btnStart");
		buttonExit = (JButton) formData.getControl("btnExit");
		threadTable = (VectorTable) formData.getControl("tblThread");
		JCheckBox checkBox = new JCheckBox();
		threadTable.setData(threadData);
		threadTable.getColumn(2).setEditable(true);
		threadTable.getColumn(2).setEditorComponent(checkBox);
		threadTable.setHeaderSort(2, false);
	}

	public String getActionCommand() {
		return action;
	}

	/**
	 * Update display to a new language.
	 */
	@Override
	public void updateLanguage() {
		try {
			super.updateLanguage();
			// Re-reads the dictionary so the noSelect message uses the new language.
			dictionary = getDictionary();
		} catch (Exception ex) {
		}
	}
}
