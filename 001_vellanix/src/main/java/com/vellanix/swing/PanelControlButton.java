/*
 * Drives a FormActions form through browse and edit states from a row of buttons. Each press goes
 * through one shared listener to doAction, doOK or doCancel. These first ask the form's
 * validateInput, then call its backup, restore, clearBackup and action methods, and report each
 * transition through onChangeAction. The state field is the one shared mode: 0 means browsing,
 * otherwise it holds the code of the action being edited. updateButtons follows every state change
 * so the buttons match it, and init must supply the form before any button is pressed, since the
 * handlers call it directly.
 */
package com.vellanix.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.vellanix.dictionary.ComponentTranslator;
import com.vellanix.util.AppSettings;

/**
 * Add, add-copy, modify, remove, search, print, OK, cancel and exit buttons that drive a
 * FormActions form. States: 0 browse, 1 add, 2 modify, 3 remove, 4 search, 5 print, 9 add-copy;
 * actions 6 (OK) and 7 (cancel) end an edit state.
 * Before each change the form's validateInput(state, action) must agree; then
 * onChangeAction(state, action) tells it of the change, and onChangeAction(state, 0) of the return
 * to browsing.
 * A direct action runs the form's method at once; an indirect one enters its state and runs on
 * OK; "with warning" first asks to confirm the warning message.
 */
public class PanelControlButton extends JPanel {

	/**
	 * Values 1 and 3 are the warning variants; doAction tests for them by equality, so any other
	 * number runs as an indirect action with no warning.
	 */
	public static final int PROCESS_DIRECT = 0;
	public static final int PROCESS_DIRECT_WITH_WARNING = 1;
	public static final int PROCESS_INDIRECT = 2;
	public static final int PROCESS_INDIRECT_WITH_WARNING = 3;

	/**
	 * Action codes double as state codes: an indirect action stores its code in state, and doOK
	 * then runs runAction(state); codes 6 and 7 never become a state.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int ACTION_ADD = 1;
	private static final int ACTION_MODIFY = 2;
	private static final int ACTION_REMOVE = 3;
	private static final int ACTION_SEARCH = 4;
	private static final int ACTION_PRINT = 5;
	private static final int ACTION_OK = 6;
	private static final int ACTION_CANCEL = 7;
	private static final int ACTION_ADD_COPY = 9;

	public AbstractButton btnAdd = ComponentTranslator.createButton("Add");
	public AbstractButton btnAddCopy = ComponentTranslator.createButton("AddCopy");
	public AbstractButton btnModify = ComponentTranslator.createButton("Modify");
	public AbstractButton btnRemove = ComponentTranslator.createButton("Remove");
	public AbstractButton btnSearch = ComponentTranslator.createButton("Search");
	public AbstractButton btnPrint = ComponentTranslator.createButton("Print");
	public AbstractButton btnOK = ComponentTranslator.createButton("OK");
	public AbstractButton btnCancel = ComponentTranslator.createButton("Cancel");
	public AbstractButton btnExit = ComponentTranslator.createButton("Exit");

	/**
	 * Set by init; while it is null every permission check is false.
	 */
	private FormActions form;
	private int state = STATE_NORMAL;

	/**
	 * These flags only show or hide buttons; whether a shown button is enabled also depends on
	 * state and permissions.
	 */
	private boolean allowAdd = true, allowAddCopy = true, allowModify = true, allowRemove = true,
			allowSearch = true, allowPrint = false, allowExit = true;

	private int addProcessType = PROCESS_INDIRECT;
	private int addCopyProcessType = PROCESS_INDIRECT;
	private int modifyProcessType = PROCESS_INDIRECT;
	private int removeProcessType = PROCESS_DIRECT_WITH_WARNING;
	private int searchProcessType = PROCESS_INDIRECT;
	private int printProcessType = PROCESS_DIRECT;

	/**
	 * When set, a successful OK in the add or add-copy state keeps that state for another row
	 * instead of returning to browsing.
	 */
	private boolean countinuousAdding = true;
	private boolean countinuousAddingCopy = true;

	/**
	 * Shown by confirm only for the two warning process types.
	 */
	private String addWarningMessage = "", addCopyWarningMessage = "", modifyWarningMessage = "",
			removeWarningMessage = "", searchWarningMessage = "", printWarningMessage = "";

