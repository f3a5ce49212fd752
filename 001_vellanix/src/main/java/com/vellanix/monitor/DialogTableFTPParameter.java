/*
 * Edits the FTP settings of one server in a dialog that pairs a grid of twelve editors with a
 * table of rows loaded from the server. The constructor builds the column definitions and derives
 * the table width from them. buildLayout then places editors and table, and fillFTPParamValues
 * loads the rows. Selecting a row copies its cells into the editors through showSelectedRow, while
 * PanelControlButton drives the form through onChangeAction and calls back into search, add,
 * modify and remove. search, modify and the initial load send messages to ThreadProcessor over the
 * shared SocketSession, and editor i maps to the table column named in position 5 of definition i.
 */
package com.vellanix.monitor;

import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.swing.Backupable;
import com.vellanix.swing.JTableContainer;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.PanelControlButton;
import com.vellanix.swing.VectorTable;
import com.vellanix.swing.FormActions;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.util.Codes;
import com.vellanix.util.AppSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class DialogTableFTPParameter extends JXDialog implements FormActions{
	
	private VectorTable table;
	private JTableContainer tableContainer;
	private PanelControlButton controlButtons = new PanelControlButton(this);
	private Vector values = new Vector();
	/**
	 * One definition Vector per editor: position 0 is read as the label, 2 as the type name, 3 as
	 * the type data and 5 as the table column index, stored as a string.
	 */
	private Vector columns;
	/**
	 * Parallel to columns: editors.elementAt(i) edits the field defined by columns.elementAt(i),
	 * so both must keep the same order and size.
	 */
	private Vector editors;
	private SocketSession connection;
	/**
	 * Sent as In.ServerName by search and fillFTPParamValues to choose which server's settings are
	 * loaded.
	 */
	private String serverName = "";

	public DialogTableFTPParameter(Component parent, boolean modal, String title, String serverName, SocketSession connection) throws Exception {
		super(parent, modal);
		
		setTitle(title);
		this.connection = connection;
		this.serverName = serverName;
		
		// prepare view columns
		Vector cols = new Vector();
		Vector columnDef;
		
		cols.removeAllElements();
		
		// Choices for the LocalStyle combo; the leading empty item is what clearFields selects and
		// what add rejects as no choice.
		Vector localStyleData = new Vector();
		localStyleData.addElement("");
		localStyleData.addElement("Directly");
		localStyleData.addElement("Daily");
		localStyleData.addElement("Monthly");
		localStyleData.addElement("Yearly");
		columnDef = com.vellanix.config.ParameterFactory.createParameter("FtpDir", "", Codes.TYPE_TEXT, "100", "FTP_DIR", "0");
		cols.addElement(columnDef);
		
		columnDef = com.vellanix.config.ParameterFactory.createParameter("LocalDir", "", Codes.TYPE_TEXT, "100", "Local Dir", "1");
		cols.addElement(columnDef);
		
		Vector backupStyleData = new Vector();
		backupStyleData.addElement("");
		backupStyleData.addElement("Directly");
		backupStyleData.addElement("Daily");
		backupStyleData.addElement("Monthly");
		backupStyleData.addElement("Yearly");
		// LocalStyle takes localStyleData and BackupStyle below takes backupStyleData; the two
		// lists hold the same items.
		columnDef = com.vellanix.config.ParameterFactory.createParameter("LocalStyle", "", Codes.TYPE_COMBO, localStyleData , "Local Style", "2");
		cols.addElement(columnDef);
		
		columnDef = com.vellanix.config.ParameterFactory.createParameter("BackupDir", "", Codes.TYPE_TEXT, "100", "Backup Dir", "3");
		cols.addElement(columnDef);
		
		columnDef = com.vellanix.config.ParameterFactory.createParameter("BackupStyle", "", Codes.TYPE_COMBO, backupStyleData, "Backup Style", "4");
		cols.addElement(columnDef);
		
		columnDef = com.vellanix.config.ParameterFactory.createParameter("Wildcard", "", Codes.TYPE_TEXT, "100", "Part of file name will be converted", "5");
		cols.addElement(columnDef);
		
		columnDef = com.vellanix.config.ParameterFactory.createParameter("MinSeqVal", "", Codes.TYPE_NUMBER, "9999999990", 
				"Min sequence value of files will be converted", "6");
		cols.addElement(columnDef);
		
		columnDef = com.vellanix.config.ParameterFactory.createParameter("MaxSeqVal", "", Codes.TYPE_NUMBER, "9999999990", 
				"Max sequence value of files will be converted"
				, "7");
		cols.addElement(columnDef);
		
		columnDef = com.vellanix.config.ParameterFactory.createParameter("FirstSeqPos", "", Codes.TYPE_NUMBER, "990"
				, "First position of sequence", "8");
		cols.addElement(columnDef);
		
		columnDef = com.vellanix.config.ParameterFactory.createParameter("LastSeqPos", "", Codes.TYPE_NUMBER, "990"
				, "Last position of sequence", "9");
		cols.addElement(columnDef);
		
		columnDef = com.vellanix.config.ParameterFactory.createParameter("ExpectedSeq", "", Codes.TYPE_NUMBER, "9999999990"
				, "The sequence will be converted next", "10");
		cols.addElement(columnDef);
		
		// Y/N choices for SkipMissingFile, again led by an empty item that add refuses.
		Vector skipFileData = new Vector();
		skipFileData.addElement("");
		skipFileData.addElement("Y");
		skipFileData.addElement("N");
		columnDef = com.vellanix.config.ParameterFactory.createParameter("SkipMissingFile", "", Codes.TYPE_COMBO, skipFileData
				, "Skip Missing File", "11");
		cols.addElement(columnDef);
		
		
		if (this.columns != null)
			this.columns.removeAllElements();
			
		this.columns = cols;
				
		// init table title
		int visCols = 0;
		// The table needs as many columns as the highest index in position 5 plus one: indices
		// here run 0 to 11, so visCols ends at 12.
		for (int i = 0; i < this.columns.size(); i++) {
			String s = (String)((Vector)this.columns.elementAt(i)).elementAt(5);
			int colIdx = Integer.parseInt(s);
			if (visCols < colIdx + 1)
				visCols = colIdx + 1;
		}
		// Two extra columns hold the Ftp id (12) and Description (13) added in buildLayout, giving
		// 14 in all.
		table = new VectorTable(visCols + 2);
		tableContainer = new JTableContainer(table);
		
		// Must run after table is created, since it adds columns to the table and attaches
		// listeners to it.
		buildLayout();
		
		// Closing is handed to the windowClosing listener in buildLayout, which disposes only when
		// controlButtons.exit() agrees.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		int rows = cols.size();
		if (rows > 15)
			rows = 15;
		if (rows < 5)
			rows = 5;
		// With 12 definitions the dialog is 250 + 360 + 70 = 680 pixels wide and 240 + 240 = 480
		// high.
		setSize(250 + cols.size() * 30 + 70, 240 + cols.size() * 20);
		controlButtons.setAllowSearch(true);
		controlButtons.setAllowAdd(false);
		controlButtons.setAllowRemove(false);
		// Puts the form in state 0 (editors disabled, table enabled) before any data arrive.
		onChangeAction(0, 0);
		controlButtons.setNormalState();
		
		// Rows are loaded last, after the selection listener is registered, so selecting the first
		// row fills the editors.
		fillFTPParamValues();
	}
	
	/**
	 * Creates one editor per column definition through DialogParamSetting.createEditor, adds the
	 * table column for each, then the id and description columns, stacks editors, buttons and
	 * table vertically, and attaches mouse, selection and window listeners.
	 */
	private void buildLayout() throws Exception {
		// creates editors
		editors = new Vector();
		
		// prepare editors panel
		JPanel editorsPanel = new JPanel(new GridBagLayout());
		for (int i = 0; i < columns.size(); i++) {
			Vector rec = (Vector)columns.elementAt(i);
			
			String label = (String)rec.elementAt(0);
			String typeName = (String)rec.elementAt(2);
			Object typeVal = rec.elementAt(3);
			String tableIndex = (String)rec.elementAt(5);
			JComponent editor = DialogParamSetting.createEditor(this, label
					, typeName, typeVal, false, connection);
			
			editors.addElement(editor);
			
			// Two label/editor pairs per grid row: definition 5 gets x = 1 and y = 2, so its label
			// lands in grid column 2 and its editor in column 3.
			int x = i % 2;
			int y = i / 2;
			
			editorsPanel.add(new JLabel(label), new GridBagConstraints(2 * x, y, 1, 1, 0, 0
					, GridBagConstraints.EAST, GridBagConstraints.NONE
					, new Insets(2,2,2,2), 0, 0));
			editorsPanel.add(editor, new GridBagConstraints(2 * x + 1, y, 1, 1, 1, 0
					, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
					, new Insets(2,2,2,2), 0, 0));
			
			// The table column uses the same label as the editor and sits at the index from
			// position 5.
			table.addColumn(label, Integer.parseInt(tableIndex), false);
		}
		// modify reads this column and sends it as In.FTP_ID.
		table.addColumn("Ftp id", 12, false);//id column, used when saving a modified row
		table.addColumn("Description", 13, false);
		table.getColumn(13).setPreferredWidth(200);
		
		// Each definition list built in the constructor has 12 entries, so the table keeps its
		// column widths and scrolls horizontally instead of squeezing them.
		if(columns.size() > 4){
			table.setAutoResizeMode(table.AUTO_RESIZE_OFF);
		}
		
		// configure table selection mode
		table.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new GridBagLayout());
		contentPane.add(editorsPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER
				, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		contentPane.add(controlButtons, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER
				, GridBagConstraints.NONE, new Insets(4,2,4,2), 0, 0));
		// The editors panel and buttons have weighty 0, so the table takes all extra vertical
		// space when the dialog grows.
		contentPane.add(tableContainer, new GridBagConstraints(0, 2, 1, 1, 1, 1.38, GridBagConstraints.CENTER
				, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		
		updateLanguage();
		
		UiStyles.applyFonts(this);
		
		table.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click presses the Modify button, so the same button flow and state
				// change run as for a direct click.
				if (e.getClickCount() > 1) {
					controlButtons.btnModify.doClick();
				}
			}
		});
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events while a selection is being dragged, so the editors
				// refresh once per final selection.
				if (e.getValueIsAdjusting())
					return;
				showSelectedRow();
			}
		});
		
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				if (controlButtons.exit()) {
					exit();
				}
			}
		});
	}
	
	public String getValueDescription() {
		return "";
	}
	
	/**
	 * Blanks every editor: toggles off, text emptied, combos set to their first item (the empty
	 * choice for this dialog's combos); a combo with no items is left as is.
	 */
	private void clearFields() {
		for (int i = 0; i < columns.size(); i++) {
			JComponent editor = (JComponent)editors.elementAt(i);
			if (editor instanceof JToggleButton) {
				((JToggleButton)editor).setSelected(false);
			} else if (editor instanceof JTextComponent) {
				((JTextComponent)editor).setText("");
			} else if (editor instanceof JComboBox) {
				if(((JComboBox)editor).getItemCount() > 0)
					((JComboBox)editor).setSelectedIndex(0); 
			}
		}
	}
	
	/**
	 * Same blanking as clearFields; onChangeAction uses it when entering state 1.
	 */
	private void resetFields() {
		for (int i = 0; i < columns.size(); i++) {
			JComponent editor = (JComponent)editors.elementAt(i);
			if (editor instanceof JToggleButton) {
				((JToggleButton)editor).setSelected(false);
			} else if (editor instanceof JTextComponent) {
				((JTextComponent)editor).setText("");
			} else if (editor instanceof JComboBox) {
				if(((JComboBox)editor).getItemCount() > 0)
					((JComboBox)editor).setSelectedIndex(0); 
			}
		}
	}
	
	/**
	 * Copies the selected row into the editors, reading each editor's cell from the table column
	 * in position 5 of its definition; with no selection it blanks them instead.
	 */
	private void showSelectedRow() {
		int row = table.getSelectedRow();
		if (row < 0) {
			clearFields();
			return;
		}
		
		Vector vRec = table.getRow(row);
		
		for (int i = 0; i < columns.size(); i++) {
			String tblColIdx = (String)((Vector)columns.elementAt(i)).elementAt(5);
			JComponent editor = (JComponent)editors.elementAt(i);
			Object value = vRec.elementAt(Integer.parseInt(tblColIdx));
			// Null cells show as empty; a non-editable combo whose items do not include the value
			// keeps its previous selection.
			if (value == null)
				value = "";
			if (editor instanceof JToggleButton) {
				((JToggleButton)editor).setSelected(Boolean.parseBoolean(value.toString()));
			} else if (editor instanceof JTextComponent) {
				((JTextComponent)editor).setText(value.toString());
			} else if (editor instanceof JComboBox) {
				((JComboBox)editor).setSelectedItem(value);
			}
		}
	}
	
	public boolean validateInput(int action, int selectedRow) {
		// Returns false only when action is 0, selectedRow is 2 or 3, and the table has no
		// selected row; every other combination passes.
		if (action == 0 && (selectedRow == 2 || selectedRow == 3)) {
			if (table.getSelectedRow() < 0)
				return false; 
		}
		return true;
	}
	
	public void onChangeAction(int previousFormState, int currentFormState) {
		// State 0 is browsing: editors disabled, table enabled, and editors showing the selected
		// row; state values other than 0, 1, 2 and 4 change nothing.
		if (currentFormState == 0) { // normal action
			
			for (int i = 0; i < this.editors.size(); i++) {
				((JComponent)editors.elementAt(i)).setEnabled(false); // disable editors
			}
			
			table.setEnabled(true);
			table.requestFocus();
			showSelectedRow();
		} else if (currentFormState == 1 || currentFormState == 2 || currentFormState == 4) {
			for (int i = 0; i < this.editors.size(); i++) {
				((JComponent)editors.elementAt(i)).setEnabled(true); // enable editors
				if (i == 0)
					((JComponent)editors.elementAt(i)).requestFocus();
			}
			
			table.setEnabled(false); // disable table
			
			if (currentFormState == 1) {
				resetFields();
			} else if (currentFormState == 4) {
				// State 4 blanks the editors and disables all of them again except index 5, the
				// Wildcard editor, which takes focus.
				clearFields();
				for (int i = 0; i < this.editors.size(); i++) {
					if(i != 5){
						((JComponent)editors.elementAt(i)).setEnabled(false); // disable editors
					}else{
						((JComponent)editors.elementAt(i)).requestFocus();
					}
				}
			}
		}
	}
	
	@Override
	public void backup() {
		// backup, restore, isRestorable and clearBackup each visit only the editors that implement
		// Backupable; other editor types are skipped.
		for (int i = 0; i < columns.size(); i++) {
			if (editors.elementAt(i) instanceof Backupable) {
				((Backupable)editors.elementAt(i)).backup();
			}
		}
	}
	
	@Override
	public void restore() {
		for (int i = 0; i < columns.size(); i++) {
			if (editors.elementAt(i) instanceof Backupable) {
				((Backupable)editors.elementAt(i)).restore();
			}
		}
	}
	
	@Override
	public boolean isRestorable() {
		for (int i = 0; i < columns.size(); i++) {
			// Returns true as soon as one Backupable editor reports a change.
			if (editors.elementAt(i) instanceof Backupable) {
				if (((Backupable)editors.elementAt(i)).isChanged()) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void clearBackup() {
		for (int i = 0; i < columns.size(); i++) {
			if (editors.elementAt(i) instanceof Backupable) {
				((Backupable)editors.elementAt(i)).clearBackup();
			}
		}
	}
	
	@Override
	public void updateLanguage() {
		
	}
	
	/**
	 * Builds a row of table.getRowSize() empty strings, writes each editor's value into its mapped
	 * column, appends the row locally and selects it; nothing is sent to the server here.
	 */
	public boolean add() {
		// add new row into table
		Vector vRec = new Vector();
		for (int i = 0; i < table.getRowSize(); i++)
			vRec.addElement("");
		for (int i = 0; i < columns.size(); i++) {
			String tblColIdx = (String)((Vector)columns.elementAt(i)).elementAt(5);
			JComponent editor = (JComponent)editors.elementAt(i);
			Object value = null;
			if (editor instanceof JToggleButton) {
				value = String.valueOf(((JToggleButton)editor).isSelected());
			} else if (editor instanceof JTextComponent) {
				value = ((JTextComponent)editor).getText();
			} else if (editor instanceof JComboBox) {
				value = ((JComboBox)editor).getSelectedItem();
				// A combo left on its empty first item aborts the whole add with a message and
				// focuses that combo, leaving the table unchanged.
				if (value.equals("")) {
					MessageDialogs.showMessageWithTitleAndType(this, "Please select a values!", AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
					editor.requestFocus();
					return false;
				}
			}
			
			vRec.setElementAt(value, Integer.parseInt(tblColIdx));
		}
		
		table.addRow(vRec);
		
		// The new row is last, so selecting index getRowCount() - 1 shows it in the editors
		// through the selection listener.
		if (table.getRowCount() > 0) {
			int selectedRow = table.getRowCount() - 1;
			table.changeSelection(selectedRow, 0, false, false);
		}
		
		return true;
	}
	
	public boolean modify() {
		// Without a selected row nothing is sent and false is returned.
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0)
			return false;
		
		Vector vRec = table.getRow(selectedRow);
		
		// Save data
		try {  
			// Editor values are keyed by fixed index, 0 as FtpDir through 11 as SkipMissingFile,
			// so this list must follow the order of the definitions in the constructor.
			Message param = connection.createMessage();
			// Each request id is the current time in milliseconds.
			param.setRequestId(String.valueOf(System.currentTimeMillis()));
			param.setString("In.FtpDir", getSelectedValue((JComponent)editors.elementAt(0)).toString());
			param.setString("In.LocalDir", getSelectedValue((JComponent)editors.elementAt(1)).toString());
			param.setString("In.LocalStyle", getSelectedValue((JComponent)editors.elementAt(2)).toString());
			param.setString("In.BackupDir", getSelectedValue((JComponent)editors.elementAt(3)).toString());
			param.setString("In.BackupStyle", getSelectedValue((JComponent)editors.elementAt(4)).toString());
			param.setString("In.WildCard", getSelectedValue((JComponent)editors.elementAt(5)).toString());
			param.setString("In.MinSeqVal", getSelectedValue((JComponent)editors.elementAt(6)).toString());
			param.setString("In.MaxSeqVal", getSelectedValue((JComponent)editors.elementAt(7)).toString());
			param.setString("In.FirstSeqPos", getSelectedValue((JComponent)editors.elementAt(8)).toString());
			param.setString("In.LastSeqPos", getSelectedValue((JComponent)editors.elementAt(9)).toString());
			param.setString("In.ExpectedSeq", getSelectedValue((JComponent)editors.elementAt(10)).toString());
			param.setString("In.SkipMissingFile", getSelectedValue((JComponent)editors.elementAt(11)).toString());
			// The row's id comes from table column 12, which editors never write.
			param.setString("In.FTP_ID", vRec.elementAt(12).toString());
			connection.send("ThreadProcessor", "saveFTPSetting", param);
		}
		catch(Exception e) {
			// A send error is shown and printed, and execution continues, so the local row below
			// is updated either way.
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		
		// Unlike add, combos left on the empty item are accepted here.
		for (int i = 0; i < columns.size(); i++) {
			String tblColIdx = (String)((Vector)columns.elementAt(i)).elementAt(5);
			JComponent editor = (JComponent)editors.elementAt(i);
			Object value = null;
			if (editor instanceof JToggleButton) {
				value = String.valueOf(((JToggleButton)editor).isSelected());
			} else if (editor instanceof JTextComponent) {
				value = ((JTextComponent)editor).getText();
			} else if (editor instanceof JComboBox) {
				value = ((JComboBox)editor).getSelectedItem();
			}
			
			vRec.setElementAt(value, Integer.parseInt(tblColIdx));
		}
		
		table.setRow(selectedRow, vRec);
		
		if (table.getRowCount() > 0) {
			// selectedRow was checked non-negative above and setRow keeps the row count, so the
			// same row stays selected.
			if (selectedRow < 0 || selectedRow >= table.getRowCount())
				selectedRow = 0;
			table.changeSelection(selectedRow, 0, false, false);
		}
		
		return true;
	}
	
	/**
	 * Deletes every selected table row locally, then reselects the same index, or the last row
	 * when that index is now past the end.
	 */
	public boolean remove() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0)
			return false;
		
		for (int i = 0; i < table.getRowCount(); i++) {
			if (!table.isRowSelected(i))
				continue;
			table.deleteRow(i);
			// Stepping back rechecks index i, since deleteRow shifts every later row up by one.
			i--;
		}
		
		if (table.getRowCount() > 0) {
			// Example: with 3 rows and row 2 removed, 2 rows remain and the selection moves to row
			// 1.
			if (selectedRow < 0 || selectedRow >= table.getRowCount())
				selectedRow = table.getRowCount() - 1;
			table.changeSelection(selectedRow, 0, false, false);
		}
		
		return true;
	}
	
	/**
	 * Queries with the first editor as the description and editor 5 as the wildcard, under this
	 * dialog's server name. An empty result leaves the current rows in place.
	 */
	public boolean search() {
		try {
			Message param = connection.createMessage();
			param.setRequestId(String.valueOf(System.currentTimeMillis()));
			param.setString("In.Description", getSelectedValue((JComponent)editors.elementAt(0)).toString());
			param.setString("In.WildCard", getSelectedValue((JComponent)editors.elementAt(5)).toString());
			param.setString("In.ServerName", this.serverName);
			Message rMsg = connection.send("ThreadProcessor", "loadFTPSetting", param);
			Vector retVec = rMsg.getVector("Out.vtData");
			if (!retVec.equals(null)) {
				if (retVec.size() > 0) {
					table.setData(retVec);
					// Selecting row 0 fires the selection listener, so the editors show the first
					// result.
					table.setRowSelectionInterval(0, 0);
				}
			}
		}
		catch(Exception e) {
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		
		return true;
	}
	
	@Override
	public boolean print() {
		return true;
	}
	
	@Override
	public void exit() {
		dispose(); // close dialog
	}
	
	public String getPermission() {
		return "SIUD";
	}
	
	/**
	 * Loads all settings for serverName from ThreadProcessor.loadFTPSetting; unlike search,
	 * setData runs even for an empty result, so the table is replaced by whatever comes back.
	 */
	public void fillFTPParamValues() {
		try {
			Message param = connection.createMessage();
			param.setRequestId(String.valueOf(System.currentTimeMillis()));
			param.setString("In.ServerName", this.serverName);
			Message rMsg = connection.send("ThreadProcessor", "loadFTPSetting", param);
			Vector retVec = rMsg.getVector("Out.vtData");
			if (!retVec.equals(null)) {
				table.setData(retVec);
				// Row 0 is selected only when rows exist, since an empty table has no row to
				// select.
				if (retVec.size() > 0) {
					table.setRowSelectionInterval(0, 0);
				}
			}
		}
		catch(Exception e) {
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	public Vector getValue() {
		return values;
	}
	
	/**
	 * Used by modify and search: toggles give "true" or "false", text fields their text, combos
	 * the selected item; any other component type yields null.
	 */
	public Object getSelectedValue(JComponent cmp) {
		Object value = null;
		if (cmp instanceof JToggleButton) {
		   value = String.valueOf(((JToggleButton)cmp).isSelected());
		} else if (cmp instanceof JTextComponent) {
			value = ((JTextComponent)cmp).getText();
		} else if (cmp instanceof JComboBox) {
			value = ((JComboBox)cmp).getSelectedItem();
		}
		return value;
	}
}
