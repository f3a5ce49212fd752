package com.vellanix.swing;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

/* Adds some functionality to a regular JTextArea:<br>
 * -- memory for the value of the field (see {@link Backupable} interface))<br>
 * -- Undo/redo capabilities<br>
 * -- autoextended editor
 */
public class JXTextArea extends JTextArea implements Backupable,
		KeyListener, UndoableEditListener, ValueHolder, MaskedEditable {

	/** backup storage */
	private String backupText = null;

	/** backup existing indicator */
	private boolean backupTaken = false;

	/** undo/redo processor */
	private UndoManager undoManager = new UndoManager();

	/** expands the editor's window on mouse interaction */
	private ExpandableTextMouseListener autoExtendListener = new ExpandableTextMouseListener(
			this);

	/**
	 * Indicates if this editor automatically extends itself.
	 */
	private boolean autoExtendEditor = false;

	/**
	 * Creates a Swing TextArea backed by a filtering document, with undo/redo
	 * change-tracking.
	 */
	public JXTextArea() {
		super();
		// Every filter, allowance and autocorrect method below casts the document to
		// FilterDocument, so replacing it with another document type makes those calls throw
		// ClassCastException.
		setDocument(new FilterDocument());
		this.setDisabledTextColor(Color.BLACK);
		// autoExtendListener is already set by its field initializer here, so this only registers
		// it as a mouse listener.
		this.setAutoExtendEditor(true);
		// Registers this instance for Tab focus movement and the Ctrl+Z and Ctrl+Y undo and redo
		// keys.
		this.addKeyListener(this);

		// listen for edits
		getDocument().addUndoableEditListener(this);
	}


	/**
	 * Indicates if this editor automatically extends itself.
	 */
	public boolean isAutoExtendEditor() {
		return autoExtendEditor;
	}

	/**
	 * Sets whether to automatically extend this editor.
	 */
	public void setAutoExtendEditor(boolean bValue) {
		this.autoExtendEditor = bValue;
		if (this.autoExtendEditor) {
			if (this.autoExtendListener == null) {
				this.autoExtendListener = new ExpandableTextMouseListener(this);
			}
			// Removing first means repeated calls with true leave exactly one registration instead
			// of stacking duplicates.
			this.removeMouseListener(this.autoExtendListener);
			this.addMouseListener(this.autoExtendListener);
		} else {
			if (this.autoExtendListener != null) {
				this.removeMouseListener(this.autoExtendListener);
			}
		}
	}

	/* Undoable implementation ******************************************** */
	/**
	 * collects changes made to the document
	 */
	public void undoableEditHappened(UndoableEditEvent e) {
		// Every document edit is recorded, including the setText calls from restore and setValue,
		// so those can be undone as well.
		undoManager.addEdit(e.getEdit());
	}

	/**
	 * Undos the last change made to the document, if any.
	 */
	public void undo() {
		// The exception thrown when there is nothing to undo is swallowed, so undo on an empty
		// history does nothing.
		try {
			undoManager.undo();
		} catch (Exception e) {
		}
	}

	/**
	 * Redoes the last change made to the document, if any.
	 */
	public void redo() {
		// As with undo, redo with nothing to redo is a silent no-op.
		try {
			undoManager.redo();
		} catch (Exception e) {
		}
	}

	/**
	 * Sets a string representing the list of characters that this component
	 * should filter out.
	 */
	public void setFilter(String s) {
		((FilterDocument) getDocument()).setFilter(s);
	}

	/**
	 * Adds a range of characters that need to be filtered out.
	 */
	public void addFilterBoundary(char start, char end) {
		((FilterDocument) getDocument()).addFilterBoundary(start, end);
	}

	/**
	 * Removes the specified range of characters from filtration.
	 */
	public void removeFilterBoundary(int nIndex) {
		((FilterDocument) getDocument()).removeFilterBoundary(nIndex);
	}

	/**
	 * Returns the number of filter boundaries in this document.
	 */
	public int getFilterBoundaryCount() {
		return ((FilterDocument) getDocument()).getFilterBoundaryCount();
	}

	/**
	 * Returns the lower boundary of a filtered character range.
	 */
	public char getLowerFilterBoundary(int nIndex) {
		return ((FilterDocument) getDocument()).getLowerFilterBoundary(nIndex);
	}

	/**
	 * Returns the upper boundary of a filtered character range.
	 */
	public char getUpperFilterBoundary(int nIndex) {
		return ((FilterDocument) getDocument()).getUpperFilterBoundary(nIndex);
	}

	/**
	 * Returns the defined filter string.
	 */
	public String getFilter() {
		return ((FilterDocument) getDocument()).getFilter();
	}

	/**
	 * Sets a string representing the list of characters that this component
	 * should allow.
	 */
	public void setAllowance(String s) {
		((FilterDocument) getDocument()).setAllowance(s);
	}

	/**
	 * Adds an allowance range to the existing allowance boundary set, if any.
	 */
	public void addAllowanceBoundary(char start, char end) {
		((FilterDocument) getDocument()).addAllowanceBoundary(start, end);
	}

	/**
	 * Removes the specified range of characters from allowance.
	 */
	public void removeAllowanceBoundary(int nIndex) {
		((FilterDocument) getDocument()).removeAllowanceBoundary(nIndex);
	}

	/**
	 * Returns the number of allowance boundaries in this document.
	 */
	public int getAllowanceBoundaryCount() {
		return ((FilterDocument) getDocument()).getAllowanceBoundaryCount();
	}

	/**
	 * Returns the lower boundary of an allowed character range.
	 */
	public char getLowerAllowanceBoundary(int nIndex) {
		return ((FilterDocument) getDocument())
				.getLowerAllowanceBoundary(nIndex);
	}

	/**
	 * Returns the upper boundary of an allowed character range.
	 */
	public char getUpperAllowanceBoundary(int nIndex) {
		return ((FilterDocument) getDocument())
				.getUpperAllowanceBoundary(nIndex);
	}

	/**
	 * Returns the defined allowance string.
	 */
	public String getAllowance() {
		return ((FilterDocument) getDocument()).getAllowance();
	}

	/**
	 * Returns autocorrect mode of the text field. Refer to correction type
	 * constants defined in {@link FilterDocument}
	 */
	public int getAutoCorrectMode() {
		return ((FilterDocument) getDocument()).getAutoCorrectMode();
	}

	/**
	 * Sets autocorrect mode of the text field. Refer to correction type
	 * constants defined in {@link FilterDocument}
	 */
	public void setAutoCorrectMode(int mode) {
		((FilterDocument) getDocument()).setAutoCorrectMode(mode);
	}

	/* Backupable implementation **************************************** */
	/** Backs up the current state of this text field */
	public void backup() {
		backupText = this.getText();
		// The flag is kept apart from backupText so that "no backup taken" is not confused with a
		// backup whose value is null.
		backupTaken = true;
	}

	/**
	 * Returns the backup data of the component, if any.
	 */
	public String getBackupData() {
		return backupText;
	}

	/** Restores the previous value on this field */
	public void restore() {
		// Without a backup the text is left untouched; after a restore the backup is cleared, so a
		// second restore does nothing.
		if (!backupTaken)
			return;

		this.setText(backupText);
		clearBackup();
	}

	/** Judges if there have been any changes */
	public boolean isChanged() {
		if (!backupTaken)
			return false;

		String text = this.getText();
		// Null-safe comparison: both null counts as unchanged, and exactly one null counts as
		// changed.
		if (text != null && backupText != null) {
			return !backupText.equals(text);
		} else if (text == null && backupText == null) {
			return false;
		}

		return true;
	}

	/**
	 * Cancels any backups that have been taken for this field. This causes the
	 * field to have no previous value as well.
	 */
	public void clearBackup() {
		backupText = null;
		backupTaken = false;
	}

	/**
	 * Sets maximum number of characters that this field can handle.
	 */
	public void setMaxLength(int maxLength) {
		Document doc = this.getDocument();
		// When the document does not implement LengthLimitedDocument, the limit is silently
		// ignored.
		if (doc != null && doc instanceof LengthLimitedDocument) {
			((LengthLimitedDocument) doc).setMaxLength(maxLength);
		}
	}

	/**
	 * Returns the maximum number of characters that this field could accept.
	 * Returns -1 if the document does not limit the length.
	 */
	public int getMaxLength() {
		Document doc = this.getDocument();
		if (doc != null && doc instanceof LengthLimitedDocument) {
			return ((LengthLimitedDocument) doc).getMaxLength();
		}

		return -1;
	}

	/**
	 * Sets the new pattern that this text field might be interested to
	 * accept.
	 */
	public void setMask(String mask) {
		Document doc = this.getDocument();
		// Documents other than FilterDocument ignore the mask.
		if (doc != null && doc instanceof FilterDocument) {
			((FilterDocument) doc).setMask(mask);
		}
	}

	/**
	 * Returns the current mask. Can be null.
	 */
	public String getMask() {
		Document doc = this.getDocument();
		if (doc != null && doc instanceof FilterDocument) {
			return ((FilterDocument) doc).getMask();
		}

		return null;
	}

	/* Key Listener implementation for moving between fields on tab */
	public void keyTyped(KeyEvent e) {
		// Tab moves focus instead of inserting a tab character, and Shift+Tab moves it backward;
		// consuming the event keeps the character out of the text.
		if (e.getKeyChar() == KeyEvent.VK_TAB) {
			if (e.isShiftDown()) {
				transferFocusBackward();
			} else {
				transferFocus();
			}
			e.consume();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		// The Tab press is consumed too, so that only keyTyped reacts to it.
		if (e.getKeyChar() == KeyEvent.VK_TAB) {
			e.consume();
		} else if ((e.getKeyCode() == KeyEvent.VK_Z) && e.isControlDown()) {
			undo();
			e.consume();
		} else if ((e.getKeyCode() == KeyEvent.VK_Y) && e.isControlDown()) {
			redo();
			e.consume();
		}
	}

	public void setValue(Object value) {
		// A null value clears the text rather than showing "null".
		if (value == null) {
			this.setText("");
		} else {
			this.setText(value.toString());
		}
	}

	public Object getValue() {
		return this.getText();
	}

	public Object getDisplayValue(Object object) {
		return object;
	}
}