	public PanelControlButton() {
		super(new FlowLayout(FlowLayout.CENTER, 4, 2));
		add(btnAdd);
		add(btnAddCopy);
		add(btnModify);
		add(btnRemove);
		add(btnSearch);
		add(btnPrint);
		add(btnOK);
		add(btnCancel);
		add(btnExit);
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object src = e.getSource();
				if (src == btnAdd)
					doAction(ACTION_ADD, addProcessType, addWarningMessage);
				else if (src == btnAddCopy)
					doAction(ACTION_ADD_COPY, addCopyProcessType, addCopyWarningMessage);
				else if (src == btnModify)
					doAction(ACTION_MODIFY, modifyProcessType, modifyWarningMessage);
				else if (src == btnRemove)
					doAction(ACTION_REMOVE, removeProcessType, removeWarningMessage);
				else if (src == btnSearch)
					doAction(ACTION_SEARCH, searchProcessType, searchWarningMessage);
				else if (src == btnPrint)
					doAction(ACTION_PRINT, printProcessType, printWarningMessage);
				else if (src == btnOK)
					doOK();
				else if (src == btnCancel)
					doCancel();
				else if (src == btnExit) {
					// exit() returns false when the user keeps the edit, and then the form stays
					// open.
					if (exit())
						form.exit();
				}
			}
		};
		// One listener serves all buttons; the cast holds because the constructor added only
		// buttons to this panel.
		for (int i = 0; i < getComponentCount(); i++)
			((AbstractButton) getComponent(i)).addActionListener(listener);
		// Runs before any form is set, so the permission-gated buttons start disabled.
		updateButtons();
	}

	public PanelControlButton(FormActions form) {
		this();
		init(form);
	}

	public boolean isInitialized() {
		return form != null;
	}

	public void init(FormActions form) {
		this.form = form;
		updateButtons();
	}

	/** back to browsing, buttons included; the form is not told */
	public void setNormalState() {
		state = STATE_NORMAL;
		updateButtons();
	}

	/**
	 * True if the form may close: not editing, or the user agrees to drop the edit.
	 */
	public boolean exit() {
		if (state == STATE_NORMAL)
			return true;
		// Declining leaves the edit state and its backup as they were.
		if (MessageDialogs.showConfirmDialog(this, ComponentTranslator.getString("ConfirmCancel"), AppSettings.appTitle) != MessageDialogs.YES_OPTION)
			return false;
		// Restore comes before clearBackup so the form gets back its values from before the edit;
		// no onChangeAction call is made here.
		form.restore();
		form.clearBackup();
		setNormalState();
		return true;
	}

	private boolean confirm(String message) {
		return MessageDialogs.showConfirmDialog(this, message, AppSettings.appTitle) == MessageDialogs.YES_OPTION;
	}

	private boolean runAction(int action) {
		switch (action) {
			case ACTION_ADD:
			case ACTION_ADD_COPY:
				// Both add variants run form.add; only the action code passed to onChangeAction
				// tells them apart.
				return form.add();
			case ACTION_MODIFY:
				return form.modify();
			case ACTION_REMOVE:
				return form.remove();
			case ACTION_SEARCH:
				return form.search();
			case ACTION_PRINT:
				return form.print();
			// Any other code, such as 0 for browsing, yields false, so OK then does nothing.
			default:
				return false;
		}
	}

	private void doAction(int action, int processType, String warningMessage) {
		// Actions start only from browsing, and the form can veto them through validateInput(0,
		// action).
		if (state != STATE_NORMAL || !form.validateInput(state, action))
			return;
		if ((processType == PROCESS_DIRECT_WITH_WARNING || processType == PROCESS_INDIRECT_WITH_WARNING)
				&& !confirm(warningMessage))
			return;
		if (processType == PROCESS_DIRECT || processType == PROCESS_DIRECT_WITH_WARNING) {
			// A failed direct action is not reported; on success the call passes (action, 0), the
			// action first and browsing second.
			if (runAction(action))
				form.onChangeAction(action, STATE_NORMAL);
		} else {
			// The backup is taken before the state changes so cancel can restore the values from
			// before editing. Example: modify from browsing calls onChangeAction(0, 2) and sets
			// state to 2.
			form.backup();
			form.onChangeAction(state, action);
			state = action;
			updateButtons();
		}
	}

	private void doOK() {
		// If validation or the form's method for the current state fails, the form stays in its
		// edit state with its backup.
		if (!form.validateInput(state, ACTION_OK) || !runAction(state))
			return;
		int oldState = state;
		form.clearBackup();
		form.onChangeAction(oldState, ACTION_OK);
		// Example: OK in state 1 with continuous adding calls onChangeAction(1, 6), takes a fresh
		// backup and calls onChangeAction(0, 1), leaving state at 1 and the buttons as they were.
		if ((oldState == ACTION_ADD && countinuousAdding) || (oldState == ACTION_ADD_COPY && countinuousAddingCopy)) {
			// the form stays in the add state for the next row
			form.backup();
			form.onChangeAction(STATE_NORMAL, oldState);
		} else {
			state = STATE_NORMAL;
			form.onChangeAction(oldState, STATE_NORMAL);
			updateButtons();
		}
	}

	private void doCancel() {
		if (!form.validateInput(state, ACTION_CANCEL))
			return;
		int oldState = state;
		// Cancel reports (old, 7) and then (old, 0); validateInput can still block it before
		// anything is restored.
		form.restore();
		form.clearBackup();
		form.onChangeAction(oldState, ACTION_CANCEL);
		state = STATE_NORMAL;
		form.onChangeAction(oldState, STATE_NORMAL);
		updateButtons();
	}

	/**
	 * Permission letters of the form: S search, I insert (add, add-copy), U update, D delete.
	 */
	private boolean permitted(char c) {
		// Example: permission "SU" enables search and modify but not add, add-copy or remove; a
		// null form or permission enables none.
		String permission = (form == null) ? null : form.getPermission();
		return permission != null && permission.indexOf(c) >= 0;
	}

	private void updateButtons() {
		boolean normal = (state == STATE_NORMAL);
		btnAdd.setVisible(allowAdd);
		btnAddCopy.setVisible(allowAddCopy);
		btnModify.setVisible(allowModify);
		btnRemove.setVisible(allowRemove);
		btnSearch.setVisible(allowSearch);
		btnPrint.setVisible(allowPrint);
		btnExit.setVisible(allowExit);
		btnAdd.setEnabled(normal && permitted('I'));
		btnAddCopy.setEnabled(normal && permitted('I'));
		btnModify.setEnabled(normal && permitted('U'));
		btnRemove.setEnabled(normal && permitted('D'));
		btnSearch.setEnabled(normal && permitted('S'));
		// Print and exit need no permission letter, only the browse state.
		btnPrint.setEnabled(normal);
		btnExit.setEnabled(normal);
		btnOK.setEnabled(!normal);
		btnCancel.setEnabled(!normal);
		// Only the edit states set OK as the root pane's default button, so Enter triggers OK
		// while editing; nothing here clears it afterwards.
		if (!normal && getRootPane() != null)
			getRootPane().setDefaultButton((JButton) btnOK);
	}

	/**
	 * Visibility setters refresh the buttons at once; the process type, continuous adding and
	 * message setters below take effect on the next press.
	 */
	public void setAllowAdd(boolean b) { allowAdd = b; updateButtons(); }
	public void setAllowAddCopy(boolean b) { allowAddCopy = b; updateButtons(); }
	public void setAllowModify(boolean b) { allowModify = b; updateButtons(); }
	public void setAllowRemove(boolean b) { allowRemove = b; updateButtons(); }
	public void setAllowSearch(boolean b) { allowSearch = b; updateButtons(); }
	public void setAllowPrint(boolean b) { allowPrint = b; updateButtons(); }
	public void setAllowExit(boolean b) { allowExit = b; updateButtons(); }

	public void setAddProcessType(int type) { addProcessType = type; }
	public void setAddCopyProcessType(int type) { addCopyProcessType = type; }
	public void setModifyProcessType(int type) { modifyProcessType = type; }
	public void setRemoveProcessType(int type) { removeProcessType = type; }
	public void setSearchProcessType(int type) { searchProcessType = type; }
	public void setPrintProcessType(int type) { printProcessType = type; }

	public void setCountinuousAdding(boolean b) { countinuousAdding = b; }
	public void setCountinuousAddingCopy(boolean b) { countinuousAddingCopy = b; }

	public void setAddWarningMessage(String s) { addWarningMessage = s; }
	public void setAddCopyWarningMessage(String s) { addCopyWarningMessage = s; }
	public void setModifyWarningMessage(String s) { modifyWarningMessage = s; }
	public void setRemoveWarningMessage(String s) { removeWarningMessage = s; }
	public void setSearchWarningMessage(String s) { searchWarningMessage = s; }
	public void setPrintWarningMessage(String s) { printWarningMessage = s; }
}
