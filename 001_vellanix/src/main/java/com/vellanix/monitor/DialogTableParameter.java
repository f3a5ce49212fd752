/*
 * Builds the dialog that edits the rows of a table-valued parameter, with one editor per column
 * definition above the row table. The constructor reads each definition's column index (element 5)
 * to size the rows, then builds the form; the editors are created while the form is built, in
 * definition order, so editors.elementAt(i) always belongs to columns.elementAt(i). Selecting a
 * row copies its cells into the editors. Add and modify copy the editors back through
 * storeEditors, and each change reloads the table from the same values Vector.
 */
package com.vellanix.monitor;

import com.vellanix.server.SocketSession;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.ValueHolder;
import com.vellanix.swing.VectorTable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * Edits a table-valued parameter: one editor per column definition [name, value, type, type data,
 * description, column index] above a table of the value rows. Add, modify and remove change the
 * value Vector itself, so the caller reads the result from the Vector it passed.
 */
public class DialogTableParameter extends JXDialog {
	/**
	 * Column definitions, each a Vector whose element 5 is the column index as a String.
	 */
	private Vector columns;
	private Vector values;
	/**
	 * Parallel to columns: the editor at position i edits the column defined at position i.
	 */
	private Vector editors = new Vector();
	private SocketSession connection;
	private VectorTable tblValue;
	/**
	 * Width every stored record is padded to; it is computed before initComponents because the
	 * table's row size is set from it there.
	 */
	private int rowSize = 0;

	public DialogTableParameter(Component owner, SocketSession connection, boolean modal, String caption,
			Vector columnDefs, Vector value) throws Exception {
		super(owner, modal);
		this.connection = connection;
		this.columns = columnDefs == null ? new Vector() : columnDefs;
		// A null value gets a fresh Vector, so the caller has no Vector of its own from which to
		// read the edits.
		this.values = value == null ? new Vector() : value;
		// Rows are as wide as the highest column index plus one.
		for (int i = 0; i < columns.size(); i++) {
			// The index is parsed from a String, so a definition without a numeric element 5
			// throws here. Indexes 0, 3 and 1 give rowSize 4.
			int index = Integer.parseInt((String) ((Vector) columns.elementAt(i)).elementAt(5));
			if (rowSize < index + 1)
				rowSize = index + 1;
		}
		initComponents();
		setTitle(caption);
	}

	private void initComponents() throws Exception {
		buildForm();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The form's controls exist only after buildForm, so they are looked up after it.
		tblValue = (VectorTable) formData.getControl("tblValue");
		tblValue.setRowSize(rowSize);
		for (int i = 0; i < columns.size(); i++) {
			Vector column = (Vector) columns.elementAt(i);
			tblValue.addColumn((String) column.elementAt(0), Integer.parseInt((String) column.elementAt(5)), false);
		}
		// Single selection keeps getSelectedRow meaning the one row that modify and remove act on.
		tblValue.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		tblValue.setData(values);

		tblValue.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only the final selection event refreshes the editors.
				if (!e.getValueIsAdjusting())
					showSelectedRow();
			}
		});
		((JButton) formData.getControl("btnAdd")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add();
			}
		});
		((JButton) formData.getControl("btnModify")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modify();
			}
		});
		((JButton) formData.getControl("btnRemove")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remove();
			}
		});
		((JButton) formData.getControl("btnClose")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		UiStyles.applyFonts(this);
	}

	/**
	 * Builds the editors, two label and editor pairs per line, in definition order. Named by the
	 * form config (Method), so it runs inside buildForm.
	 */
	public JPanel createEditorPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		for (int i = 0; i < columns.size(); i++) {
			Vector column = (Vector) columns.elementAt(i);
			String label = (String) column.elementAt(0);
			// The editor kind comes from the type (element 2) and the type data (element 3).
			JComponent editor = DialogParamSetting.createEditor(this, label, (String) column.elementAt(2),
					column.elementAt(3), true, connection);
			editor.setToolTipText((String) column.elementAt(4));
			editors.addElement(editor);
			// Two label and editor pairs per grid row; definition i = 3 gives x = 1, y = 1, so its
			// label sits at grid column 2 and its editor at column 3 of row 1.
			int x = i % 2;
			int y = i / 2;
			panel.add(new JLabel(label), new GridBagConstraints(2 * x, y, 1, 1, 0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
			// Only the editors get weightx 1, so extra width goes to them and not to the labels.
			panel.add(editor, new GridBagConstraints(2 * x + 1, y, 1, 1, 1, 0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		}
		return panel;
	}

	private void showSelectedRow() {
		int row = tblValue.getSelectedRow();
		if (row < 0)
			return;
		Vector record = tblValue.getRow(row);
		for (int i = 0; i < columns.size(); i++) {
			int index = Integer.parseInt((String) ((Vector) columns.elementAt(i)).elementAt(5));
			// A record shorter than the column index gives null, which clears a text editor and
			// passes null to a combo or ValueHolder.
			Object value = index < record.size() ? record.elementAt(index) : null;
			JComponent editor = (JComponent) editors.elementAt(i);
			if (editor instanceof JTextComponent) {
				((JTextComponent) editor).setText(value == null ? "" : value.toString());
			} else if (editor instanceof JComboBox) {
				((JComboBox) editor).setSelectedItem(value);
			} else if (editor instanceof ValueHolder) {
				((ValueHolder) editor).setValue(value);
			}
		}
	}

	/**
	 * Writes the editor values into the record at their column indexes.
	 */
	private void storeEditors(Vector record) {
		// Padding with "" lets setElementAt below write at any column index; an empty record with
		// rowSize 4 becomes four "" cells first.
		while (record.size() < rowSize)
			record.addElement("");
		for (int i = 0; i < columns.size(); i++) {
			int index = Integer.parseInt((String) ((Vector) columns.elementAt(i)).elementAt(5));
			JComponent editor = (JComponent) editors.elementAt(i);
			// An editor of any other kind stores "".
			Object value = "";
			if (editor instanceof JTextComponent) {
				value = ((JTextComponent) editor).getText();
			} else if (editor instanceof JComboBox) {
				value = ((JComboBox) editor).getSelectedItem();
			} else if (editor instanceof ValueHolder) {
				value = ((ValueHolder) editor).getValue();
			}
			// Null becomes "". If two definitions share an index, the later one's value is kept.
			record.setElementAt(value == null ? "" : value, index);
		}
	}

	public void add() {
		Vector record = new Vector();
		// A new row is built only from the editors, so a row shorter than rowSize never enters
		// values.
		storeEditors(record);
		values.addElement(record);
		tblValue.setData(values);
		// Selecting the new last row fires the selection listener, which shows the row back in the
		// editors.
		tblValue.changeSelection(values.size() - 1, 0, false, false);
	}

	public void modify() {
		int row = tblValue.getSelectedRow();
		if (row < 0)
			return;
		// The selected record is overwritten in place, then the table is reloaded so it shows the
		// new cells.
		storeEditors(tblValue.getRow(row));
		tblValue.setData(values);
		tblValue.changeSelection(row, 0, false, false);
	}

	public void remove() {
		int row = tblValue.getSelectedRow();
		if (row < 0)
			return;
		// Vector.removeElement matches by equals, so if two rows are equal the first of them is
		// removed.
		values.removeElement(tblValue.getRow(row));
		tblValue.setData(values);
		// Selection stays at the same position or moves to the new last row: removing row 2 of 3
		// leaves 2 rows and selects min(2, 1) = 1.
		if (values.size() > 0)
			tblValue.changeSelection(Math.min(row, values.size() - 1), 0, false, false);
	}
}
