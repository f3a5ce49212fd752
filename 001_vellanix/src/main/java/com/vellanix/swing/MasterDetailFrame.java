package com.vellanix.swing;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.vellanix.dictionary.DictionaryEntry;
import com.vellanix.server.Message;
import com.vellanix.util.AppSettings;
import com.vellanix.util.StringUtil;

/**
 * JXFrame with an item list table and a detail panel, where the detail fields
 * are bound to the selected row of the item list
 * 
 */
public abstract class MasterDetailFrame extends JXFrame implements FormActions {

    /**
     * Rows of this table feed the detail fields; selecting a row reloads them through
     * loadSelectedRow.
     */
    protected VectorTable itemTable;
    protected PanelControlButton buttonPanel;
    protected Container detailPanel;

    /**
     * buildForm must run first, because the three lookups below read controls and layouts out of
     * formData.
     */
    public void initialize() throws Exception {
        buildForm();
        itemTable = (VectorTable) formData.getControl("ItemList");
        buttonPanel = (PanelControlButton) formData.getLayout("ControlButton");
        detailPanel = formData.getLayout("Detail");
        buttonPanel.setNormalState();
        // Puts the form in the browse state before any listener is attached, so this first load
        // does not go through the selection listener.
        onChangeAction(0, 0);

        itemTable.addMouseListener(new MouseAdapter() {
            // double click opens the selected row for modifying
            public void mouseClicked(MouseEvent e) {
                // Double click reaches Modify only while the table is enabled, which it is not
                // during an edit.
                if (e.getClickCount() > 1) {
                    if (itemTable.isEnabled()) {
                        buttonPanel.btnModify.doClick();
                    }
                }
            }
        });

        itemTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            /*
             * (non-Javadoc)
             * 
             * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
             */
            public void valueChanged(ListSelectionEvent e) {
                // avoid multiple event fired when selection is edited
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // The exception is reported here instead of leaving the listener, so a failed load
                // shows a dialog rather than only reaching the event thread.
                try {
                    loadSelectedRow();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MessageDialogs.showErrorWithTitleAndType(MasterDetailFrame.this, ex, AppSettings.appTitle, MessageDialogs.ERROR_MESSAGE);
                }
            }
        });

        // Initial listing runs only when the entry exists and its value is not "0"; if the entry
        // is absent, nothing is listed.
        if (getConfig().getEntry("Logic.ListAllItemAfterBuildForm") != null
                        && !"0".equals(getConfig().getStringOrDefault("Logic.ListAllItemAfterBuildForm", "1"))) {
            // onChangeAction(0, 0) already added blank combo rows; removing first keeps exactly
            // one blank row per combo instead of two.
            removeBlankComboRows();
            addBlankComboRows();
            search();
        }
    }

    /**
     * Load selected row and present on the screen
     */
    protected void loadSelectedRow() throws Exception {
        int selectedRow = itemTable.getSelectedRow();
        // A negative index means no selection, so the detail fields are emptied rather than left
        // showing the last row.
        if (selectedRow < 0) {
            // clear all fields
            clearFields();
            return;
        }

        Vector rowData = itemTable.getRow(selectedRow);
        formData.loadFieldValue(rowData);
    }

    /**
     * Clear fields
     */
    protected void clearFields() throws Exception {
        formData.clearFieldValue();
    }

    /**
     * Load default values for all fields
     */
    protected void loadDefaultValues() throws Exception {
        formData.loadFieldDefaultValue();
    }

    /**
     * Check whether the input is required by the action message
     */
    public boolean validateInput(int oldState, int actionMessage) {
        // check for have selected record or not
        if (oldState == 0) {
            switch (actionMessage) {
                case 9:
                case 2:
                case 3:
                    if (itemTable.getSelectedRow() < 0) {
                        return false;
                    }
                break;

                default:
                break;
            }
        }
        // editing states need the input check on action 6 only
        else if (oldState == 1 || oldState == 9 || oldState == 2) {
            if (actionMessage == 6) {
                return validateInput();
            }
        }

        return true;
    }

    /**
     * Event receiver when action message being actually handled (validateInput returned true)
     */
    public void onChangeAction(int oldState, int actionMessage) {
        try {
            // Action 0 returns to browsing: combo blank rows are restored, fields are locked, and
            // the table is unlocked and reloaded from the selection.
            if (actionMessage == 0) {
                removeBlankComboRows();
                addBlankComboRows();

                formData.setFieldEnabled(false);
                itemTable.setEnabled(true);
                itemTable.requestFocus();

                loadSelectedRow();
            }
            // change state
            else if (actionMessage == 1
                            || actionMessage == 9
                            || actionMessage == 2
                            || actionMessage == 4) {
                // Action 4 unlocks every field. Action 2 keeps the Logic.Update.DisableField list
                // locked, and actions 1 and 9 keep the Logic.Insert.DisableField list locked.
                if (actionMessage == 4) {
                    // unlock all
                    formData.setFieldEnabled(true);
                }
                else if (actionMessage == 2) {
                    formData.setFieldEnabledExclude(true, StringUtil.split(getConfig()
                                    .getString("Logic.Update.DisableField")));
                }
                else {
                    formData.setFieldEnabledExclude(true, StringUtil.split(getConfig()
                                    .getString("Logic.Insert.DisableField")));
                }

                // The table is locked while editing, so the selection, and with it the loaded row,
                // cannot change under the edit.
                itemTable.setEnabled(false);

                // move focus from click focus in table view
                detailPanel.transferFocus();

                // Action 4 keeps the blank combo rows so an empty choice stays available; the
                // other edit actions drop them.
                if (actionMessage != 4) {
                    removeBlankComboRows();
                }

                // Action 1 starts from default values and action 4 from empty fields; actions 9
                // and 2 keep the loaded row's values.
                if (actionMessage == 1) {
                    loadDefaultValues();
                }
                else if (actionMessage == 4) {
                    clearFields();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialogs.showErrorWithTitleAndType(this, ex, AppSettings.appTitle, MessageDialogs.ERROR_MESSAGE);
        }
    }

    /**
     * Build row data from the input values. The method is invoked at both insert and
     * modify
     * 
     * @param rowdata
     *            Vector of rowdata to be filled
     * @param ins
     *            Message instance sent to the server
     * @param outs
     *            Message instance retrieved from the server
     */
    protected void fillRow(Vector rowdata, Message ins, Message outs) throws Exception {
        // store all data in to table
        formData.storeFieldValue(rowdata);
    }

    /**
     * Build Message (ins) from the input fields. Data will be sent to the server by the
     * method add()
     */
    public Message collectFormData() throws Exception {
        Message msg = new Message();
        // collect all data fields
        formData.storeFieldValue(msg);
        return msg;
    }

    /**
     * Real insert the row to table
     * 
     */
    public void insertRow2(Message ins, Message outs) throws Exception {
        // Selecting the appended row fires the selection listener, which reloads the detail fields
        // from that row.
        Vector rowdata = new Vector();
        fillRow(rowdata, ins, outs);
        // add data
        itemTable.addRow(rowdata);
        // select last added data
        itemTable.changeSelectedRow(itemTable.getRowCount() - 1);
    }

    /**
     * Real add/insert record to the server use insertRow2(Message, Message) to inserting the data
     * to table, if success, return true otherwise false
     * 
     */
    public boolean add() {
        // collect all data fields
        try {
            // Reply fields are copied into the form before insertRow2, so fillRow stores the
            // server-returned values in the new row.
            Message ins = collectFormData();
            // send to adapter as 'insert' action
            Message outs = getTransmitter().send(getConfig().getString("Bean"), "insert", ins);
            // fill return code in outs to field
            DictionaryEntry dic = getConfig().getEntry("Logic.Insert.RetrieveField");
            if (dic != null) {
                fillFieldsFromMap(dic, outs);
            }

            insertRow2(ins, outs);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialogs.showErrorWithTitleAndType(this, ex, AppSettings.appTitle, MessageDialogs.ERROR_MESSAGE);
            // On failure the form stays in its edit state with the input kept; only focus moves.
            detailPanel.transferFocus();
            return false;
        }
    }

    /**
     * Build Message (udt) from the changed input fields and the key fields. Data will be
     * sent to the server by the method modify()
     */
    public Message collectChangedData() throws Exception {
        // Holds only the changed fields plus the Logic.KeyField fields, so unchanged values are
        // not sent.
        Message msg = new Message();
        // collect changed data fiels
        formData.storeChangedFieldValue(msg);
        // collect key field for identifying the record
        formData.storeFieldValue(msg, StringUtil.split(getConfig().getString("Logic.KeyField")));

        return msg;
    }

    /**
     * Real update the data exist in table and keep position in table
     * 
     */
    public void updateRow(Message ins, Message outs, Vector row) throws Exception {
        // row is the Vector held by the table, so fillRow updates it in place; only a repaint
        // event is needed afterwards.
        fillRow(row, ins, outs);

        // invoke table data model to update the data
        int rowIndex = itemTable.getFilteredData().indexOf(row);
        // A row not present in the filtered view gives -1, and then no update event is fired.
        if (rowIndex >= 0)
            ((VectorTableComboModel) itemTable.getModel()).fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * Real modify/update the current selected record to the server use updateRow(Message, Message, Vector)
     * to modify the data to table, if success, return true otherwise false
     * 
     */
    public boolean modify() {
        try {
            // collect changed data fields
            int selectedRow = itemTable.getSelectedRow();
            if (selectedRow < 0) {
                return false;
            }

            // The row is taken before the server call, so the same Vector is updated even if the
            // reply changes the form.
            Vector row = itemTable.getRow(selectedRow);
            Message ins = collectChangedData();

            // call remote action
            Message outs = getTransmitter().send(getConfig().getString("Bean"), "update", ins);

            // fill return code in outs to field
            DictionaryEntry dic = getConfig().getEntry("Logic.Update.RetrieveField");
            if (dic != null) {
                fillFieldsFromMap(dic, outs);
            }

            updateRow(ins, outs, row);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialogs.showErrorWithTitleAndType(this, ex, AppSettings.appTitle, MessageDialogs.ERROR_MESSAGE);
            detailPanel.transferFocus();
            return false;
        }
    }

    /**
     * Build Message (del) from the key fields, sent to the server by the method remove()
     */
    public Message collectKeyData() throws Exception {
        Message msg = new Message();

        // collect key field for identifying the record
        formData.storeFieldValue(msg, StringUtil.split(getConfig().getString("Logic.KeyField")));
        return msg;
    }

    /**
     * Real delete the current selected record from table
     * 
     */
    public void removeRow(Message ins, Message outs, Vector row) throws Exception {
        itemTable.deleteRow(row);
    }

    /**
     * Real remove/delete the selected records to the server use removeRow(Message, Message, Vector) to
     * delete the data from table, if success, return true otherwise false
     * 
     */
    public boolean remove() {
        try {
            // One server delete is sent per selected row, in selection order. If a call throws,
            // the rows already deleted stay removed.
            int[] selectedRows = itemTable.getSelectedRows();
            Vector rowVector = itemTable.getRowData(selectedRows);

            // The index is captured before deleting so the selection can return to the same
            // position afterwards.
            int selectedRow = itemTable.getSelectedRow();

            for (int i = 0; i < rowVector.size(); i++) {
                Vector row = (Vector) rowVector.elementAt(i);
                Message ins = collectKeyData();
                // call remote action
                Message outs = getTransmitter().send(getConfig().getString("Bean"), "delete", ins);

                removeRow(ins, outs, row);
            }

            // select the item which lie in position where it is currently deleted
            if (itemTable.getRowCount() > 0) {
                // The index is clamped to the last row. Example: deleting index 4 of 5 rows leaves
                // 4 rows, and index 3 is selected.
                if (selectedRow < 0 || selectedRow >= itemTable.getRowCount()) {
                    selectedRow = itemTable.getRowCount() - 1;
                }
                itemTable.changeSelectedRow(selectedRow);
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialogs.showErrorWithTitleAndType(this, ex, AppSettings.appTitle, MessageDialogs.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Build Message (data) from the input fields, where the method refreshTable(Message, Message)
     * will be called after done
     */
    public Message collectSearchData() throws Exception {
        Message msg = new Message();
        // collect all data fields
        formData.storeFieldValue(msg);
        return msg;
    }

    /**
     * Real refresh the data to the table with the returned data
     * 
     */
    public void refreshTable(Message ins, Message outs) throws Exception {
        // The query reply's data is expected to be a Vector of row Vectors.
        Vector data = (Vector) outs.getData();

        // The old index is reused after reload, falling back to row 0 when it is out of range; an
        // empty result selects nothing.
        int selectedRow = itemTable.getSelectedRow();
        itemTable.setData(data);

        // keep selected position
        if (itemTable.getRowCount() > 0) {
            if (selectedRow < 0 || selectedRow >= itemTable.getRowCount()) {
                selectedRow = 0;
            }
            itemTable.changeSelectedRow(selectedRow);
        }
    }

    /**
     * Query the records from the server and use refreshTable(Message, Message) to put the
     * data to table, if success, return true otherwise false
     * 
     */
    public boolean search() {
        // collect all search criteria fields
        try {
            Message ins = collectSearchData();
            // send to adapter as 'query' action
            Message outs = getTransmitter().send(getConfig().getString("Bean"), "query", ins);
            refreshTable(ins, outs);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialogs.showErrorWithTitleAndType(this, ex, AppSettings.appTitle, MessageDialogs.ERROR_MESSAGE);
            return false;
        }
    }

    public void onClosing() {
        // The frame closes only when the button panel agrees to exit.
        if (buttonPanel.exit()) {
            exit();
        }
    }

    /**
     * Fill field from the value stored in map according to Dictionary entry
     * 
     */
    private void fillFieldsFromMap(DictionaryEntry dic, Map map) throws Exception {
        // Each child entry maps a form field, its name, to a key in the reply map, its value. A
        // missing key sets the field to null.
        Vector fields = dic.getChildren();
        for (int i = 0; i < fields.size(); i++) {
            DictionaryEntry entry = (DictionaryEntry) fields.elementAt(i);
            formData.setFieldValue(entry.name, map.get(entry.getValue()));
        }
    }

    /**
     * Add a blank row to the popup data of each combo listed in the field
     * Logic.MandatoryCombo and select it
     * 
     * @see #removeBlankComboRows
     */
    private void addBlankComboRows() throws Exception {
        String comboControlIds = getConfig().getString("Logic.MandatoryCombo");

        // A null or empty Logic.MandatoryCombo list means no combo gets a blank row.
        if (comboControlIds == null || comboControlIds.equals("")) {
            return;
        }

        Vector controlIds = StringUtil.toVector(comboControlIds);

        for (int i = 0; i < controlIds.size(); i++) {
            String controlId = (String) controlIds.elementAt(i);
            JComponent control = formData.getControl(controlId);
            if (!(control instanceof JXCombo)) {
                // Any listed control that is not a JXCombo aborts the whole pass with this
                // exception.
                throw new Exception("Control '" + controlId
                                + "' is not a combobox, can not be listed in MandatoryCombo list");
            }
            ((JXCombo) control).getPopupTable().insertRow(0);
            ((JXCombo) control).setSelectedIndex(0);
        }
    }

    /**
     * Remove blank rows from the popup data of each combo listed in the field
     * Logic.MandatoryCombo
     * 
     * @see #addBlankComboRows
     */
    private void removeBlankComboRows() throws Exception {
        String comboControlIds = getConfig().getString("Logic.MandatoryCombo");
        if (comboControlIds == null || comboControlIds.equals("")) {
            return;
        }

        Vector controlIds = StringUtil.toVector(comboControlIds);

        for (int i = 0; i < controlIds.size(); i++) {
            String controlId = (String) controlIds.elementAt(i);
            JComponent control = formData.getControl(controlId);
            if (!(control instanceof JXCombo)) {
                throw new Exception("Control '" + controlId
                                + "' is not a combobox, can not be listed in MandatoryCombo list");
            }

            // Only rows whose value column is the empty string are removed, so real entries stay.
            removeEmptyRows(((JXCombo) control).getPopupTable());
        }
    }

    /**
     * Remove empty rows from Combo Table where the key value is empty string
     * 
     * @param table
     *            VectorTable
     */
    public static void removeEmptyRows(VectorTable table) {
        // vindex is the column holding each row's key value.
        int vindex = table.getValueIndex();
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getRow(i).elementAt(vindex).equals("")) {
                // After a delete the next row shifts into index i, so i is stepped back to test
                // it. Example: blank rows at 0 and 1 are both removed.
                table.deleteRow(i--);
            }
        }
    }

}
