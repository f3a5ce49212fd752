/*
 * A modal list-of-values picker that shows rows in a VectorTable, narrows them as the user types
 * into a search field, and returns the chosen row. One constructor takes a query key and loads
 * data through form_load and the overridable loadToLov; the other takes ready row data and shows
 * it directly. Typing runs applyFilter and filterRows against one column. Enter and double clicks
 * route to the OK button, which stores the picked row in selectedRow, while Cancel leaves it null.
 * showLOV opens the dialog and returns selectedRow afterwards.
 */
package com.vellanix.form;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.JTableContainer;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.JXText;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.VectorTable;
import com.vellanix.swing.WindowManager;
import com.vellanix.util.AppException;
import com.vellanix.util.AppSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Listens to its own buttons, the search field and the table, and tells them apart by event
 * source.
 */
public class DialogLOV extends JXDialog implements ActionListener, KeyListener, MouseListener {
	// UI
	private int searchColumn = 0;
	private VectorTable table;
	private JLabel searchLabel = new JLabel();
	private JXText searchField = new JXText();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();

	private GridBagLayout gridLayout = new GridBagLayout();
	private BorderLayout borderLayout = new BorderLayout();
	private Dictionary dictionary = null;

	// data
	private String key;
	private Vector columnNames;
	/**
	 * Full unfiltered rows, each a Vector; the table may show only a filtered subset of them.
	 */
	public Vector mvtLOVData;

	/**
	 * Set to the table row by OK and to null by Cancel; showLOV returns it once the dialog closes.
	 */
	private Vector selectedRow;
	/**
	 * Prefix that filterRows prepends to the typed text before matching.
	 */
	private String filter = "";
	private int lastSelectedRow = 0;
	/**
	 * False while loadToLov or setDataToLov is filling the table, true once it has finished.
	 */
	public boolean bDataLoaded = false;

	// ------------------------------------------//

	public DialogLOV(Component parent, Vector columnNames, String key) {
		super(parent, true);
		try {

			this.key = key;
			this.columnNames = columnNames;
			initLayout();
		} catch (Exception err) {
			err.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, err, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

	public DialogLOV(Component parent, Vector columnNames, Vector lovdata) {
		super(parent, true);
		try {

			this.columnNames = columnNames;
			mvtLOVData = lovdata;
			initLayoutWithData();
		} catch (Exception err) {
			err.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, err, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

	private void initLayout() throws Exception {
		this.setSize(new Dimension(464, 418));
		this.getContentPane().setLayout(borderLayout);
		// filterRows upper-cases row values before comparing, so typed text only matches in upper
		// case.
		searchField.setDocument(new UpperCaseDocument());
		table = new VectorTable(columnNames.size());

		JTableContainer scrollPane = new JTableContainer(table, "", true);
		// add default column
		for (int i = 0; i < columnNames.size(); i++) {
			if (columnNames.elementAt(i) != null)
				table.addColumn(((String) columnNames.elementAt(i)), i, false);

		}

		JPanel panel = new JPanel();
		panel.setLayout(gridLayout);
		okButton.setPreferredSize(UiStyles.defaultButtonSize);
		cancelButton.setPreferredSize(UiStyles.defaultButtonSize);

		panel.add(searchLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		panel.add(searchField, new GridBagConstraints(1, 0, 1, 1, 20.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 10), 0, 0));
		panel.add(okButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		panel.add(cancelButton, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		this.getContentPane().add(scrollPane, BorderLayout.CENTER);
		this.getContentPane().add(panel, BorderLayout.NORTH);
		this.getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		searchField.addKeyListener(this);
		table.addKeyListener(this);
		table.addMouseListener(this);
		this.setModal(true);
		// Labels are set before form_load, so the data is loaded only after the whole dialog is
		// built.
		updateLanguage();

		UiStyles.applyFonts(this);
		form_load();
	}

	public void setPreferredWidthElementAt(int i, int width) {
		table.getColumnEx(i).setPreferredWidth(width);
	}

	private void initLayoutWithData() throws Exception {
		this.setSize(new Dimension(464, 418));
		this.getContentPane().setLayout(borderLayout);
		table = new VectorTable(mvtLOVData.size());
		JTableContainer scrollPane = new JTableContainer(table, "", true);
		// add default column
		for (int i = 0; i < columnNames.size(); i++) {
			if (columnNames.elementAt(i) != null)
				table.addColumn(((String) columnNames.elementAt(i)), i, false);
		}
		JPanel panel = new JPanel();
		panel.setLayout(gridLayout);

		panel.add(searchLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		panel.add(searchField, new GridBagConstraints(1, 0, 1, 1, 20.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 10), 0, 0));
		panel.add(okButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		panel.add(cancelButton, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		searchField.setDocument(new UpperCaseDocument());
		this.getContentPane().add(scrollPane, BorderLayout.CENTER);
		this.getContentPane().add(panel, BorderLayout.NORTH);
		this.getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		searchField.addKeyListener(this);
		table.addKeyListener(this);
		table.addMouseListener(this);
		this.setModal(true);
		UiStyles.applyFonts(this);
		updateLanguage();
		UiStyles.applyFonts(this);
		// Shows the full list first; filtering later narrows the table, not mvtLOVData.
		table.setData(mvtLOVData);
	}

	/**
	 * OK with no row selected throws an AppException carrying the dictionary's Label text; the
	 * catch shows it and, when the reason matches that text, moves focus to the search field.
	 */
	public void actionPerformed(ActionEvent e) {
		Object sender = e.getSource();
		try {

			if (sender == okButton) {
				int selected = table.getSelectedRow();
				if (selected < 0)
					throw new AppException(dictionary.getString("Label"));
				selectedRow = table.getRow(selected);
				this.dispose();
			} else if (sender == cancelButton) {
				selectedRow = null;
				this.dispose();

			}
		} catch (AppException err) {
			MessageDialogs.showErrorWithTitleAndType(this, err, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
			if (err.getReason().equals(dictionary.getString("Label"))) {
				// Text field search.
				searchField.requestFocus();
			}
		} catch (Exception err) {
			MessageDialogs.showErrorWithTitleAndType(this, err, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

	/* This is called when form load. Override this method to load data on your own */
	public void form_load() throws AppException {
		// Does nothing when key is null or empty; otherwise calls loadToLov between the
		// bDataLoaded flips and wraps any failure in an AppException.
		try {

			if (key == null || key.equals(""))
				return;
			bDataLoaded = false;
			loadToLov();
			bDataLoaded = true;
		} catch (Exception err) {
			throw new AppException(err, "form_load");
		}
	}

	/**
	 * Store your data in here <p>
	 */
	public void setLOVData(Vector lovData) {
		// The table and mvtLOVData end up referring to the same Vector.
		table.setData(lovData);
		mvtLOVData = lovData;
	}

	// ---------------METHOD USED BY OTHER CLASSES ---------------------//

	/**
	 * Filters the list by the given text and shows the dialog.
	 * 
	 * @return the selected row
	 * @param searchText
	 * @param autoselect
	 */
	public Vector showLOV(String searchText, boolean autoselect) {
		// Delegates with iscenter true, so the dialog is centered.
		return showLOV(searchText, autoselect, true);
	}

	/**
	 * Example: searchText narrows the table to exactly one row and autoselect is false, so that
	 * row is returned without showing the dialog. Otherwise the modal dialog is shown and
	 * selectedRow is returned after it closes.
	 */
	public Vector showLOV(String searchText, boolean autoselect, boolean iscenter) {
		searchField.setText(searchText);
		searchField.requestFocus();
		applyFilter();
		if (table.getData().size() == 1 && !autoselect) {
			return table.getRow(0);
		} else {
			if (iscenter)
				WindowManager.centerWindow(this);
			else
				setVisible(true);
			return selectedRow;
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		// Key codes 10, 40 and 38 are KeyEvent.VK_ENTER, VK_DOWN and VK_UP. Enter in the table
		// re-selects lastSelectedRow, the row recorded at the last Up/Down release, mouse release
		// or filtering, before OK reads the selection.
		if (e.getKeyCode() == 10) // press Enter
		{
			if (e.getSource() == table && lastSelectedRow >= 0)
				table.setRowSelectionInterval(lastSelectedRow, lastSelectedRow);
			okButton.doClick();
		}
		// Down in the search field moves focus into the table so the arrows then change the row.
		if (e.getKeyCode() == 40) // press ArrowDowns
		{
			if (!(e.getSource() == table) && table != null) {
				table.requestFocus();
			}
		}
	}

	/**
	 * Non-action keys typed in the search field, such as letters or Backspace, re-run the filter;
	 * arrow keys are action keys, so in the table they only record the new row.
	 */
	public void keyReleased(KeyEvent e) {
		if (!e.isActionKey() && e.getSource() != table) {
			applyFilter();
		} else if ((e.getKeyCode() == 40 || e.getKeyCode() == 38) && e.getSource() == table && table != null) {
			lastSelectedRow = table.getSelectedRow();
		}

	}

	/**
	 * After filtering, the first row is selected whenever any row remains, so Enter picks the best
	 * match.
	 */
	private void applyFilter() {
		if ((table == null) || (table.getData() == null)) {
			return;
		}
		filterRows(searchField.getText());
		int rowcount = table.getData().size();
		if (rowcount > 0) {
			table.setRowSelectionInterval(0, 0);
		}
		lastSelectedRow = table.getSelectedRow();
	}

	/** Implementing mouse listener **/
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2)
			okButton.doClick();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		lastSelectedRow = table.getSelectedRow();
	}

	/**
	 * Example: filter empty, typed "AB", keys "XABY", "AB", "CD". "XABY" contains AB and is kept;
	 * "AB" equals the filter, so the loop stops and the table shows that single row. With no exact
	 * match, every row whose key contains the filter anywhere is kept.
	 */
	private void filterRows(String searchKey) {

		if (mvtLOVData == null)
			return;
		String filter = this.filter + searchKey;
		Vector vResult = null;
		if (!filter.equals("")) {
			// Rows are removed from a copy, so mvtLOVData keeps every row.
			Vector v = (Vector) mvtLOVData.clone();

			for (int i = 0; i < v.size();) {
				Vector row = (Vector) v.elementAt(i++);
				String key = ((String) row.elementAt(searchColumn)).toUpperCase();
				if (key.equals(filter)) {
					vResult = row;
					break;
				} else if (key.indexOf(filter) < 0) {
					// Stepping i back after removal makes the loop read the element that shifted
					// into this slot.
					v.remove(--i);
				}
			}

			if (vResult != null) {
				v = new Vector();
				v.add(vResult);
			}
			table.setData(v);
		} else
			table.setData(mvtLOVData);
	}

	/**
	 * Get LOV Data <p>
	 */
	public Vector getLOVData() {
		return mvtLOVData;
	}

	/**
	 * Get column name of LOV <p>
	 */
	public Vector getLOVColumnName() {
		return columnNames;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * Replaces the key and reloads at once; an empty key leaves the table as it was.
	 */
	public void setQuery(String query) throws AppException {

		key = query;
		form_load();
	}

	@Override
	public void updateLanguage() throws AppException {
		// Sets the dictionary that actionPerformed later reads.
		dictionary = getDictionary();
		this.setTitle(dictionary.getString("Title"));
		searchLabel.setText(dictionary.getString("lblSearch"));
		okButton.setText(dictionary.getString("btnOK"));
		// The mnemonic is the first character, so an empty OK or Cancel label would throw here.
		okButton.setMnemonic(dictionary.getString("btnOK").charAt(0));
		cancelButton.setText(dictionary.getString("btnCancel"));
		cancelButton.setMnemonic(dictionary.getString("btnCancel").charAt(0));
	}

	/**
	 * Replaces the stored names and relabels the table columns by position.
	 */
	public void languageColumn(Vector vcolumn) {

		columnNames = vcolumn;
		for (int i = 0; i < vcolumn.size(); i++) {
			table.setColumnNameEx(vcolumn.elementAt(i).toString(), i);
		}

	}

	/**
	 * load data to lov
	 */
	public synchronized void setDataToLov() {
		// Shows the whole of mvtLOVData, discarding any current filter on the table.
		bDataLoaded = false;
		table.setData(mvtLOVData);
		bDataLoaded = true;
	}

	/**
	 * Override this method to load the LOV data
	 */
	public synchronized void loadToLov() {

	}

	/*
	 * set and get for searching column
	 */
	public void setColSearch(int column) {
		// Takes effect on the next filterRows call.
		this.searchColumn = column;
	}

	public int getColSearch() {
		return searchColumn;
	}

	public VectorTable getVectorTable() {
		return table;
	}

	/**
	 * This method create for get data return to text box
	 * 
	 * @return the table's data
	 */
	public Vector getData() {
		return table.getData();
	}

}
